/*
 * A WebView that can ask its page for the body's pixel height through a JavaScript bridge, and
 * that carries a volatile pageReady flag readable across threads.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import ru.belrolia.reader5.ui.LollipopFixedWebView;

public class WrappedWebView extends LollipopFixedWebView {

    public volatile boolean pageReady;

    public static final String TAG = WrappedWebView.class.getSimpleName();

    /**
     * Loading a javascript: URL runs the script in the current page. The onNewHeight call arrives
     * only if an object named java is exposed to that page.
     */
    public Runnable heightReporter = new Runnable() {
        @Override
        public void run() {
            // Asks the page to report its body height through the JavaScript bridge
            WrappedWebView.this.loadUrl("javascript:window.java.onNewHeight(document.body.offsetHeight);");
        }
    };

    public WrappedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrappedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
    }

}
