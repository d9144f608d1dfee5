/*
 * Draws a fixed-height article list cell with no image, painting the title, publisher and country,
 * date and an optional type icon straight onto the canvas. Set copies the strings from a
 * DataArticle and clears the cached layouts. The next dispatchDraw rebuilds them with the paints
 * from ItemFeedOrdinaryCellSmall, using the favorites variants when the cell was built with
 * is_fav, then centres the text block vertically and draws it. The text width and x are static and
 * fixed by the first cell drawn.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class ItemFeedCellSmallNoImg extends RelativeLayout
{
    /**
     * ITEM_HEIGHT goes through Q.getRealSize to give the row height; TEXT_W and TEXT_X are set
     * once by the first dispatchDraw and shared by every cell of this class.
     */
    static Integer TEXT_W, TEXT_X, ITEM_HEIGHT = 115;

    Rect rect_type;
    StaticLayout sl_title, sl_date, sl_publisher, sl_country;
    Bitmap b_type;
    String str_title, str_date, str_publisher, str_country;
    Integer text_y1, text_y2, text_y3;
    boolean is_favorite;

    View separator;

    public ItemFeedCellSmallNoImg(Context context, boolean is_fav)
    {
        super(context);
        // Every row gets this fixed height, while the centring in dispatchDraw uses d115 rather
        // than the measured height.
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, (int) Q.getRealSize(ITEM_HEIGHT)));
        is_favorite = is_fav;
        setBackgroundColor(is_favorite ? Q.getColor(R.color.search_feedcell_background_color) : Q.getColor(R.color.small_feedcell_background_color));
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
        super.dispatchDraw(canvas);
        if (sl_title == null)
        {
            if (null == TEXT_W)
            {
                TEXT_W = getMeasuredWidth() - VovaMetrics.d20;
                TEXT_X = VovaMetrics.d15;
            }

            sl_title = VovaCanvas.trimText(str_title, 4, (is_favorite ? ItemFeedOrdinaryCellSmall.tp_title_favs() : ItemFeedOrdinaryCellSmall.tp_title()), TEXT_W);
            sl_date = new StaticLayout(str_date, (is_favorite ?ItemFeedOrdinaryCellSmall.tp_date_favs() : ItemFeedOrdinaryCellSmall.tp_date()), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            // A publisher layout is built even when only the country exists, with empty text, so
            // its height still reserves the middle row in the centring and in the date position;
            // it is drawn only when a publisher is present.
            if (str_publisher != null || str_country != null)
                sl_publisher = new StaticLayout(str_publisher != null ? str_publisher : "", (is_favorite ? ItemFeedOrdinaryCellSmall.tp_publisher_favs() : ItemFeedOrdinaryCellSmall.tp_publisher()), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            if (str_country != null)
                sl_country = new StaticLayout((str_publisher != null ? ", " : "") + str_country, (is_favorite ?ItemFeedOrdinaryCellSmall.tp_country_favs() : ItemFeedOrdinaryCellSmall.tp_country()), TEXT_W, Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);

            // The block is centred in d115. With title 50, publisher row 15, date 15, d5 taken as
            // 5 and d115 as 115, the block is 90 tall, giving text_y1 12, text_y2 67 and text_y3
            // 87. Without publisher or country the middle row and its gap drop out.
            if (str_publisher == null && str_country == null)
                text_y1 = (VovaMetrics.d115 - (sl_title.getHeight() + sl_date.getHeight() + VovaMetrics.d5)) / 2;
            else
                text_y1 = (VovaMetrics.d115 - (sl_title.getHeight() + sl_publisher.getHeight() + VovaMetrics.d5 + sl_date.getHeight()+VovaMetrics.d5)) / 2;

            text_y2 = text_y1 + sl_title.getHeight() + VovaMetrics.d5;
            text_y3 = text_y2;
            if (str_publisher != null || str_country != null)
                text_y3 += sl_publisher.getHeight() + VovaMetrics.d5;


            // The icon is a d14 square placed d15 in from the right edge with its top d3 above the
            // date row; the rect exists only when b_type was set before the layouts were built.
            int size = VovaMetrics.d14;
            int ax = getMeasuredWidth() - VovaMetrics.d15 - size;
            int ay = text_y3 - VovaMetrics.d3;

            if (b_type != null)
                rect_type = new Rect(ax, ay, ax + size, ay + size);
        }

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

        if (str_country != null)
        {
            canvas.save();
            // The country is shifted right by the publisher's measured width so the two read as
            // one line, with the country text already carrying its comma.
            float w1 = str_publisher != null ? ItemFeedOrdinaryCellSmall.tp_publisher().measureText(str_publisher, 0, str_publisher.length()) : 0;
            canvas.translate(TEXT_X + w1, text_y2);
            sl_country.draw(canvas);
            canvas.restore();
        }

        canvas.save();
        canvas.translate(TEXT_X, text_y3);
        sl_date.draw(canvas);
        canvas.restore();

        if (b_type != null)
            VovaCanvas.DrawImage(canvas, b_type, rect_type, true);
    }

    public void Set(DataArticle art)
    {
        // Clearing the layouts, publisher and country lets a reused cell redraw with the new
        // article's rows; the layouts are rebuilt on the redraw that invalidate requests.
        clearParams();
        str_publisher = str_country = null;

        str_title = null != art.spiegel ? art.spiegel : art.title;
        str_date = art.pubDateAdapterString();
        if (art.extra_data != null)
        {
            if (art.extra_data.publisher_title != null)
                str_publisher = art.extra_data.publisher_title;
            if (art.extra_data.publisher_country != null)
                str_country = art.extra_data.publisher_country;
        }
        invalidate();
    }
}
