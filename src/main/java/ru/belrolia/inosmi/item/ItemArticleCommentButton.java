/*
 * Shows a fixed-height row with a centered read-comments button and, in the same centered spot, a
 * hidden box holding an eight-dot spinner. Tapping the title hides it and shows the spinner, and
 * onCommentsUpdated reverses that. The whole view tree is built in the constructor and Prepare
 * does nothing. GetItem returns the container until onClose clears it.
 */
package ru.belrolia.inosmi.item;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lusfold.spinnerloading.SpinnerLoading;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.common.LPA;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemArticleCommentButton extends UiArticleView.Item implements View.OnClickListener {
    static Integer TEXT_SIZE = 10;
    UiArticleView articleView;
    RelativeLayout container;
    RelativeLayout loadingContainer;
    TextView textView;

    /**
     * This is the counterpart to onClick. It touches only textView and loadingContainer, which
     * onClose leaves set, so it still runs after the row is closed.
     */
    public void onCommentsUpdated() {
        loadingContainer.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.VISIBLE);
    }

    public ItemArticleCommentButton(UiArticleView parent) {
        super(parent);
        articleView = parent;
        float scale = getResources().getDisplayMetrics().density;

        int height = VovaMetrics.d100;

        container = new RelativeLayout(getContext(), null, 0);
        container.setLayoutParams(LPA.create(height).get());
        container.setBackgroundColor(Q.getColor(R.color.articleview_readcomment_item_background_color));
        // Only the title view receives clicks; the container itself is not clickable.
        container.setClickable(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,-2);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);

        TextPaint textPaint = new TextPaint();

        // At density 3.0 the title is 10 + 10 × 3 = 40 pixels.
        textPaint.setTextSize(10 + TEXT_SIZE * scale);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(false);

        textView = new TextView(getContext(), null, 0);
        textView.setTextColor(Q.getColor(R.color.articleview_readcomment_button_text_color));

        // Button title
        CharSequence title = getResources().getText(R.string.article_readcomment_button_title);
        textView.setText(title);
        textView.setLayoutParams(params);
        textView.getPaint().set(textPaint);
        // This item is the listener, so taps on the title reach onClick below.
        textView.setOnClickListener(this);
        textView.setBackgroundColor(Q.getColor(R.color.articleview_readcomment_button_background_color));
        textView.setPadding( VovaMetrics.d15, VovaMetrics.d10, VovaMetrics.d15, VovaMetrics.d15);

        container.addView(textView);

        loadingContainer = new RelativeLayout(getContext(), null, 0);
        // A copy of the title's params, so the spinner box sits centered in the same spot. Visibility
        // alone decides which of the two shows.
        loadingContainer.setLayoutParams(new RelativeLayout.LayoutParams(params));
        loadingContainer.setVisibility(View.INVISIBLE);
        loadingContainer.setBackgroundColor(Q.getColor(R.color.articleview_readcomment_button_background_color));
        loadingContainer.setClickable(false);

        container.addView(loadingContainer);

        // The spinner is centered inside the loading box, and the box is itself centered in the
        // row.
        RelativeLayout.LayoutParams paramsL = new RelativeLayout.LayoutParams(-2,-2);
        paramsL.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        paramsL.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);

        SpinnerLoading spinnerLoading = new SpinnerLoading(getContext());
        spinnerLoading.setLayoutParams(paramsL);
        spinnerLoading.setPaintMode(1);
        spinnerLoading.setCircleRadius(VovaMetrics.d3);
        // The spinner has eight dots of radius VovaMetrics.d3.
        spinnerLoading.setItemCount(8);

        loadingContainer.addView(spinnerLoading);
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

    @Override
    public void onClick(View v) {
        // This only swaps visibility. The title stays hidden until onCommentsUpdated is called.
        textView.setVisibility(View.INVISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
    }
}
