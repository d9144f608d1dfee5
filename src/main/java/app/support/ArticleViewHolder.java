package app.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the view holders of rows that show no article of their own (placeholders, tag rows). */
public class ArticleViewHolder extends RecyclerView.ViewHolder {
    public ArticleViewHolder(View itemView) {
        super(itemView);
    }
}
