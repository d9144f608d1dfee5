package com;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.body.QuoteItem;

/** A quote row: the quoted text, and its author's name when it has one. */
public final class QuoteBodyHolder extends BaseViewHolder {
    private final TextView text;
    private final View authorGroup;
    private final TextView authorName;

    public QuoteBodyHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(ResourceIds.quote_view_text_view);
        authorGroup = itemView.findViewById(ResourceIds.item_quote_author_group_view);
        authorName = itemView.findViewById(ResourceIds.item_quote_author_value_text_view);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bind(QuoteItem item) {
        mCurrentBodyItem = item;
        text.setText(HtmlUtils.fromHtml(item.getQuote()));
        Author author = item.getAuthor();
        boolean named = author != null && !TextUtils.isEmpty(author.getName());
        authorGroup.setVisibility(named ? View.VISIBLE : View.GONE);
        authorName.setText(named ? author.getName() : "");
    }
}
