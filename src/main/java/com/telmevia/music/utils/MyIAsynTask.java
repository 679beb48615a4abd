/*
 * Adds three callbacks to the library interface of the same name: a string-map UI update, a finish
 * signal and an error hook.
 */
package com.telmevia.music.utils;

import java.util.Map;

public interface MyIAsynTask extends com.lgx.base.library.http.MyIAsynTask{
	public void updateUI(Map<String,String> data);
	public void onFinish();
	public void error(Throwable e);
}
