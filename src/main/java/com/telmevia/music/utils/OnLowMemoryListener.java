/*
 * Declares one no-argument callback, onLowMemoryReceived, for implementers to react to.
 */
package com.telmevia.music.utils;

public interface OnLowMemoryListener {

	public void onLowMemoryReceived();
}
