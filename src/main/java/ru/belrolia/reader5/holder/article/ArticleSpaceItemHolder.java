/*
 * Holder for a spacing row. Neither construction nor onBind touches the view, and setupScheme does
 * nothing, so the row shows only its layout.
 */
package ru.belrolia.reader5.holder.article;

import android.view.View;

import androidx.annotation.NonNull;

import com.BaseViewHolder;

import ru.belrolia.reader4.data.article.body.SpaceItem;

public final class ArticleSpaceItemHolder extends BaseViewHolder {
    public ArticleSpaceItemHolder(@NonNull final View itemView) {
        super(itemView);
    }

    public void onBind(final SpaceItem spaceItem) {
        // no need to bind anything
    }

    @Override
    public void setupScheme() {
    }
}
