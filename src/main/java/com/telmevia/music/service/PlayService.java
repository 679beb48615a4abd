/*
 * Plays the URL held in Utils.nowPlayUrl at the moment of each start, so callers set that field
 * first.
 */
package com.telmevia.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telmevia.music.utils.Utils;

/**
 * 播放服务: each start plays Utils.nowPlayUrl through Utils.player.
 */
public class PlayService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.player.playUrl(Utils.nowPlayUrl);
		// Not sticky: if the system kills it, it is not started again by itself.
		return START_NOT_STICKY;
	}
}
