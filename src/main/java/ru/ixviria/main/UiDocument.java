/*
 * RelativeLayout that shows a list of Item objects in a GridView supplied by the subclass. Set()
 * prepares every item on the maximum-priority pool. Then, on the main thread, it wraps the list in
 * a HisAdapter, which builds and keeps one view per position. Refresh() asks each item to refresh
 * and tells the adapter to redraw. Item subclasses build their views in Prepare() and hand them
 * out from GetItem().
 */
package ru.ixviria.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class UiDocument extends RelativeLayout {

    /**
     * Called from the constructor, before subclass fields are assigned. A null return leaves the
     * document inert, because Set() then does nothing.
     */
    abstract GridView getMyGridView();

    public UiDocument(Context context) {
        super(context);
        grid = getMyGridView();
        if (grid != null) {
            // With the scrolling cache off and a transparent selector, touching a cell draws no
            // highlight.
            grid.setScrollingCacheEnabled(false);
            grid.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    HisAdapter adapter;
    GridView grid;
    ArrayList<Item> items;


    /**
     * Any exception, including a null items list before the first Set(), is caught and printed
     * rather than thrown.
     */
    public void Refresh() {
        try {
            for (Item i : items)
                i.Refresh();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void Set(final ArrayList<Item> items_) {
        if (grid == null)
            return;

        // Detaches the old adapter at once, so the grid shows nothing while the new items are
        // prepared.
        grid.setAdapter(null);

        this.items = items_;

        ThreadTransanction.execute_ui("uidocument prepare", new ThreadTransanction.ThreadRunnable<Object>() {
            @Override
            public Object run() {
                // Prepare() runs off the main thread here; if any item throws, the status is
                // CANCEL and no adapter is set.
                for (Item i : items_)
                    i.Prepare();
                return null;
            }

            @Override
            public void result(ThreadTransanction.ThreadStatus status, Object object) {
                // grid is checked again because the result arrives later, on the main thread.
                if (grid == null)
                    return;

                if (status != ThreadTransanction.ThreadStatus.CANCEL) {

                    // Uses items_ rather than the field, so each result shows the list that its
                    // own Set() call prepared.
                    adapter = new HisAdapter(getContext(), 0, items_);
                    grid.setAdapter(adapter);
                }
            }
        });
    }


    /**
     * Each position gets its own view type, so the grid never passes one position's view to
     * another. views[] caches each position's view for the adapter's lifetime.
     */
    public static class HisAdapter extends ArrayAdapter<Item> implements Vova.IClosable {

        List<Item> objects;
        View views[];


        public HisAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            // Sized from the list at construction; a position beyond that size throws inside
            // getView and yields a blank view.
            views = new View[objects.size()];
            this.objects = objects;
        }


        @Override
        public int getViewTypeCount() {
            try {
                // ArrayAdapter needs at least one view type, so an empty list still reports 1.
                return Math.max(1, getCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to count-1 fall within the count types reported above.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                if (views[position] == null) {
                    // Built once with no convertView, since each position has its own type and the
                    // cached view is returned on every later call.
                    views[position] = objects.get(position).GetItem(null);
                }

                // Posts a relayout request to the current thread's looper, so the cached view is
                // measured again after this call has returned it to the grid.
                new Handler().post(new Runnable() {
                    @Override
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
            // Fallback blank view, also returned after Close() has cleared the arrays.
            return new View(getContext());
        }


        @Override
        public void Close() {
            objects = null;
            views = null;
        }
    }


    /**
     * Set() calls Prepare() off the main thread; GetItem() is called later from the adapter.
     * Close() runs onClose() first, then drops the context, so getContext() returns null
     * afterwards.
     */
    static abstract class Item {
        Context context;
        UiDocument document;

        public Item(Context context, UiDocument document) {
            this.context = context;
            this.document = document;
        }

        abstract void Prepare();

        public void Refresh() {
        }

        abstract View GetItem(View convertView);

        abstract void onClose();

        public View GetNull() {
            // Fresh empty view for items that have nothing to show.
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
            this.context = null;
        }

        void setFocusFalse(View view) {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }
    }

    /**
     * Placeholder whose view is an empty RelativeLayout.
     */
    static class NullItem extends Item {
        RelativeLayout v;

        public NullItem(Context context, UiDocument document) {
            super(context, document);
        }

        @Override
        void Prepare() {
            try {
                v = new RelativeLayout(getContext());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        View GetItem(View convertView) {
            // Falls back to a new blank view when Prepare() has not run or failed.
            if (v == null)
                return GetNull();
            else
                return v;
        }

        @Override
        void onClose() {
            v = null;
        }
    }


    static class TextItem extends Item {
        public String text;
        public boolean wrap = false;
        TextView textView;
        RelativeLayout rel;

        public TextItem(Context context, String text, UiDocument document) {
            super(context, document);
            this.text = text;
        }

        public TextItem(Context context, String text, UiDocument document, boolean wrap) {
            super(context, document);
            this.text = text;
            this.wrap = wrap;
        }

        @Override
        public void Refresh() {
        }

        Spanned spanned;

        /**
         * The converted text is trimmed, then put in a TextView wrapped in a RelativeLayout. A
         * failure before the TextView exists leaves textView null, so GetItem() returns a blank
         * view.
         */
        @Override
        void Prepare() {
            try {
                spanned = HtmlToSpannedConverter.Convert(text);
                spanned = (Spanned) trimTrailingWhitespace(spanned);
                rel = new RelativeLayout(getContext(), null, 0);
                textView = new TextView(getContext(), null, 0);
                textView.setText(spanned);
                rel.addView(textView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Walks back from the end past whitespace; e.g. "ab  " stops at index 1 and returns "ab".
         * All-whitespace input returns an empty sequence, and null returns "".
         */
        public CharSequence trimTrailingWhitespace(CharSequence source) {
            try {
                if (source == null)
                    return "";
                int i = source.length();
                while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
                }
                return source.subSequence(0, i + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return source;
        }

        @Override
        View GetItem(View convertView) {
            try {
                // Text that is empty after trimming also yields a blank view.
                if (textView == null || text == null || spanned == null || spanned.length() == 0) {
                    return GetNull();
                }

                // Focus flags are cleared on every call; the RelativeLayout wrapper is returned,
                // not the TextView.
                setFocusFalse(textView);

                return rel;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return GetNull();
        }


        @Override
        void onClose() {
            try {


                // Releases the text and spans; rel stays referenced.
                spanned = null;
                this.text = null;
                if (textView != null)
                    textView.setText("");
                textView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
