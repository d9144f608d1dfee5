/*
 * Builds the image-description block of an article: it inflates a layout holding a title view and
 * a publisher placeholder, then adds a triangle view pinned to the bottom. Set fills in the title
 * and either passes the article to the triangle or hides both the placeholder and the triangle
 * when there is no publisher data.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.ui.EllipsizingTextView;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleImageDescription extends RelativeLayout
{
    EllipsizingTextView text_title;
    View placeholder;
    ItemArticleTriangle triangle;

    public ItemArticleImageDescription(Context context)
    {
        super(context);
        inflate(getContext(), R.layout.item_article_image_description, this);
        this.text_title = (EllipsizingTextView)findViewById(R.id.text_title);
        // The title is capped at five lines.
        this.text_title.setMaxLines(5);

        this.placeholder = findViewById(R.id.publisher_placeholder);

        this.triangle = new ItemArticleTriangle(getContext());
        // The triangle fills the width, is d40 tall and sits on the parent's bottom edge; the
        // double-brace block is an anonymous LayoutParams subclass that adds the bottom rule when
        // it is built.
        this.triangle.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, VovaMetrics.d40)
        {{addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);}});
        this.addView(this.triangle);
    }

    public void Set(DataArticle data)
    {
        String str = data.title;
        this.text_title.setText(str);

        // The publisher block is kept when either the title or the country is set. It is hidden
        // when both are null or there is no extra data.
        boolean with_pub = data.extra_data != null && !(data.extra_data.publisher_title == null && data.extra_data.publisher_country == null);
        if (with_pub == true)
        {
            this.triangle.Set(data);
        }
        else
        {
            placeholder.setVisibility(GONE);
            this.triangle.setVisibility(GONE);
        }
    }
}
