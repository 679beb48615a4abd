/*
 * Checks the player screen, reached as a user reaches it. setUp opens the music tab, waits for the
 * list's adapter, clicks row 4 and builds PlayMusicActivity from the intent the main activity
 * started. It then runs the services that were started, before any test looks at playback. The
 * tests check the titles, the URL held by the static Utils and Player, that top_back finishes the
 * screen and that play_or_stop toggles.
 */
package com.telmevia.music.view.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevia.music.Host;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.view.MainActivity;
import com.telmevia.music.view.R;
import com.telmevia.music.web.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicActivityTest {

	private PlayMusicActivity player;

	/**
	 * Opens the player as a person does: the music tab, then the track 小幸运.
	 */
	@Before
	public void setUp() throws Exception {
		MainActivity activity = Host.openTab(R.id.main_music);
		final ListView list = (ListView) Host.shownScreen(activity).findViewById(R.id.music_list);
		assertTrue(Host.await(() -> list.getAdapter() != null));
		Host.row(list, 4).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// setup() drives the activity through create, start and resume with that intent, as the
		// system would after the click.
		player = Robolectric.buildActivity(PlayMusicActivity.class, opened).setup().get();
		Host.runStartedServices();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	@Test
	public void showsAndPlaysTheTrackAndTopBackCloses() {
		assertEquals("播放器", text(R.id.top_title));
		assertEquals("小幸运", text(R.id.music_title));
		assertEquals("田馥甄", text(R.id.music_author));
		assertEquals(Web.webUrl + "web/music/xiaoxingyun.mp3", Utils.nowPlayUrl);
		assertTrue(Utils.player.isPlaying());
		// The shadow records the data source given to the MediaPlayer, so the URL in Utils must be
		// the one actually handed to the player.
		assertEquals(DataSource.toDataSource(Utils.nowPlayUrl), shadowOf(Player.mediaPlayer).getDataSource());
		player.findViewById(R.id.top_back).performClick();
		// isFinishing turns true once finish() is called, so this shows top_back closes the screen
		// without waiting for destruction.
		assertTrue(player.isFinishing());
	}

	@Test
	public void playOrStopPausesAndResumes() {
		Host.assertPlayOrStopToggles((ImageView) player.findViewById(R.id.play_or_stop));
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}
}
