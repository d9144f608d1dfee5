package ru.ixviria.main;

import android.os.Handler;
import android.os.Looper;

/** A ticker on the main thread: process() every getTimeout() ms between start() and stop(). */
public abstract class InternalService {
	static final Handler handler = new Handler(Looper.getMainLooper());
	boolean running;

	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			process();
			if (running) handler.postDelayed(this, getTimeout());
		}
	};

	public abstract void process();

	public abstract int getTimeout();

	public void start() {
		if (running) return;
		running = true;
		handler.postDelayed(tick, getTimeout());
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
