/*
 * Shows one author's name in an article list row. The constructor finds the text view once and
 * turns on link handling. Each bind sets the name text and then reapplies the scaled paragraph
 * font.
 */
package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ResourceIds;
import com.StringHelper;
import com.StyleIds;
import com.BaseViewHolder;
import com.DensityUtils;

import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleAuthorItemHolder extends BaseViewHolder {
    public static final int $stable = 8;
    private final TextView authorsName;

    public ArticleAuthorItemHolder(View itemView) {
        super(itemView);
        View view = itemView.findViewById(ResourceIds.item_article_author_value_text_view);
        TextView textView = (TextView) view;
        this.authorsName = textView;
        // LinkMovementMethod makes links inside the name text respond to taps. It is set once here
        // because the holder reuses the same view for every bind.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void onBind(Author pData) {
        String name = pData.getName();
        // A null or empty name sets an empty string, so a reused row never keeps the previous
        // author's name.
        if (TextUtils.isEmpty(name)) {
            this.authorsName.setText("");
        } else {
            // The name goes through DensityUtils.sanitize first and StringHelper.trim second, and
            // only the result is displayed.
            this.authorsName.setText(StringHelper.trim((CharSequence) DensityUtils.sanitize(name)));
        }
        setupScheme();
    }

    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(this.authorsName, StyleIds.paragraph_1_r);
    }
}
