package app.support;

import android.view.View;

import com.BaseHolder;

/** Base of the view holders of rows that show no article of their own (placeholders, tag rows). */
public class ArticleViewHolder extends BaseHolder {
    public ArticleViewHolder(View itemView) {
        super(itemView);
    }
}
