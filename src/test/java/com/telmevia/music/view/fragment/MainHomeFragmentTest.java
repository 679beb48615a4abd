/*
 * Tests the home screen of MainActivity against the server replacement: the header track and its
 * play control, the timer that moves the time labels and seek bar, the category list whose rows
 * open onto their songs, and the tap that opens a song in PlayMusicActivity. setUp starts the host
 * before building the activity and tearDown pauses the player. Tests that need playback run the
 * service the activity asked for, and tests on server data wait with Host.await.
 */
package com.telmevia.music.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telmevia.music.Host;
import com.telmevia.music.bean.Music;
import com.telmevia.music.service.PlayService;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.MainActivity;
import com.telmevia.music.view.R;
import com.telmevia.music.view.music.PlayMusicActivity;
import com.telmevia.music.web.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

	private MainActivity activity;
	private ListView categories;

	@Before
	public void setUp() throws Exception {
		Host.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		categories = (ListView) activity.findViewById(R.id.listview);
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	@Test
	public void opensPlayingTheHeaderTrack() {
		// The header shows this track at start, and its full URL is the one set to play.
		assertEquals("春暖花开", text(activity.findViewById(R.id.music_title)));
		assertEquals("那英", text(activity.findViewById(R.id.music_author)));
		assertEquals(Web.webUrl + "web/music/chunnahuakai.mp3", Utils.nowPlayUrl);
		// The activity asked for exactly one start of the play service.
		assertEquals(1, Host.runStartedServices());
		assertTrue(Utils.player.isPlaying());
		assertEquals(DataSource.toDataSource(Utils.nowPlayUrl), shadowOf(Player.mediaPlayer).getDataSource());
	}

	@Test
	public void theTrackStartsAgainAtItsEndAndAnErrorReleasesThePlayer() throws Exception {
		Host.runStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.player.isPlaying());
		// The end of the track leads to one more start of the service, which plays the track
		// again.
		shadowOf(Player.mediaPlayer).invokeCompletionListener();
		assertEquals(1, Host.runStartedServices());
		assertTrue(Utils.player.isPlaying());

		Thread.sleep(1100); // the timer posts a tick that waits for the main thread
		// An error shows a toast and releases the player, leaving Player.mediaPlayer null.
		shadowOf(Player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("播放地址出错", ShadowToast.getTextOfLatestToast());
		assertNull(Player.mediaPlayer);
		// Runs the tick the timer posted while no player exists, so it happens inside this test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStreamOfUnknownLengthShowsWhatIsBuffered() {
		// Length 0 holds for this test only; Host.start resets the provider for the next one.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(0, 0));
		// once only: a track of no length ends at once, and its end starts it again
		Robolectric.buildService(PlayService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
		// Called straight on the listener; 40 is a percentage and becomes the bar's secondary
		// progress unchanged.
		Utils.player.onBufferingUpdate(Player.mediaPlayer, 40);
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekBar)).getSecondaryProgress());
	}

	@Test
	public void listsTheCategoriesOfTheServer() throws Exception {
		// The adapter is set only once the server has answered.
		assertTrue(Host.await(() -> categories.getAdapter() != null));
		String[] names = { "流行金曲", "经典老歌", "English Songs", "儿歌" };
		assertEquals(names.length, categories.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(Host.row(categories, i).findViewById(R.id.cate_name)));
		}
	}

	@Test
	public void aCategoryOpensAndClosesOnItsSongsFetchedOnceAndAnEmptyOneStaysShut() throws Exception {
		assertTrue(Host.await(() -> categories.getAdapter() != null));
		tapCategory(0);
		// The row's song list turns visible only after the songs arrive.
		assertTrue(Host.await(() -> songs(0).getVisibility() == View.VISIBLE));
		ListView songs = songs(0);
		assertEquals(3, songs.getAdapter().getCount());
		assertEquals("春暖花开", text(Host.row(songs, 0).findViewById(R.id.music_name)));
		assertEquals("演员", text(Host.row(songs, 2).findViewById(R.id.music_name)));

		// Kept to compare by identity, because a new fetch would give new objects.
		Object first = songs.getAdapter().getItem(0);
		tapCategory(0);
		// Gives the row time to shut before it is checked.
		Host.idleFor(500);
		assertEquals(View.GONE, songs(0).getVisibility());
		// Opening again is checked at once, without waiting, so the songs must already be held.
		tapCategory(0);
		assertSame("asked the server again", first, songs(0).getAdapter().getItem(0));

		// the screen built again loads its categories anew; the songs kept open the row at once
		Host.rebuildScreen(activity);
		// The old list went with the rebuilt view, so it is looked up again.
		categories = (ListView) activity.findViewById(R.id.listview);
		assertTrue(Host.await(() -> categories.getAdapter() != null));
		tapCategory(0);
		assertSame(first, songs(0).getAdapter().getItem(0));

		// The fourth category, 儿歌, has no songs, so its row stays shut and selectState stays 0.
		tapCategory(3);
		Host.idleFor(500);
		assertEquals(View.GONE, songs(3).getVisibility());
		assertEquals(0, ((com.telmevia.music.bean.Category) categories.getAdapter().getItem(3)).selectState);
	}

	@Test
	public void tappingASongOpensItInThePlayer() throws Exception {
		assertTrue(Host.await(() -> categories.getAdapter() != null));
		tapCategory(2);
		assertTrue(Host.await(() -> songs(2).getVisibility() == View.VISIBLE));
		// The second song of English Songs; clicking the detached row reaches only a listener set
		// on the row itself.
		Host.row(songs(2), 1).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayMusicActivity.class.getName(), opened.getComponent().getClassName());
		// The track travels as JSON in the extra "music", with its URL still relative.
		Music music = JSONObject.parseObject(opened.getStringExtra("music"), Music.class);
		assertEquals("Hello", music.getMusicName());
		assertEquals("web/music/hello.mp3", music.getMusicUrl());
	}

	@Test
	public void playOrStopPausesAndResumes() {
		Host.runStartedServices();
		Host.assertPlayOrStopToggles((ImageView) activity.findViewById(R.id.play_or_stop));
	}

	@Test
	public void theTimerShowsTheTimesAndLettingGoOfTheBarSeeks() throws Exception {
		Host.runStartedServices();
		final TextView time = (TextView) activity.findViewById(R.id.play_time);
		final TextView endTime = (TextView) activity.findViewById(R.id.play_end_time);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar);
		// TRACK_MS of 3,725,000 ms shows as "01:02:05".
		assertTrue(Host.await(() -> "01:02:05".equals(text(endTime))));

		Player.mediaPlayer.seekTo(65000);
		// Under an hour the time shows as mm:ss; 65,000 ms is "01:05".
		assertTrue(Host.await(() -> "01:05".equals(text(time))));
		// Progress is a whole percent: 100 × 65000 / 3725000 gives 1.
		assertEquals(100 * 65000 / Host.TRACK_MS, bar.getProgress());
		Player.mediaPlayer.seekTo(3600000);
		assertTrue(Host.await(() -> "01:00:00".equals(text(time))));
		// 100 × 3600000 / 3725000 is 96.6, cut to 96.
		assertEquals(100 * 3600000 / Host.TRACK_MS, bar.getProgress());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// The drag starts first, as a finger's does; letting go seeks to the bar's percent of the
		// track's length.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(50);
		drag.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		// the player's clock may have moved on a few milliseconds since
		assertEquals(Host.TRACK_MS * 50 / 100, Player.mediaPlayer.getCurrentPosition(), 100);
		// 1,862,500 ms is 31 min 2.5 s, shown as "31:02".
		assertTrue(Host.await(() -> "31:02".equals(text(time))));
	}

	private void tapCategory(int position) {
		// The position doubles as the id; the row passed is a new one, not the one on screen.
		categories.performItemClick(Host.row(categories, position), position, position);
	}

	private ListView songs(int category) {
		// Looked up in a new row each time, so it reflects the category's current state.
		return (ListView) Host.row(categories, category).findViewById(R.id.music_list);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
