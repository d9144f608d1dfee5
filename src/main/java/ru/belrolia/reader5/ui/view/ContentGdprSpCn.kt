/*
 * Builds a consent screen each time the view is attached. Two tab buttons each load a URL from
 * AuthHelper into one embedded WebView. An accept button stores a session value and posts
 * GdprAccepted. A cancel button closes the host activity, or is hidden when no user is logged in.
 * Views are looked up again on every attach, and the WebView is destroyed and dropped on detach,
 * so the fields hold live views only between those two calls.
 */
package ru.belrolia.reader5.ui.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import com.ActivityHelper
import com.AnalyticsTracker
import com.AdConfigChecker
import com.AuthHelper
import androidx.core.content.ContextCompat
import com.ColorResources
import com.DeviceTypeUtils
import com.LayoutIds
import com.ResourceIds
import com.StyleIds
import com.UserSession
import com.WebViewThemer
import ru.belrolia.reader4.event.settings.GdprAccepted
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.reader5.util.bold
import ru.belrolia.reader5.util.regular
import ru.belrolia.riadata.settings.di.modules.corePrefs

class ContentGdprSpCn : RelativeLayout {

    private var mCancelButton: TextView? = null
    private var mNavbarText: TextView? = null
    /**
     * Public, unlike the other views, and assigned only during attach.
     */
    var mAcceptLayout: RelativeLayout? = null
    private var mAcceptButton: TextView? = null
    private var mPrivacyButton: TextView? = null
    private var mPrivacyUnderline: View? = null
    private var mCookieButton: TextView? = null
    private var mCookieUnderline: View? = null

    /**
     * Set on attach and nulled on detach; loadWebView dereferences it with !!, so it must only run
     * while the view is attached.
     */
    private var mWebView: WebView? = null
    /**
     * Nothing in this class changes it, so the accept group is always wired up on attach.
     */
    private var mAcceptVisible = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both tab buttons and the initial load go through here, and the client is replaced on every
     * call before the URL is loaded.
     */
    private fun loadWebView(url: String) {
        // Keeps page navigation inside this WebView
        mWebView!!.webViewClient = object : WebViewClient() {}
        mWebView!!.loadUrl(url)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Clears the views from an earlier attach so that reattaching does not stack a second
            // copy of the layout.
            removeAllViews()
            val view = View.inflate(context, LayoutIds.content_gdpr_spcn, this)
            mNavbarText = view.findViewById<View>(ResourceIds.gdpr_navbar_text) as TextView?
            val adUrl = AdConfigChecker.getAdUrl()
            val sessionKey = AuthHelper.getSessionKey()
            mPrivacyUnderline = view.findViewById(ResourceIds.gdpr_privacy_underline)
            mCookieUnderline = view.findViewById(ResourceIds.gdpr_cookie_underline)
            mPrivacyButton = view.findViewById<View>(ResourceIds.gdpr_privacy_button) as TextView?
            mPrivacyButton!!.typeface = regular()
            applyScaledFont(mPrivacyButton, StyleIds.gdpr_sp21_button)
            // This listener reads mCookieButton, which is assigned further down; that works
            // because clicks only arrive after this method has finished.
            mPrivacyButton!!.setOnClickListener {
                // A null or empty URL leaves the tab colors, the underlines and the page
                // unchanged.
                val url = AuthHelper.getUrlForKey(90)
                if (url.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                mPrivacyButton!!.setTextColor(ContextCompat.getColor(mPrivacyButton!!.getContext(), ColorResources.tint_primary))
                mCookieButton!!.setTextColor(ContextCompat.getColor(mCookieButton!!.getContext(), ColorResources.label_primary))
                mPrivacyUnderline!!.visibility = View.VISIBLE
                mCookieUnderline!!.visibility = View.INVISIBLE
                loadWebView(url)
            }
            mCookieButton = view.findViewById<View>(ResourceIds.gdpr_cookie_button) as TextView?
            mCookieButton!!.typeface = regular()
            applyScaledFont(mCookieButton, StyleIds.gdpr_sp21_button)
            mCookieButton!!.setOnClickListener {
                val url = AuthHelper.getUrlForKey(430)
                if (url.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                mPrivacyButton!!.setTextColor(ContextCompat.getColor(mPrivacyButton!!.getContext(), ColorResources.label_primary))
                mCookieButton!!.setTextColor(ContextCompat.getColor(mCookieButton!!.getContext(), ColorResources.tint_primary))
                mPrivacyUnderline!!.visibility = View.INVISIBLE
                mCookieUnderline!!.visibility = View.VISIBLE
                loadWebView(url)
            }
            // API 22 and older get 15 dp of extra top padding, on the privacy button only.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mPrivacyButton!!.setPadding(0, DeviceTypeUtils.dpToPx(15), 0, 0)
            }
            if (mAcceptVisible) {
                mAcceptLayout = view.findViewById<View>(ResourceIds.gdpr_accept_button_group) as RelativeLayout?
                mAcceptLayout!!.visibility = View.VISIBLE
                mAcceptButton = view.findViewById<View>(ResourceIds.gdpr_accept_button) as TextView?
                mAcceptButton!!.typeface = regular()
                applyScaledFont(mAcceptButton, StyleIds.gdpr_sp21_button)
                // The session value is saved only when a key existed at attach time; the event is
                // posted either way.
                mAcceptButton!!.setOnClickListener {
                    if (sessionKey != null) {
                        UserSession.save(adUrl, sessionKey)
                    }
                    GdprAccepted().post()
                }
            }
            mCancelButton = view.findViewById(ResourceIds.gdpr_cancel_button)
            // For a logged-in user, cancel looks up the activity behind this view's context and
            // closes it; if no activity is found, the click does nothing.
            if (AuthHelper.isLoggedIn()) {
                mCancelButton!!.typeface = bold()
                applyScaledFont(mCancelButton, StyleIds.header_4)
                mCancelButton!!.setOnClickListener { _ ->
                    val mActivity: Activity? = AnalyticsTracker.findActivity(getContext())
                    mActivity?.let {
                        ActivityHelper(it).close()
                    }
                }
            } else {
                mCancelButton!!.visibility = View.GONE
                // With cancel gone, the accept button's bottom margin becomes 17 dp; the cast
                // requires its parent to be a RelativeLayout.
                val layoutParams = mAcceptButton!!.layoutParams
                (layoutParams as LayoutParams).bottomMargin = DeviceTypeUtils.dpToPx(17)
                mAcceptButton!!.layoutParams = layoutParams
            }
            mWebView = view.findViewById<View>(ResourceIds.ui_gdpr_webview) as WebView?
            mWebView!!.setBackgroundColor(
                ContextCompat.getColor(
                    mWebView!!.context,
                    ColorResources.bg_primary
                )
            )
            val isDarkModeOn = corePrefs().isDarkMode
            // The theme follows the stored dark-mode preference, which is read again on each
            // attach.
            WebViewThemer.applyTheme(isDarkModeOn, mWebView!!.settings)
            // load gdpr
            val url = AuthHelper.getUrlForKey(90)
            if (!url.isNullOrEmpty()) {
                loadWebView(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mWebView != null) {
            (mWebView!!.parent as ViewGroup).removeView(mWebView)
            mWebView!!.clearHistory()
            mWebView!!.clearFormData()
            mWebView!!.removeAllViews()
            mWebView!!.destroy()
        }
        mWebView = null
    }

}
