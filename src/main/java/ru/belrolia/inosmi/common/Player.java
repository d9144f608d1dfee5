/*
 * Keeps one static MediaPlayer that plays audio from a local file or a URL, and broadcasts its
 * state as SettingHelper events. Start releases any previous player first; a file source is
 * prepared synchronously and started at once, while a URL source is prepared asynchronously and
 * started in onPrepared. While audio plays, a service posts EVENT_UPDATE with the player every 100
 * ms and stops itself once playback halts. Pause schedules a release 20 seconds later, which a
 * later Pause or Resume cancels by changing token_close.
 */
package ru.belrolia.inosmi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import ru.ixviria.main.InternalService;
import ru.ixviria.main.SettingHelper;

public class Player {

	/**
	 * Path or URL of the loaded source; null means nothing is loaded, and the IsLoad, IsNull and
	 * IsPreparing checks compare against it.
	 */
	static String current;
	static MediaPlayer mp;
	static boolean is_preparing;

	public static Integer EVENT_PLAY = 12993500;
	public static Integer EVENT_PAUSE = 12993501;
	public static Integer EVENT_UPDATE = 12993502;
	public static Integer REQUEST_SET_PROGRESS = 12993503;
	public static Integer EVENT_PREPARING = 12993504;
	public static Integer EVENT_CLOSE = 12993505;


	/**
	 * Set to a random number by Pause and to -1 by Resume; a delayed release runs only if the
	 * value is unchanged when it fires.
	 */
	static Integer token_close;


	static InternalService service = new InternalService() {

		@Override
		public void process() {
			// The service stops itself as soon as playback is not running, so updates flow only
			// between a Resume and the next pause or completion.
			if (IsPlaying() == false) {
				this.stop();
			} else {
				if (mp != null) {
					SettingHelper.Event(EVENT_UPDATE, mp);
				}
			}

		}

		@Override
		public int getTimeout() {
			return 100;
		}
	};

	static boolean is_init = false;
	/**
	 * The binder is registered only once, on the first Resume; it treats REQUEST_SET_PROGRESS data
	 * as a percentage, so 50 on a 240000 ms track seeks to 120000.
	 */
	static void init() {
		if (is_init == false) {
			is_init = true;
			SettingHelper.Bind(new SettingHelper.IBinder() {

				@Override
				public void handle(Integer id, Object data) {
					if (mp != null && REQUEST_SET_PROGRESS.equals(id)) {
						int procent = (Integer)data;
						mp.seekTo(mp.getDuration() * procent / 100);
					}
				}
			});
		}
	}

	/**
	 * The context must be an Activity, or the cast throws.
	 */
	public static void PlayService(Context context, String url) {
		Intent s = new Intent(context, AudioService.class);
		s.putExtra("url", url);
		((Activity)context).startService(s);
	}

	public static void Start(File file) {
		Release();
		try {
			current = file.getPath();
			mp = new MediaPlayer();
			mp.setDataSource(file.getPath());
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					// Completion pauses, which also starts the 20-second release timer, and then
					// rewinds to the start.
					Pause();
					mp.seekTo(0);
				}
			});
			// prepare blocks until the file is ready, so playback starts right away.
			mp.prepare();
			Resume();
		} catch (Exception e) {
			e.printStackTrace();
			Release();
		}
	}

	public static void Start(String url) {
		Release();
		try {
			current = url;
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(current);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					Pause();
					mp.seekTo(0);
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int event, int param) {
					is_preparing = false;
					Release();
					return false;
				}
			});
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					is_preparing = false;
					Resume();
				}
			});
			mp.prepareAsync();
			// IsPreparing reports true from here until onPrepared or onError clears the flag.
			is_preparing = true;
			SettingHelper.Event(EVENT_PREPARING, current);
		} catch (Exception e) {
			e.printStackTrace();
			Release();
		}
	}

	public static void Release() {
		if (mp != null) {
			Pause();
			// The callbacks are replaced with empty ones so that late callbacks from the old
			// player cannot act on the static fields.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
				}
			});
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int event, int param) {
					return false;
				}
			});
			if (mp.isPlaying()) {
				mp.stop();
			}
			// current and mp are cleared even when no player existed, so Release can be called any
			// number of times.
			mp.reset();
			mp.release();
		}
		current = null;
		mp = null;
	}

	public static void Resume() {
		if (mp != null) {
			mp.start();

			// Invalidates any release still pending from an earlier Pause.
			token_close = -1;
			service.start();
			init();

			SettingHelper.Event(EVENT_PLAY, current);
		}
	}

	public static MediaPlayer MP() {
		return mp;
	}

	public static void seekTo(int progress) {
		if (mp != null) mp.seekTo(progress);
	}

	public static void Pause() {
		if (mp != null) {
			mp.pause();
			SettingHelper.Event(EVENT_PAUSE, current);
			
			// Release the player if it stays paused for 20 seconds
			token_close = (int)(Math.random() * 10000);
			// The delayed task is posted to the main looper whatever thread called Pause, and it
			// compares this captured token against the current one.
			final Integer current_token = token_close;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (token_close.equals(current_token)) {
						SettingHelper.Event(EVENT_CLOSE, current);
						Release();
					}
				}
			}, 20000);
		}
	}

	public static boolean IsNull() {
		return current == null;
	}

	public static boolean IsPlaying() {
		if (mp != null) {
			return mp.isPlaying();
		}
		return false;
	}

	public static boolean IsPlaying(String url) {
		return IsPlaying() && IsLoad(url);
	}

	public static boolean IsPreparing() {
		if (is_preparing) {
			return true;
		}
		return false;
	}
	public static boolean IsPreparing(String url) {
		// url must be non-null, because equals is called on it.
		return current != null && url.equals(current) && is_preparing;
	}

	public static boolean IsLoad(String url) {
		return current != null && url.equals(current);
	}

	public static boolean IsLoad() {
		return current != null;
	}

	public static void Close() {
		current = null;
		Release();
	}

	public static String GetUrl() {
		return current;
	}

}
