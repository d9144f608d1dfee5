/*
 * Builds a privacy-consent panel each time the view is attached. It shows a title only when the
 * user accepted an earlier consent version for the current country. Privacy and cookie buttons
 * open configured URLs in a Custom Tab. An optional accept button records the current version for
 * that country and posts GdprAccepted. The whole setup sits in one try block, so a failure at any
 * step prints the exception and leaves the rest of the panel unconfigured.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import app.support.CountryHelper;
import app.support.ThemeColors;
import app.support.TokenStore;

import ru.belrolia.inosmi.R;
import com.AuthHelper;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.hs.GdprInfo;
import ru.belrolia.reader4.event.settings.GdprAccepted;
import ru.belrolia.reader5.util.TypefaceHelperKt;

public class GdprView extends RelativeLayout {
    private boolean showAcceptButton;
    private ImageView logoView;
    private TextView titleText;
    private Button privacyButton;
    private Button cookieButton;
    private Button acceptButton;
    public RelativeLayout acceptButtonGroup;

    /**
     * @description
     * Конструктор используемый при создании вьюхи программно
     */
    public GdprView(Context context, boolean showAccept) {
        super(context);
        this.showAcceptButton = false;
        // Only read in onAttachedToWindow, so a change takes effect on the next attach.
        this.showAcceptButton = showAccept;
    }

    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        try {
            // Clearing first keeps a re-attach from adding a second inflated copy.
            removeAllViews();
            final View rootView = inflate(getContext(), R.layout.content_gdpr, this);
            logoView = (ImageView) rootView.findViewById(R.id.gdpr_logo);
            logoView.setImageResource(R.drawable.ria_logo_placeholder_w_theme);

            titleText = (TextView) rootView.findViewById(R.id.gdpr_title_text);
            titleText.setTypeface(TypefaceHelperKt.bold());

            final String countryCode = CountryHelper.getCountry();
            final GdprInfo info = AuthHelper.getGdprInfo();

            final String acceptedVersion = TokenStore.getAcceptedVersion(countryCode);
            // Example: stored version empty, so the title is hidden. Stored "a" and current "b",
            // so it is shown. Equal values keep it hidden.
            boolean showGdprText = (!TextUtils.isEmpty(acceptedVersion) && !info.getVersion().equals(acceptedVersion));
            titleText.setVisibility(showGdprText ? VISIBLE : GONE);

            privacyButton = (Button) rootView.findViewById(R.id.gdpr_privacy_button);
            privacyButton.setTypeface(TypefaceHelperKt.medium());
            privacyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read on each click, and an empty value makes the click do
                    // nothing.
                    String url = AuthHelper.getConfigValue(380);
                    if (!TextUtils.isEmpty(url)) {
                        openLink(view, url);
                    }
                }
            });

            cookieButton = (Button) rootView.findViewById(R.id.gdpr_cookie_button);
            cookieButton.setTypeface(TypefaceHelperKt.medium());
            cookieButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = AuthHelper.getConfigValue(390);
                    if (!TextUtils.isEmpty(url)) {
                        openLink(view, url);
                    }
                }
            });
            // Visibility is decided once per attach from the same config value the click handler
            // reads.
            if (TextUtils.isEmpty(AuthHelper.getConfigValue(390))) {
                cookieButton.setVisibility(GONE);
            }

            if (showAcceptButton) {
                // When the flag is off, acceptButtonGroup is never looked up here, so callers of
                // this public field must allow for null.
                acceptButtonGroup = (RelativeLayout) rootView.findViewById(R.id.gdpr_accept_button_group);
                acceptButtonGroup.setVisibility(VISIBLE);
                acceptButton = (Button) rootView.findViewById(R.id.gdpr_accept_button);
                acceptButton.setTypeface(TypefaceHelperKt.medium());
                acceptButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the country and GdprInfo captured at attach time, so the recorded
                        // version is the one this panel was built with.
                        TokenStore.setAcceptedVersion(countryCode, info.getVersion());
                        new GdprAccepted().post();
                    }
                });
            }
            int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
            int backgroundColor = ThemeColors.getBackgroundColor(getContext(), theme);
            setBackgroundColor(backgroundColor);
            int textColor;
            // Theme 0 gets the w colour, and any other value gets the b colour.
            if (theme == 0) {
                textColor = ReaderApp.getInstance().getResources().getColor(R.color.gdpr_text_color_w_theme);
            } else {
                textColor = ReaderApp.getInstance().getResources().getColor(R.color.gdpr_text_color_b_theme);
            }

            titleText.setTextColor(textColor);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void openLink(View view, String link) {
        // Any exception from building or launching the tab is swallowed, so a failed launch shows
        // nothing to the user.
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(view.getContext(), Uri.parse(link));
        } catch (Exception e) {
        }
    }
}
