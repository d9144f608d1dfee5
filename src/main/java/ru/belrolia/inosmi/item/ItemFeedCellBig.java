/*
 * Draws a large article feed cell: an image from the inflated layout fills the cell, and
 * dispatchDraw paints a text overlay on top of it by hand. Set copies the title, date, publisher,
 * country and flags out of a DataArticle, starts the image load and clears the cached text
 * layouts. The next dispatchDraw rebuilds those layouts and the row positions from the measured
 * size. It then draws the dark band, the pointed panel and the text rows, plus a bottom separator
 * for important articles and a four-sided border for infographics. The text paints and the text
 * width and x are static, so every cell shares them.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.main.VovaMetrics;
import ru.ixviria.ui.VovaImageView2x3;

public class ItemFeedCellBig extends RelativeLayout
{
    /**
     * These are set on the first dispatchDraw of any instance from that cell's measured width,
     * then reused by every cell of this class, even one measured at another width.
     */
    static Integer TEXT_W, TEXT_X;
    static Integer BORDER_WIDTH = 4;
    static Integer TRIANGLE_RIGHT_MARGIN = 14;
    static Integer SEPARATOR_HEIGHT = 5;

    /**
     * Each paint stays null until its accessor below is first called, so the drawing code goes
     * through the accessors rather than the fields.
     */
    static TextPaint tp_title, tp_date, tp_publisher, tp_country;
    public static TextPaint tp_title()
    {
        if (tp_title == null)
        {
            tp_title = new TextPaint();
            tp_title.setColor(Q.getColor(R.color.main_feedcell_title_color));
            tp_title.setTextSize(Q.getRealSize(20));
            tp_title.setTypeface(Typeface.DEFAULT_BOLD);
            tp_title.setAntiAlias(true);
        }
        return tp_title;
    }
    public static TextPaint tp_date()
    {
        if (tp_date == null)
        {
            tp_date = new TextPaint();
            tp_date.setColor(Q.getColor(R.color.main_feedcell_date_color));
            tp_date.setTextSize(Q.getRealSize(12));
            tp_date.setAntiAlias(true);
        }
        return tp_date;
    }
    public static TextPaint tp_publisher()
    {
        if (tp_publisher == null)
        {
            tp_publisher = new TextPaint();
            tp_publisher.setColor(Q.getColor(R.color.main_feedcell_publisher_color));
            tp_publisher.setTextSize(Q.getRealSize(12));
            tp_publisher.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
            tp_publisher.setAntiAlias(true);
        }
        return tp_publisher;
    }
    public static TextPaint tp_country()
    {
        if (tp_country == null)
        {
            tp_country = new TextPaint();
            tp_country.setColor(Q.getColor(R.color.main_feedcell_country_color));
            tp_country.setTextSize(Q.getRealSize(12));
            tp_country.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            tp_country.setAntiAlias(true);
        }
        return tp_country;
    }

    VovaImageView2x3 image_article;
    /**
     * These are built lazily in dispatchDraw; a null sl_title is the signal that they must be
     * rebuilt after Set.
     */
    StaticLayout sl_title, sl_date, sl_publisher, sl_country;
    String str_title, str_date, str_publisher, str_country;
    Bitmap article_type_image;
    View text_black_back, text_triangle_back;
    View border_left, border_top, border_right, border_bottom;
    View separator;
    boolean is_infographics = false, is_important = false;
    /**
     * Top of the title block and top of the shared publisher/country/date row, computed together
     * with the layouts.
     */
    Integer text_y1, text_y2;

    // Triangle with a vertical left edge of height h starting at p, pointing right by w
    public static Path drawTriangle(Point p, int w, int h)
    {
        // Example: p=(100,200), w=10, h=40 gives vertices (100,200), (100,240) and (110,220); the
        // path is left open, and filling it closes it back to p.
        Point p1 = new Point(p.x, p.y + h);
        Point p2 = new Point(p.x + w, p.y + h / 2);
        Path path = new Path();
        path.moveTo(p.x, p.y);
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);

        return path;
    }

    public ItemFeedCellBig(Context context)
    {
        super(context);
        // Inflating into this makes the layout's views children of the cell, so super.dispatchDraw
        // draws the article image; the views created below are never added as children and are
        // laid out and drawn by hand in dispatchDraw.
        inflate(getContext(), R.layout.item_feedcell_big, this);

        image_article = (VovaImageView2x3) findViewById(R.id.image_article);
        image_article.is_filter = true;
        image_article.setBackgroundColor(Q.getColor(R.color.image_feedcell_background_color));

        text_black_back = new View(context);
        text_black_back.setBackgroundColor(Q.getColor(R.color.main_feedcell_text_black_background_color));
        text_triangle_back = new View(context);
        text_triangle_back.setBackgroundColor(Q.getColor(R.color.main_feedcell_text_triangle_background_color));
        border_left = new View(context);
        border_left.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
        border_top = new View(context);
        border_top.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
        border_right = new View(context);
        border_right.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
        border_bottom = new View(context);
        border_bottom.setBackgroundColor(Q.getColor(R.color.small_feedcell_infograph_border_color));
        separator = new View(context);
        separator.setBackgroundColor(Q.getColor(R.color.main_article_feedcell_separator_color));
        setBackgroundColor(Q.getColor(R.color.image_feedcell_background_color));
    }

    public void Set(DataArticle art)
    {
        // Dropping the layouts forces the next dispatchDraw to rebuild them for the new text, and
        // the resets below stop a reused cell from keeping the previous article's publisher,
        // country or flags.
        clearParams();
        str_publisher = str_country = null;
        is_important = is_infographics = false;
        // spiegel, when present, takes priority over title.
        str_title = null != art.spiegel ? art.spiegel : art.title;
        str_date = art.pubDateAdapterString();
        if (art.extra_data != null)
        {
            if (art.extra_data.publisher_title != null)
                str_publisher = art.extra_data.publisher_title;
            if (art.extra_data.publisher_country != null)
                str_country = art.extra_data.publisher_country;

            // Only the exact string "true" marks the article important, which adds the bottom
            // separator when drawn.
            if (art.extra_data.is_important != null)
                if (art.extra_data.is_important.equals("true"))
                    is_important = true;
        }
        // Photos are checked first, so an article matching several types gets the photo icon; only
        // the infographics branch sets the border flag.
        if (art.IsPhotos())
        {
            article_type_image = BitmapFactory.decodeResource(getResources(), R.drawable.article_type_photo_white);
        }
        else if (art.isInfogr())
        {
            is_infographics = true;
            article_type_image = BitmapFactory.decodeResource(getResources(), R.drawable.article_type_infogr_white);
        }
        else if (art.isAudio() || art.isVideo())
        {
            article_type_image = BitmapFactory.decodeResource(getResources(), R.drawable.article_type_video_white);
        }

        // The value under getBodyKey is used as the image URL; when it is null no load is started.
        String imgurl = art.get(DataArticle.getBodyKey());
        if (imgurl != null)
            VovaImageLoader.LoadPicasso(image_article, imgurl, null, true);

        // Requests a redraw so dispatchDraw rebuilds the cleared layouts.
        invalidate();
    }

    void clearParams()
    {
        sl_title = null;
        sl_date = null;
        sl_publisher = null;
        sl_country = null;
    }
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children, including the article image, are drawn first so the overlay lands on top of
        // them.
        super.dispatchDraw(canvas);
        if (sl_title == null)
        {
            if (null == TEXT_W)
            {
                TEXT_W = getMeasuredWidth() - VovaMetrics.d65;
                TEXT_X = VovaMetrics.d15;
            }
            sl_title = VovaCanvas.trimText(str_title, 5, tp_title(), TEXT_W);
            sl_date = new StaticLayout(str_date, tp_date(), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            if (str_publisher != null)
                sl_publisher = new StaticLayout(str_publisher, tp_publisher(), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            if (str_country != null)
                sl_country = new StaticLayout((str_publisher != null ? ", " : "") + str_country, tp_country(), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);

            // The title top is placed so that the title, a d5 gap, the date height and d35 fit
            // above the bottom; e.g. height 400, title 60 and date 20, with those gaps taken as 5
            // and 35, give text_y1 280 and text_y2 345. The second row is sized by the date layout
            // because publisher, country and date share it.
            text_y1 = getMeasuredHeight() - (sl_title.getHeight() + VovaMetrics.d5 + sl_date.getHeight() + VovaMetrics.d35);
            text_y2 = text_y1 + sl_title.getHeight() + VovaMetrics.d5;
        }

        canvas.save();
        // The dark band is (H - text_y1)/2 + d25 tall and starts d17 above the midpoint of the
        // text area, so it ends d25 - d17 below the cell's bottom edge.
        text_black_back.layout(0, 0, getMeasuredWidth(), (getMeasuredHeight() - text_y1) / 2 + VovaMetrics.d25);
        canvas.translate(0, text_y1 + (getMeasuredHeight() - text_y1) / 2 - VovaMetrics.d17);
        text_black_back.draw(canvas);
        canvas.restore();

        canvas.save();
        // The panel is the text area height minus d7 and starts d13 above the title. Its width
        // loses the scaled right margin and a quarter of the text area height, so the triangle
        // tip, at most that quarter wide, ends before the margin; e.g. a text area of 120 gives
        // xshift 30.
        int thtri = getMeasuredHeight() - text_y1 - VovaMetrics.d7;
        int xshift = (getMeasuredHeight() - text_y1) / 4;
        int thtriw = getMeasuredWidth() - (int) Q.getRealSize(TRIANGLE_RIGHT_MARGIN) - xshift;
        text_triangle_back.layout(0, 0, thtriw, thtri);
        canvas.translate(0, text_y1 - VovaMetrics.d13);
        text_triangle_back.draw(canvas);
        canvas.restore();

        canvas.save();
        Paint pnt = new Paint();
        pnt.setStyle(Paint.Style.FILL);
        pnt.setColor(Q.getColor(R.color.main_feedcell_text_triangle_background_color));
        // The triangle starts at the panel's right edge with the panel's full height, turning its
        // right side into an arrow point, and is filled with the panel's color so the two read as
        // one shape.
        Path pth = ItemFeedCellBig.drawTriangle
                (new Point(thtriw, text_y1 - VovaMetrics.d13), thtri / 4, thtri);
        canvas.drawPath(pth, pnt);
        canvas.restore();

        canvas.save();
        canvas.translate(TEXT_X, text_y1);
        sl_title.draw(canvas);
        canvas.restore();

        if (str_publisher != null)
        {
            canvas.save();
            canvas.translate(TEXT_X, text_y2);
            sl_publisher.draw(canvas);
            canvas.restore();
        }

        // tmp_y holds an x position: the row starts at TEXT_X and each piece is placed after the
        // measured width of the text before it.
        Integer tmp_y = TEXT_X;
        float w1 = 0.f, w2;
        if (str_publisher != null)
            w1 = tp_publisher().measureText(str_publisher, 0, str_publisher.length());

        // Without a country the date follows the publisher by d15, or starts d15 after TEXT_X when
        // there is no publisher either.
        Integer date_x;
        if (str_country != null)
        {
            canvas.save();
            tmp_y = tmp_y + (int) w1;
            canvas.translate(tmp_y, text_y2);
            sl_country.draw(canvas);
            canvas.restore();
            w2 = tp_country().measureText(str_country, 0, str_country.length());
            // Example with d15 taken as 15: TEXT_X 15, a publisher 80 wide and a country 40 wide
            // put the country at x 95 and the date at x 150.
            date_x = tmp_y + (VovaMetrics.d15 + (int) w2);
        }
        else date_x = TEXT_X + (VovaMetrics.d15 + (int) w1);

        canvas.save();
        canvas.translate(date_x, text_y2);
        sl_date.draw(canvas);
        canvas.restore();

        if (is_important)
        {
            canvas.save();
            // SEPARATOR_HEIGHT is used as raw pixels, unlike BORDER_WIDTH, which goes through
            // Q.getRealSize; the strip is drawn along the bottom edge.
            separator.layout(0, 0, getMeasuredWidth(), SEPARATOR_HEIGHT);

            int ty = getMeasuredHeight() - SEPARATOR_HEIGHT;
            canvas.translate(0, ty);
            separator.draw(canvas);
            canvas.restore();
        }

        if (is_infographics)
        {
            canvas.save();
            // Four strips of the scaled border width run along the left, top, right and bottom
            // edges; each view is laid out at the origin and moved into place by translating the
            // canvas.
            border_left.layout(0, 0, (int) Q.getRealSize(BORDER_WIDTH), getMeasuredHeight());
            canvas.translate(0, 0);
            border_left.draw(canvas);
            canvas.restore();

            canvas.save();
            border_top.layout(0, 0, getMeasuredWidth(), (int) Q.getRealSize(BORDER_WIDTH));
            canvas.translate(0, 0);
            border_top.draw(canvas);
            canvas.restore();

            canvas.save();
            border_right.layout(0, 0, (int) Q.getRealSize(BORDER_WIDTH), getMeasuredHeight());
            canvas.translate(getMeasuredWidth() - (int) Q.getRealSize(BORDER_WIDTH), 0);
            border_right.draw(canvas);
            canvas.restore();

            canvas.save();
            border_bottom.layout(0, 0, getMeasuredWidth(), (int) Q.getRealSize(BORDER_WIDTH));
            canvas.translate(0, getMeasuredHeight() - (int) Q.getRealSize(BORDER_WIDTH));
            border_bottom.draw(canvas);
            canvas.restore();
        }
    }
}
