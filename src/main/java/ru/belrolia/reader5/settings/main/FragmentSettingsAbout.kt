package ru.belrolia.reader5.settings.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import app.support.PrefetchTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.belrolia.reader4.util.AppInfo
import ru.belrolia.reader4.util.network.AboutWebViewClient
import ru.belrolia.reader5.settings.base.BaseSettingsFragment
import ru.belrolia.reader5.settings.data.retrieverSettingsContent
import ru.belrolia.reader5.ui.utils.getDrawableFixed
import ru.belrolia.inosmi.R

/**
 * Encapsulates the 'about' internals.
 */
class FragmentSettingsAbout : BaseSettingsFragment(), CoroutineScope by MainScope() {
    private var mAppName: TextView? = null
    private var mAppVersionDesc: TextView? = null
    private var mAppVersion: TextView? = null
    private var mAppIdDesc: TextView? = null
    private var mAppId: TextView? = null
    private var mCopyright: TextView? = null
    private var mLogo: ImageView? = null
    /**
     * Set in onViewCreated and set back to null in onDetach. loadWebView reaches it through a safe
     * call, so content that arrives after teardown is dropped.
     */
    private var mWebView: WebView? = null
    private var mNeedShowToolbarShadow: Boolean = false

    // Fetches the page content off the main thread, then shows it in the web view
    private fun loadWebView() {
        launch {
            var content: String? = null
            withContext(Dispatchers.IO) {
                content = retrieverSettingsContent(70)
            }
            // When the retrieval returns null, nothing is loaded and the web view keeps its
            // current page.
            content?.let {
                mWebView?.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_scr_about, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // The web view is taken off its parent, its history and form data are cleared, and it is
        // destroyed. Nulling the field then turns later mWebView calls into no-ops.
        mWebView?.let { webView ->
            (webView.parent as ViewGroup).removeView(webView)
            webView.clearHistory()
            webView.clearFormData()
            webView.removeAllViews()
            webView.destroy()
            mWebView = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope, which stops any loadWebView coroutine still waiting on the IO
        // retrieval.
        cancel()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val id = AppInfo.appId()
        mAppName = view.findViewById(R.id.ui_about_app_name)
        mAppVersionDesc = view.findViewById(R.id.ui_about_app_version_desc)
        mAppVersion = view.findViewById(R.id.ui_about_app_version)
        mAppIdDesc = view.findViewById(R.id.ui_about_app_id_desc)
        mAppId = view.findViewById(R.id.ui_about_app_id)
        mCopyright = view.findViewById(R.id.ui_about_copyright)
        mLogo = view.findViewById(R.id.ui_about_logo)
        mWebView = view.findViewById(R.id.ui_about_webview)
        // The client is attached before loadWebView runs, so it is in place for the first page.
        mWebView!!.webViewClient = AboutWebViewClient()
        // Uses the same number, 70, that loadWebView passes to retrieverSettingsContent.
        PrefetchTask().execute(70)
        mWebView!!.settings.javaScriptEnabled = true

        mAppVersion!!.text = AppInfo.appVersion(context)
        mAppId!!.text = id

        mLogo!!.setImageDrawable(getDrawableFixed(requireContext(), R.drawable.ic_logo_inosmi_about))
        mCopyright!!.text = AppInfo.copyright(requireContext().resources.getString(R.string.infotext))

        // Called last, once the web view, its client and JavaScript are set up. The content
        // arrives later, from the coroutine.
        loadWebView()
    }

}
