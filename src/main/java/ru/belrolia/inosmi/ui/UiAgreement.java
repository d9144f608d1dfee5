/*
 * Displays the terms of service in a WebView, loaded from the Handshake sources' terms URL each
 * time the view is attached. The WebView never follows links itself: a mailto link starts an email
 * composer with its recipient, subject and body, and any other URL goes to an external ACTION_VIEW
 * handler. A bottom margin equal to the soft button bar's height keeps content clear of it.
 * Tapping the menu icon navigates back.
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
import android.webkit.WebSettings;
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

public class UiAgreement extends RelativeLayout implements INavigationItem {

    WebView webView;
    TextView text_title;
    ImageView image_menu;

    public UiAgreement(final Context context) {
        super(context);
        inflate(getContext(), R.layout.ui_agreement, this);
        image_menu = (ImageView) findViewById(R.id.image_feed_menu1);

        text_title = (TextView) findViewById(R.id.text_agreement_title);
        text_title.setText(Q.getStr(R.string.settings_agreement_title).toUpperCase());
        webView = (WebView) findViewById(R.id.web_view_agreement);
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links are split by MailTo into recipient, subject and body extras for a
                // SENDTO intent.
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // Only email clients accept SENDTO with a mailto scheme, so the intent's data
                    // carries just the scheme.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The new-task flag lets the activity start from a context outside any
                    // activity; exceptions are printed, and true is still returned so the link
                    // does not open inside the page.
                    try { App.Self().startActivity(intent); } catch (Exception e) { e.printStackTrace(); }
                    return true;
                } else {
                    Uri myUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try { App.Self().startActivity(intent); } catch (Exception e) { e.printStackTrace(); }
                    return true;
                }
            }
        };
        webView.setWebViewClient(client);
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Zero unless the full display height exceeds the usable height.
        int h = getSoftButtonsBarHeight();
        if (h > 0) {
            // New params drop the rules from the layout, so the initializer block adds the rule
            // that keeps the WebView under the title again.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) {
                {
                    addRule(RelativeLayout.BELOW, R.id.text_agreement_title);
                }
            };
            // The bottom margin reserves the soft button bar's height.
            p.setMargins(p.leftMargin, 0, p.rightMargin, h);
            webView.setLayoutParams(p);
        }
        image_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.SetBack(getContext());
            }
        });
    }

    private int getSoftButtonsBarHeight() {
        int ret = 0;
        // Below API 17 there is no getRealMetrics, and the method returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // Example: a real height of 2340 and a usable height of 2208 give a 132-pixel bar.
            if (realHeight > usableHeight)
                ret = realHeight - usableHeight;
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loaded again on each attach; a missing terms URL skips loading.
        String terms = Handshake.Get().sources.terms;
        if (terms != null)
            webView.loadUrl(terms);
    }

    @Override
    public void setParameters(ArrayList<String> parameter) {

    }

    @Override
    public void onEndFirstAnimation() {

    }

    @Override
    public void onEndBackAnimation() {

    }

}
