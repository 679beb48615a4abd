/*
 * Plays one track passed in as JSON by the list screen. On creation it fills the title, author and
 * cover, then stores the full track URL and a new Player bound to the seek bar and time labels in
 * static Utils fields. After that it starts the play service. The play button flips between pause
 * and resume through its tag, and dragging the seek bar seeks the shared media player when the
 * drag ends.
 */
package com.telmevia.music.view.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telmevia.music.bean.Music;
import com.telmevia.music.ui.RoundImageView;
import com.telmevia.music.utils.Player;
import com.telmevia.music.utils.Utils;
import com.telmevia.music.web.Web;
import com.telmevia.music.view.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_play_music)
public class PlayMusicActivity extends Activity {

	@ViewInject(R.id.main_music_img)
	private RoundImageView main_music_img;
	@ViewInject(R.id.music_title)
	private TextView music_title;
	@ViewInject(R.id.music_author)
	private TextView music_author;
	@ViewInject(R.id.seekBar)
	private SeekBar musicProgress;
	@ViewInject(R.id.shoucang)
	private ImageView shoucang;
	@ViewInject(R.id.play_or_stop)
	private ImageView play_or_stop;
	@ViewInject(R.id.play_end_time)
	private TextView play_end_time;
	@ViewInject(R.id.play_time)
	private TextView play_time;
	@ViewInject(R.id.top_title)
	private TextView top_title;
	private Music music;

	/**
	 * Naming the package makes this service intent explicit enough for Android, which rejects
	 * implicit service intents from API 21 on.
	 */
	Intent intent = new Intent("com.telmevia.music.service.PlayService").setPackage("com.telmevia.music.view");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		top_title.setText("播放器");
		music = JSONObject.parseObject(getIntent().getStringExtra("music"),
				Music.class);
		initView();
	}

	private void initView() {
		Utils.changeViewWidthAndHeight(2, main_music_img,
				Utils.getWidth(this) / 2, Utils.getWidth(this) / 2);
		Utils.loadImage(main_music_img, music.getMusicImage(),
				Utils.getDisplayImageOptions());
		music_author.setText(music.getMusicAuthor());
		music_title.setText(music.getMusicName());
		musicProgress.setEnabled(true);
		// The relative music path is joined to the server base, and this field and the player are
		// set before startService, so both are in place when the service starts.
		Utils.nowPlayUrl = Web.webUrl + music.getMusicUrl();
		Utils.player = new Player(musicProgress, getActivity(), play_end_time,
				play_time);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		getActivity().startService(intent);
	}

	private Context getActivity() {
		return this;
	}

	@OnClick({ R.id.top_back, R.id.play_or_stop })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.play_or_stop:
			// tag "1" means playing, "2" means paused
			switch (play_or_stop.getTag().toString()) {
			case "1":
				// setTag stores an Integer here, and its toString gives "1" or "2", matching the
				// string cases above; the button needs a tag before its first click.
				play_or_stop.setTag(2);
				play_or_stop.setImageResource(R.drawable.main_music_play);
				Utils.player.pause();
				break;
			case "2":
				play_or_stop.setTag(1);
				play_or_stop
						.setImageResource(R.drawable.kg_ic_playing_bar_pause_pressed);
				Utils.player.rePlay();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts bar progress to milliseconds: with a duration of 200000, progress 50 and
			// max 100 this gives 100000. It runs on every progress change, not only drags, and the
			// seek itself happens only when a drag ends.
			this.progress = Player.mediaPlayer.getDuration() * progress
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.v("play------", "更改");
			Log.v("play------", progress + "");
			Player.mediaPlayer.seekTo(progress);
		}
	}
}
