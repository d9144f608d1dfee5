package ru.ixviria.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

/** View animations. */
public class A {
	public interface IEvent {
		void onEnd();
	}

	static void end(final ViewPropertyAnimator animator, final IEvent event) {
		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// the view's animator is shared: the next animate() must not fire this again
				animator.setListener(null);
				if (event != null) event.onEnd();
			}
		}).start();
	}

	public static void fadein(View view, int ms) {
		fadein(view, ms, 0f, null);
	}

	public static void fadein(View view, int ms, IEvent event) {
		fadein(view, ms, 0f, event);
	}

	/** Shows the view, fading from alpha {@code from} to 1. */
	public static void fadein(View view, int ms, float from, IEvent event) {
		view.animate().cancel();
		view.setAlpha(from);
		view.setVisibility(View.VISIBLE);
		end(view.animate().alpha(1f).setDuration(ms), event);
	}

	/** Fades the view out, then hides it. */
	public static void fadeout(final View view, int ms) {
		view.animate().cancel();
		end(view.animate().alpha(0f).setDuration(ms), new IEvent() {
			@Override
			public void onEnd() {
				view.setVisibility(View.INVISIBLE);
				view.setAlpha(1f);
			}
		});
	}

	public static void fromy_and_vis(View view, int ms, int dy, boolean out) {
		fromy_and_vis(view, ms, dy, out, null);
	}

	/**
	 * out false: the view comes in from dy px below its place (above for a negative dy), fading in;
	 * out true: it moves dy px away, fading out, and is hidden.
	 */
	public static void fromy_and_vis(final View view, int ms, int dy, final boolean out, final IEvent event) {
		view.animate().cancel();
		view.setVisibility(View.VISIBLE);
		view.setTranslationY(out ? 0 : dy);
		view.setAlpha(out ? 1f : 0f);
		end(view.animate().translationY(out ? dy : 0).alpha(out ? 0f : 1f).setDuration(ms), new IEvent() {
			@Override
			public void onEnd() {
				if (out) {
					view.setVisibility(View.INVISIBLE);
					view.setTranslationY(0);
					view.setAlpha(1f);
				}
				if (event != null) event.onEnd();
			}
		});
	}

	/** Swaps the image with a short fade through half alpha. */
	public static void changeImage(final ImageView image, final int res) {
		image.animate().cancel();
		end(image.animate().alpha(0.5f).setDuration(100), new IEvent() {
			@Override
			public void onEnd() {
				image.setImageResource(res);
				image.animate().alpha(1f).setDuration(100).start();
			}
		});
	}

	/** Shrinks a view to {@code scale} while pressed and back when released. */
	public static class DataPressScaling {
		final int ms;
		final float scale;
		boolean pressed;

		public DataPressScaling(int ms, float scale) {
			this.ms = ms;
			this.scale = scale;
		}

		public void drawableStateChanged(View view, boolean is_pressed) {
			if (pressed == is_pressed) return;
			pressed = is_pressed;
			float s = is_pressed ? scale : 1f;
			view.animate().scaleX(s).scaleY(s).setDuration(ms).start();
		}
	}
}
