package com;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.belrolia.inosmi.article.publisher.PublisherViewModel;

/** Binding of layout inosmi_article_item_publisher: the publisher's logo, name, country and the original's link. */
public final class PublisherBinding {
    public final View root;
    public final ImageView publisherIcon;
    public final TextView publisherSource;
    public final TextView publisherCountry;
    public final TextView publisherOriginalTitle;
    public final TextView publisherOriginal;

    private PublisherBinding(View root) {
        this.root = root;
        publisherIcon = root.findViewById(ResourceIds.publisherIcon);
        publisherSource = root.findViewById(R.id.publisherSource);
        publisherCountry = root.findViewById(R.id.publisherCountry);
        publisherOriginalTitle = root.findViewById(R.id.publisherOriginalTitle);
        publisherOriginal = root.findViewById(R.id.publisherOriginal);
    }

    public static PublisherBinding bind(View root) {
        return new PublisherBinding(root);
    }

    public void setViewModel(PublisherViewModel viewModel) {
        PublisherViewModel.imageLoad(publisherIcon, viewModel.getImgeUrl());
        publisherSource.setText(viewModel.getSource());
        publisherCountry.setText(viewModel.getCountry());
        publisherOriginalTitle.setVisibility(viewModel.originalTitleVisibility());
        publisherOriginal.setText(viewModel.getOriginal());
        publisherOriginal.setVisibility(viewModel.originalVisibility());
        publisherOriginal.setOnClickListener(viewModel::onOriginalClick);
    }
}
