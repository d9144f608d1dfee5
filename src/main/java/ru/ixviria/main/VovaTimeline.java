package ru.ixviria.main;

import android.os.SystemClock;

/** Progress from 0 to length over dur ms of clock time, advanced by step(). */
public class VovaTimeline {
	final long dur;
	final float length;
	long start = -1;
	float value;

	public VovaTimeline(long dur, float length) {
		this.dur = dur;
		this.length = length;
	}

	public void step() {
		long now = SystemClock.uptimeMillis();
		if (start < 0) start = now;
		value = dur <= 0 ? length : Math.min(1f, (now - start) / (float) dur) * length;
	}

	public float getValue() {
		return value;
	}

	public boolean isEnd() {
		return value >= length;
	}
}
