/*
 * Shows an article's comments as a grid of prebuilt item views. The first layout with a nonzero
 * size stores the size, resizes the grid and, unless items were already requested, calls set().
 * set() clears the grid and builds the item list through Items(), which flattens up to three
 * levels of comments between two spacers and may insert native ad rows. The result step then
 * installs a CommentAdapter that builds and caches one view per position. Close(), also run on
 * detach, closes items and adapter and drops the grid, so later set() calls return early.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.framework.common.SH;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.banner.YandexStorage;
import ru.belrolia.inosmi.common.Comments;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.data.DataComments;
import ru.belrolia.inosmi.item.ItemArticleComment;
import ru.belrolia.inosmi.item.ItemArticleCommentNativeYandexAd;
import ru.belrolia.inosmi.item.ItemArticleCommentSpace;
import ru.ixviria.main.A;
import ru.ixviria.main.Q;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.Vova;
import ru.ixviria.main.VovaMetrics;

public class UiCommentView extends SettingHelper.BindedRelativeLayout implements Vova.IClosable {
    /**
     * Ads need at least 7 rows, counting the two spacers. The first ad goes in at index 7 and
     * later ones every 16 indices.
     */
    public static final Integer YANDEX_BANNER_MINIMUM_COMMENT_COUNT = 7;
    public static final Integer YANDEX_BANNER_ROW = YANDEX_BANNER_MINIMUM_COMMENT_COUNT;
    public static final Integer YANDEX_BANNER_PERIOD = 16;
    /**
     * Static, so every construction overwrites it with the current display density.
     */
    public static float den;
    public static int font;
    static int font_title;
    static int font_date;
    public RianGridView grid;
    /**
     * Cleared on attach and set when the item-building result arrives.
     */
    boolean is_loaded = false;
    /**
     * metrics
     */
    int layoutHeight = LayoutParams.WRAP_CONTENT; // last laid-out height
    int layoutWidth = LayoutParams.WRAP_CONTENT; // last laid-out width
    ICallback callback_set; // callback for shell
    FlurryStat.DataFlurryArticle flurry;
    boolean is_layout = false; // grid has been sized
    boolean is_showed = false; // items have been requested
    /**
     * items
     */
    public ArrayList<Item> items; // ui comments items
    /**
     * When non-null, set() restores this selection, clamped to the last index.
     */
    Integer prev_item_num;
    /**
     * Lets set() report scroll resets whether or not a shell callback has been registered.
     */
    ICallback callback = new ICallback() {
        public void scrollTop(float scroll) {
            if (callback_set != null)
                callback_set.scrollTop(scroll); // redirect callback for shell
        }
    };

    public UiCommentView(Context context) {
        super(context);
        inflate(context, R.layout.content_commentview, this);
        grid = (RianGridView) findViewById(R.id.grid_commentview);

        setBackgroundColor(Color.WHITE);

        if (grid != null) {
            grid.setScrollingCacheEnabled(false);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

            den = ReaderApplication.Self().getResources().getDisplayMetrics().density;
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

            });
        }
    }

    static Integer offset;
    /**
     * Lazily converted once and then shared by all instances through the static field.
     */
    public static int getOffset() {
        if (offset == null)
            offset = (int) Q.getRealSize(15);
        return offset;
    }

    static Integer offsetVertical;
    public static int getOffsetV() {
        if (offsetVertical == null)
            offsetVertical = (int) Q.getRealSize(8);
        return offsetVertical;
    }

    static Integer width;
    static Integer cachedImgSize;

    /**
     * Cached smaller screen side, which is the same in either orientation. Example: 1080x1920
     * pixels gives 1080.
     */
    public static int getImgW() {
        if (cachedImgSize == null) {
            int w = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
            int h = ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
            cachedImgSize = h < w ? h : w;
        }
        return cachedImgSize;
    }

    /*
        lifecycle handling
     */

    /**
     * set callback for upper shell
     */
    public void setCallback(ICallback callback) {
        this.callback_set = callback;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        is_loaded = false;
    }

    /**
     * Closes every item, then the adapter, and nulls the grid. After this, set() and the pending
     * result step do nothing. Exceptions are printed and ignored.
     */
    public void Close() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaching posts the closed event and tears the view down. A view that is attached again has
     * no grid.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SH.Event(Comments.EVENT_COMMENTS_VIEW_CLOSED);
        Close();
        callback_set = null;
    }

    @Override
    public void handle(Integer what, Object obj) {

    }

    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {

        // Reacts only when a dimension really changed and is nonzero, so zero-size layout passes
        // never overwrite the stored size.
        if ((layoutHeight != (bottom - top) && (bottom - top) != 0) || (layoutWidth != (right - left) && (right - left) != 0)) {
            /**
             * if the size has changed, resize the grid to match
             */
            if (grid != null) {
                // Must be computed before layoutWidth is updated, because it compares against the
                // old width.
                boolean is_w = layoutWidth != (right - left) && (right - left) != 0;

                layoutHeight = bottom - top;
                layoutWidth = right - left;
                // Static, so it holds the width of the view laid out most recently.
                width = layoutWidth;

                if (grid != null)
                    grid.post(new Runnable() {
                        public void run() {
                            try {
                                ViewGroup.LayoutParams params = grid.getLayoutParams();
                                params.width = right - left;
                                params.height = bottom - top;
                                grid.setLayoutParams(params);
                                is_layout = true;

                                // The first sized layout starts loading. Afterwards only width
                                // changes re-layout the cached views; a height-only change just
                                // resizes the grid.
                                if (!is_showed)
                                    set();
                                else {
                                    if (is_w) {
                                        // If set() has not installed an adapter yet, this throws
                                        // and the empty catch ignores it.
                                        View[] views = ((CommentAdapter) grid.getAdapter()).views;
                                        for (View view : views)
                                            if (view != null)
                                                view.requestLayout();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Trims whitespace at both ends. Null gives "", while an empty or all-whitespace input gives
     * null. Example: " ab\n" gives "ab". For "   ", st ends at -1 and en at 3, so st < en and null
     * is returned.
     */
    public static CharSequence trim(CharSequence s) {
        try {
            if (s == null) {
                return "";
            }
            int len = s.length();
            if (len == 0) {
                return null;
            }
            int st = len - 1;
            while (st >= 0 && (Character.isWhitespace(s.charAt(st)) || (s.charAt(st) == '\n'))) {
                st--;
            }
            int en = 0;
            while (en < s.length() && (Character.isWhitespace(s.charAt(en)) || (s.charAt(en) == '\n'))) {
                en++;
            }
            if (st < en) {
                return null;
            }

            return s.subSequence(en, st + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Requests a reload. If the grid is already sized, it loads now; otherwise the next sized
     * layout calls set() because is_showed is false.
     */
    public void Set() {
        is_showed = false;
        if (is_layout)
            set();
    }

    /**
     * client callback
     */
    public interface ICallback {
        void scrollTop(float scroll);
    }

    public interface IArticleLoaded {
        void run(DataArticle data);
    }

    /**
     * generate items array for gridview
     *
     * @return the rebuilt item list
     */
    public ArrayList<Item> Items() {
        // Needs a non-null items list, which set() creates first. Comments are added depth-first
        // with levels 1 to 3; replies below level 3 are not added.
        items.clear();
        DataComments data = Comments.Get();
        items.add(new ItemArticleCommentSpace(this, VovaMetrics.d30.intValue()));
        Integer counter = 0;
        for (DataComments.DataComment c1 : data.comments) {
            items.add(new ItemArticleComment(this, c1, 1));
            counter++;
            if (c1.comments == null) continue;

            for (DataComments.DataComment c2 : c1.comments) {
                items.add(new ItemArticleComment(this, c2, 2));
                counter++;
                if (c2.comments == null) continue;
                for (DataComments.DataComment c3 : c2.comments) {
                    items.add(new ItemArticleComment(this, c3, 3));
                    counter++;
                }
            }
        }

        items.add(new ItemArticleCommentSpace(this, VovaMetrics.d20.intValue()));

        // The size includes both spacers, so 5 comments already reach the threshold of 7.
        Integer size = items.size();
        String bannerBlockId = YandexStorage.getInstance().getBlockId("comments");
        if (bannerBlockId != null && size >= YANDEX_BANNER_MINIMUM_COMMENT_COUNT) {
            // Both rows are inserted at i, so the ad ends up before its spacer. Because size is
            // refreshed and the period counts the two inserted rows, 14 original rows separate
            // consecutive ads. Example: 30 rows gives ads at 7 and 23, then the list has 34 rows
            // and i=39 stops the loop.
            for (int i = YANDEX_BANNER_ROW; i < size; i += YANDEX_BANNER_PERIOD) {
                items.add(i, new ItemArticleCommentSpace(this, VovaMetrics.d10.intValue()));
                items.add(i, new ItemArticleCommentNativeYandexAd(this, bannerBlockId));
                size = items.size();
            }
        }

        // Prepare runs only once the list, ads included, is final.
        for (Item i : items)
            i.Prepare();

        return items;
    }

    void set() {
        is_showed = true;
        callback.scrollTop(0);

        if (grid == null) return;

        // Detaches the old adapter before items is replaced, so the grid stops showing the
        // previous list while the new one is built.
        grid.setAdapter(null);
        items = new ArrayList<>();

        // Phone sizes are 18, 24 for titles and 16 for dates; other devices use 20, 26 and 22.
        font = Utils.IsPhone() ? 18 : 20;
        font_title = font + 6;
        font_date = font - 2;

        grid.setVisibility(View.VISIBLE);

        // run() builds the list and result() receives its status.
        ThreadTransanction.execute_ui("articleview prepare", new ThreadTransanction.ThreadRunnable<Object>() {
            public Object run() {
                items = Items();
                return null;
            }

            public void result(ThreadTransanction.ThreadStatus status, Object result) {
                // The view may have been closed while the items were being built.
                if (grid == null) return;

                // A cancelled build leaves the grid without an adapter, but the rest of the step
                // still runs.
                if (status != ThreadTransanction.ThreadStatus.CANCEL)
                    grid.setAdapter(new CommentAdapter(UiCommentView.this.getContext(), 0, items));

                if (prev_item_num != null) {
                    if (prev_item_num >= items.size()) {
                        prev_item_num = items.size() - 1;
                    }
                    grid.setSelection(prev_item_num);
                }

                is_loaded = true;

                callback.scrollTop(0);
                grid.clearAnimation();

                A.fromy_and_vis(grid, 300, -30, false);
            }
        });
    }


    /*
        ITEM
     */
    public static abstract class Item implements Vova.IClosable {
        /**
         * Base for one grid row. Close() runs the subclass's onClose and then drops the parent and
         * context, so getContext() returns null afterwards.
         */
        public UiCommentView ui_parent;
        Context context;

        public Item(UiCommentView ui) {
            ui_parent = ui;
            context = ui.getContext();
        }

        abstract public View GetItem(View view);

        abstract public void Prepare();

        public void Refresh() {
        }

        abstract public void onClose();

        public View GetNull() {
            return new View(getContext());
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public void Close() {
            onClose();
            context = null;
            ui_parent = null;
        }

        public void setFocusFalse(View view) {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }


    }


    /**
     * Builds and caches one view per position, and reports as many view types as rows so recycling
     * never reuses one row's view for another. The views array is sized at construction, so the
     * list must not grow after the adapter is built.
     */
    static public class CommentAdapter extends ArrayAdapter<Item> implements Vova.IClosable {
        List<Item> objects;
        View[] views;

        public CommentAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            views = new View[objects.size()];
            this.objects = objects;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // convertView is ignored. A row view is built once through GetItem(null) and then
                // reused.
                if (views[position] == null) {
                    View view = objects.get(position).GetItem(null);
                    views[position] = view;
                }

                // Every row except the first re-requests layout in a Handler post on the calling
                // thread's looper. Failures are ignored.
                if (position != 0)
                    new Handler().post(new Runnable() {
                        public void run() {
                            try {
                                views[position].requestLayout();
                            } catch (Exception e) {
                            }
                        }
                    });

                return views[position];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when any step throws, for example an out-of-range position after Close.
            return new View(getContext());
        }

        @Override
        public int getViewTypeCount() {
            try {
                int c = getCount();
                // A count of 0 falls back to 1, since at least one view type must be reported.
                if (c > 0) return c;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        public void Close() {
            objects = null;
            views = null;
        }

        /**
         * Lets each item refresh itself, then notifies the grid. It throws, and the exception is
         * printed, if the adapter was already closed.
         */
        public void Refresh() {
            try {
                for (Item item : objects)
                    item.Refresh();

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
