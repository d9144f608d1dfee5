/*
 * Binds a poll body item by handing it straight to the PollView in the row. setupScheme is empty,
 * so this holder applies no font styling of its own.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;

import com.ResourceIds;
import com.BaseViewHolder;

import ru.belrolia.reader4.data.article.body.Poll;
import ru.belrolia.reader5.ui.view.PollView;

public class ArticlePollItemHolder extends BaseViewHolder {
    private final PollView pollView;

    public ArticlePollItemHolder(View itemView) {
        super(itemView);
        pollView = itemView.findViewById(ResourceIds.item_body_poll_view);
    }

    public void onBind(Poll pBodyItem) {
        pollView.onBind(pBodyItem);
        setupScheme();
    }

    @Override
    public void setupScheme() {

    }
}
