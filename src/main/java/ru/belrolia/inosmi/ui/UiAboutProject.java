/*
 * Shows the project's about page in a WebView. The page URL comes from the Handshake sources and
 * is loaded each time the view is attached. Links never load inside the WebView: mailto links open
 * an email composer, and any other link opens an external viewer. When the device has a soft
 * navigation bar, the WebView gets a bottom margin of that height. The menu icon goes back through
 * Navigation.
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

public class UiAboutProject extends RelativeLayout implements INavigationItem {

    WebView webView;
    TextView text_title;
    ImageView image_menu;

    public UiAboutProject(final Context context) {
        super(context);
        inflate(getContext(), R.layout.ui_about_project, this);
        image_menu = (ImageView) findViewById(R.id.image_feed_menu1);

        text_title = (TextView) findViewById(R.id.text_about_project_title);
        text_title.setText(Q.getStr(R.string.settings_project_title).toUpperCase());
        webView = (WebView) findViewById(R.id.web_view_about_project);
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For a mailto link, the address, subject and body parsed by MailTo are moved into
                // a SENDTO intent.
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // A bare "mailto:" data URI restricts SENDTO to email apps; the fields travel
                    // as extras.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    // FLAG_ACTIVITY_NEW_TASK is needed when the starting context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A failure, such as no app handling the intent, is only printed; returning
                    // true still stops the WebView from loading the link.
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
        // A positive value only when the real display is taller than the usable area, meaning a
        // soft button bar takes up room.
        int h = getSoftButtonsBarHeight();
        if (h > 0) {
            // Replacing the params discards the layout XML's rules, so the anonymous subclass adds
            // back the rule that places the WebView below the title.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) {
                {
                    addRule(RelativeLayout.BELOW, R.id.text_about_project_title);
                }
            };
            // A bottom margin equal to the bar height keeps the page's end from sitting under the
            // soft buttons.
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
        // getRealMetrics needs API 17, so on older versions the height stays 0 and no margin is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // For example, a real height of 1920 and a usable height of 1794 give 126 pixels.
            if (realHeight > usableHeight)
                ret = realHeight - usableHeight;
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read on every attach, so returning to the screen reloads the page; a null URL leaves the
        // WebView empty.
        String about = Handshake.Get().sources.about;
        if (about != null)
            webView.loadUrl(about);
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
