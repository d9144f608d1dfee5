package com;

import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader5.ui.view.TagsView;

/** Binding of layout item_body_tags: its title and the tags. */
public final class ArticleTagsBinding {
    public final View root;
    public final TextView titleView;
    public final TagsView tagsView;

    private ArticleTagsBinding(View root) {
        this.root = root;
        this.titleView = root.findViewById(R.id.titleView);
        this.tagsView = root.findViewById(R.id.tagsView);
    }

    public static ArticleTagsBinding bind(View root) {
        return new ArticleTagsBinding(root);
    }
}
