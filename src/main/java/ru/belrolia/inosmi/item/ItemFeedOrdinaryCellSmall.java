/*
 * Draws a small feed cell mostly by hand. The inflated layout supplies only the image view, while
 * the title, publisher, country and date are painted as StaticLayouts straight onto the canvas.
 * Set stores plain strings and drops the cached layouts. The next dispatchDraw rebuilds those
 * layouts, works out the vertical positions, and later draws reuse that cache until Set runs
 * again. The text paints are static and created lazily, so all cells share them. A second set of
 * paints serves the favorite variant chosen in the constructor.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.main.VovaMetrics;
import ru.ixviria.ui.VovaImageViewQuad;

public class ItemFeedOrdinaryCellSmall extends RelativeLayout {

	public ItemFeedOrdinaryCellSmall(Context context, boolean _is_favorite) {
		super(context);
		inflate(getContext(), R.layout.item_feed_ordinarycell_small, this);
		
		image = (VovaImageViewQuad)findViewById(R.id.image_item_article);
		image.is_filter = true;
		is_favorite = _is_favorite;
		// The favorite flag picks both this background and the *_favs paints used in dispatchDraw.
		setBackgroundColor(is_favorite ? -12829636 : -1);
	}
	
	/**
	 * A null sl_title is the signal for dispatchDraw to rebuild. The other layouts are cleared
	 * too, because sl_publisher and sl_country are rebuilt only when their strings exist, and an
	 * old one would otherwise remain.
	 */
	void clearParams() {
		sl_title = null;
		sl_date = null;
		sl_publisher = null;
		sl_country = null;
	}
	
	String str_title, str_date, str_publisher, str_country;
	Bitmap b_type;
	Rect rect_type;
	VovaImageViewQuad image;
	boolean is_favorite;
	
	/**
	 * The publisher and country are reset to null, so an article without extra_data shows neither.
	 * invalidate() makes the cleared layout cache rebuild on the next draw.
	 */
	public void Set(DataArticle d) {
		clearParams();
		str_publisher = str_country = null;
		
		str_title = d.title;
		if (d.spiegel != null)
			str_title = d.spiegel;
		str_date = d.pubDateAdapterString();
		
		if (d.extra_data != null) {
			if (d.extra_data.publisher_title != null)
				str_publisher = d.extra_data.publisher_title;
			if (d.extra_data.publisher_country != null)
				str_country = d.extra_data.publisher_country;
		}
			
		
		String url = d.get(DataArticle.getBodyKey());
		if (url != null)
			VovaImageLoader.LoadPicasso(image, url, null, true);
		
		invalidate();
	}

	/**
	 * Created on first call and shared by every cell from then on. Its size and color are fixed at
	 * that first call.
	 */
	public static TextPaint tp_title() {
		if (tp_title == null) {
			tp_title = new TextPaint();
			tp_title.setColor(Q.getColor(R.color.small_feedcell_title_color));
			tp_title.setTextSize(Q.getRealSize(16));
			tp_title.setTypeface(Typeface.DEFAULT_BOLD);
			tp_title.setAntiAlias(true);
		}
		return tp_title;
	}
	public static TextPaint tp_title_favs() {
		if (tp_title_favs == null) {
			tp_title_favs = new TextPaint();
			tp_title_favs.setColor(Q.getColor(R.color.small_feedcell_favs_title_color));
			tp_title_favs.setTextSize(Q.getRealSize(16));
			tp_title_favs.setTypeface(Typeface.DEFAULT_BOLD);
			tp_title_favs.setAntiAlias(true);
		}
		return tp_title_favs;
	}
	static TextPaint tp_title, tp_title_favs;
	
	public static TextPaint tp_date() {
		if (tp_date == null) {
			tp_date = new TextPaint();
			tp_date.setColor(Q.getColor(R.color.small_feedcell_date_color));
			tp_date.setTextSize(Q.getRealSize(12));
			tp_date.setAntiAlias(true);
		}
		return tp_date;
	}
	public static TextPaint tp_date_favs() {
		if (tp_date_favs == null) {
			tp_date_favs = new TextPaint();
			tp_date_favs.setColor(Q.getColor(R.color.small_feedcell_favs_date_color));
			tp_date_favs.setTextSize(Q.getRealSize(12));
			tp_date_favs.setAntiAlias(true);
		}
		return tp_date_favs;
	}
	static TextPaint tp_date, tp_date_favs;
	
	public static TextPaint tp_publisher() {
		if (tp_publisher == null) {
			tp_publisher = new TextPaint();
			tp_publisher.setColor(Q.getColor(R.color.small_feedcell_publisher_color));
			tp_publisher.setTextSize(Q.getRealSize(12));
			tp_publisher.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
			tp_publisher.setAntiAlias(true);
		}
		return tp_publisher;
	}
	
	public static TextPaint tp_publisher_favs() {
		if (tp_publisher_favs == null) {
			tp_publisher_favs = new TextPaint();
			tp_publisher_favs.setColor(Q.getColor(R.color.small_feedcell_favs_publisher_color));
			tp_publisher_favs.setTextSize(Q.getRealSize(12));
			tp_publisher_favs.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
			tp_publisher_favs.setAntiAlias(true);
		}
		return tp_publisher_favs;
	}
	
	static TextPaint tp_publisher, tp_country, tp_publisher_favs, tp_country_favs;
	
	public static TextPaint tp_country() {
		if (tp_country == null) {
			tp_country = new TextPaint();
			tp_country.setColor(Q.getColor(R.color.small_feedcell_country_color));
			tp_country.setTextSize(Q.getRealSize(12));
			tp_country.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
			tp_country.setAntiAlias(true);
		}
		return tp_country;
	}
	
	public static TextPaint tp_country_favs() {
		if (tp_country_favs == null) {
			tp_country_favs = new TextPaint();
			tp_country_favs.setColor(Q.getColor(R.color.small_feedcell_favs_country_color));
			tp_country_favs.setTextSize(Q.getRealSize(12));
			tp_country_favs.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
			tp_country_favs.setAntiAlias(true);
		}
		return tp_country_favs;
	}
	
	
	StaticLayout sl_title, sl_date;
	StaticLayout sl_publisher, sl_country;
	
	/**
	 * These are static, so they are computed from the measured width of the first cell that draws
	 * and then reused by every later cell, whatever its width.
	 */
	static Integer TEXT_X, TEXT_W;
	Integer text_y1, text_y2, text_y3;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// The whole block runs only after Set or on the first draw. Later frames skip straight to
		// drawing.
		if (sl_title == null) {
			if (TEXT_W == null) {
				TEXT_W = getMeasuredWidth() - VovaMetrics.d140;
				TEXT_X = VovaMetrics.d130;
			}
			sl_title = VovaCanvas.trimText(str_title, 3, is_favorite ? tp_title_favs() : tp_title(), TEXT_W);
			
			sl_date = new StaticLayout(str_date, is_favorite ? tp_date_favs() : tp_date(), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
			
			// This layout is built whenever either string exists, using an empty string if the
			// publisher is missing. That way sl_publisher.getHeight() is available for the
			// publisher/country row even when only the country shows.
			if ((str_publisher != null) || (str_country != null)) {
				sl_publisher = new StaticLayout(str_publisher != null ? str_publisher : "", is_favorite ? tp_publisher_favs() : tp_publisher(), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
			}
			
			if (str_country != null) {
				String str_test = "";
				if (str_publisher != null)
					str_test += ", ";
				str_test += str_country;
				sl_country = new StaticLayout(str_test, is_favorite ? tp_country_favs() : tp_country(), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
			}
			
			// text_y1 centers the text block within VovaMetrics.d115. For example, with d115 =
			// 230, a title of 100, a date of 30 and d5 = 10, the result is (230 - 140) / 2 = 45. A
			// publisher/country row adds its height plus another d5 gap.
			if ((str_publisher == null) && (str_country == null))
				text_y1 = (VovaMetrics.d115 - (sl_title.getHeight() + sl_date.getHeight() + VovaMetrics.d5)) / 2;
			else
				text_y1 = (VovaMetrics.d115 - (sl_title.getHeight() + sl_publisher.getHeight() + VovaMetrics.d5 + sl_date.getHeight() + VovaMetrics.d5)) / 2;
			
			// text_y2 is the top of the publisher/country row and text_y3 is the top of the date.
			// With no such row, text_y3 equals text_y2, so the date moves up into that slot.
			text_y2 = text_y1 + sl_title.getHeight() + VovaMetrics.d5; 
			text_y3 = text_y2;
			if ((str_publisher != null) || (str_country != null))
					text_y3 += sl_publisher.getHeight() + VovaMetrics.d5;

			// The type icon is a d14 square placed d15 in from the right edge, with its top d1
			// above the publisher row. Its rect is built only when b_type is set.
			Integer SIZE = VovaMetrics.d14;
			int type_x = getMeasuredWidth() - VovaMetrics.d15 - SIZE;
			int type_y = text_y2 - VovaMetrics.d1;
			if (b_type != null)
				rect_type = new Rect(type_x, type_y, type_x + SIZE, type_y + SIZE);
		}
		
		canvas.save();
		canvas.translate(TEXT_X, text_y1);
		sl_title.draw(canvas);
		canvas.restore();
		
		if (str_publisher != null) {
			canvas.save();
			canvas.translate(TEXT_X, text_y2);
			sl_publisher.draw(canvas);
			canvas.restore();
		}

		// Because sl_country already begins with ", " when there is a publisher, the shift needs
		// only the publisher's width. A publisher measuring 80 px puts the comma at TEXT_X + 80.
		if (str_country != null) {
			canvas.save();
			// the country follows the publisher name on the same line
			float pub_width = str_publisher != null ? tp_publisher().measureText(str_publisher, 0, str_publisher.length()) : 0;
			canvas.translate(TEXT_X + pub_width, text_y2);
			sl_country.draw(canvas);
			canvas.restore();
		}
		
		canvas.save();
		canvas.translate(TEXT_X, text_y3);
		sl_date.draw(canvas);
		canvas.restore();
		
		// The icon is drawn last, so it sits above any text it overlaps.
		if (b_type != null)
			VovaCanvas.DrawImage(canvas, b_type, rect_type, true);
	}
}
