/*
 * Shows a comment-moderation notice in one of two forms, a profanity warning or a user ban, chosen
 * by the subtype of an incoming notification. Both constructors inflate a phone or tablet layout
 * and cache its child views, so setData only fills in text, an icon and clickable spans. Rules
 * links post a request to open CommentingRulesActivity on the application event bus. Tapping the
 * bottom text posts a WarningBanViewClosedEvent for other code to handle.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.LayoutIds;
import com.DeviceTypeUtils;
import com.ColorResources2;
import com.ResourceIds;
import com.ContextResources;
import com.DrawableResources;

import ru.belrolia.reader.R$string;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.comments.IncomingChatUserNotificationResult;
import ru.belrolia.reader4.event.comments.WarningBanViewClosedEvent;
import ru.belrolia.reader5.activity.CommentingRulesActivity;
import ru.belrolia.reader5.ui.view.MediumTextView;
import ru.belrolia.reader5.ui.view.RegTextView;
import ru.belrolia.riadata.core.utils.StarterActivity;

public class WarningBanView extends RelativeLayout {
    public RelativeLayout topLayout;
    public ImageView imageView;
    public MediumTextView firstLineText;
    public RegTextView secondLineText;
    public RegTextView thirdLineText;
    public MediumTextView rulesText;
    public MediumTextView bottomText;

    public WarningBanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WarningBanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A null result is ignored, and a subtype other than the two handled ones leaves the view as
     * it was. The subtype must be non-null. For a warning, the count must parse as an integer, or
     * parseInt throws NumberFormatException.
     */
    public void setData(IncomingChatUserNotificationResult data) {
        if (data == null) {
            return;
        }

        final String subtype = data.getSubtype();
        if (subtype.equals("site_profanity")) {
            imageView.setImageResource(DrawableResources.ic_chat_attention);
            firstLineText.setText(R$string.view_warning_first_line_text);
            thirdLineText.setText(R$string.view_warning_third_line_text);
            bottomText.setText(getResources().getString(R$string.view_warning_bottom_text));
            setWarningSpans(Integer.parseInt(data.getCount()));
        } else if (subtype.equals("site_user_ban")) {
            imageView.setImageResource(DrawableResources.ic_chat_block);
            firstLineText.setText(R$string.view_ban_first_line_text);
            // In the ban form the third line is hidden, and rulesText carries the ban's third-line
            // text instead, which setBanSpans sets.
            thirdLineText.setVisibility(GONE);
            bottomText.setText(getResources().getString(R$string.view_ban_bottom_text));
            setBanSpans();
        }
    }

    /**
     * Must run before setData, because every field used there is assigned here. Text colours are
     * resolved from the current context's theme at inflation time.
     */
    public final void initViews() {
        int layoutOnId;
        if (DeviceTypeUtils.isPhone()) {
            layoutOnId = LayoutIds.view_warning_ban;
        } else {
            layoutOnId = LayoutIds.view_warning_ban_tablet;
        }
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below search them.
        inflate(getContext(), layoutOnId, this);

        topLayout = findViewById(ResourceIds.view_warning_ban_top_layout);
        topLayout.setBackgroundColor(ContextResources.resolveColor(getContext(), ColorResources2.bg_primary));

        imageView = findViewById(ResourceIds.view_warning_ban_image_view);

        firstLineText = findViewById(ResourceIds.view_warning_ban_first_line_text_view);
        firstLineText.setTextColor(ContextResources.resolveColor(getContext(), ColorResources2.font));

        secondLineText = findViewById(ResourceIds.view_warning_ban_second_line_text_view);
        secondLineText.setTextColor(ContextResources.resolveColor(getContext(), ColorResources2.font));

        thirdLineText = findViewById(ResourceIds.view_warning_ban_third_line_text_view);
        thirdLineText.setTextColor(ContextResources.resolveColor(getContext(), ColorResources2.font));

        rulesText = findViewById(ResourceIds.view_warning_ban_rules_text_view);
        rulesText.setTextColor(ContextResources.resolveColor(getContext(), ColorResources2.font));

        bottomText = findViewById(ResourceIds.view_warning_ban_bottom_text_view);
        bottomText.setBackground(getResources().getDrawable(DrawableResources.view_warning_ban_bottom_text_view_b_theme));
        bottomText.setTextColor(ContextResources.resolveColor(getContext(), ColorResources2.on_surface_font));
        // The view does not hide itself; closing is left to whatever handles the posted event.
        bottomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (new WarningBanViewClosedEvent()).post();
            }
        });
    }

    /**
     * The second-line template is adjusted by warning count. For 1 it is kept as is. For 2 or 3
     * the first-warning phrase is replaced by the second- or third-warning phrase. For any other
     * value, such as 0 or 4, that phrase is removed.
     */
    private void setWarningSpans(Integer warningCount) {
        String sLTextString = getResources().getString(R$string.view_warning_second_line_text);

        // Switching on the Integer unboxes it; setData passes an autoboxed int, so it is never
        // null here.
        switch (warningCount) {
            case 1:
                break;
            case 2:
                sLTextString = sLTextString.replace(getResources().getString(R$string.view_warning_first_warning_text),
                        getResources().getString(R$string.view_warning_second_warning_text));
                break;
            case 3:
                sLTextString = sLTextString.replace(getResources().getString(R$string.view_warning_first_warning_text),
                        getResources().getString(R$string.view_warning_third_warning_text));
                break;
            default:
                sLTextString = sLTextString.replace(getResources().getString(R$string.view_warning_first_warning_text),
                        "");
                break;
        }

        SpannableString spanStringSLText = new SpannableString(sLTextString);

        // This span only recolours its text in the ordinary font colour without an underline; its
        // click does nothing.
        ClickableSpan clickableSpanSLText = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextResources.resolveColor(getContext(), ColorResources2.font));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };

        // The span covers index 12 to the end, so the adjusted string must have at least 12
        // characters or setSpan throws IndexOutOfBoundsException.
        spanStringSLText.setSpan(clickableSpanSLText, 12, spanStringSLText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondLineText.setText(spanStringSLText);
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick. The transparent
        // highlight hides the tap selection colour.
        secondLineText.setMovementMethod(LinkMovementMethod.getInstance());
        secondLineText.setHighlightColor(Color.TRANSPARENT);

        SpannableString spanStringRules = new SpannableString(getResources().getString(R$string.view_warning_rules_text));

        // The whole rules string becomes one link in the primary colour that opens the rules
        // screen.
        ClickableSpan clickableSpanRules = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRulesActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextResources.resolveColor(getContext(), ColorResources2.primary));
                ds.setUnderlineText(false);
            }
        };

        spanStringRules.setSpan(clickableSpanRules, 0, spanStringRules.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rulesText.setText(spanStringRules);
        rulesText.setMovementMethod(LinkMovementMethod.getInstance());
        rulesText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Here the second line holds the rules link, from index 46 to the end. The third-line text
     * goes into rulesText with a span from index 25 that only restyles it. Each string must be at
     * least as long as its start index.
     */
    public final void setBanSpans() {
        SpannableString spanStringSLText = new SpannableString(getResources().getString(R$string.view_ban_second_line_text));

        ClickableSpan clickableSpanSLText = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRulesActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextResources.resolveColor(getContext(), ColorResources2.primary));
                ds.setUnderlineText(false);
            }
        };

        spanStringSLText.setSpan(clickableSpanSLText, 46, spanStringSLText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondLineText.setText(spanStringSLText);
        secondLineText.setMovementMethod(LinkMovementMethod.getInstance());
        secondLineText.setHighlightColor(Color.TRANSPARENT);

        SpannableString spanStringTLText = new SpannableString(getResources().getString(R$string.view_ban_third_line_text));

        ClickableSpan clickableSpanTLText = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextResources.resolveColor(getContext(), ColorResources2.primary));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };

        spanStringTLText.setSpan(clickableSpanTLText, 25, spanStringTLText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rulesText.setText(spanStringTLText);
        rulesText.setMovementMethod(LinkMovementMethod.getInstance());
        rulesText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Rather than starting the activity from this view's context, a StarterActivity request is
     * posted on the app-wide event bus. The flags ask for a new task and for closing any
     * activities above an existing rules screen.
     */
    public final void openRulesActivity() {
        StarterActivity starterActivity = new StarterActivity.StarterActivityBuilder(CommentingRulesActivity.class)
                .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        ReaderApp.getInstance().getEventBus().post(starterActivity);
    }
}
