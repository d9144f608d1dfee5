/*
 * Renders one article as a vertical list of row objects inside a RianGridView, and reports a
 * header fraction as the list scrolls. Set stores a DataArticle. Once the first layout pass has
 * sized the grid, set hands the work to ThreadTransanction. There Items turns the article fields,
 * enclosures and HTML body into Item rows, splits long text in AdditionalEditing, moves a leading
 * photo above the title in portrait, and calls Prepare on every row. The result callback wraps the
 * rows in ArticleAdapter, whose getView asks each row for the view it built; static fields hold
 * font sizes, margins and image widths shared by all rows and instances. Close releases rows and
 * adapter, and handle reacts to comment events for the current article.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import ru.belrolia.framework.common.Hardcode;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataGallery;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.activity.ActivityPhotoViewer;
import ru.belrolia.inosmi.activity.ActivityVideoViewer;
import ru.belrolia.inosmi.banner.YandexStorage;
import ru.belrolia.inosmi.common.Comments;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.item.ItemArticleBlockquote;
import ru.belrolia.inosmi.item.ItemArticleCommentButton;
import ru.belrolia.inosmi.item.ItemArticleComposite;
import ru.belrolia.inosmi.item.ItemArticleIframeWeb;
import ru.belrolia.inosmi.item.ItemArticleImage;
import ru.belrolia.inosmi.item.ItemArticleImageDescription;
import ru.belrolia.inosmi.item.ItemArticleNativeYandexAd;
import ru.belrolia.inosmi.item.ItemArticleRelated;
import ru.belrolia.inosmi.item.ItemArticleRelatedTitle;
import ru.belrolia.inosmi.item.ItemArticleSpace;
import ru.belrolia.inosmi.item.ItemArticleText;
import ru.ixviria.drawable.D;
import ru.ixviria.main.A;
import ru.ixviria.main.HtmlToSpannedConverter;
import ru.ixviria.main.ImageHelper;
import ru.ixviria.main.Q;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.StringStyler;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.Vova;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.main.VovaMetrics;
import ru.ixviria.main.VovaType;
import ru.ixviria.main.VovaUtils;

/**
 * Owners call Set with an article and Close when done. After Close the grid reference is gone, so
 * later set calls return without building anything.
 */
public class UiArticleView extends SettingHelper.BindedRelativeLayout implements Vova.IClosable {
    /**
     * Screen density shared by every instance and refreshed in each constructor; GalleryItem sizes
     * its page dots and the gap above them from it.
     */
    public static float den;
    /**
     * Raised while a gallery pager holds a touch gesture. It is lowered on release, on cancel, or
     * when the gesture turns mostly vertical; being static, one gallery's gesture is visible to
     * every instance.
     */
    public static boolean IS_LOCKED_SWITCH = false;
    FlurryStat.DataFlurryArticle flurry;
    /**
     * Rows of the current article in display order. set replaces the list and Items fills it in
     * place, while TitleItem and GalleryItem read index 1 of it during Prepare, so the list must
     * already be in final order before Prepare runs.
     */
    public ArrayList<Item> items;
    public ImageView play_button;
    public RianGridView grid;
    public Boolean is_black;
    /**
     * Marker that replaces each matched inject tag so the body can be split where media go; any
     * literal occurrence of it in the article text also splits there.
     */
    static final String MY_PATTERN = "###";
    /**
     * Group 1 captures the media id; the alternation accepts the self-closing and open tag forms,
     * with or without a space before the end.
     */
    static final String INJECT_PATTERN = "<rme:inject media_id=\"([^\"]*)\"( />| >|/>|>)";
    /**
     * Base text size. The lead uses it times density in pixels, the no-image title adds 18 px, the
     * source link subtracts 2 px and the other credit lines subtract 4 px.
     */
    static Integer TEXT_SIZE = 18;
    static Float LEAD_LINE_SPACING_MULTIPLIER = 1.2f,
            BODY_LINE_SPACING_MULTIPLIER = 1.2f,
            PHOTO_DESCRIPTION_LINE_SPACING_MULTIPLIER = 1.2f;
    static RelativeLayout.LayoutParams imageLP;
    /**
     * Cached on first use as the shorter screen side, so it stays the same in both orientations;
     * image and pager sizes derive from it.
     */
    static Integer imageWidth;
    /**
     * Last non-zero laid-out width of any instance; getLP falls back to the display width until a
     * layout has happened.
     */
    static Integer width;
    static Integer offset;
    static Integer offsetv;
    /**
     * set assigns 18 on phones and 20 otherwise; font_title is 6 larger and font_date 2 smaller.
     * Rows read these statics when they build or refresh their text views.
     */
    public static int font;
    static int font_title;
    static int font_date;
    static Integer offset_mini;
    /**
     * Position to restore after the next build; set's result clamps it to the last row before
     * scrolling there.
     */
    Integer prev_item_num;
    /**
     * External listener that receives the header fraction after the play button has been faded;
     * dropped on detach.
     */
    ICallback callback_set;
    DataArticle cur_data;
    /**
     * False from attach until set's result runs, and the scroll listener ignores the header while
     * it is false.
     */
    boolean is_loaded = false;
    /**
     * Last fraction sent, so repeated scroll events with the same value are not forwarded; 1 means
     * the header row is fully shown.
     */
    float last_scroll = 1;
    /**
     * set turns it off, and TitleItem.Prepare turns it back on only in portrait when row 1 holds
     * an image or gallery. While it is off, scroll events are ignored and set's result reports 0.
     */
    public boolean is_changable_scroll = true;
    /**
     * Both sizes start at -2, so the first non-zero layout always counts as a size change.
     */
    int layout_height = -2;
    int layout_width = -2;
    /**
     * Set once the grid has been given its size after a layout. Set builds immediately only after
     * that; otherwise onLayout triggers the deferred build.
     */
    boolean is_layout = false;
    /**
     * Tells onLayout whether the stored article still needs its first build.
     */
    boolean is_showed = false;
    /**
     * Maps the header fraction to the play button's alpha. Values up to 0.5 hide the button and
     * above that alpha rises linearly, so 0.75 gives (0.75 - 0.5) * 2 = 0.5 and 1 gives full
     * opacity; the fraction is then forwarded unchanged to callback_set.
     */
    ICallback callback = new ICallback() {
        @Override
        public void scrollTop(float fraction) {
            if (play_button != null) {
                if (fraction > 0.5) {
                    VovaUtils.alpha(play_button, (fraction - 0.5f) * 2);
                } else {
                    VovaUtils.alpha(play_button, 0);
                }
            }

            if (callback_set != null)
                callback_set.scrollTop(fraction);
        }
    };


    public UiArticleView(Context context) {
        super(context);
        is_changable_scroll = true;
        // The layout must provide grid_articleview; if it does not, grid is null and no scroll
        // tracking is installed.
        inflate(context, R.layout.content_articleview, this);
        grid = (RianGridView) findViewById(R.id.grid_articleview);
        setBackgroundColor(0xFFFFFFFF);
        if (grid != null) {
            // The scrolling cache is off and the selector is transparent, so rows are not drawn
            // with a highlight when pressed.
            grid.setScrollingCacheEnabled(false);
            grid.setSelector(new ColorDrawable(0));
            den = ReaderApplication.Self().getResources().getDisplayMetrics().density;
            is_black = false;
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Largest distance seen between the bottom of adapter row 1 and the bar height. It
                // only grows, so it settles at that row's fully shown extent.
                int max = 0;
                int top = (int) Q.getDim(R.dimen.top_margin_and_bar);

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        // Parallax images are notified on every scroll, even before loading and
                        // while tracking is off.
                        UiImageParalax.Event();
                        if (!is_changable_scroll)
                            return;
                        // Row 1's bottom can only be measured while row 0 or row 1 is the first
                        // visible row.
                        if (firstVisibleItem < 2 && totalItemCount > 0 && is_loaded) {
                            // Child indices count from the first visible row, so both branches
                            // pick the view of adapter row 1. With fewer children the view is
                            // null, and the empty catch drops that event.
                            View v = grid.getChildAt(0);
                            if (firstVisibleItem == 0)
                                v = grid.getChildAt(1);
                            if (max < v.getBottom() - top) {
                                max = v.getBottom() - top;
                            }

                            // This equals (bottom - top) / max. Example: top 100, max 500 and
                            // bottom 350 give 1 - (500 - 350 + 100) / 500 = 0.5; clamping keeps
                            // the result in 0..1.
                            float scroll = 1.0f - ((max - v.getBottom() + top) / (float) max);
                            if (scroll < 0)
                                scroll = 0;
                            if (scroll > 1)
                                scroll = 1;
                            if (last_scroll != scroll) {
                                last_scroll = scroll;
                                callback.scrollTop(scroll);
                            }
                        } else {
                            // Once row 1 has scrolled past, 0 is sent a single time until the
                            // header comes back.
                            if (is_loaded && last_scroll != 0) {
                                last_scroll = 0;
                                callback.scrollTop(last_scroll);
                            }
                        }
                    } catch (Exception ex) {

                    }
                }

            });
        }

    }

    public void setCallback(ICallback cb) {
        this.callback_set = cb;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh attach restarts from a fully shown header and stops header reporting until the
        // next build completes.
        is_loaded = false;
        last_scroll = 1;
    }

    @Override
    public void handle(Integer key, Object value) {
        // A failed comment refresh shows a connection error and lets every comment button leave
        // its waiting state.
        if (key.equals(Comments.EVENT_COMMENTS_UPDATED_ERROR)) {
            if (cur_data.id.equals(value.toString())) {
                ru.ixviria.main.T.show(R.string.connection_error);
                for (Item item : items) {
                    if (item instanceof ItemArticleCommentButton) {
                        ((ItemArticleCommentButton) item).onCommentsUpdated();
                    }
                }
            }
        }
        // A successful refresh opens the comment viewer for this article.
        if (key.equals(Comments.EVENT_COMMENTS_UPDATED)) {
            if (cur_data.id.equals(value.toString())) {
                Starter.CommentViewer(this.getContext(), cur_data.id);
            }
        }
        // After the comment view closes, article images are asked for their view again, galleries
        // reload their pictures and comment buttons update.
        if (key.equals(Comments.EVENT_COMMENTS_VIEW_CLOSED)) {
            for (Item item : items) {
                if (item instanceof ItemArticleImage) {
                    item.GetItem(null);
                } else if (item instanceof GalleryItem) {
                    item.Refresh();
                } else if (item instanceof ItemArticleCommentButton) {
                    ((ItemArticleCommentButton) item).onCommentsUpdated();
                }
            }
        }
    }

    /**
     * The top photo layout, where a leading image or gallery is moved above the title, is used
     * only in portrait.
     */
    public boolean IsTopPhoto() {
        return Utils.IsPortrait();
    }

    @Override
    public void Close() {
        // Rows are closed first, then the adapter, then the grid is detached and dropped. Any
        // exception is printed and the remaining steps are skipped.
        try {
            if (items != null) {
                for (Item item : items) {
                    Vova.Close(item);
                }
            }
            if (grid != null) {

                Vova.Close(grid.getAdapter());
                grid.setAdapter(null);
                grid = null;
            }
            items = null;
            cur_data = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        callback_set = null;
        play_button = null;
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        // Acts only when the width or height changed to a non-zero value, so repeated layouts at
        // the same size do nothing here.
        if ((layout_height != (bottom - top) && (bottom - top) != 0) || (layout_width != (right - left) && (right - left) != 0)) {
            if (grid != null) {
                boolean is_w = false;
                if (layout_width != (right - left) && (right - left) != 0)
                    is_w = true;
                layout_height = bottom - top;
                layout_width = right - left;
                // Shared static width that getLP uses for every row's width and margins.
                width = (right - left);
                final boolean is_w2 = is_w;
                if (grid != null) {
                    // Posted so that the grid's size change happens after this layout pass rather
                    // than inside it.
                    grid.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ViewGroup.LayoutParams lp = grid.getLayoutParams();
                                lp.width = right - left;
                                lp.height = bottom - top;
                                grid.setLayoutParams(lp);
                                is_layout = true;
                                // The first sized layout builds a pending article. A later width
                                // change instead re-lays every cached row view so it is measured
                                // against the new width; a missing adapter makes the cast throw
                                // into the empty catch.
                                if (!is_showed && cur_data != null) {
                                    set(cur_data);
                                } else if (is_w2) {
                                    View[] views = ((ArticleAdapter) grid.getAdapter()).views;
                                    for (View v : views) {
                                        if (v != null)
                                            v.requestLayout();
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Strips leading and trailing whitespace. It returns an empty string for null, and null when
     * the input is empty, all whitespace, or trims down to a single character. Example: "  ab "
     * gives "ab", while " a " gives null because i and j meet; any exception returns the input
     * unchanged.
     */
    public static CharSequence trim(CharSequence v) {
        try {
            if (v == null)
                return "";
            int i = v.length();
            if (i == 0)
                return null;
            // i ends on the last non-whitespace index, or on -1 when there is none.
            while (--i >= 0 && (Character.isWhitespace(v.charAt(i)) || v.charAt(i) == '\n')) {
            }
            int j = 0;
            while (j < v.length() && (Character.isWhitespace(v.charAt(j)) || v.charAt(j) == '\n')) {
                j++;
            }
            if (i == 0 || i - j <= 0)
                return null;
            return v.subSequence(j, i + 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return v;
        }
    }

    /**
     * Splits each text row into smaller text rows so long passages become separate list rows, and
     * drops rows whose rendered text trims to nothing. The list and size are edited while
     * iterating, so each insert or remove adjusts i and size by hand.
     */
    protected void AdditionalEditing() {
        try {
            for (int i = 0, size = items.size(); i < size; i++) {
                Item itm = items.get(i);
                if (itm instanceof ItemArticleText) {
                    String text = ((ItemArticleText) itm).text.trim();
                    CharSequence textServer = null;
                    try {
                        // The row is judged by its rendered text, so rows holding only markup,
                        // such as an empty paragraph, are removed.
                        textServer = Html.fromHtml(text);
                        textServer = trim(textServer);
                    } catch (Exception ex) {

                    }
                    if (textServer == null || textServer.length() == 0) {
                        items.remove(i);
                        i--;
                        size--;
                        continue;
                    }
                    // Multi-line text becomes one row per line longer than one character, inserted
                    // after the row being split, which is then removed. Example: "A\nBB\nCC"
                    // yields rows "BB" and "CC". i-- makes the loop revisit "BB", so each new row
                    // goes through the same checks and may be split again by sentences.
                    String[] p = text.split("\n");
                    int n = p.length;
                    if (n != 1) {
                        int add = 0;
                        for (int m = 0; m < n; m++) {
                            if (p[m].length() > 1) {
                                ItemArticleText tmp = new ItemArticleText(this, p[m], BODY_LINE_SPACING_MULTIPLIER);
                                items.add(i + 1 + add, tmp);
                                add++;
                                size++;
                            }
                        }
                        items.remove(i);
                        size--;
                        i--;
                    } else {
                        // A single line is cut on ". " into chunks. A chunk is closed once it
                        // passes 200 characters and gets back the period the split removed, unless
                        // it holds the last sentence.
                        String[] pp = text.split("\\. ");
                        int nn = pp.length;
                        if (nn != 1) {
                            StringBuilder builder = new StringBuilder();

                            ArrayList<StringBuilder> lst = new ArrayList<>();
                            lst.add(builder);
                            for (int n1 = 0; n1 < nn; n1++) {

                                if (pp[n1].length() > 0) {
                                    if (builder.length() == 0) {
                                        builder.append(trim(pp[n1]));
                                    } else {
                                        if (pp[n1].length() < 2) {
                                            builder.append(". ").append(pp[n1]);
                                        } else {
                                            builder.append(". ").append(trim(pp[n1]));
                                        }
                                    }
                                    // Example: sentences of 150, 100 and 30 characters give a
                                    // first chunk of 150 + 2 + 100 + 1 = 253 characters and a
                                    // second chunk of 30.
                                    if (builder.length() > 200) {
                                        if (nn - 1 != n1) {
                                            builder.append(".");
                                        }
                                        builder = new StringBuilder();
                                        lst.add(builder);
                                    }
                                }

                            }
                            // A chunk left empty after the last sentence is discarded.
                            if (builder.length() == 0) {
                                lst.remove(builder);
                            }
                            if (lst.size() > 1) {
                                // A last chunk under 50 characters is joined onto the one before
                                // it, so the 253 and 30 example ends as a single row.
                                if (builder.length() < 50) {
                                    lst.get(lst.size() - 2).append(" ").append(builder.toString());
                                    lst.remove(builder);
                                }

                                int add = 0;
                                for (StringBuilder builder1 : lst) {
                                    ItemArticleText tmp = new ItemArticleText(this, builder1.toString(), BODY_LINE_SPACING_MULTIPLIER);
                                    // Only the first chunk keeps its top padding, so the pieces
                                    // read as one paragraph.
                                    if (add != 0) {
                                        tmp.is_top_padding = false;
                                    }
                                    items.add(i + 1 + add, tmp);
                                    add++;
                                    size++;
                                }
                                items.remove(i);
                                size--;
                                // After the split row is removed, the chunks sit at i .. i + add -
                                // 1. This moves i to the last of them, so the loop continues past
                                // them and they are not split again.
                                i += add - 1;
                            }
                        }
                    }

                    ((ItemArticleText) itm).text = text;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call before layout: the article is stored and built once onLayout has sized the
     * grid.
     */
    public void Set(DataArticle cur_data) {
        this.cur_data = cur_data;
        is_showed = false;
        if (is_layout)
            set(cur_data);
    }

    /**
     * Rebuilds the row list for one article and returns the same list object that items holds.
     * Rows run in this order: title, then media and body, an ad, source publication credits,
     * related rows, and a final spacer. Every row has Prepare called before the list is returned.
     */
    public ArrayList<Item> Items(DataArticle data) {
        float density = getResources().getDisplayMetrics().density;
        // Adjusts the article data before any field below is read.
        Hardcode.fixAudioArticleForSputnik(data);
        items.clear();
        items.add(new TitleItem(this, data));
        String text = "";
        if (data.fulltext != null) {
            // Empty inject tags and empty paragraphs are removed, and each list item opening
            // becomes a marker character followed by a space.
            text = data.fulltext.replaceAll("<rme:inject/>", "")
                    .replaceAll("<li>", "\ufffd ")
                    .replaceAll("<p></p>", "").
                            replaceAll("<p> </p>", "");
        }

        Pattern pattern = Pattern.compile(INJECT_PATTERN);
        Matcher matcher = pattern.matcher(text);
        // In the photo branch this split runs on the raw text, so only literal markers split the
        // body; the other branch splits again after replacing inject tags.
        String[] s = text.split(MY_PATTERN);
        // Photo articles: every non-main enclosure becomes an image row, followed by its
        // description between spacers when one exists.
        if (data.type.equals("photo")) {
            if (data.enclosure != null) {
                DataArticle.Data_Enclosure main = null;

                for (DataArticle.Data_Enclosure enclosure : data.enclosure) {
                    if (enclosure.is_main.equals("true")) {
                        main = enclosure;
                        continue;
                    }
                    items.add(new ItemArticleImage(this, data, enclosure, false, false));
                    if (enclosure.description != null) {
                        items.add(new ItemArticleSpace(this, VovaMetrics.d5.intValue()));
                        items.add(new ItemArticleText(this, enclosure.description, true, PHOTO_DESCRIPTION_LINE_SPACING_MULTIPLIER));
                        items.add(new ItemArticleSpace(this, VovaMetrics.d10.intValue()));
                    }
                }
                // The main photo goes to the very top, preceded by a thin black spacer. The lead,
                // date and body inserted below all land ahead of the title and images that were
                // added before this point.
                if (main != null) {
                    ItemArticleSpace space = new ItemArticleSpace(this, VovaMetrics.d3);
                    space.backgroundColor = 0xff000000;
                    items.add(0, space);
                    items.add(0 + 1, new ItemArticleImage(this, data, main, false, true));


                    // Insertion point right after the spacer and the main photo. addLead and
                    // addDate both insert there, so the date comes before the lead as in the
                    // other branch; offset then marks the last item placed, and body pieces go
                    // in one slot further each time, so they keep their order.
                    int offset = 2;
                    // Lead text prefers the subtitle and falls back to the description; without
                    // either, offset drops to 1, the photo's index.
                    if (data.extra_data != null && data.extra_data.subtitle != null) {
                        addLead(data.extra_data.subtitle, offset);
                    } else if (data.description != null) {
                        addLead(data.description, offset);
                    } else {
                        offset = 1;
                    }
                    if (data.pub_date != null) {
                        // Example with both a lead and a date: spacer 0, photo 1, date block 2..4
                        // and lead 5, so offset becomes 5 and the first body piece lands at 6.
                        // With a date but no lead, offset is 1 + 3 = 4.
                        addDate(data, 2);
                        offset += 3;
                    }


                    if (s != null) {
                        for (int i = 0; i < s.length; i++) {
                            // Pieces carrying the start flag are skipped; see the inject loop in
                            // the other branch.
                            if (s[i].contains("@#$")) {

                            } else {
                                // Alternatives, in order: an image tag with its src in group 1, a
                                // marked quote paragraph, an embed div ending at a blockquote
                                // close, an embed blockquote, a table, and an iframe. The
                                // reluctant (.|\n)*? lets a match cross line breaks while stopping
                                // at the first closing tag.
                                String LINE = "<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>" +
                                        "|<p class=\"marker-quote1\">((.|\\n)*?)<\\/p>" +
                                        "|<div class=\"fb-post\"((.|\\n)*?)><\\/blockquote>" +
                                        "|<blockquote class=\"twitter-tweet\"((.|\\n)*?)>((.|\\n)*?)<\\/blockquote>" +
                                        "|<table((.|\\n)*?)>((.|\\n)*?)<\\/table>" +
                                        "|<iframe\\s+[^>]*src=\"([^\"]*)\"[^>]*>((.|\\n)*?)<\\/iframe>";

                                pattern = Pattern.compile(LINE);

                                // Create a matcher with an input string
                                matcher = pattern.matcher(s[i]);
                                ArrayList<String> parse_images = new ArrayList<String>()
                                        , types = new ArrayList<String>();
                                // Tests run on the matched text, and tbody is checked first, so a
                                // table holding an image or iframe stays one table row. A match
                                // that fits none of the later names is treated as an image with
                                // its src taken from group 1; a table without tbody gives null
                                // there and is dropped by the null check below.
                                while (matcher.find()) {
                                    if (matcher.group().contains("tbody")) {
                                        parse_images.add(matcher.group(0));
                                        types.add("table");
                                    } else
                                    if (matcher.group().contains("iframe")) {
                                        parse_images.add(matcher.group(0));
                                        types.add("iframe");
                                    }else if (matcher.group().contains("marker-quote1")) {
                                        parse_images.add(matcher.group());
                                        types.add("marker-quote1");

                                    } else if (matcher.group().contains("fb-post")) {
                                        parse_images.add(matcher.group());
                                        types.add("fb-post");

                                    } else if (matcher.group().contains("twitter-tweet")) {
                                        parse_images.add(matcher.group(0));
                                        types.add("twitter-tweet");
                                    } else {
                                        parse_images.add(matcher.group(1));
                                        types.add("image");
                                    }
                                }
                                if (parse_images.size() == 0) {
                                    items.add(++offset, new ItemArticleText(this, s[i], 1));
                                } else {
                                    // Splitting on the same pattern yields the text between
                                    // embeds, so pieces and embeds alternate. Example: for "a<img
                                    // src=\"u\">b" the rows are text "a", image "u", then text
                                    // "b".
                                    String[] pp = pattern.split(s[i]);
                                    for (int n1 = 0; n1 < pp.length; n1++) {
                                        items.add(++offset, new ItemArticleText(this, pp[n1], 1));
                                        if (n1 < parse_images.size()) {
                                            String x = parse_images.get(n1);
                                            String type = types.get(n1);
                                            if (x != null) {
                                                if (x.contains("tbody")) {
                                                    items.add(++offset, new TableItem(this, x));
                                                } else
                                                if (type.equals("iframe")) {
                                                    items.add(++offset, new ItemArticleIframeWeb(this, x));
                                                } else if (type.equals("marker-quote1")) {
                                                    items.add(++offset, new ItemArticleBlockquote(this, Q.getColor(R.color.main), x));

                                                } else if (type.equals("fb-post")) {
                                                    items.add(++offset, new ItemArticleBlockquote(this, 0xff3a5795, x));

                                                } else if (type.equals("twitter-tweet")) {
                                                    items.add(++offset, new ItemArticleBlockquote(this, 0xff55acee, x));

                                                } else {
                                                    items.add(++offset, new ImageUrlItem(this, x));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // used collects enclosures referenced by inject tags, in the order the tags appear.
            // gallery gets the remaining non-media enclosures, and smalls gets the remaining
            // non-main video, audio and external ones.
            final ArrayList<DataArticle.Data_Enclosure> used = new ArrayList<>();
            final ArrayList<DataArticle.Data_Enclosure> gallery = new ArrayList<>();
            final ArrayList<DataArticle.Data_Enclosure> smalls = new ArrayList<>();
            data.SortEnclosures();

            // Each inject tag becomes a split marker; "@#$" flags a tag at the very start of the text
            while (matcher.find()) {
                // Each tag is matched against enclosures by media id. Only the first matching
                // enclosure is taken, and a tag with no match is left in the text.
                String s1 = matcher.group(1);
                if (data.enclosure != null) {
                    for (DataArticle.Data_Enclosure enclosure : data.enclosure) {
                        if (enclosure.media_id != null) {
                            if (enclosure.media_id.equals(s1)) {
                                used.add(enclosure);
                                boolean b = false;
                                try {
                                    // A tag at position 0 gets "@#$" before the marker. The first
                                    // split piece is then that flag and is skipped rather than
                                    // rendered as an empty text row, while used.get(0) still
                                    // follows it.
                                    b = matcher.start() == 0;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    // replaceFirst hits the first remaining tag, which is the
                                    // current one because earlier tags are already gone, and reset
                                    // then searches the new text from the start. quoteReplacement
                                    // is needed because $ is special in replacement strings.
                                    text = (b) ? (matcher.replaceFirst(Matcher.quoteReplacement("@#$" + MY_PATTERN))) : (matcher.replaceFirst(MY_PATTERN));
                                    matcher.reset(text);
                                    break;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // The body pieces are cut where the inject tags stood.
            s = text.split(MY_PATTERN);

            boolean is_main_used = false;

            // With no enclosures, a spacer goes to index 0, ahead of the title row. An uppercase
            // title in the title colors is then appended with a spacer below it, forming a colored
            // banner.
            if (data.enclosure == null || data.enclosure.size() == 0) {
                if (data.title != null) {
                    ItemArticleSpace space = new ItemArticleSpace(this, VovaMetrics.d40);
                    space.backgroundColor = Q.getColor(R.color.articleview_title_back_color);
                    items.add(0, space);
                    ItemArticleText titleText = new ItemArticleText(this, data.title.toUpperCase(), 1);
                    titleText.textColor = getResources().getColor(R.color.articleview_title_color);
                    titleText.backgroundColor = Q.getColor(R.color.articleview_title_back_color);
                    TextPaint tp = new TextPaint(); // Text Paint
                    tp.setTextSize(TEXT_SIZE * density + 18);
                    tp.setTypeface(Typeface.DEFAULT_BOLD);
                    tp.setAntiAlias(true);
                    tp.setSubpixelText(false);
                    titleText.tp = tp;
                    items.add(items.size(), titleText);
                    ItemArticleSpace space1 = new ItemArticleSpace(this, VovaMetrics.d10);
                    space1.backgroundColor = Q.getColor(R.color.articleview_title_back_color);
                    items.add(items.size(), space1);

                }
            } else {
                // A main video, audio or external enclosure is shown right away outside top photo
                // mode; in top photo mode the gallery decision below adds it.
                for (DataArticle.Data_Enclosure enclosure : data.enclosure) {
                    if (used.contains(enclosure)) {

                    } else {
                        if (enclosure.IsVideo() || enclosure.IsAudio() || enclosure.IsApplicationExternal()) {
                            if (!enclosure.IsMain()) {
                                smalls.add(enclosure);
                            } else {
                                is_main_used = true;
                                if (!IsTopPhoto())
                                    items.add(new ItemArticleImage(this, data, enclosure, false, true));
                            }
                        } else
                            gallery.add(enclosure);

                    }
                }

                // More than one picture becomes a swipeable gallery. Otherwise the main enclosure
                // is shown as a single image when it exists, no unplaced main media item was
                // found, and no inject tag placed it.
                if (gallery.size() > 1) {
                    items.add(new GalleryItem(this, data, gallery));
                    if (is_main_used && IsTopPhoto())
                        items.add(new ItemArticleImage(this, data, data.getMain(), false, true));
                } else {
                    if (!is_main_used && data.getMain() != null && !used.contains(data.getMain())) {
                        items.add(new ItemArticleImage(this, data, data.getMain(), false, true));
                    } else if (is_main_used && IsTopPhoto())
                        items.add(new ItemArticleImage(this, data, data.getMain(), false, true));
                }
            }

            // The date and then the lead are appended, in that order; the description serves as
            // the lead only for infographics, video and audio articles.
            if (data.pub_date != null) {
                addDate(data, items.size());
            }
            if (data.extra_data != null && data.extra_data.subtitle != null) {
                addLead(data.extra_data.subtitle, items.size());
            } else if (data.description != null && (data.isInfogr() || data.isVideo() || data.isAudio())) {
                addLead(data.description, items.size());
            }


            if (s != null) {
                for (int i = 0; i < s.length; i++) {
                    if (s[i].contains("@#$")) {

                    } else {
                        String LINE = "<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>" +
                                "|<p class=\"marker-quote1\">((.|\\n)*?)<\\/p>" +
                                "|<div class=\"fb-post\"((.|\\n)*?)><\\/blockquote>" +
                                "|<blockquote class=\"twitter-tweet\"((.|\\n)*?)>((.|\\n)*?)<\\/blockquote>" +
                                "|<table((.|\\n)*?)>((.|\\n)*?)<\\/table>" +
                                "|<iframe\\s+[^>]*src=\"([^\"]*)\"[^>]*>((.|\\n)*?)<\\/iframe>";

                        pattern = Pattern.compile(LINE);

                        // Create a matcher with an input string
                        matcher = pattern.matcher(s[i]);
                        ArrayList<String> parse_images = new ArrayList<String>()
                                , types = new ArrayList<String>();
                        while (matcher.find()) {
                            if (matcher.group().contains("tbody")) {
                                parse_images.add(matcher.group(0));
                                types.add("table");
                            } else
                            if (matcher.group().contains("iframe")) {
                                parse_images.add(matcher.group(0));
                                types.add("iframe");
                            }else if (matcher.group().contains("marker-quote1")) {
                                parse_images.add(matcher.group());
                                types.add("marker-quote1");

                            } else if (matcher.group().contains("fb-post")) {
                                parse_images.add(matcher.group());
                                types.add("fb-post");

                            } else if (matcher.group().contains("twitter-tweet")) {
                                parse_images.add(matcher.group(0));
                                types.add("twitter-tweet");
                            } else {
                                parse_images.add(matcher.group(1));
                                types.add("image");
                            }
                        }
                        if (parse_images.size() == 0) {
                            items.add(new ItemArticleText(this, s[i], 1));
                        } else {
                            String[] pp = pattern.split(s[i]);
                            for (int n1 = 0; n1 < pp.length; n1++) {
                                items.add(new ItemArticleText(this, pp[n1], 1));
                                if (n1 < parse_images.size()) {
                                    String x = parse_images.get(n1);
                                    String type = types.get(n1);
                                    if (x != null) {
                                        if (x.contains("tbody")) {
                                            items.add(new TableItem(this, x));
                                        } else
                                        if (type.equals("iframe")) {
                                            items.add(new ItemArticleIframeWeb(this, x));
                                        } else if (type.equals("marker-quote1")) {
                                            items.add(new ItemArticleBlockquote(this, Q.getColor(R.color.main), x));

                                        } else if (type.equals("fb-post")) {
                                            items.add(new ItemArticleBlockquote(this, 0xff3a5795, x));

                                        } else if (type.equals("twitter-tweet")) {
                                            items.add(new ItemArticleBlockquote(this, 0xff55acee, x));

                                        } else {
                                            items.add(new ImageUrlItem(this, x));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The i-th piece is followed by the i-th injected enclosure. Example: "A<tag
                    // x>B<tag y>C" becomes pieces A, B and C with used x and y, giving rows A, x,
                    // B, y, C.
                    if (i < used.size()) {
                        items.add(new ItemArticleImage(this, data, used.get(i), true, true));
                    }
                }

            }
            // Secondary video, audio and external items come after the whole body.
            if (smalls.size() > 0) {
                for (DataArticle.Data_Enclosure smal : smalls) {
                    ItemArticleImage image = new ItemArticleImage(this, data, smal, false, true);
                    items.add(image);
                }
            }

        }

        // An ad row with a spacer is added only when the ad storage has a block id for the slot
        // after the body.
        final String nativeBlockId = YandexStorage.getInstance().getBlockId("after_article_body");

        if (nativeBlockId != null) {
            items.add(new ItemArticleSpace(this, VovaMetrics.d10.intValue()));
            items.add(new ItemArticleNativeYandexAd(this, nativeBlockId));
        }

        // A credits section appears when any of the four publisher article fields is set, and each
        // line is appended only when its own source is present.
        if (data.extra_data != null && (data.extra_data.publisher_article_title != null
                || data.extra_data.publisher_article_url != null
                || data.extra_data.publisher_article_pub_dt_raw != null
                || data.extra_data.publisher_article_author != null)) {

            items.add(new ItemArticleSpace(this, VovaMetrics.d10.intValue()));
            items.add(new ItemArticleRelatedTitle(this, Q.getStr(R.string.original_article_title)));
            if (data.extra_data.publisher_article_url != null) {
                addOriginalUri(data.extra_data.publisher_article_title, data.extra_data.publisher_article_url, items.size());
            }
            if (data.extra_data.publisher_article_author != null || data.author != null) {
                addOriginalAuthor(data.extra_data.publisher_article_author, data.author, items.size());
            }
            if (data.extra_data.publisher_title != null || data.extra_data.publisher_country != null) {
                addOriginalPublisher(data.extra_data.publisher_title, data.extra_data.publisher_country, items.size());
            }
            if (data.extra_data.publisher_article_pub_dt_raw != null) {
                addOriginalDate(data.extra_data.publisher_article_pub_dt_raw, items.size());
            }
        }

        // Related articles are grouped getCountMini() per row, and each row gets its index.
        // Example: 5 articles at 2 per row give rows 0, 1 and 2, for i = 0, 2 and 4.
        if (data.related_articles != null && data.related_articles.size() != 0) {
            items.add(new ItemArticleRelatedTitle(this, Q.getStr(R.string.related_articles_title)));

            int row = 0;
            int i = 0;
            while (data.related_articles.size() > i) {
                items.add(new ItemArticleRelated(this, data, row));
                row++;
                i += getCountMini();
            }
        }


        // In top photo mode, an image or gallery right after the title moves to index 1 behind an
        // empty NullItem, giving Null, image, title. The scroll listener measures row 1 and
        // TitleItem.Prepare checks it, so this must happen before Prepare; with fewer than two
        // rows, get throws into the empty catch.
        AdditionalEditing();
        if (IsTopPhoto()) {
            try {
                if (items.get(1) instanceof ItemArticleImage || items.get(1) instanceof GalleryItem) {
                    Item item = items.remove(1);
                    if (item instanceof ItemArticleImage)
                        ((ItemArticleImage) item).setTop();
                    items.add(0, item);
                    items.add(0, new NullItem(this));
                }
            } catch (Exception ex) {

            }
        }
        // A final spacer leaves room below the last row.
        items.add(new ItemArticleSpace(this, VovaMetrics.d50.intValue()));
        for (Item item : items) {
            item.Prepare();
        }
        return items;
    }

    /**
     * Three inserts at the same index in reverse order, giving spacer, date composite, spacer. A
     * caller that places later rows after it must skip three slots, as the photo branch does.
     */
    void addDate(DataArticle data, int offset) {
        ItemArticleComposite itemArticleComposite = new ItemArticleComposite(this, data);
        items.add(offset, new ItemArticleSpace(this, VovaMetrics.d10.intValue()));
        items.add(offset, itemArticleComposite);
        items.add(offset, new ItemArticleSpace(this, VovaMetrics.d10.intValue()));
    }

    /**
     * Lead row in bold, in the lead color, sized TEXT_SIZE * density pixels, with the lead line
     * spacing.
     */
    void addLead(String text, int offset) {
        float density = getResources().getDisplayMetrics().density;
        ItemArticleText subtitleText = new ItemArticleText(this, text, LEAD_LINE_SPACING_MULTIPLIER);
        subtitleText.textColor = getResources().getColor(R.color.articleview_lead_color);
        TextPaint tp = new TextPaint(); // Text Paint
        tp.setTextSize(TEXT_SIZE * density);
        tp.setTypeface(Typeface.DEFAULT_BOLD);
        tp.setAntiAlias(true);
        tp.setSubpixelText(false);
        subtitleText.tp = tp;
        items.add(offset, subtitleText);
    }

    /**
     * Underlined link row; the visible text is the source title, or the URL itself when the title
     * is null.
     */
    void addOriginalUri(String titleRaw, String articleUrl, int offset) {
        float density = getResources().getDisplayMetrics().density;
        String title = (titleRaw == null) ? articleUrl : titleRaw;
        ItemArticleText originalUriText = new ItemArticleText(this, title, articleUrl, 1);
        originalUriText.textColor = getResources().getColor(R.color.articleview_original_uri_color);
        TextPaint tp = new TextPaint(); // Text Paint
        tp.setTextSize(TEXT_SIZE * density - 2);
        tp.setTypeface(Typeface.DEFAULT);
        tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tp.setAntiAlias(true);
        tp.setSubpixelText(false);
        originalUriText.tp = tp;
        items.add(offset, originalUriText);
    }

    /**
     * The publisher's article author wins over the article's own author; the caller ensures at
     * least one of them is non-null.
     */
    void addOriginalAuthor(String titleRaw, String authorRaw, int offset) {
        float density = getResources().getDisplayMetrics().density;
        String author = (titleRaw == null) ? authorRaw : titleRaw;
        ItemArticleText originalAuthorText = new ItemArticleText(this, author, 1);
        originalAuthorText.textColor = getResources().getColor(R.color.articleview_original_author_color);
        TextPaint tp = new TextPaint(); // Text Paint
        tp.setTextSize(TEXT_SIZE * density - 4);
        tp.setTypeface(Typeface.DEFAULT);
        tp.setAntiAlias(true);
        tp.setSubpixelText(false);
        originalAuthorText.tp = tp;
        items.add(offset, originalAuthorText);
    }

    /**
     * Joins name and country as "name, country". The comma appears only when the name is present,
     * so a country alone shows just the country.
     */
    void addOriginalPublisher(String publisher, String publisherCountryRaw, int offset) {
        float density = getResources().getDisplayMetrics().density;
        String authorPublisher = "";

        String coma = "";
        if (publisher != null) {
            authorPublisher += publisher;
            coma = ", ";
        }
        if (publisherCountryRaw != null) {
            authorPublisher += coma + publisherCountryRaw;
        }
        ItemArticleText originalPublisherText = new ItemArticleText(this, authorPublisher, 1);
        originalPublisherText.textColor = getResources().getColor(R.color.articleview_original_publisher_color);
        TextPaint tp = new TextPaint(); // Text Paint
        tp.setTextSize(TEXT_SIZE * density - 4);
        tp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        tp.setAntiAlias(true);
        tp.setSubpixelText(false);
        originalPublisherText.tp = tp;
        items.add(offset, originalPublisherText);
    }

    /**
     * Shows the localized prefix, a space, then the raw date string unchanged.
     */
    void addOriginalDate(String date, int offset) {
        float density = getResources().getDisplayMetrics().density;
        String originalDateText2 = Q.getStr(R.string.original_article_date_prefix) + " " + date;
        ItemArticleText originalDateText = new ItemArticleText(this, originalDateText2, 1);
        originalDateText.textColor = getResources().getColor(R.color.articleview_original_date_color);
        TextPaint tp = new TextPaint(); // Text Paint
        tp.setTextSize(TEXT_SIZE * density - 4);
        tp.setTypeface(Typeface.DEFAULT);
        tp.setAntiAlias(true);
        tp.setSubpixelText(false);
        originalDateText.tp = tp;
        items.add(offset, originalDateText);
    }

    /**
     * Starts an asynchronous build for data. The header fraction is first set to 1 if the article
     * has a main enclosure and to 0 otherwise, and tracking is switched off until TitleItem
     * decides. Returns without building if Close has dropped the grid.
     */
    void set(final DataArticle data) {

        is_showed = true;
        is_changable_scroll = false;
        if (data.getMain() == null) {
            callback.scrollTop(0);
        } else
            callback.scrollTop(1);

        if(this.grid == null)
        {return;}

        // Detaching the adapter first stops the previous article's rows from being shown while the
        // new list is built.
        grid.setAdapter(null);

        items = new ArrayList<>();
        // Example: on a phone, font 18 gives titles of 24 and dates of 16; elsewhere the values
        // are 20, 26 and 18.
        font = Utils.IsPhone() ? 18 : 20;
        font_title = font + 6;
        font_date = font - 2;
        cur_data = data;
        if (cur_data == null) {
            return;
        }
        grid.setVisibility(VISIBLE);
        ThreadTransanction.execute_ui("articleview prepare", new ThreadTransanction.ThreadRunnable<Object>() {
            @Override
            public void result(ThreadTransanction.ThreadStatus status, Object value) {
                // Close may have run while the build was in progress; in that case nothing is
                // installed.
                if(grid == null)
                {
                    return;
                }
                if (status != ThreadTransanction.ThreadStatus.CANCEL) {
                    ArticleAdapter ad = new ArticleAdapter(getContext(), cur_data, 0, items);
                    grid.setAdapter(ad);
                }
                // Example: a saved position of 40 with 30 rows scrolls to 29.
                if (prev_item_num != null) {

                    if (prev_item_num >= items.size())
                        prev_item_num = items.size() - 1;
                    grid.setSelection(prev_item_num);
                }
                is_loaded = true;
                // Reports 1 when TitleItem enabled tracking because a top image is shown, and 0
                // otherwise.
                if (is_changable_scroll)
                    callback.scrollTop(1);
                else
                    callback.scrollTop(0);

                grid.clearAnimation();
                A.fromy_and_vis(grid, 300, -30, false);
                // Other components are told the view has finished loading, with this view as the
                // value.
                SettingHelper.Event(UiArticleViewer.EVENT_UIARTICLEVIEW_LOADED, UiArticleView.this);
            }

            @Override
            public Object run() {
                // Items fills and returns the list already held in items, so this assignment keeps
                // the same object.
                items = Items(data);

                return null;
            }
        });
    }

    /**
     * Horizontal margin of 15 real-size units, computed once and cached for all instances.
     */
    public static int getOffset() {
        if (offset == null) {
            offset = (int) Q.getRealSize(15);
        }
        return offset;
    }

    /**
     * Vertical gap of 8 real-size units, cached the same way as getOffset.
     */
    public static int getOffsetV() {
        if (offsetv == null) {
            offsetv = (int) Q.getRealSize(8);
        }
        return offsetv;
    }

    /**
     * Example: a 1080 x 1920 display gives 1080 in either orientation.
     */
    public static int getImgW() {
        if (imageWidth == null) {
            int with = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels,
                    hight = ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
            imageWidth = (hight < with) ? hight : with;
        }
        return imageWidth;
    }

    /**
     * Square pager area whose side equals getImgW().
     */
    static RelativeLayout.LayoutParams getPagerRelativeImageLP() {
        return new RelativeLayout.LayoutParams(getImgW(), Double.valueOf(getImgW() * 1.0d).intValue());
    }

    /**
     * Default image area at 0.67 of the width; a width of 1080 gives 1080 x 723 after truncation.
     */
    static RelativeLayout.LayoutParams getRelativeImageLP() {
        return new RelativeLayout.LayoutParams(getImgW(), Double.valueOf(getImgW() * 0.67d).intValue());
    }

    /**
     * Five density-independent pixels converted to device pixels, cached.
     */
    public static int getOffsetMini() {
        if (offset_mini == null) {
            offset_mini = (int) (ReaderApplication.Self().getResources().getDisplayMetrics().density * 5);
        }
        return offset_mini;
    }

    /**
     * Row width is the view width minus a margin on each side. Example: a width of 1080 and an
     * offset of 45 give a row 990 wide with 45 on the left and right.
     */
    public static LinearLayout.LayoutParams getLP() {
        Integer w = width == null ? ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels : width;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w - getOffset() * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = getOffset();
        lp.rightMargin = getOffset();
        return lp;
    }

    /**
     * Related articles per row: phones 1 in portrait and 2 in landscape, mini tablets 2 and 3,
     * larger tablets 3 and 4.
     */
    public static int getCountMini() {
        if (Utils.IsPhone()) {
            if (Utils.IsPortrait()) {
                return 1;
            } else {
                return 2;
            }

        } else {
            if (Utils.IsMiniTablet()) {
                if (Utils.IsPortrait()) {
                    return 2;
                } else {
                    return 3;
                }
            } else {
                if (Utils.IsPortrait()) {
                    return 3;
                } else {
                    return 4;
                }
            }
        }
    }

    /**
     * Cartoons with known pixel sizes keep their aspect ratio at full width, and small ones use
     * half width, centered. Example: a width of 1080 and a 400 x 300 cartoon give 1080 x 810, or
     * 540 x 405 when small. Non-numeric sizes or a zero width throw and fall back to the default
     * 0.67 area.
     */
    public static RelativeLayout.LayoutParams getRelativeImageLP(DataArticle.Data_Enclosure en) {
        try {
            if (en.IsCartoon() && en.iwidth != null && en.iheight != null) {
                int width = Integer.parseInt(en.iwidth);
                int hight = Integer.parseInt(en.iheight);
                if (en.isSmallImage()) {
                    return new RelativeLayout.LayoutParams(getImgW() / 2, getImgW() * hight / (width * 2)) {{
                        addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                    }};
                } else {
                    return new RelativeLayout.LayoutParams(getImgW(), getImgW() * hight / width);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getRelativeImageLP();
    }

    /**
     * First visible row, for restoring later; 0 when there is no grid.
     */
    public int GetSaveInstance() {
        try {
            return grid.getFirstVisiblePosition();
        } catch (Exception ex) {

        }
        return 0;
    }

    public void SetSaveInstance(Integer k) {
        this.prev_item_num = k;
    }

    public void setSelection(int num) {
        try {
            if (grid != null) {
                grid.setSelection(num);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface IArticleLoaded {
        void run(DataArticle data);
    }

    /**
     * Receives the header fraction: 1 with the header fully shown and 0 once it has scrolled away.
     */
    public interface ICallback {
        void scrollTop(float scroll);
    }

    /**
     * One row of the article list. Items calls Prepare on each row once the list is in final
     * order, and ArticleAdapter then calls GetItem(null) each time a row is shown, so GetItem is
     * expected to return the view Prepare built.
     */
    public static abstract class Item implements Vova.IClosable {
        Context context;
        public UiArticleView ui_parent;

        public Item(final UiArticleView parent) {
            this.ui_parent = parent;
            context = parent.getContext();
        }

        /**
         * Fresh empty view, returned when a row has nothing built to show.
         */
        public View GetNull() {
            View x = new View(getContext());
            return x;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public abstract View GetItem(View parent);

        /**
         * Image-like types open the photo viewer on all article enclosures, main one first,
         * starting at the tapped one; small images do nothing. Video opens the video viewer in a
         * new task, and external items go through Starter.View. Errors are printed.
         */
        public void OnClick(DataArticle data_a, DataArticle.Data_Enclosure enclosure) {
            if (data_a == null || enclosure == null)
                return;
            try {
                if (enclosure.IsImage() || enclosure.IsInfographics() || enclosure.IsCartoon() || enclosure.IsAudio()) {
                    if (enclosure.isSmallImage())
                        return;
                    ArrayList<DataArticle.Data_Enclosure> list = new ArrayList<>();
                    DataArticle.Data_Enclosure main = null;
                    for (DataArticle.Data_Enclosure e : data_a.enclosure) {
                        if (e.is_main.equals("true")) {
                            main = e;
                            continue;
                        }
                        list.add(e);
                    }
                    // Putting the main enclosure first matches the page order the viewer is given,
                    // so indexOf yields the tapped page; an enclosure not in the list gives -1.
                    if (main != null)
                        list.add(0, main);
                    ActivityPhotoViewer.SetCurrentGallery(new DataGallery(list.indexOf(enclosure), data_a));
                    Intent i = new Intent(getContext(), ActivityPhotoViewer.class);
                    getContext().startActivity(i);
                } else if (enclosure.IsVideo()) {
                    Uri videoUri = Uri.parse(enclosure.uri);
                    Intent intentVideoViewer = new Intent(getContext(), ActivityVideoViewer.class);
                    intentVideoViewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentVideoViewer.setData(videoUri);
                    getContext().startActivity(intentVideoViewer);
                } else if (enclosure.IsApplicationExternal()) {
                    Starter.View(this.getContext(), enclosure.uri);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public abstract void Prepare();

        /**
         * onClose runs before context and parent are cleared, so subclasses can still use them
         * there.
         */
        @Override
        public void Close() {
            onClose();
            context = null;
            ui_parent = null;
        }

        public abstract void onClose();

        /**
         * Default does nothing; TitleItem and GalleryItem override it.
         */
        public void Refresh() {
        }

        public void setFocusFalse(View v) {
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
        }

    }

    /**
     * Empty row placed at index 0 in top photo mode, so the moved image becomes row 1.
     */
    static class NullItem extends Item {
        View v;

        public NullItem(UiArticleView ui_parent) {
            super(ui_parent);
        }

        @Override
        public View GetItem(View parent) {
            if (v != null)
                return v;
            // Returns the view made in Prepare, or a new empty view if Prepare has not run.
            return GetNull();
        }

        @Override
        public void onClose() {
            v = null;
        }

        @Override
        public void Prepare() {
            try {
                v = new View(getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Title block holding date, title and author line in one of two arrangements; it also sets the
     * switch for header tracking.
     */
    static class TitleItem extends Item {


        RelativeLayout rel;
        /**
         * When true, the date sits above the title with the authors below it. Otherwise the order
         * is title, authors, then the date in the main color, and the date is omitted for docs.
         */
        boolean is_new = true;
        public boolean is_need_line = true;

        TextView textView, textView2, textView3;
        Date date;
        DataArticle data;

        public TitleItem(UiArticleView ui_parent, DataArticle data) {
            super(ui_parent);
            this.data = data;
        }

        @Override
        public View GetItem(View parent) {
            if (rel == null || data == null)
                return GetNull();
            return rel;
        }

        @Override
        public void Prepare() {
            try {
                if (data != null) {
                    if (is_new) {

                        rel = new RelativeLayout(getContext(), null, 0);
                        textView2 = new TextView(getContext(), null, 0);
                        textView2.setId(R.id.textview2_id);


                        textView2.setTextSize(font_date - 2);
                        textView2.setTypeface(VovaType.Get("bold.ttf"));
                        // The formatted date must contain a space: the first word is styled black
                        // and the second orange. Otherwise indexing throws and the exception is
                        // printed.
                        String[] s = data.pubDateAdapterString().split(" ");
                        Spanned html = StringStyler.create(s[0], R.style.text_feed_black).append(" ").
                                append(s[1], R.style.text_feed_orange).Get();
                        textView2.setText(html);
                        textView2.setPadding(getOffset(), VovaMetrics.d15, getOffset(), 0);
                        rel.addView(textView2);

                        textView2.setTextColor(0xFF000000);

                        textView = new TextView(getContext(), null, 0);
                        textView.setTypeface(VovaType.Get("bold.ttf"));
                        textView.setTextSize(font_title);
                        textView.setText(data.title);

                        textView.setPadding(0, VovaMetrics.d4, 0, 0);
                        textView.setTextColor(0xFF000000);
                        textView.setId(R.id.textview_title_id);
                        rel.addView(textView);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.BELOW, R.id.textview2_id);
                        lp.leftMargin = getOffset();
                        lp.rightMargin = getOffset();
                        textView.setLayoutParams(lp);

                        if (data.authors != null) {
                            TextView text_nm = new TextView(getContext());
                            rel.addView(text_nm);

                            text_nm.setTextSize(font_date);
                            text_nm.setPadding(0, 0, 0, getOffsetV());
                            text_nm.setTextColor(Color.GRAY);
                            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp2.addRule(RelativeLayout.BELOW, R.id.textview_title_id);

                            lp2.leftMargin = getOffset();
                            lp2.rightMargin = getOffset();
                            text_nm.setLayoutParams(lp2);
                            text_nm.setId(R.id.textview_author_id);
                            String name = "";
                            // Author names are joined with ", ".
                            for (DataArticle.DataAuthor author : data.authors) {
                                if (!name.isEmpty())
                                    name += ", ";
                                name += author.toString();
                            }
                            text_nm.setText(name);
                        }

                        // In portrait, row 1 being an image or gallery means a top photo sits
                        // above the title, so header tracking is turned on. Otherwise tracking is
                        // turned off and the block is padded down by the bar height so the bar
                        // does not cover it; the other arrangement repeats this check.
                        if (ui_parent.IsTopPhoto()) {
                            if (ui_parent.items.get(1) instanceof ItemArticleImage || ui_parent.items.get(1) instanceof GalleryItem) {
                                ui_parent.is_changable_scroll = true;

                            } else {
                                ui_parent.is_changable_scroll = false;
                                rel.setPadding(0, (int) Q.getDim(R.dimen.top_margin_and_bar), 0, 0);

                            }
                        }
                    } else {

                        rel = new RelativeLayout(getContext(), null, 0);
                        textView = new TextView(getContext(), null, 0);
                        textView.setId(R.id.textview_title_id);
                        textView.setTypeface(VovaType.Get("bold.ttf"));
                        textView.setTextSize(font_title);
                        textView.setText(data.title);
                        if (ui_parent.IsTopPhoto())
                            textView.setPadding(getOffset(), getOffsetV(), getOffset(), 0);
                        else
                            textView.setPadding(getOffset(), getOffsetV(), getOffset(), 0);

                        textView.setTextColor(0xFF000000);

                        rel.addView(textView);
                        // The date is placed below the authors when they exist, otherwise below
                        // the title.
                        int align = R.id.textview_title_id;
                        if (data.authors != null) {
                            TextView text_nm = new TextView(getContext());
                            rel.addView(text_nm);
                            text_nm.setTextSize(font_date);
                            text_nm.setPadding(0, 0, 0, getOffsetV());
                            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp2.addRule(RelativeLayout.BELOW, R.id.textview_title_id);

                            text_nm.setTextColor(Color.GRAY);
                            lp2.leftMargin = getOffset();
                            lp2.rightMargin = getOffset();
                            text_nm.setLayoutParams(lp2);
                            text_nm.setId(R.id.textview_author_id);
                            String name = "";
                            for (DataArticle.DataAuthor author : data.authors) {
                                if (!name.isEmpty())
                                    name += ", ";
                                name += author.toString();
                            }

                            text_nm.setText(name);
                            align = R.id.textview_author_id;
                        }
                        textView2 = new TextView(getContext(), null, 0);
                        textView2.setId(R.id.textview2_id);
                        textView2.setTextSize(font_date);
                        textView2.setTypeface(VovaType.Get("bold.ttf"));
                        textView2.setText(data.pubDateAdapterString());
                        textView2.setPadding(getOffset(), 0, getOffset(), getOffsetV());
                        if (!data.isDocs()) {
                            rel.addView(textView2);
                            textView2.setTextColor(Q.getColor(R.color.main));


                            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(textView2.getLayoutParams());
                            lp3.addRule(RelativeLayout.BELOW, align);
                            textView2.setLayoutParams(lp3);
                        }

                        if (ui_parent.IsTopPhoto()) {

                            if (ui_parent.items.get(1) instanceof ItemArticleImage || ui_parent.items.get(1) instanceof GalleryItem) {
                                ui_parent.is_changable_scroll = true;

                            } else {
                                ui_parent.is_changable_scroll = false;

                                textView.setPadding(getOffset(), ((int) Q.getDim(R.dimen.top_margin_and_bar)) + getOffsetV(), getOffset(), getOffsetV());

                            }
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            rel = null;
        }

        /**
         * Reapplies the shared font sizes after they change and asks for a new layout.
         */
        @Override
        public void Refresh() {
            try {
                if (textView != null) {
                    textView.setTextSize(font_title);
                }
                if (textView2 != null) {
                    textView2.setTextSize(font_date);
                }
                if (textView3 != null) {
                    textView3.setTextSize(font_date);
                }
                if (rel != null)
                    rel.requestLayout();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adapter that hands each list position the view its Item built.
     */
    public static class ArticleAdapter extends ArrayAdapter<UiArticleView.Item> implements Vova.IClosable {

        DataArticle data;
        List<UiArticleView.Item> objects;

        public ArticleAdapter(Context context, DataArticle data, int resource, List<UiArticleView.Item> objects) {
            super(context, resource, objects);
            // Sized once from the list, so the list must not change length while this adapter is
            // installed; onLayout walks this array to re-lay rows.
            views = new View[objects.size()];
            this.data = data;
            this.objects = objects;
        }

        View[] views;

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            try {
                views[position] = objects.get(position).GetItem(null);
                if (position != 0) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                views[position].requestLayout();
                            } catch (Exception x) {

                            }
                        }
                    });
                }
                return views[position];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return new View(getContext());
        }

        /**
         * Each position is its own view type, so the list never offers one row's view to another
         * position; an empty list still reports one type.
         */
        @Override
        public int getViewTypeCount() {
            try {
                if (getCount() > 0) {
                    return getCount();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 1;
        }

        @Override
        public void Close() {
            objects = null;
            views = null;
        }

        /**
         * Lets each row refresh itself, then tells the list the data changed.
         */
        public void Refresh() {
            try {
                for (UiArticleView.Item item : objects) {
                    item.Refresh();
                }
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Row for an image embedded in the body HTML by URL.
     */
    static class ImageUrlItem extends Item {
        ImageView image;
        String uri;

        public ImageUrlItem(UiArticleView ui_parent, String url) {
            super(ui_parent);
            this.uri = url;
        }

        /**
         * Each call passes the URL, a placeholder and a tap handler to ImageHelper.Load for the
         * view built by Prepare; a tap opens the photo viewer on just this URL.
         */
        @Override
        public View GetItem(View parent) {
            ImageHelper.Load(image, uri, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityPhotoViewer.SetCurrentGallery(new DataGallery(uri));
                    Intent i = new Intent(getContext(), ActivityPhotoViewer.class);
                    getContext().startActivity(i);
                }
            }, R.drawable.placeholder_inprocess);

            return image;
        }


        @Override
        public void Prepare() {
            image = new ImageView(getContext());


            // The minimum height keeps the row visible before a picture arrives, and
            // adjustViewBounds lets the height follow the picture.
            image.setMinimumHeight((int) Q.getRealSize(100));
            image.setAdjustViewBounds(true);
        }

        @Override
        public void onClose() {
        }
    }

    /**
     * Swipeable gallery of several enclosures, with a row of dots below it and automatic
     * advancing.
     */
    static class GalleryItem extends Item {
        RelativeLayout rel;
        ViewPager.OnPageChangeListener listener;
        /**
         * Identifies the latest scheduled advance. Any change, whether a new page, a drag or
         * close, makes older scheduled runs do nothing.
         */
        int token = 0;
        FlowLayout flow;
        /**
         * One image view per page, created lazily by the pager adapter and then reused.
         */
        VovaImageQuad[] images;
        ViewPager pager;
        ArrayList<DataArticle.Data_Enclosure> encs;
        DataArticle data;

        public GalleryItem(UiArticleView ui, DataArticle data_a, ArrayList<DataArticle.Data_Enclosure> enclosures) {
            super(ui);
            listener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    try {
                        int total = flow.getChildCount();
                        for (int i = 0; i < total; i++) {
                            if (position == i) {
                                ((ViewBox) flow.getChildAt(i)).Check();
                            } else {
                                ((ViewBox) flow.getChildAt(i)).Uncheck();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    token = (int) (Math.random() * 10000);
                    final int cur_token = token;
                    // Auto-advance to the next page after a delay unless the user touched the pager
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                if (cur_token == token) {
                                    if (images[position].bitmap == null) {
                                        new Handler(Looper.getMainLooper()).postDelayed(this, 3000);
                                    } else {
                                        if (position == flow.getChildCount() - 1)
                                            pager.setCurrentItem(0, true);
                                        else
                                            pager.setCurrentItem(position + 1, true);
                                    }
                                }
                            }catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                   // Parallax images are notified on every page scroll.
                   UiImageParalax.Event();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // A drag cancels the pending advance by setting the token to -1, which no
                    // scheduled run holds.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        token = -1;
                    }
                }
            };
            this.encs = enclosures;
            this.data = data_a;
            if (enclosures != null && enclosures.size() != 0) {
                images = new VovaImageQuad[enclosures.size()];
                for (int n = 0; n < enclosures.size(); n++) {
                }
            }
        }

        /**
         * Reloads every page's picture along with its tap handler.
         */
        @Override
        public void Refresh() {
            if (images == null)
                return;
            for (int n = 0; n < encs.size(); n++) {
                final int position = n;
                VovaImageLoader.LoadPicasso(images[n], DataArticle.get(DataArticle.getBodyKey(), encs.get(n)), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnClick(data, encs.get(position));
                    }
                }, false);

            }
        }

        /**
         * Installs a new pager adapter on each call, selects page 0 and calls onPageSelected
         * directly, which marks the first dot and starts the advance timer. When the article has a
         * title, a description overlay is added at the bottom of the gallery.
         */
        @Override
        public View GetItem(View parent) {
            try {
                if (rel == null || encs == null || encs.size() == 0)
                    return GetNull();

                pager.setAdapter(new PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(View view, Object o) {
                        return view.equals(o);
                    }

                    @Override
                    public int getCount() {
                        return encs.size();
                    }

                    // Page views are created once and cached in images, and LoadPicasso is called
                    // only when a page is first created.
                    @Override
                    public Object instantiateItem(View container, final int position) {
                        VovaImageQuad iv = null;
                        if (images[position] != null) {
                            iv = images[position];
                        } else {
                            images[position] = (iv = new UiImageWithCopyright(getContext()));
                            ((UiImageWithCopyright) iv).Set(encs.get(position));
                            ((UiImageWithCopyright) iv).setTop();
                            ((UiImageWithCopyright) iv).showCopyright(false);
                            iv.is_filter = true;
                            VovaImageLoader.LoadPicasso(images[position], DataArticle.get(DataArticle.getBodyKey(), encs.get(position)), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OnClick(data, encs.get(position));
                                }
                            }, false);

                        }

                        ((ViewPager) container).addView(iv, 0);


                        return iv;

                    }

                    @Override
                    public void destroyItem(View arg0, int arg1, Object arg2) {
                        ((ViewPager) arg0).removeView((View) arg2);
                    }

                });
                pager.setCurrentItem(0);
                listener.onPageSelected(0);
                if (data.title != null) {
                    ItemArticleImageDescription container = new ItemArticleImageDescription(getContext());
                    container.Set(data);
                    container.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), ViewGroup.LayoutParams.WRAP_CONTENT) {{
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    }});
                    container.setPadding(0, 0, 0, VovaMetrics.d15);
                    rel.addView(container);
                }

                return rel;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return GetNull();
        }


        @Override
        public void Prepare() {
            try {
                if (encs == null || encs.size() == 0)
                    return;

                rel = new RelativeLayout(getContext());
                rel.setFocusable(false);
                rel.setFocusableInTouchMode(false);
                rel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // In portrait, no top padding is used when this gallery is row 1, since it then
                // sits at the top. Otherwise there is a top gap, plus side margins in landscape.
                if (Utils.IsPortrait()) {
                    if (ui_parent.items.indexOf(GalleryItem.this) != 1) {
                        rel.setPadding(0, getOffsetV(), 0, 0);
                    }
                } else {
                    rel.setPadding(getOffset(), getOffsetV(), getOffset(), 0);
                }
                // Intercepting every touch keeps events away from the page images, so taps are
                // detected in onTouchEvent and turned into performClick on the current image; the
                // lock flag is raised meanwhile.
                pager = new ViewPager(getContext()) {
                    float lastX = -1, lastY;

                    @Override
                    public boolean onInterceptTouchEvent(MotionEvent ev) {

                        UiArticleView.IS_LOCKED_SWITCH = true;
                        super.onInterceptTouchEvent(ev);
                        return true;
                    }

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // An up event within 10 px of the down point on both axes counts as a
                            // tap.
                            if (Math.abs(lastX - event.getX()) < 10 && Math.abs(lastY - event.getY()) < 10) {
                                try {
                                    images[pager.getCurrentItem()].performClick();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            lastX = -1;
                            UiArticleView.IS_LOCKED_SWITCH = false;

                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            UiArticleView.IS_LOCKED_SWITCH = false;
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            lastX = event.getX();
                            lastY = event.getY();

                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // A move that is more vertical than horizontal, by over 5 px, releases
                            // the lock and resets the stored start point.
                            if (lastX != -1) {
                                if (Math.abs(lastX - event.getX()) < Math.abs(lastY - event.getY())) {
                                    if (Math.abs(lastY - event.getY()) > 5) {
                                        lastX = -1;
                                        UiArticleView.IS_LOCKED_SWITCH = false;
                                    }
                                }
                            }
                        }
                        super.onTouchEvent(event);
                        return true;
                    }
                };
                pager.setPageMargin(VovaMetrics.d2);
                pager.setFocusable(false);
                pager.setFocusableInTouchMode(false);
                pager.setId(R.id.pager_id);

                rel.addView(pager);
                pager.setLayoutParams(getPagerRelativeImageLP());

                ui_parent.items.get(1);

                RelativeLayout rel2 = new RelativeLayout(getContext());
                rel.addView(rel2);
                rel2.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), ViewGroup.LayoutParams.WRAP_CONTENT) {{
                    addRule(RelativeLayout.BELOW, R.id.pager_id);
                }});


                flow = new FlowLayout(getContext());
                rel2.addView(flow);

                flow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {{

                    topMargin = (int) (UiArticleView.den * 4);
                    addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                }});

                for (DataArticle.Data_Enclosure enc : encs) {

                    ViewBox x = new ViewBox(getContext());
                    flow.addView(x);
                    // Each dot ends up 6 dp square, because the sizes passed to the constructor
                    // are overwritten right after.
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams((int) (UiArticleView.den * 5), (int) (UiArticleView.den * 4));
                    lp.width = (int) (UiArticleView.den * 6);
                    lp.height = (int) (UiArticleView.den * 6);
                    x.setLayoutParams(lp);
                }
                pager.setOnPageChangeListener(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            try {
                // A token of -1 stops pending advances. Replacing the adapter with an empty one
                // lets the pager drop its page views before the references are cleared.
                token = -1;
                if (images != null) {
                    for (int n = 0; n < images.length; n++) {
                        if (images[n] != null)
                            images[n].setTag(0);
                    }
                }
                data = null;
                encs = null;
                images = null;
                if (pager != null) {
                    pager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return 0;
                        }

                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                            return false;
                        }
                    });
                }
                listener = null;
                flow = null;
                pager = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Page indicator dot. Check and Uncheck swap its background, using solid colors when
         * is_white and drawables otherwise; it starts unchecked.
         */
        class ViewBox extends RelativeLayout {
            public ViewBox(Context context) {
                this(context, false);
            }

            boolean is_white;

            public ViewBox(Context context, boolean is_white) {
                super(context);
                this.is_white = is_white;
                Uncheck();

            }

            public void Check() {
                if (is_white)
                    setBackgroundColor(0xffffffff);
                else
                    setBackgroundResource(R.drawable.viewbox_check);
            }

            public void Uncheck() {
                if (is_white)
                    setBackgroundColor(Q.getColor(R.color.main));
                else
                    setBackgroundResource(R.drawable.viewbox_uncheck);
            }
        }
    }

    /**
     * Row for an HTML table, rendered as native table rows.
     */
    static class TableItem extends UiArticleView.Item {

        RelativeLayout rel;
        String content;

        public TableItem(UiArticleView ui_parent, String content) {
            super(ui_parent);
            this.content = content;
        }

        /**
         * Returns null before Prepare has run.
         */
        @Override
        public View GetItem(View parent) {
            return rel;
        }

        public static class MyDrawable extends  android.graphics.drawable.Drawable{
            int alpha = 0;
            View v;
            public MyDrawable(View v){
                this.v =v;
            }
            @Override
            public void draw(Canvas canvas) {
                alpha++;
                if(alpha>255){
                    alpha = 0;
                }
                Integer my_color= android.graphics.Color.argb(alpha,255,0,0);

                Paint paint_text=new Paint();
                paint_text.setColor( my_color);
                canvas.drawRect(0,0, canvas.getWidth(), canvas.getHeight() ,paint_text);
                v.invalidate();
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        }
        Drawable createDrawable(){
        return D.Stroke(Color.BLACK, 1);
        }
        @Override
        public void Prepare() {


            // Each tr becomes a TableRow and each td a centered black cell, with its HTML
            // converted to styled text and a background from createDrawable. Equal weights give
            // the columns an equal share of the width. The table has its own createDrawable
            // background with 1 px padding, and uses the standard margins.
            rel = new RelativeLayout(getContext());
            TableLayout tableLayout = new TableLayout(getContext());

            for (Element row : Jsoup.parse("<table>" + content + "<table>").select("tr")) {
                TableRow tableRow = new TableRow(getContext());
                for (Element td : row.select("td")) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(Color.BLACK);

                    textView.setTextSize(font);
                    textView.setGravity(Gravity.CENTER);

                    textView.setText(HtmlToSpannedConverter.Convert(td.html()));
                    textView.setBackgroundDrawable(createDrawable());
                    tableRow.addView(textView);
                    textView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                }
                tableLayout.addView(tableRow);

            }
            rel.addView(tableLayout);
            tableLayout.setBackgroundDrawable(createDrawable());

            tableLayout.setPadding(1, 1, 1, 1);
            tableLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
                topMargin = getOffsetV();
                leftMargin = UiArticleView.getOffset();
                rightMargin = UiArticleView.getOffset();

            }});


        }

        @Override
        public void onClose() {


        }
    }


}
