/*
 * Holder for a separator row with nothing to fill. The constructor only passes the view up, and
 * onBind just calls the empty setupScheme.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;

import androidx.annotation.NonNull;

import com.BaseViewHolder;

import ru.belrolia.reader4.data.article.body.SeparatorItem;

public final class ArticleSeparatorItemHolder extends BaseViewHolder {

    public ArticleSeparatorItemHolder(@NonNull final View itemView) {
        super(itemView);
    }

    public void onBind(@NonNull final SeparatorItem pData) {
        setupScheme();
    }

    @Override
    public void setupScheme() {
    }

}
