/*
 * Wraps one MediaPlayer held in a static field, so every Player instance drives the same playback.
 * Each instance starts a once-per-second timer. While audio plays and the seek bar is not pressed,
 * the timer posts to a Handler that writes the duration, position and progress to the views passed
 * in. When playback finishes, a service is started through the intent field. A playback error
 * shows a toast and stops through Utils.player.
 */
package com.telmevia.music.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放帮助类
 */
public class Player implements OnBufferingUpdateListener,  OnCompletionListener,  OnPreparedListener {
	public static MediaPlayer mediaPlayer = null; // 媒体播放器
	private SeekBar seekBar; // 拖动条
	private Timer mTimer = new Timer(); // 计时器
	private TextView allTime, nowTime;
	private Context context;
	Intent intent = new Intent(
			"com.telmevia.music.service.PlayService").setPackage("com.telmevia.music.view");
	private TextView zhangjie;
	private String bookId;
	private DbUtils dbUtils;
	private List countDowns = new ArrayList();

	// 构造函数
	public Player(SeekBar seekBar, final Context ctx, TextView allTime,
			TextView nowTime) {
		context = ctx;
		this.allTime = allTime;
		this.nowTime = nowTime;
		this.seekBar = seekBar;
		try {
			// Only a constructor call that finds no player (the first, or the first after stop)
			// creates and wires one; later instances reuse it with the listeners, context and
			// intent captured by the instance that built it.
			if (mediaPlayer == null) {

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
						Log.v("停止播放", "播放出错停止");
						Toast.makeText(context, "播放地址出错", Toast.LENGTH_SHORT).show();
						
						Utils.player.stop();
						// Returning false makes MediaPlayer also call the completion listener,
						// which starts the service.
						return false;
					}
				});
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						ctx.startService(intent);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// timerTask and handler are field initializers, which run before this constructor body, so
		// both are set here; the first tick is at 0 ms, then every 1000 ms.
		mTimer.schedule(timerTask, 0, 1000);
	}

	/* 每1秒调用任务一次 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()
					&& !seekBar.isPressed()) {
				handler.sendEmptyMessage(0); // 发送消息

			}
		}
	};

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the Player;
	 * that thread must be the UI thread for the view writes below.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// stop() may have released the player after the tick was posted
			if (mediaPlayer == null) {
				return;
			}
			long position = mediaPlayer.getCurrentPosition();
			long duration = mediaPlayer.getDuration();
			allTime.setText(calculateTime(duration));
			nowTime.setText(calculateTime(position));
			Log.v("player-time", duration + "");
			Log.v("player---1111--", position + "");
			if (duration > 0) {
				// 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
				long pos = seekBar.getMax() * position / duration;
				Log.v("player--进度", pos + "");
				seekBar.setProgress((int) pos);
			}

		};
	};

	// 判断是否正在播放音频
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	/**
	 * 开始播放
	 */
	public void play() {
		// Requires the shared player to exist: after stop() it is null and play, pause and rePlay
		// throw.
		mediaPlayer.start();
	}

	/**
	 * 播放指定地址的音频
	 * @param url 音频地址(http的音频 || 本地音频文件的位置)
	 */
	public void playUrl(String url) {
		try {
			// reset returns the player to the idle state, where setDataSource is allowed, so a new
			// URL can follow an earlier one; prepare then blocks, and any failure is only printed.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare(); // 准备
			mediaPlayer.start(); // 播放
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addPlayRourd(String lookId) {

	}

	/**
	 * 暂停
	 */
	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * 重新播放
	 */
	public void rePlay() {
		mediaPlayer.start();
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// A cancelled Timer cannot be scheduled again, so this instance stops updating its views
		// for good.
		mTimer.cancel();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		mp.start();
		Log.v("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.v("mediaPlayer", "onCompletion");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		seekBar.setSecondaryProgress(percent);
		long duration = mediaPlayer.getDuration();
		long currentProgress = duration > 0 ? seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration : 0;
		Log.e(currentProgress + "% play", percent + " buffer");

	}

	/**
	 * Example: 3725000 ms gives hour 1, min 2, sec 5 and "01:02:05"; 125000 ms gives "02:05"
	 * because an hour part of 00 is dropped.
	 */
	private String calculateTime(long milliSecondTime) {

		String sh, sm, ss;		// 时,分,秒
		long hour, min, sec;		// 时,分,秒
		
		hour = milliSecondTime / (1000 * 60 * 60);
		min = (milliSecondTime - hour * (60 * 60 * 1000)) / (60 * 1000);
		sec = (milliSecondTime - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000;
		if (sec >= 60) {
			sec = sec % 60;
			min = min + sec / 60;
		}

		if (min >= 60) {
			min = min % 60;
			hour = hour + min / 60;
		}
		if (hour < 10) {
			sh = "0" + String.valueOf(hour);
		} else {
			sh = String.valueOf(hour);
		}

		if (min < 10) {
			sm = "0" + String.valueOf(min);
		} else {
			sm = String.valueOf(min);
		}

		if (sec < 10) {
			ss = "0" + String.valueOf(sec);
		} else {
			ss = String.valueOf(sec);
		}

		if (sh.equals("00"))// 说明时间在1小时内
			return sm + ":" + ss;
		else

			return sh + ":" + sm + ":" + ss;
	}

}
