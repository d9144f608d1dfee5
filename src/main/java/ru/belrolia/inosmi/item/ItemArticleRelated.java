/*
 * Shows one related article as a list row, picked by the index line from the parent article's
 * related_articles list. Prepare builds a grey placeholder row with an image and a hidden title
 * frame, and sets up the callback that will fill it. GetItem then starts loading the article, from
 * the cache when the cache setting is on, or else on a background thread. When the article
 * arrives, the placeholder is swapped for a small feed cell and a tap opens the article. onClose
 * clears the parent, and the loaders check for that before they touch any views.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.belrolia.inosmi.ui.UiImageParalax;
import ru.ixviria.common.LPA;
import ru.ixviria.common.LPR;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaImageLoader;
import ru.ixviria.main.VovaMetrics;
import ru.ixviria.ui.VovaImageView;

public class ItemArticleRelated extends UiArticleView.Item implements View.OnClickListener
{
    /**
     * Index into the parent's related_articles list.
     */
    int line;

    RelativeLayout rel;
    ArticleTitleFrame rel2;
    VovaImageView image;

    String urlImage;

    boolean isOnScreen = true;
    DataArticle dataParent;
    UiArticleView.IArticleLoaded getterArticle;

    DataArticle data;
    public ItemArticleRelated(UiArticleView ui, DataArticle data, int line)
    {
        super(ui);
        this.dataParent = data;
        this.line = line;
    }

    void GetDataArticle()
    {
        if (dataParent != null && dataParent.related_articles != null && dataParent.related_articles.size() <= this.line) return;
        final String id = this.dataParent.related_articles.get(this.line);

        DataArticle sync_article = null;

        // The cache is read synchronously and only when the cache setting is on; a hit fills the
        // row at once on the calling thread.
        if (Articles.hasArticleCacheSetting())
        {
            sync_article = Articles.GetSyncFromCache(id);
        }

        if (sync_article != null)
        {
            this.getterArticle.run(sync_article);
        }
        else
        {
            ThreadTransanction.ThreadRunnable<DataArticle> thread = new ThreadTransanction.ThreadRunnable<DataArticle>() {
                // The runnable holds a reference to itself so that the retry click can submit the
                // same task again; the reference is cleared after a successful load.
                ThreadTransanction.ThreadRunnable<DataArticle> self = this;

                public DataArticle run()
                {
                    // A null dataParent means the item was closed while the load waited, so the
                    // fetch is skipped.
                    if(dataParent == null)
                    {
                        return null;
                    }
                    return Articles.GetSync(id);
                }

                public void result(ThreadTransanction.ThreadStatus status, DataArticle data)
                {
                    if (dataParent == null)
                    return;
                    if (data == null)
                    {
                        // retry loading on tap
                        rel.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                try
                                {
                                    // A retry goes through execute_http_main, and its result comes
                                    // back to this same result method, so another failure leaves
                                    // the tap handler in place.
                                    ThreadTransanction.execute_http_main("get article " + id, self);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    else
                    {
                        self = null;
                        getterArticle.run(data);
                    }
                }
            };
            ThreadTransanction.execute("get article " + id, thread);
        }
    }

    View GetArticle()
    {
        // The same bounds check as GetDataArticle; returning here leaves rel null, so GetItem then
        // returns null.
        if (dataParent != null && dataParent.related_articles != null && dataParent.related_articles.size() <= this.line) return null;

        this.getterArticle = new UiArticleView.IArticleLoaded()
        {
            public void run(DataArticle data_new)
            {
                if (dataParent == null || data_new == null)
                {
                    return;
                }
                // The title frame is removed once a cell is added, so a later load leaves the row as it is.
                if (rel2.getParent() != rel)
                {
                    return;
                }
                try
                {
                    data = data_new;
                    // An article with a main item gets an ordinary small cell and one without gets
                    // the no-image cell. Both branches hide the placeholder image, remove the
                    // title frame, make the row clickable and resize it to d115 high at the
                    // article image width.
                    if (data_new.getMain() != null)
                    {
                        image.setVisibility(View.GONE);
                        rel.removeView(rel2);
                        rel.setOnClickListener(ItemArticleRelated.this);

                        ItemFeedOrdinaryCellSmall item = new ItemFeedOrdinaryCellSmall(getContext(), false);
                        item.Set(data_new);
                        rel.addView(item, LPR.create(VovaMetrics.d115).get());
                        rel.setLayoutParams(new AbsListView.LayoutParams(UiArticleView.getImgW(), VovaMetrics.d115));
                    }
                    else
                    {
                        image.setVisibility(View.GONE);
                        rel.removeView(rel2);
                        rel.setOnClickListener(ItemArticleRelated.this);

                        ItemFeedCellSmallNoImg item = new ItemFeedCellSmallNoImg(getContext(), false);
                        item.Set(data_new);

                        rel.addView(item, LPR.create(VovaMetrics.d115).get());
                        rel.setLayoutParams(new AbsListView.LayoutParams(UiArticleView.getImgW(), VovaMetrics.d115));
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };

        // The placeholder height comes from DataArticle.getH for the article image width.
        int h = DataArticle.getH(UiArticleView.getImgW());

        this.rel = new RelativeLayout(getContext(), null, 0);
        rel.setLayoutParams(LPA.create(h).get());
        // The row stays unclickable until an article fills it, and onClick ignores taps while data
        // is null.
        rel.setClickable(false);

        image = new UiImageParalax(getContext());
        image.is_filter = true;
        image.setBackgroundColor(0xffeeeeee);

        rel.addView(image, LPR.create(h).get());
        rel.setBackgroundColor(0xffeeeeee);

        rel2 = new ArticleTitleFrame(getContext(), null, 0);
        rel2.setBackgroundColor(0xCC000000);
        rel.addView(rel2, LPR.createMW().bottom().get());
        // The title frame stays attached while invisible, which lets the getParent check tell
        // whether a cell has already been added.
        rel2.setVisibility(View.INVISIBLE);

        return rel;
    }

    @Override
    public View GetItem(View cv)
    {
        try
        {
            // With no parent or no related list, the item falls back to GetNull.
            if (dataParent == null || dataParent.related_articles == null)
            {
                return GetNull();
            }

            GetDataArticle();
            return this.rel;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return GetNull();
    }

    /**
     * The image is loaded through Picasso only when the row is on screen, has no bitmap yet and
     * has an image URL.
     */
    void requestImage()
    {
        if (isOnScreen && image.bitmap == null && urlImage != null)
        {
            VovaImageLoader.LoadPicasso(image, urlImage, this, false);
        }
    }

    @Override
    public void Prepare()
    {
        GetArticle();
    }

    @Override
    public void onClose()
    {
        try
        {
            // Setting dataParent to null makes both the loader thread and the getter callback
            // ignore any later result.
            this.dataParent = null;
            this.rel = null;
            image.Clear();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onClick(View v)
    {
        if (data != null)
        {
            Starter.FeedViewer(v.getContext(), data.id, null, "Related");
        }
    }

    /**
     * A frame whose alpha follows its vertical position in the window. While attached it is bound
     * to UiImageParalax, and it works out its alpha again on attach and on every visibility
     * change.
     */
    public static class ArticleTitleFrame extends RelativeLayout implements SettingHelper.IBinder
    {
        boolean isAttach = false;

        public ArticleTitleFrame(Context c)
        {
            super(c);
        }

        public ArticleTitleFrame(Context c, AttributeSet ats, int ds)
        {
            super(c, ats, ds);
        }

        @Override
        protected void onAttachedToWindow()
        {
            super.onAttachedToWindow();
            this.isAttach = true;
            // Resetting last makes sure the next handle call applies its alpha.
            this.last = -1;
            handle(null, null);
            UiImageParalax.Bind(this);
        }

        @Override
        protected void onDetachedFromWindow()
        {
            super.onDetachedFromWindow();
            this.isAttach = false;
            UiImageParalax.UnBind(this);
        }

        public void setVisibility(int visibility)
        {
            super.setVisibility(visibility);
            this.last = -1;
            handle(null, null);
        }

        float last = -1;
        // fades the frame out as it scrolls towards the top of the window
        public void handle(Integer iscroll_top, Object osource)
        {
            // Alpha is updated only on OS version above 10 and while the frame is attached.
            if (Utils.getOsVersion() > 10 && isAttach)
            {
                float a_px = 1;

                int a = VovaMetrics.d10;
                int b = VovaMetrics.d110;

                int[] in = new int[2];
                this.getLocationInWindow(in);

                // Alpha is 0 above a, 1 at or below b, and linear in between. For example, with y
                // = a + 0.25·(b − a) the alpha is 0.25.
                if (in[1]<a)
                {
                    a_px=0;
                }
                else if (in[1]<b)
                {
                    a_px = (float) (in[1] - a) / (b - a);
                }
                // setAlpha is called only when the value changes, so repeated scroll callbacks at
                // the same position do nothing.
                if (last != a_px)
                {
                    setAlpha(a_px);

                }
                last = a_px;
            }
        }
    }
}
