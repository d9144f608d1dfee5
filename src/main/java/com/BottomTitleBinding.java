package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.belrolia.inosmi.article.bottomTitle.BottomTitleArticleViewModel;

/** Binding of layout inosmi_layout_article_bottom_title: the publisher's title and ", country". */
public final class BottomTitleBinding {
    public final View root;
    public final TextView bottomTitle;
    public final TextView bottomCountry;

    private BottomTitleBinding(View root) {
        this.root = root;
        this.bottomTitle = root.findViewById(ResourceIds.bottomTitle);
        this.bottomCountry = root.findViewById(R.id.bottomCountry);
    }

    public static BottomTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.inosmi_layout_article_bottom_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BottomTitleBinding(root);
    }

    public void setViewModel(BottomTitleArticleViewModel viewModel) {
        bottomTitle.setText(viewModel.getTitle());
        bottomCountry.setText(viewModel.getCountry());
    }
}
