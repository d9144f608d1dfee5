/*
 * Shows an article's bottom title line. Each call to init clears the view, inflates a fresh
 * data-bound layout into it, and binds a new view model holding the title and an optional country
 * suffix.
 */
package ru.belrolia.inosmi.article.bottomTitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.BottomTitleBinding;

import ru.belrolia.reader4.ReaderApp;

public final class ArticleBottomTitleView  extends RelativeLayout {
    public ArticleBottomTitleView(Context context) {
        super(context);
    }

    public ArticleBottomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleBottomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void init(String title1, String trimmedCountr) {
        // The country stays empty unless both the title and the country are non-empty. For
        // example, title "Politics" with country "France" gives ", France", while an empty title
        // drops the country. A null title1 throws.
        String country = new String();
        if (title1.length() > 0 && trimmedCountr != null && trimmedCountr.length() > 0) {
            country = ", " + trimmedCountr;

        }
        // Each call replaces the layout attached by the one before.
        removeAllViews();
        BottomTitleBinding binding = BottomTitleBinding.inflate(LayoutInflater.from(getContext()), this ,true);
        // The view model is built on the application instance, not on this view's context.
        BottomTitleArticleViewModel viewModel = new BottomTitleArticleViewModel(ReaderApp.getInstance());
        viewModel.setTitle(title1);
        viewModel.setCountry(country);
        binding.setViewModel(viewModel);
    }
}
