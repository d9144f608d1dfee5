/*
 * Plays the video named by the intent URI, first streaming it in a VideoView and, on a playback
 * error, downloading it to a temp file and playing that copy. The work flows through
 * downloadMedia, startPlayer and the error listener, with mState tracking progress and the
 * progress dialog open until the player is prepared or the download ends. onPause and onResume
 * save and restore the position through mState and mCurrentPos. mFile holds the downloaded copy so
 * that cancelling, failing or destroying the screen can delete it. Each of those paths also
 * finishes the activity.
 */
package ru.belrolia.inosmi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.Player;
import ru.ixviria.main.API8;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.Vova;
import ru.ixviria.main.VovaActivity;

public class ActivityVideoViewer extends VovaActivity {

	private static final int CANCEL_DIALOG_ID = 1;
	private static final int PROGRESS_DIALOG_ID = 0;

	public static final String VIDEO_FILE_PATH = "__rian_novosti_temp_video_file.avi";
	public static final File EXTERNAL_STORAGE_VIDEO_FILE = new File(
			Vova.DB_EXTERNAL_PATH(), VIDEO_FILE_PATH);

	static String LOW = "15";
	static String MED = "4";
	static String HIGH = "14";
	File temp_file;
	private static final Pattern VIDEO_URL_TYPE_REGEX = Pattern
			.compile("^(.*)([\\?&])type=3g[hlm](.*)$");

	private String mUri;
	private String mUri2;
	private MediaController mMediaController;
	private VideoView mVideoView;

	File mFile = null;

	/**
	 * Playback end stops the view and installs a listener that swallows any further errors before
	 * the activity finishes.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			try {
				mVideoView.stopPlayback();
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return true;
					}
				});
			} catch (Exception e) {

			}
			finish();

		}
	};

	boolean is_low = false;

	private enum State {
		IDLE, DOWNLOADING, PLAYING, PAUSED
	}

	/**
	 * IDLE means nothing started yet, so onResume begins the download; startPlayer moves it to
	 * PLAYING almost at once.
	 */
	private State mState = State.IDLE;

	/**
	 * -1 means no saved position, so onResume skips seeking.
	 */
	private int mCurrentPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Player.IsPlaying()) {
			Player.Pause();
		}

		setContentView(R.layout.activity_video);
		mUri = getIntent().getData().toString();

		try {
			mUri = VIDEO_URL_TYPE_REGEX.matcher(mUri).replaceFirst(
					"$1$2idtype=4" + "$3");

			ThreadTransanction.BAssert.log(mUri);
			mVideoView = (VideoView) findViewById(R.id.video_view);
			
			if (Utils.getOsVersion() >= 14) {
				API8.setHideNav(getWindow().getDecorView());
				API8.setShowNavHandler(getWindow().getDecorView(),
						new API8.IMediaControllerGetter() {
							@Override
							public MediaController Get() {
								return mMediaController;
							}
						});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mState == State.IDLE) {
				Handler handler = new Handler();
				// postAtTime takes an absolute uptime, so the runnable is queued to run when the
				// main looper next reaches it.
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						downloadMedia();
					}
				}, 100);
			} else if (mState == State.DOWNLOADING) {

			} else if (mState == State.PAUSED) {
				/**
				 * If we are paused, go back to the saved position and mark the
				 * player as playing again.
				 */
				if (mCurrentPos != -1) {
					// The position is restored but start is not called here, so the video stays
					// still until the user resumes it.
					mState = State.PLAYING;
					mVideoView.seekTo(mCurrentPos);
				}
			} else if (mState == State.PLAYING) {
				/**
				 * If we are playing then just resume from saved posn.
				 */
				if (mCurrentPos != -1) {
					mVideoView.seekTo(mCurrentPos);
					mVideoView.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			/**
			 * If playback has stopped while in the playing state, remember it
			 * as paused; otherwise pause the video.
			 */
			if (!mVideoView.isPlaying() && mState == State.PLAYING) {
				mState = State.PAUSED;
			} else {
				mVideoView.pause();
			}

			// Save current position to return to in resume method.
			mCurrentPos = mVideoView.getCurrentPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		try {
			mMediaController = null;
			// Deletes the downloaded copy, if any, and calls finish.
			cancelDownloadPurgeVideoFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG_ID:
			try {

				ProgressDialog dlg = new ProgressDialog(this);
				dlg.setMessage(getString(R.string.audio_view_progress_dialog_text));
				dlg.setIndeterminate(true);
				// Cancelling with back deletes any partial download and closes the screen, while
				// touches outside do not cancel it.
				dlg.setCancelable(true);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						cancelDownloadPurgeVideoFile();
					}
				});
				dialog = dlg;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return dialog;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		try {

			if (mMediaController != null)
				mMediaController.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Failures in deleting are only logged, so finish is always reached.
	 */
	private void cancelDownloadPurgeVideoFile() {
		try {
			if (mFile != null)
				mFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private void downloadMedia() {
		try {
			showDialog(PROGRESS_DIALOG_ID);
			mState = State.DOWNLOADING;
			startPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		mMediaController = null;
		super.finish();
	}

	/**
	 * Builds a controller that ignores hide calls within 1000 ms of show, so a show is not undone
	 * right away. After a real hide it hides the navigation bar again 200 ms later on API 14 and
	 * above. Back finishes the activity.
	 */
	private MediaController createMediaController() {
		MediaController mc = new MediaController(this) {
			long mil = 0;

			@Override
			public void hide() {
				try {
					if ((System.currentTimeMillis() - mil) < 1000)
						return;
					super.hide();
					Handler h = new Handler(getMainLooper());
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (Utils.getOsVersion() >= 14)
									API8.setHideNav(ActivityVideoViewer.this.getWindow().getDecorView());
							} catch (Exception e) {
							}

						}
					}, 200);
				} catch (Exception e) {
				}
			}

			public void show() {
				try {
					mil = System.currentTimeMillis();
					super.show();
				} catch (Exception e) {
				}
			}

			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		return mc;
	}

	/**
	 * Streams mUri directly; the error listener is the fallback path. Returning true from onError
	 * marks the error as handled, so VideoView shows no error dialog of its own and does not call
	 * the completion listener.
	 */
	private void startPlayer() {
		try {

			mState = State.PLAYING;
			mMediaController = createMediaController();
			mMediaController.setAnchorView(mVideoView);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						dismissDialog(PROGRESS_DIALOG_ID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Retries streaming with mUri2 only when the error extra is Integer.MIN_VALUE
					// while is_low is set.
					if (ActivityVideoViewer.this.is_low && extra == Integer.MIN_VALUE) {
						try {
							ActivityVideoViewer.this.is_low = false;
							mUri = mUri2;
							startPlayer();
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// From here on errors are swallowed so the stream failure does not trigger
					// further handling during the download.
					mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							return true;
						}
					});
					mState = State.PLAYING;
					// A fresh controller replaces the one tied to the failed stream before the
					// download starts.
					mMediaController = createMediaController();
					mMediaController.setAnchorView(mVideoView);
					mVideoView.setMediaController(mMediaController);
					mMediaController.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								finish();
								return true;
							}
							return false;
						}
					});

					// getDataSource runs off the main thread; result runs back where the dialog
					// and VideoView can be touched.
					ThreadTransanction.execute_http("Video download: " + mUri,
							new ThreadTransanction.ThreadRunnable<File>() {
								@Override
								public File run() {
									return getDataSource(mUri);
								}

								@Override
								public void result(ThreadTransanction.ThreadStatus status,
										File result) {
									try {

										// A null file, as from an IOException, or a non-OK status
										// ends with a toast, a purge of the partial file and
										// finish.
										if (result == null
												|| status != ThreadTransanction.ThreadStatus.OK)

										{
											dismissDialog(PROGRESS_DIALOG_ID);
											Toast.makeText(
													ActivityVideoViewer.this,
													R.string.connection_error,
													Toast.LENGTH_SHORT).show();
											ActivityVideoViewer.this.mState = State.IDLE;
											ActivityVideoViewer.this
													.cancelDownloadPurgeVideoFile();

										} else {

											dismissDialog(PROGRESS_DIALOG_ID);
											mVideoView.setVideoPath(result
													.getAbsolutePath());
											mVideoView
													.setOnCompletionListener(mOnCompletionListener);
											mVideoView.requestFocus();
											mVideoView.start();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					return true;
				}
			});

			mVideoView.setMediaController(mMediaController);
			mVideoView.setVideoURI(Uri.parse(mUri));
			mVideoView.setOnCompletionListener(mOnCompletionListener);
			mVideoView.requestFocus();
			mVideoView.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the fixed file on external storage when it is mounted read-write, otherwise the same
	 * name under the app's private files directory.
	 */
	private static File videoFile() {
		final String state = Environment.getExternalStorageState();
		File videoFile;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			videoFile = EXTERNAL_STORAGE_VIDEO_FILE;
		} else {
			// External storage is not usable, fall back to the app's private files
			videoFile = ReaderApplication.Self().getFileStreamPath(
					VIDEO_FILE_PATH);
			videoFile.getPath();
		}

		return videoFile;
	}

	/**
	 * Returns non-network paths as a File without checking that the file exists. Network URLs are
	 * copied in 128-byte chunks to a temp file kept in mFile, so a cancel can delete it. Any
	 * IOException yields null.
	 */
	private File getDataSource(String path) {
		if (!URLUtil.isNetworkUrl(path)) {
			return new File(path);
		} else {
			try {
				URL url = new URL(path);
				URLConnection cn = url.openConnection();
				cn.connect();
				InputStream stream = cn.getInputStream();
				if (stream == null)
					throw new RuntimeException("stream is null");
				mFile = File.createTempFile("mediaplayertmp", "dat");
				mFile.deleteOnExit();

				String tempPath = mFile.getAbsolutePath();

				FileOutputStream out = new FileOutputStream(mFile);
				try {
					byte buf[] = new byte[128];
					do {
						int numread = stream.read(buf);
						// read returns -1 at end of stream, which stops the copy.
						if (numread <= 0)
							break;
						out.write(buf, 0, numread);
					} while (true);
				} finally {
					// The nested finally closes the input stream even if closing the output
					// throws.
					try {
						out.close();
					} finally {
						stream.close();
					}
				}

			} catch (IOException ex) {
				return null;
			}

			return mFile;
		}
	}
}
