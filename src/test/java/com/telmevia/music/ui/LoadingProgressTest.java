/*
 * Checks that LoadingProgress shows one popup at a time. A second show while one is up keeps the
 * first popup and its message, and only after hide does a show build a new popup with the new
 * text. Runs on a bare Activity, so none of the app's screens take part.
 */
package com.telmevia.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmevia.music.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingProgressTest {

	@Test
	public void showsOnePopupUntilItIsHidden() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingProgress.showProgressDialog(activity, "加载中");
		PopupWindow shown = latestPopup();
		assertTrue(shown.isShowing());
		assertEquals("加载中", message(shown));

		LoadingProgress.showProgressDialog(activity, "再次加载");
		// The popup Robolectric saw last is still the first one, so no second popup was made.
		assertSame(shown, latestPopup());
		assertEquals("加载中", message(shown));

		LoadingProgress.hideProgressDialog();
		assertFalse(shown.isShowing());
		LoadingProgress.showProgressDialog(activity, "再次加载");
		assertNotSame(shown, latestPopup());
		assertEquals("再次加载", message(latestPopup()));
		LoadingProgress.hideProgressDialog();
	}

	private static PopupWindow latestPopup() {
		// The popup shown last in the application, whichever activity showed it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String message(PopupWindow popup) {
		return ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString();
	}
}
