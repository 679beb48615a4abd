/*
 * One HTTP client posts requests and hands the parsed JSON answer to a MyIAsynTask, and verify
 * then decides from that map whether a call succeeded. The other helpers size views, read the
 * screen width and load images through one loader that is set up when first needed. The player and
 * the URL to play are static, so the play service and every screen share the same ones.
 */
package com.telmevia.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lgx.base.library.inter.BaseVerifyCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmevia.music.view.R;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 公共工具类
 */
public class Utils {

	/**
	 * The one player of the app; the play service plays nowPlayUrl through it.
	 */
	public static Player player;
	public static String nowPlayUrl;

	/**
	 * One client shared by every request of the app.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Posts the params to url; the server's JSON answer goes to updateUI as a map of its fields
	 * (status, message, data), a failure to error, and onFinish comes last.
	 */
	public static void asynTask(Context context, String url, RequestParams params, final MyIAsynTask iAsynTask) {
		client.post(context, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Map<String, String> map;
				try {
					// Every field of the answer is read as a string, so data arrives as raw JSON
					// text that the caller parses again.
					map = JSON.parseObject(responseString, new TypeReference<Map<String, String>>() {
					});
				} catch (RuntimeException e) {
					iAsynTask.error(e);
					return;
				}
				iAsynTask.updateUI(map);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				iAsynTask.error(throwable);
			}

			@Override
			public void onFinish() {
				iAsynTask.onFinish();
			}
		});
	}

	/**
	 * 校验服务器返回结果：status "1" is a success, whose data goes to callBack(data), or to
	 * callBack() when there is none; otherwise the server's message is shown.
	 */
	public static void verify(Context context, Map<String, String> map, BaseVerifyCallBack callBack) {
		// Compared this way round, a missing status counts as a failure rather than throwing a
		// NullPointerException.
		if ("1".equals(map.get("status"))) {
			String data = map.get("data");
			// A missing data field and an empty one both count as none.
			if (data == null || data.length() == 0) {
				callBack.callBack();
			} else {
				callBack.callBack(data);
			}
		} else {
			Toast.makeText(context, map.get("message"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the view's width and height in pixels; 0 keeps that side as it is. type tells the
	 * layout the view stands in (1 a LinearLayout, 2 a RelativeLayout); the view's own layout
	 * params are changed, so they stay of that kind.
	 */
	public static void changeViewWidthAndHeight(int type, View view, int width, int height) {
		// The params are changed in place and set back, which makes the view lay itself out again.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A width or height of 0 or less leaves that side alone: (300, 0) changes only the width.
		if (width > 0) {
			params.width = width;
		}
		if (height > 0) {
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 加载网络图片; the image loader is set up the first time.
	 */
	public static void loadImage(ImageView imageView, String url, DisplayImageOptions options) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Set up on first use with the default configuration built from the application context,
		// so the loader holds no activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 图片显示配置: a placeholder while loading and where the image can't be had.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Builds a new options object on each call; loading, empty and failing URLs all show
		// image_loading, and images are cached both in memory and on disk.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
