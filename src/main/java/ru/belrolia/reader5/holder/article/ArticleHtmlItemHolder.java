/*
 * Renders an HTML body fragment into a TextView with tappable links, whose colour shows whether
 * each link was clicked before. The constructor chooses how links are handled. If the hosting
 * activity implements TagSelectListener, a LinkClickHandler with an OnLinkClickedImpl interceptor
 * drives a ClickableMovementMethod; otherwise the plain link movement method is used. onBind
 * converts the HTML and swaps in URL spans that recolour themselves and drop the underline. It
 * then gives the raw HTML and the article id to the handler, when one exists.
 */
package ru.belrolia.reader5.holder.article;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.TagSelectListener;
import com.HtmlUtils;
import com.ColorIds;
import com.ResourceIds;
import com.ContextResources;
import com.ContextUtils;
import com.StyleIds;
import com.BaseViewHolder;
import com.DensityUtils;
import com.LinkClickHandler;
import com.ClickableMovementMethod;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader5.util.linkmovement.ClickedLinksRepository;
import ru.belrolia.reader5.util.linkmovement.OnLinkClickedImpl;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleHtmlItemHolder extends BaseViewHolder {

    @NonNull
    private final TextView body;

    private OnLinkClickedImpl interceptor;

    @Nullable
    private LinkClickHandler clickListener;

    public ArticleHtmlItemHolder(@NonNull final View itemView) {
        super(itemView);

        body = itemView.findViewById(ResourceIds.item_article_html_value_text_view);

        Context context = ReaderApp.getInstance().getApplicationContext();
        interceptor = new OnLinkClickedImpl(context);

        body.setLinksClickable(true);

        // clickListener stays null when the activity lacks TagSelectListener, and onBind then
        // skips bindContent.
        final Activity activity = ContextUtils.getActivity(itemView.getContext());
        if (activity instanceof TagSelectListener) {
            clickListener = new LinkClickHandler((TagSelectListener) activity);
            clickListener.setInterceptor(interceptor);
            ClickableMovementMethod movement = new ClickableMovementMethod(clickListener);
            body.setMovementMethod(movement);
        } else {
            body.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void onBind(@NonNull final BodyItem pData) {
        // With null HTML, the text from an earlier bind stays in the view, while the handler
        // binding below still runs.
        if (pData.getHtml() != null) {
            body.setText(HtmlUtils.fromHtml(DensityUtils.orEmpty(pData.getHtml())));
            removeLinksUnderlineAndChangeColor(body);
        }
        if (clickListener != null) {
            clickListener.bindContent(pData.getHtml(), pData.getArticleId());
        }

        setupScheme();
    }

    public void removeLinksUnderlineAndChangeColor(@NonNull final TextView textView) {
        // Works on a copy of the view's current text, so it must run after setText. The copy, with
        // its new spans, is set back at the end.
        SpannableString s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);

        for (URLSpan span : spans) {
            final String url = span.getURL();
            final URLSpan clickableSpan = new URLSpan(url) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The colour is chosen at draw time, so a link recorded as clicked turns from
                    // tint_primary to yellow_submarine on the next redraw.
                    int linkColor = ColorIds.tint_primary;
                    linkColor = ClickedLinksRepository.INSTANCE.wasLinkClicked(getURL())
                            ? ColorIds.yellow_submarine
                            : linkColor;
                    ds.linkColor = ContextResources.getColor(body.getContext(), linkColor);
                    // super copies ds.linkColor into the paint colour and turns underlining on. So
                    // the link colour has to be set before the call, and underlining turned off
                    // after it.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            s.setSpan(
                    clickableSpan,
                    s.getSpanStart(span),
                    s.getSpanEnd(span),
                    0
            );
        }

        textView.setText(s);
    }

    @Override
    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(body, StyleIds.body);
    }
}
