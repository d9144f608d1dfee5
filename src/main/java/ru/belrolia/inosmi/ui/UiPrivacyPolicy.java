/*
 * Shows the privacy policy page in a WebView as a navigation screen, loading the URL from the
 * handshake sources each time the view attaches. Every link tapped in the page leaves the WebView:
 * mailto links become an ACTION_SENDTO email intent carrying recipient, subject and body, and
 * other URLs become an ACTION_VIEW intent, both started through App.Self(). The menu icon
 * navigates back. When the real display is taller than the usable area, the WebView gets a bottom
 * margin equal to the difference. The INavigationItem callbacks do nothing here.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.Q;

public class UiPrivacyPolicy extends RelativeLayout implements INavigationItem {

    TextView text_title;
    ImageView image_menu;
    WebView webView;

    public UiPrivacyPolicy(Context context) {
        super(context);
        inflate(getContext(), R.layout.ui_privacy_policy, this);

        image_menu = (ImageView)findViewById(R.id.image_feed_menu1);
        text_title = (TextView)findViewById(R.id.text_privacy_title);
        text_title.setText(Q.getStr(R.string.settings_privacy_title).toUpperCase());
        webView = (WebView)findViewById(R.id.web_view_privacy);

        WebViewClient webClient = new WebViewClient() {

            // Both branches return true, so the WebView itself never loads a tapped link.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Check if it's mailLink
                if (url.startsWith("mailto:")) {
                    // let's create the intent
                    MailTo mailTo = MailTo.parse(url);

                    String[] recipient = new String[] { mailTo.getTo() };

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // The bare "mailto:" data limits ACTION_SENDTO to email apps; the actual
                    // recipient goes in EXTRA_EMAIL as a one-element array.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, recipient);
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());

                    // now let's launch the intent
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the intent, startActivity throws; the exception is
                    // printed and the link is still consumed.
                    try
                    {
                        App.Self().startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                Uri webPage = Uri.parse(url);
                // Any other URL opens in an external viewer, with FLAG_ACTIVITY_NEW_TASK set as
                // for the mail intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    App.Self().startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        };

        webView.setWebViewClient(webClient);
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        webView.getSettings().setJavaScriptEnabled(true);

        int bottom_bar_height = getSoftButtonsBarHeight();
        if (bottom_bar_height > 0) {
            // New layout params replace the layout's own, so the BELOW rule is added again in the
            // initializer block to keep the page under the title.
            RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {
                        {
                            this.addRule(RelativeLayout.BELOW, R.id.text_privacy_title);
                        }
                    };
            // Only the bottom margin changes; with a real height of 1920 and a usable height of
            // 1794, the margin is 126 px.
            param.setMargins(param.leftMargin, 0, param.rightMargin, bottom_bar_height);
            webView.setLayoutParams(param);
        }

        image_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.SetBack(getContext());
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        String url = Handshake.Get().sources.privacy;
        // With no privacy URL in the handshake, the WebView stays empty.
        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    public void onEndBackAnimation() {

    }

    @Override
    public void onEndFirstAnimation() {

    }

    @Override
    public void setParameters(ArrayList<String> parameters) {

    }

    /**
     * Height of the soft navigation bar in pixels, taken as the real display height minus the
     * usable height; 0 below API 17, where getRealMetrics does not exist.
     */
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int physicalHeight = metrics.heightPixels;
            // Equal heights mean no bar takes space, so 0 is returned and no margin is applied.
            if (physicalHeight > usableHeight) {
                return physicalHeight - usableHeight;
            }
        }
        return 0;
    }
}
