/*
 * Builds one comment row entirely in the constructor: a colored container holding an optional bold
 * username, the date below it and the body below the date, all indented by nesting level. Prepare
 * does nothing, and GetItem returns the prebuilt container. onClose drops the container, so later
 * GetItem calls return null. Each text view gets its own TextPaint, whose size grows with screen
 * density.
 */
package ru.belrolia.inosmi.item;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.data.DataComments;
import ru.belrolia.inosmi.ui.UiCommentView;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleComment extends UiCommentView.Item {
    /**
     * This value is shared by all instances. Each text size is a base value plus TEXT_SIZE times
     * the density.
     */
    static Integer TEXT_SIZE = 10;
    Integer level=1;

    RelativeLayout container;
    TextView textView_username, textView_body, textView_date;

    public ItemArticleComment(UiCommentView parent, DataComments.DataComment data, Integer lvl) {
        super(parent);

        // lvl must be non-null, because the switch and the margin math unbox it.
        level = lvl;
        float scale = getResources().getDisplayMetrics().density;

        container = new RelativeLayout(getContext(), null, 0);
        container.setLayoutParams(new AbsListView.LayoutParams(-1,-2));
        // Only levels 1 to 3 pick a background color. Any other level keeps the layout's default
        // background.
        switch (level) {
            case 1:
                container.setBackgroundColor(Q.getColor(R.color.articleview_comment_level1_background_color));
                break;
            case 2:
                container.setBackgroundColor(Q.getColor(R.color.articleview_comment_level2_background_color));
                break;
            case 3:
                container.setBackgroundColor(Q.getColor(R.color.articleview_comment_level3_background_color));
                break;
        }
        container.setClickable(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,-2);
        // The left margin grows with depth: level 2 gives 2 × VovaMetrics.d15.
        int left = VovaMetrics.d15* level, top = VovaMetrics.d15, right = VovaMetrics.d15, bottom = 0;
        params.setMargins(left, top, right, bottom);

        TextPaint textPaint = new TextPaint();

        // At density 2.0 the username is 16 + 10 × 2 = 36 pixels.
        textPaint.setTextSize(16 + TEXT_SIZE * scale);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(false);

        // Without a nickname no username view exists, so the date is not anchored below anything
        // and moves to the top.
        if(data.user.nickname != null) {

            textView_username = new TextView(getContext(), null, 0);
            textView_username.setTextColor(Q.getColor(R.color.articleview_comment_username_text_color));
            // The date's BELOW rule refers to this id.
            textView_username.setId(R.id.comment_username_id);

            // Text Username
            String username = data.user.nickname;
            textView_username.setText(username);
            textView_username.setLayoutParams(params);
            // set copies the prepared paint's settings into the view's own paint, replacing what
            // the view had.
            textView_username.getPaint().set(textPaint);

            container.addView(textView_username);
        }

        params = new RelativeLayout.LayoutParams(-2,-2);
        left = VovaMetrics.d15* level; top = VovaMetrics.d1; right = VovaMetrics.d15; bottom = 0;
        params.setMargins(left, top, right, bottom);
        if(data.user.nickname != null) {
            params.addRule(RelativeLayout.BELOW, R.id.comment_username_id);
        }

        textPaint = new TextPaint();

        // At density 2.0 the date is 14 + 20 = 34 pixels, two less than the username and the body.
        textPaint.setTextSize(14 + TEXT_SIZE * scale);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(false);

        textView_date = new TextView(getContext(), null, 0);
        textView_date.setTextColor(Q.getColor(R.color.articleview_comment_date_text_color));

        // Text Date
        String date = data.pubDateAdapterString();
        textView_date.setText(date);
        textView_date.setId(R.id.comment_date_id);
        textView_date.setLayoutParams(params);
        textView_date.getPaint().set(textPaint);

        container.addView(textView_date);

        // LAYOUT for TextView Body
        params = new RelativeLayout.LayoutParams(-2,-2);
        left = VovaMetrics.d15 * level; top = VovaMetrics.d1; right = VovaMetrics.d15; bottom = VovaMetrics.d20;
        params.setMargins(left, top, right, bottom);

        // The body always sits under the date, which every row has. Its bottom margin of
        // VovaMetrics.d20 separates this comment from the next row.
        params.addRule(RelativeLayout.BELOW, R.id.comment_date_id);

        // Text Body
        textPaint = new TextPaint();

        textPaint.setTextSize(16 + TEXT_SIZE * scale);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Q.getColor(R.color.articleview_comment_body_text_color));
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(false);

        textView_body = new TextView(getContext(), null, 0);
        // The mask is set before setText because TextView applies auto-linking when the text is
        // set, which turns web URLs in the body into links.
        textView_body.setAutoLinkMask(Linkify.WEB_URLS);
        String body = data.body;
        textView_body.setText(body);
        textView_body.setLayoutParams(params);
        textView_body.getPaint().set(textPaint);
        textView_body.setLinkTextColor(Q.getColor(R.color.articleview_comment_body_links_text_color));
        container.addView(textView_body);
    }

    @Override
    public void Prepare() {
    }

    @Override
    public View GetItem(View convertView) {
        return container;
    }

    @Override
    public void onClose() {
        try {
            container = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
