package ru.belrolia.inosmi.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Plays the audio at extra "url" through Player (started by Player.PlayService). */
public class AudioService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("url") != null) {
			Player.Start(intent.getStringExtra("url"));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
