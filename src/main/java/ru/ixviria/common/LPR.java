package ru.ixviria.common;

import android.widget.RelativeLayout;

/** RelativeLayout.LayoutParams built in a chain: LPR.create(h).bottom().get(). */
public class LPR {
	public static final int MATCH = RelativeLayout.LayoutParams.MATCH_PARENT;
	public static final int WRAP = RelativeLayout.LayoutParams.WRAP_CONTENT;

	final RelativeLayout.LayoutParams lp;

	LPR(int w, int h) {
		lp = new RelativeLayout.LayoutParams(w, h);
	}

	/** Full width and height. */
	public static LPR create() {
		return new LPR(MATCH, MATCH);
	}

	/** Full width, the given height in px. */
	public static LPR create(int h) {
		return new LPR(MATCH, h);
	}

	/** Full width, wrapped height. */
	public static LPR createMW() {
		return new LPR(MATCH, WRAP);
	}

	public LPR wrapH() {
		lp.height = WRAP;
		return this;
	}

	public LPR bottom() {
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return this;
	}

	public LPR marginBottom(int px) {
		lp.bottomMargin = px;
		return this;
	}

	public RelativeLayout.LayoutParams get() {
		return lp;
	}
}
