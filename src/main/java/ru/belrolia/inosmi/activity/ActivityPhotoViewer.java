/*
 * Full-screen photo gallery that reads its DataGallery from a static field set before launch and
 * finishes at once if none is set. AdapterPhotos pages the gallery's images through a
 * PhotoViewGallery. On each selection the caption, source line and share icon are refreshed, every
 * loaded page is zoomed out, and the caption scroll area is resized after a short delay once the
 * text heights are measured. A single tap toggles the title and caption panels through Anim() and
 * a double tap zooms. A bottom-edge swipe-back gesture closes the activity, but it is switched off
 * while a photo is scaling or moving vertically, or while the caption is shown.
 */
package ru.belrolia.inosmi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.swipeback.SwipeBackActivity;
import com.swipeback.SwipeBackLayout;

import java.util.ArrayList;

import ru.braravik.AltGallery;
import ru.braravik.PhotoViewGallery;
import ru.braravik.PhotoViewImageZoomable;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataGallery;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.Starter;
import ru.ixviria.common.LPR;
import ru.ixviria.display.DisplayInfo;
import ru.ixviria.main.API8;
import ru.ixviria.main.Q;
import ru.ixviria.main.Utils;
import ru.ixviria.main.Vova;

public class ActivityPhotoViewer extends SwipeBackActivity {
	/**
	 * True while the title and caption panels are shown; Anim flips it, and the photo touch
	 * handler keeps swipe-back off while it is true.
	 */
	boolean bool_desc = false;

	RelativeLayout frame_slider;
	PhotoViewGallery photo_gallery;
	RelativeLayout frame_text;
	RelativeLayout frame_title;
	ScrollView scroll_photo;

	/**
	 * Caption plus source height, measured in the delayed pass after each selection; it bounds the
	 * slider drag.
	 */
	int h_content;
	/**
	 * Collapsed caption height in pixels: 80 dp on phones and 100 dp otherwise, so 80 at density
	 * 2.0 gives 160 px.
	 */
	int sliderMinHeight;
	float density;
	DataGallery.DataImage current;
	ImageView social;

	/**
	 * Adapter over gallery.list whose constructor also stores the title and caption views in the
	 * activity's fields; after Close drops the gallery, the adapter must not be queried.
	 */
	public final class AdapterPhotos extends BaseAdapter implements Vova.IClosable {

		private DataGallery gallery;

		public AdapterPhotos(TextView title, TextView text, DataGallery gallery) {
			ActivityPhotoViewer.this.title = title;
			ActivityPhotoViewer.this.text = text;

			this.gallery = gallery;

		}

		@Override
		public void Close() {
			gallery = null;

		}

		@Override
		public int getCount() {
			return gallery.list.size();
		}

		@Override
		public Object getItem(int position) {
			return gallery.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = (RelativeLayout) View.inflate(parent.getContext(),
						R.layout.ui_photo, null);
			try {
				final PhotoViewImageZoomable photo = (PhotoViewImageZoomable) view
						.findViewById(R.id.image_photoview);
				photo.getCreator().setNoAlpha();

				// Returning false leaves every touch to the zoomable view. This listener only
				// records the press point used as the zoom focus and decides whether swipe-back
				// may run.
				photo.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View touchedView, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							last_x = event.getX();
							last_y = event.getY();
							setDisabledBackLayout();
						}

						// While the photo is scaling or moving vertically, swipe-back stays off so
						// the drag moves the image; otherwise swipe-back returns, unless the
						// caption is shown.
						if (photo.is_scaling || photo.is_movingY) {
							setDisabledBackLayout();
						} else {							
								if (!bool_desc) {
									setEnabledBackLayout();
								}
							
						}
						
						return false;
					}
				});

				photo.Clear();
				final ProgressBar progress = (ProgressBar) view
						.findViewById(R.id.progress_photoview);
				progress.setVisibility(View.VISIBLE);

				String url = gallery.list.get(position).url;
				photo.Set(url);
				photo.progress = progress;
				// Single and double taps are told apart by a 300 ms window. A first tap sets
				// is_click_preparing and schedules Anim 300 ms later; a second tap inside the
				// window clears the flag, so that Anim does nothing, and zooms instead.
				photo.setOnClickListener(new View.OnClickListener() {
					long last_click = 0;
					boolean is_max = true;
					boolean is_click_preparing = false;

					@Override
					public void onClick(final View v) {
						if (photo.isEmpty())
							return;

						// Example: taps at 1000 and 1200 ms give 200 < 300, so the photo zooms to
						// max around the last press point if its scale is 1, and to min otherwise.
						if ((System.currentTimeMillis() - last_click) < 300) {
							is_click_preparing = false;
							try {
								if (((PhotoViewImageZoomable) v).getScale() == 1) {
									((PhotoViewImageZoomable) v).zoomMaxAnim(
											last_x, last_y);

								} else {
									((PhotoViewImageZoomable) v).zoomMinAnim(
											last_x, last_y);
								}
								is_max = !is_max;
							} catch (Exception e) {

							}
						} else {
							is_click_preparing = true;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (is_click_preparing)
										Anim();
								}
							}, 300);
						}
						last_click = System.currentTimeMillis();
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			
			}

			return view;
		}
	}

	private TextView title;
	private TextView text;
	private TextView source;
	float last_x = 0;
	float last_y = 0;

	@Override
	protected void onDestroy() {
		try {
			// photo_gallery is still null when onCreate finished early for a missing gallery; the
			// try catches that.
			photo_gallery.destroy();

		} catch (Exception e) {

			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Showing slides the caption up by its own measured height and the title down from above, over
	 * 400 ms, and turns swipe-back off. Hiding slides both out, makes each invisible when its
	 * animation ends, and turns swipe-back on again.
	 */
	void Anim() {
		try {

			bool_desc = !bool_desc;

			// From API 14 the low-profile flag is the inverse of bool_desc, so it is set while the
			// panels are hidden.
			if (Utils.getOsVersion() >= 14) {
				API8.setLowProfile(photo_gallery, !bool_desc);
			}

			int y = frame_text.getMeasuredHeight();
			int y_title = -frame_title.getMeasuredHeight();

			if (bool_desc) {
				TranslateAnimation ta = new TranslateAnimation(0, 0, y, 0);
				ta.setFillEnabled(true);
				ta.setFillBefore(true);
				ta.setDuration(400);
				frame_text.setVisibility(View.VISIBLE);
				frame_text.startAnimation(ta);

				ta = new TranslateAnimation(0, 0, y_title, 0);
				ta.setDuration(400);
				frame_title.setVisibility(View.VISIBLE);
				frame_title.startAnimation(ta);

				setDisabledBackLayout();
			} else {
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, y);
				ta.setDuration(400);
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						frame_text.setVisibility(View.INVISIBLE);

					}
				});
				frame_text.startAnimation(ta);

				ta = new TranslateAnimation(0, 0, 0, y_title);
				ta.setDuration(400);
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						frame_title.setVisibility(View.INVISIBLE);

					}
				});
				frame_title.startAnimation(ta);
				setEnabledBackLayout();

				


			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the swipe-back edge size from Q.getH(); this runs in onCreate and again on every
	 * selection.
	 */
	public void setFullBackLayout() {
		int margin =(int) Q.getH();
		getSwipeBackLayout().setEdgeSize(margin);
	}

	public void setSmallBackLayout() {
		getSwipeBackLayout().setEdgeSize((int) Q.getRealSize(150));
	}

	public void setDisabledBackLayout() {
		getSwipeBackLayout().setEnableGesture(false);
	}

	public void setEnabledBackLayout() {
		getSwipeBackLayout().setEnableGesture(true);
	}

	// передача списка фоток через статическое поле
	static DataGallery dataGallery;

	public static DataGallery GetCurrentGallery() {
		return dataGallery;
	}

	public static void SetCurrentGallery(DataGallery gallery) {
		dataGallery = gallery;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		DataGallery gallery = GetCurrentGallery();
		// requestWindowFeature has to come before setContentView, which the window enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
		if (gallery == null) {
			finish();
			return;
		}

		density = getResources().getDisplayMetrics().density;
		sliderMinHeight = (int) (density * (Utils.IsPhone() ? 80 : 100));

		// края, от которых работает жест закрытия свайпом
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_BOTTOM);
		setFullBackLayout();

		setContentView(R.layout.activity_photo);
		photo_gallery = (PhotoViewGallery) findViewById(R.id.photo_content);

		// кнопка назад
		View shell_back = findViewById(R.id.frame_shell_back);
		shell_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		frame_title = (RelativeLayout) findViewById(R.id.frame_photo_title);
		frame_text = (RelativeLayout) findViewById(R.id.frame_photo_text);
		frame_text.setLayoutParams(LPR.createMW().bottom()
				.marginBottom(DisplayInfo.WINDOW_BOTTOM).get());
		frame_slider = (RelativeLayout) findViewById(R.id.frame_photo_text_slider);

		scroll_photo = (ScrollView) findViewById(R.id.scroll_photo);
		social = (ImageView) findViewById(R.id.icon_photosocial);
		social.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the current photo as a one-enclosure DataArticle with id "photo", the
				// gallery's data.title and the enclosure's share_uri as its link.
				if (current != null && current.enclosure != null) {
					DataArticle article = new DataArticle();
					DataArticle.Data_Enclosure enclosure = current.enclosure;
					article.title = gallery.data.title;
					article.enclosure = new ArrayList<DataArticle.Data_Enclosure>();
					article.enclosure.add(enclosure);
					article.id = "photo";
					article.issuer_article_uri = enclosure.share_uri;
					Starter.ShareToOtherApps(v.getContext(), article);
				}

			}
		});

		final TextView text = (TextView) findViewById(R.id.text_photo);
		final TextView title = (TextView) findViewById(R.id.text_photo_title);
		source = (TextView) findViewById(R.id.text_photo_source);
		// The source text is two points smaller than the caption: 15 on phones and 16 otherwise.
		source.setTextSize((Utils.IsPhone() ? 17 : 18) - 2);

		text.setTextSize(Utils.IsPhone() ? 17 : 18);

		photo_gallery.setAdapter(new AdapterPhotos(title, text, gallery));
		title.setText(gallery.title);

		photo_gallery.setEventsListener(new AltGallery.EventsListener() {

			@Override
			public void onViewSelected(AdapterView<?> obj, View view, int pos) {
				try {
					setFullBackLayout();

					// The index is stored on the shared gallery object, and onCreate selects it on
					// open, so a later viewer given the same gallery starts on this page.
					gallery.current = pos;
					current = gallery.list.get(pos);

					text.setText((current.description != null ? current.description
							: ""));

					String copy = "";
					if (gallery.list.get(gallery.current).enclosure != null) {
						DataArticle.Data_Enclosure e = gallery.list
								.get(gallery.current).enclosure;


						social.setVisibility((e.share_uri != null? View.VISIBLE:View.GONE));

						if (e.source != null || e.copyright != null) {
							copy = (e.source != null && !e.source.equals("")  ? "© " + e.source + ". "
									: "")
									+ (e.copyright != null ? e.copyright : "");
						} else {
							copy = "";
						}

						if (current.description != null
								&& current.description.equals(copy))
							source.setText("");
						else
							source.setText(copy);
					} else {
						social.setVisibility(View.GONE);
						source.setText("");
					}

					// Every loaded child page is zoomed to minimum; a failure on one child is
					// ignored so the rest still reset.
					for (int i = 0; i < photo_gallery.getChildCount(); i++) {
						try {
							((PhotoViewImageZoomable) photo_gallery
									.getChildAt(i).findViewById(
											R.id.image_photoview)).zoomMin();
						} catch (Exception e) {

						}
					}

					// Dragging the slider sets the scroll height to its height at press minus the
					// finger's vertical travel. The result is clamped between min(sliderMinHeight,
					// h_content) and min(75% of screen height, h_content), and the touch is
					// consumed.
					frame_slider.setOnTouchListener(new View.OnTouchListener() {
						float cur;
						float hh = sliderMinHeight;
						float hhh = sliderMinHeight;
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								cur = event.getRawY();
								hh = scroll_photo.getLayoutParams().height;
							}

							if (event.getAction() == MotionEvent.ACTION_MOVE) {
								float y = event.getRawY();
								// Example: a press at height 160 and a drag up of 200 px give 160
								// - (-200) = 360, which is kept if it is below both caps.
								int h = (int) (hh - (y - cur));
								int h_displ = (int) (0.75f* getResources()
										.getDisplayMetrics().heightPixels);

								if (h_displ > h_content) {
									h_displ = h_content;
								}

								if (h < (h_content>sliderMinHeight? sliderMinHeight: h_content))
									h = (h_content>sliderMinHeight? sliderMinHeight: h_content);

								if (h > h_displ)
									h = h_displ;

								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, h);
								lp.addRule(RelativeLayout.BELOW,
										R.id.frame_photo_text_slider);

								scroll_photo.setLayoutParams(lp);

							}

							return true;
						}
					});

					frame_slider.setVisibility(View.INVISIBLE);
					scroll_photo.setVisibility(View.INVISIBLE);

					Handler h = new Handler(Looper.getMainLooper());

					// The 100 ms delay lets the new text be measured before the heights are read.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {

							try {
								h_content = text.getMeasuredHeight()
										+ source.getMeasuredHeight();
								int h_displ = getResources()
										.getDisplayMetrics().heightPixels * 3 / 4;

								// Text taller than 1.7 × sliderMinHeight starts collapsed with the
								// slider shown. With sliderMinHeight 160, 300 px exceeds 272 and
								// collapses, while 250 px is shown in full.
								if (h_content > sliderMinHeight *1.7) {
									frame_slider.setVisibility(View.VISIBLE);
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											sliderMinHeight);
									lp.addRule(RelativeLayout.BELOW,
											R.id.frame_photo_text_slider);

									scroll_photo.setLayoutParams(lp);
								} else {
									frame_slider.setVisibility(View.INVISIBLE);

									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											h_content);
									lp.addRule(RelativeLayout.BELOW,
											R.id.frame_photo_text_slider);
									scroll_photo.setLayoutParams(lp);
								}

								// For an image marked is_nodesc the slider is hidden and the
								// scroll area is not made visible.
								if (current.is_nodesc) {
									frame_slider.setVisibility(View.INVISIBLE);
								} else {
									scroll_photo.setVisibility(View.VISIBLE);
								}

							} catch (Exception e) {
								e.printStackTrace();
								// A failed measurement falls back to the collapsed height, so
								// later drags still have a limit.
								h_content = sliderMinHeight;
							}

						}
					}, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onUp() {

			}

			@Override
			public void onDown() {

			}

		});

		frame_text.setVisibility(View.INVISIBLE);
		frame_title.setVisibility(View.INVISIBLE);
		photo_gallery.setSelection(gallery.current);
		if (Utils.getOsVersion() >= 14)
			API8.setLowProfile(photo_gallery, true);

	}

}
