/*
 * Holds one list row. The item view is bound once, when the holder is built. Each onBind gives
 * that binding a new view model made from the publisher and the application instance.
 */
package ru.belrolia.inosmi.article.publisher;

import android.view.View;

import com.BaseHolder;
import com.PublisherBinding;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Publisher;

public final class PublisherViewHolder extends BaseHolder {
    private final PublisherBinding binding;

    /**
     * @param itemView The view that will be used as the root view of the holder.
     */
    public PublisherViewHolder(View itemView) {
        super(itemView);
        // This binding is reused for every publisher the holder shows later.
        this.binding = PublisherBinding.bind(itemView);
    }

    public final PublisherBinding getBinding() {
        return this.binding;
    }

    public final void onBind(Publisher publisher) {
        PublisherBinding binding = this.binding;
        binding.setViewModel(new PublisherViewModel(publisher, ReaderApp.getInstance()));
    }
}
