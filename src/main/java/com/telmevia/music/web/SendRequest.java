/*
 * Builds request parameters by pairing names with values by position and hands them, with the
 * endpoint URL from Web and the caller's callback, to Utils.asynTask. The callback's methods
 * receive the outcome.
 */
package com.telmevia.music.web;

import android.content.Context;

import com.telmevia.music.utils.MyIAsynTask;
import com.telmevia.music.utils.Utils;
import com.lgx.base.library.http.BaseSendRequest;
import com.loopj.android.http.RequestParams;

public class SendRequest extends BaseSendRequest {
	public static void getAllCategories(Context context, String type,
			MyIAsynTask iAsynTask) {
		String[] keys = toStringsArray("type");
		String[] values = toStringsArray(type);
		RequestParams requestParams = appendParams(keys, values);
		Utils.asynTask(context, Web.getAllCategories, requestParams, iAsynTask);
	}

	public static void getMusicByCondition(Context context, String type,
			String state, int nowpage, int pagesize, MyIAsynTask iAsynTask) {
		// Values follow the key order exactly: type, state, nowpage, pagesize; the two ints are
		// passed alongside the strings.
		String[] keys = toStringsArray("type", "state", "nowpage", "pagesize");
		String[] values = toStringsArray(type, state, nowpage, pagesize);
		RequestParams requestParams = appendParams(keys, values);
		Utils.asynTask(context, Web.getMusicByCondition, requestParams, iAsynTask);
	}
}
