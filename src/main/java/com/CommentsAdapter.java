package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.comment.Comment;

/** An article's top comments, each as its author's name and text. */
public final class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Comment> data = new ArrayList<>();
    private String articleId;
    private String articleIssuer;
    /** Whether the article is still open for comments. */
    public boolean discussEnabled;

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleIssuer(String articleIssuer) {
        this.articleIssuer = articleIssuer;
    }

    public void setData(List<Comment> comments) {
        data.clear();
        if (comments != null) {
            data.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public List<Comment> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = data.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(comment.getUser().getNickname());
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(HtmlUtils.fromHtml(comment.getBody()));
    }
}
