/*
 * Test helper that plays the device's part. start runs the server replacement once per JVM and
 * resets the app's static player state before each test. runStartedServices runs the play service
 * the app asked for, and await and idleFor let answers from other threads reach the main looper.
 * Tests call start, directly or through openTab, before building MainActivity, and call stop after
 * each test. The other helpers pick out rows and the visible screen, and rebuild a fragment's
 * view.
 */
package com.telmevia.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telmevia.music.service.PlayService;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.MainActivity;
import com.telmevia.music.view.R;

import celebrityserver.CelebrityServer;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as a device does it: the music server's replacement runs at the setting
 * music.server, the media player knows each track's length and answers a call in the wrong state
 * as Android's does, and the play service that the app asks for is run.
 */
public class Host {

	/**
	 * 3,725,000 ms is 1 h 2 min 5 s, which the home screen shows as "01:02:05".
	 */
	public static final int TRACK_MS = 3725000;

	/**
	 * Static, so the server starts once in the JVM however many tests run.
	 */
	private static boolean serverStarted;

	public static void start() throws IOException {
		if (!serverStarted) {
			try {
				// The port comes from the system property music.server, read as a URI; the
				// property must be set or this line throws.
				CelebrityServer.start(URI.create(System.getProperty("music.server")).getPort());
			} catch (BindException e) {
				// already running for another sandbox of this run
			}
			// Set after a BindException too, so later tests do not try again.
			serverStarted = true;
		}
		// each test is a new start of the app
		Player.mediaPlayer = null;
		Utils.player = null;
		// Every data source reports TRACK_MS as its length and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	/**
	 * Runs each play service that the app asked for; returns how many.
	 */
	public static int runStartedServices() {
		int count = 0;
		Intent intent;
		// Drains the queue of started-service intents; each intent is taken only once.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Builds a new PlayService for each intent and runs onStartCommand, which plays
			// Utils.nowPlayUrl.
			Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1);
			count++;
		}
		return count;
	}

	/**
	 * Starts the app as its launcher does and taps that tab of the bottom bar.
	 */
	public static MainActivity openTab(int tab) throws IOException {
		start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click commits a fragment transaction asynchronously; idling the looper runs it
		// before the caller looks at the screen.
		activity.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The row the list's adapter binds at that position.
	 */
	public static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a new row that is not attached to the list,
		// so callers fetch it again after the list changes.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Runs the main looper until the condition holds, for 10 s at the most.
	 */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			// Idling before each check runs whatever other threads have posted; a condition that
			// already holds returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Returns false on timeout rather than throwing, so callers wrap it in assertTrue.
			if (System.nanoTime() > end) {
				return false;
			}
			// The sleep gives the HTTP and timer threads time to post.
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the main looper for that long, so that answers on their way arrive.
	 */
	public static void idleFor(long millis) throws InterruptedException {
		final long end = System.nanoTime() + millis * 1_000_000L;
		// Goes through await, so it never runs for more than 10 s.
		await(() -> System.nanoTime() >= end);
	}

	/**
	 * Pauses the player, so that no timer of this test moves its views in the next one, and runs
	 * what the timers had posted.
	 */
	public static void stop() throws InterruptedException {
		// Only a playing player is paused; a pause in another state would be an invalid-state
		// call.
		if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
			Player.mediaPlayer.pause();
		}
		idleFor(100);
	}

	/**
	 * play_or_stop, tagged "1" while playing: a tap pauses (tag 2, the play icon), a second
	 * resumes (tag 1, the pause icon).
	 */
	public static void assertPlayOrStopToggles(ImageView playOrStop) {
		// Needs the player playing and the tag at "1" beforehand.
		playOrStop.performClick();
		assertEquals("2", playOrStop.getTag().toString());
		assertEquals(R.drawable.main_music_play, shadowOf(playOrStop.getDrawable()).getCreatedFromResId());
		assertFalse(Utils.player.isPlaying());
		playOrStop.performClick();
		assertEquals("1", playOrStop.getTag().toString());
		assertEquals(R.drawable.kg_ic_playing_bar_pause_pressed, shadowOf(playOrStop.getDrawable()).getCreatedFromResId());
		assertTrue(Utils.player.isPlaying());
	}

	/**
	 * The one screen shown over content_fragment; the others are hidden.
	 */
	public static View shownScreen(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_fragment);
		View shown = null;
		// A second visible child fails the test; if no child is visible the result is null.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("more than one screen shown", shown);
				shown = content.getChildAt(i);
			}
		}
		return shown;
	}

	/**
	 * Builds the view of the last screen added over content_fragment again, on the same fragment,
	 * as when it comes back from the back stack.
	 */
	public static void rebuildScreen(FragmentActivity activity) {
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment screen = fragments.findFragmentById(R.id.content_fragment);
		// Detaching destroys the fragment's view and attaching builds it again on the same
		// instance, so the fragment's fields survive while its views do not. Each commit runs only
		// when the looper is idled.
		fragments.beginTransaction().detach(screen).commit();
		shadowOf(Looper.getMainLooper()).idle();
		fragments.beginTransaction().attach(screen).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
