/*
 * Shows a full-screen popup with a message inflated from the loading_dialog layout, and keeps at
 * most one of them in a static field. The constructor inflates, configures and at once displays
 * the popup, so building one also shows it. showProgressDialog builds one only when the slot is
 * empty. hideProgressDialog dismisses the popup and clears the slot so the next show builds a new
 * one.
 */
package com.telmevia.music.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.vov.vitamio.R;

/**
 * 加载提示PopupWindow
 */
public class LoadingProgress extends PopupWindow {
	public LoadingProgress(Context context, String message) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView tv=(TextView)view.findViewById(R.id.message);
        tv.setText(message);
        // 设置弹出窗口的宽
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗口的高
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the popup rather than the window beneath it takes key input while it is
        // shown.
        setFocusable(true);
        setOutsideTouchable(false);
        // 设置弹出窗口的显示View
        setContentView(view);
        // 设置窗口显示为中
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

	public LoadingProgress setMessage(String strMessage) {
		return this;
	}

	/**
	 * Single shared instance: while it is set, a second showProgressDialog call with a different
	 * message is ignored until hideProgressDialog runs.
	 */
	private static LoadingProgress customProgressDialog = null;

	public static void showProgressDialog(Context context, String message) {
		if (customProgressDialog == null) {
			customProgressDialog = new LoadingProgress(context, message);
		}
	}

	public static void hideProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}
}
