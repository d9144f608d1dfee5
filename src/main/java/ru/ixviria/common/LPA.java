package ru.ixviria.common;

import android.widget.AbsListView;

/** AbsListView.LayoutParams (list rows) built like LPR: LPA.create(h).get(). */
public class LPA {
	final AbsListView.LayoutParams lp;

	LPA(int h) {
		lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
	}

	/** Full width, the given height in px. */
	public static LPA create(int h) {
		return new LPA(h);
	}

	public AbsListView.LayoutParams get() {
		return lp;
	}
}
