/*
 * Checks, under Robolectric, three things about the music tab: that it lists every track in pinyin
 * order with a letter where the initial changes, that tapping a row starts PlayMusicActivity with
 * that track as JSON, and how the fragment's PinyinComparator orders pinyin. setUp opens the tab
 * afresh and tearDown stops the host, so no test leans on another. The list tests first wait with
 * Host.await until the adapter is set, since rows can't be read before then.
 */
package com.telmevia.music.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telmevia.music.Host;
import com.telmevia.music.bean.Music;
import com.telmevia.music.view.MainActivity;
import com.telmevia.music.view.R;
import com.telmevia.music.view.music.PlayMusicActivity;

import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMusicListFragmentTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Host.openTab(R.id.main_music);
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	@Test
	public void listsEveryTrackByPinyinWithALetterWhereItChanges() throws Exception {
		assertTrue(Host.await(() -> musicList().getAdapter() != null));
		String[] names = { "春暖花开", "Hello", "甜蜜蜜", "Take Me Home, Country Roads", "小幸运", "演员", "月亮代表我的心", "Yesterday" };
		// A null letter means the row shares the initial of the row above, so its letter is hidden
		// and the divider music_lin shows instead; for example "Take Me Home, Country Roads"
		// follows "甜蜜蜜" under T.
		String[] letters = { "C", "H", "T", null, "X", "Y", null, null };
		// Letters sit inside rows rather than as rows of their own, so the adapter counts exactly
		// the eight tracks.
		assertEquals(names.length, musicList().getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = Host.row(musicList(), i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.music_name)).getText().toString());
			TextView letter = (TextView) row.findViewById(R.id.zimu);
			if (letters[i] == null) {
				assertEquals(View.GONE, letter.getVisibility());
				assertEquals(View.VISIBLE, row.findViewById(R.id.music_lin).getVisibility());
			} else {
				assertEquals(View.VISIBLE, letter.getVisibility());
				assertEquals(letters[i], letter.getText().toString());
				assertEquals(View.GONE, row.findViewById(R.id.music_lin).getVisibility());
			}
		}
	}

	@Test
	public void tappingATrackOpensItInThePlayer() throws Exception {
		assertTrue(Host.await(() -> musicList().getAdapter() != null));
		// Row 4 is 小幸运 in the order checked by the first test, so the "music" extra must carry
		// that track.
		Host.row(musicList(), 4).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayMusicActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("小幸运", JSONObject.parseObject(opened.getStringExtra("music"), Music.class).getMusicName());
	}

	@Test
	public void blankPinyinSortsFirstAndLettersCompareInUpperCase() {
		// PinyinComparator is an inner class and needs an enclosing fragment; the fragment is only
		// constructed, never attached.
		Comparator<Music> comparator = new MainMusicListFragment().new PinyinComparator();
		// Blank pinyin, whether " " or empty, sorts before any letter, and two blanks tie.
		assertTrue(comparator.compare(music(" "), music("A")) < 0);
		assertTrue(comparator.compare(music("A"), music("")) > 0);
		assertEquals(0, comparator.compare(music(""), music(" ")));
		// The tie between "cnhk" and "Cry" shows that only the first letter counts, and "b" after
		// "A" shows it is compared upper-cased.
		assertEquals(0, comparator.compare(music("cnhk"), music("Cry")));
		assertTrue(comparator.compare(music("b"), music("A")) > 0);
	}

	/**
	 * The list of the screen shown; the home screen's rows hold lists of the same id.
	 */
	private ListView musicList() {
		return (ListView) Host.shownScreen(activity).findViewById(R.id.music_list);
	}

	private static Music music(String pinyin) {
		Music music = new Music();
		music.setPinyin(pinyin);
		return music;
	}
}
