/*
 * Drives MainActivity's bottom bar and its back key. setUp starts the host and builds the activity
 * for each test, and tearDown pauses the player. The tests tap tabs and read top_title from the
 * single visible screen, recreate the activity, and press back to see the double-press exit,
 * catching System.exit through a SecurityManager.
 */
package com.telmevia.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmevia.music.Host;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * In bar order, so assertSelected can check every tab against the chosen one.
	 */
	private static final int[] TABS = { R.id.main_home, R.id.main_music, R.id.main_chat, R.id.main_graduation, R.id.main_my };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Host.start comes first, because it clears the static player state, which must be clear
		// before the activity is built.
		Host.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	@Test
	public void startsWithFiveTabsOverTheHomeScreen() {
		for (int tab : TABS) {
			assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
		}
		assertEquals("哇哇音乐", shownTitle());
	}

	@Test
	public void tabsShowTheirScreenAndMarkOnlyHomeMusicAndChat() {
		tap(R.id.main_music);
		assertEquals("音乐列表", shownTitle());
		assertSelected(R.id.main_music, R.drawable.main_music1);

		// main_graduation and main_my change no mark: a screen titled 哇哇音乐 shows and the
		// previously marked tab stays marked.
		tap(R.id.main_graduation);
		assertEquals("哇哇音乐", shownTitle());
		assertSelected(R.id.main_music, R.drawable.main_music1);

		tap(R.id.main_chat);
		assertEquals("交流中心", shownTitle());
		assertSelected(R.id.main_chat, R.drawable.main_chat1);

		tap(R.id.main_my);
		assertEquals("哇哇音乐", shownTitle());
		assertSelected(R.id.main_chat, R.drawable.main_chat1);

		tap(R.id.main_home);
		assertEquals("哇哇音乐", shownTitle());
		assertSelected(R.id.main_home, R.drawable.main_home1);
	}

	@Test
	public void aRecreatedActivityShowsOnlyItsNewHomeScreen() {
		tap(R.id.main_music);
		// shownScreen fails if more than one screen is visible, so this also checks that no screen
		// from before the recreate is still shown.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("哇哇音乐", shownTitle());
	}

	@Test
	public void secondBackWithinTwoSecondsClearsImagesStopsThePlayerAndExits() throws Exception {
		// The service asked for at setup must run before the player is playing.
		Host.runStartedServices();
		assertTrue(Utils.player.isPlaying());
		// A 1×1 bitmap in the loader's memory cache, so the test can see it cleared on exit.
		ImageLoader.getInstance().getMemoryCache().put("image", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// More than two seconds pass, so the next back counts as a first press again: a second
		// toast and no finish.
		Thread.sleep(2300);
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());

		SecurityManager system = System.getSecurityManager();
		// Turns System.exit into a SecurityException, so the test survives the exit and can read
		// its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			// Comes within two seconds of the last press, so this one exits.
			back();
			fail("the second back did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(system);
		}
		assertTrue(activity.isFinishing());
		// After the exit the player is paused, Utils.player is cleared and the cached bitmap is
		// gone.
		assertFalse(Player.mediaPlayer.isPlaying());
		assertNull(Utils.player);
		assertNull(ImageLoader.getInstance().getMemoryCache().get("image"));
	}

	private void back() {
		// Calls onKeyDown directly rather than dispatching the event through the window.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void tap(int tab) {
		activity.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shownTitle() {
		return ((TextView) Host.shownScreen(activity).findViewById(R.id.top_title)).getText().toString();
	}

	private void assertSelected(int selectedTab, int selectedIcon) {
		for (int tab : TABS) {
			TextView view = (TextView) activity.findViewById(tab);
			// The chosen tab has new_bottom_zi2 text and every other tab new_bottom_zi1.
			int color = activity.getResources().getColor(tab == selectedTab ? R.color.new_bottom_zi2 : R.color.new_bottom_zi1);
			assertEquals(color, view.getCurrentTextColor());
		}
		TextView selected = (TextView) activity.findViewById(selectedTab);
		// Index 1 of the compound drawables is the one above the text.
		assertEquals(selectedIcon, shadowOf(selected.getCompoundDrawables()[1]).getCreatedFromResId());
	}
}
