/*
 * Hosts a WebView that shows a URL passed in the fragment arguments. onCreateView destroys any
 * earlier WebView, sets up the new one and reads the URL; onResume then loads that URL each time
 * the fragment resumes. close() detaches and destroys the WebView and runs again in onDestroy. The
 * fragment stays registered on the default EventBus from onCreate to onDestroy.
 */
package ru.belrolia.reader5.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.viewmodel.CreationExtras
import com.BaseCommentsFragment
import de.greenrobot.event.EventBus
import com.ResourceIds
import com.WebViewBinding
import ru.belrolia.reader4.event.webview_activity.CloseWebView
import ru.belrolia.reader5.ui.view.ReaderImageView
import ru.belrolia.reader5.util.setupWebViewSettings

class FragmentWebView : BaseCommentsFragment() {
    companion object {
        val TAG: String = FragmentWebView::class.java.simpleName

    }

    /**
     * Assigned on every onCreateView call, so it must not be read before the view is created.
     */
    private lateinit var binding: WebViewBinding

    private var mWebView: WebView? = null
    private var mUrl: String? = null


    /**
     * Removes the WebView from its parent before destroying it and nulls the field, so a second
     * call does nothing and onResume skips loading.
     */
    fun close() {
        if (this.mWebView != null) {
            val parent = this.mWebView!!.parent as ViewGroup
            parent.removeView(this.mWebView)
            this.mWebView!!.clearHistory()
            this.mWebView!!.clearFormData()
            this.mWebView!!.removeAllViews()
            this.mWebView!!.destroy()
            this.mWebView = null
        }
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = WebViewBinding.inflate(inflater)
        val inflateWithBinding = binding.root

        val closeButton = inflateWithBinding.findViewById<ReaderImageView>(
            ResourceIds.closeArticleBtn
        )
        closeButton.setOnClickListener {}
        // Destroys a WebView kept from an earlier view of this fragment before mWebView is pointed
        // at the newly inflated one.
        close()
        mWebView = inflateWithBinding.findViewById(
            ResourceIds.activity_web_view_web_view
        )

        mWebView!!.settings.setupWebViewSettings()

        mWebView!!.webChromeClient = WebChromeClient()

        mWebView!!.webViewClient = object : WebViewClient() {


            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val builder = StringBuilder()
                builder.append("view:")
                builder.append(view)
                builder.append("url:")
                builder.append(url)
                // The check covers a page that finishes after close() has already cleared
                // mWebView.
                if (mWebView != null) {
                    mWebView!!.requestLayout()
                    mWebView!!.invalidate()
                }
            }
        }

        // The fragment must be created with arguments; a missing or non-String "INTENT_ARG_URL"
        // value leaves mUrl unchanged.
        val mArgs: Bundle = arguments!!
        val urlSentByIntent: Any? = mArgs.getSerializable("INTENT_ARG_URL")
        if (urlSentByIntent is String) {
            mUrl = urlSentByIntent
        }
        return inflateWithBinding
    }

    override fun onDestroy() {
        val builder = StringBuilder()
        builder.append("onDestroy():")
        builder.append(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, so coming back to the fragment reloads the page; a null or empty
        // URL loads nothing.
        if (this.mWebView != null && !TextUtils.isEmpty(this.mUrl)) {
            this.mWebView!!.loadUrl(this.mUrl!!)
        }
    }

    fun onEventMainThread(event: CloseWebView) {}
}
