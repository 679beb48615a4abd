/*
 * Stand-in for the maker's base library (com.lgx.base.library), which no registry serves: the
 * helpers that SendRequest builds its request parameters with.
 */
package com.lgx.base.library.http;

import com.loopj.android.http.RequestParams;

public class BaseSendRequest {

	/**
	 * Any values as strings, in the order given.
	 */
	protected static String[] toStringsArray(Object... values) {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = String.valueOf(values[i]);
		}
		return strings;
	}

	/**
	 * The i-th key takes the i-th value.
	 */
	protected static RequestParams appendParams(String[] keys, String[] values) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		return params;
	}
}
