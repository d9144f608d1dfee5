/*
 * Binds a tags body item through a view binding. The constructor hides the title and centres the
 * tag rows once. onBind records the item in the inherited mCurrentBodyItem and hands it to the
 * tags view.
 */
package ru.belrolia.reader5.holder.article;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.ArticleTagsBinding;
import com.BaseViewHolder;

import ru.belrolia.reader4.data.article.body.TagsBodyItem;

public final class ArticleTagsItemHolder extends BaseViewHolder {
    @NonNull
    private final ArticleTagsBinding binding;

    public ArticleTagsItemHolder(final View pItemView) {
        super(pItemView);
        binding = ArticleTagsBinding.bind(pItemView);

        binding.titleView.setVisibility(View.GONE);
        binding.tagsView.setRowsGravity(Gravity.CENTER);
    }

    public void onBind(@NonNull final TagsBodyItem pData) {
        mCurrentBodyItem = pData;
        binding.tagsView.onBind(pData);
    }

    @Override
    public void setupScheme() {
    }
}
