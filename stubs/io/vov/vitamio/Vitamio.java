/*
 * Plain stand-in for the Vitamio media engine (io.vov.vitamio), which no registry serves and which
 * plays nothing here: the app plays through Android's MediaPlayer. Its R is made by aapt.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	/**
	 * Always true, ignoring the context, whereas Vitamio checks that its native libraries have
	 * been set up.
	 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
