/*
 * Draws a feed row label: a coloured band holding the publisher name in bold italic, followed by
 * ", country" in italic, closed on the right by a triangle of the same colour. Set stores the two
 * strings from the article's extra_data and clears the cached StaticLayouts, and dispatchDraw
 * rebuilds them on the next draw. It then paints the band, the triangle and the text itself;
 * text_triangle_back is drawn straight onto the canvas and never added as a child. TEXT_X and
 * TEXT_W are static, taken from the first measured row and reused by every instance.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleTriangle extends RelativeLayout {

	static Integer ITEM_HEIGHT = 30;
	static Integer TEXT_X, TEXT_W;

	Integer text_y;

	StaticLayout sl_publisher, sl_country;

	String str_publisher, str_country;

	static Integer TRIANGLE_RIGHT_MARGIN = 14;

	static TextPaint tp_publisher, tp_country;

	View text_triangle_back;

	public ItemArticleTriangle(Context context) {
		super(context);

		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) Q
				.getRealSize(ITEM_HEIGHT)));
		// Alpha 0, so the row itself is fully transparent.
		setBackgroundColor(0x0000000);

		text_triangle_back = new View(context);
		text_triangle_back
				.setBackgroundColor(Q
						.getColor(R.color.main_feedcell_text_triangle_background_color));
	}

	void clearParams() {
		sl_publisher = null;
		sl_country = null;
	}

	public static TextPaint tp_publisher() {
		if (tp_publisher == null) {
			tp_publisher = new TextPaint();
			tp_publisher.setColor(0xFFFFFFFF);
			tp_publisher.setTextSize(Q.getRealSize(12));
			tp_publisher.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.BOLD_ITALIC));
			tp_publisher.setAntiAlias(true);
		}

		return tp_publisher;
	}

	public static TextPaint tp_country() {
		if (tp_country == null) {
			tp_country = new TextPaint();
			tp_country.setColor(0xFFFFFFFF);
			tp_country.setTextSize(Q.getRealSize(12));
			tp_country.setTypeface(Typeface.create(Typeface.DEFAULT,
					Typeface.ITALIC));
			tp_country.setAntiAlias(true);
		}

		return tp_country;
	}

	/**
	 * Traces down from position by height, then to the right-middle point, giving a right-pointing
	 * triangle; e.g. (100,0), width 10, height 20 gives (100,0), (100,20), (110,10). A fill closes
	 * the path.
	 */
	public static Path drawTriangle(Point position, int width, int height) {
		Point point2 = new Point(position.x, position.y + height);
		Point point3 = new Point(position.x + width, position.y + (height / 2));
		Path path = new Path();

		path.moveTo(position.x, position.y);
		path.lineTo(point2.x, point2.y);
		path.lineTo(point3.x, point3.y);

		return path;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (sl_publisher == null) {
			if (TEXT_W == null) {

				TEXT_W = getMeasuredWidth() - VovaMetrics.d20;
				TEXT_X = VovaMetrics.d15;
			}

			// With no strings, text_y is half of d30; otherwise it centres the publisher layout's
			// height plus d15 within d40.
			if (str_publisher == null && str_country == null) {
				text_y = VovaMetrics.d30 / 2;
			} else {

				// Empty when only the country is set: its height still places the country's line.
				sl_publisher = new StaticLayout(str_publisher != null ? str_publisher : "", tp_publisher(),
						TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);

				text_y = (VovaMetrics.d40 - (sl_publisher.getHeight() + VovaMetrics.d15)) / 2;
			}

			if (str_country != null) {
				String str = str_publisher != null ? ", " : "";
				sl_country = new StaticLayout(str + str_country, tp_country(),
						TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
			}
		}

		float width_ta = 0, width_tc = 0;

		if (str_publisher != null)
			width_ta = tp_publisher().measureText(str_publisher, 0,
					str_publisher.length());

		if (str_country != null)
			width_tc = tp_country().measureText(str_country, 0,
					str_country.length());

		canvas.save();

		// The band spans from x 0 to d40 plus both measured text widths and from d10 down to h,
		// shifted vertically by text_y - d5.
		int h = getMeasuredHeight() - VovaMetrics.d5;
		int w = (int) (VovaMetrics.d40 + width_ta + width_tc);

		text_triangle_back.layout(0, VovaMetrics.d10, w, h);
		canvas.translate(0, text_y - VovaMetrics.d5);
		text_triangle_back.draw(canvas);
		canvas.restore();

		canvas.save();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Q
				.getColor(R.color.main_feedcell_text_triangle_background_color));

		// The triangle starts at the band's right edge, with width h/4 and height h - d10, and is
		// drawn without the band's vertical shift.
		canvas.drawPath(drawTriangle(new Point(w, 0), h / 4, h
				- VovaMetrics.d10), paint);
		canvas.restore();

		if (str_publisher != null) {
			canvas.save();

			canvas.translate(TEXT_X, text_y);
			sl_publisher.draw(canvas);

			canvas.restore();
		}

		if (str_country != null) {
			canvas.save();

			// The country layout starts where the measured publisher text ends, so both read as
			// one line.
			canvas.translate(TEXT_X + (int) width_ta, text_y);
			sl_country.draw(canvas);

			canvas.restore();
		}
	}

	public void Set(DataArticle item) {
		// Clearing the layouts makes the next dispatchDraw rebuild them for the new strings; a
		// null extra_data leaves both strings null, so only the band and the triangle are drawn.
		clearParams();
		str_publisher = item.extra_data != null ? item.extra_data.publisher_title : null;
		str_country = item.extra_data != null ? item.extra_data.publisher_country : null;

		invalidate();
	}
}
