/*
 * Shows one Yandex native ad, either app-install or content, as an article list item. The
 * constructor looks up a cached ad for the banner id. If one is found, it is bound in Prepare; if
 * not, an attach listener is kept that checks the storage again once the ad view is attached, then
 * binds the ad or collapses the view. Prepare must run before GetItem, which returns null until
 * then and again after onClose. Open and leave-application events are logged to FlurryStat under
 * the banner id.
 */
package ru.belrolia.inosmi.item;

import android.os.Looper;
import android.view.View;

import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import ru.belrolia.inosmi.banner.IOnAdViewAttachedListener;
import ru.belrolia.inosmi.banner.NativeYandexAdView;
import ru.belrolia.inosmi.banner.YandexStorage;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.ui.UiArticleView;

public class ItemArticleNativeYandexAd extends UiArticleView.Item
{
    private NativeAppInstallAd mNativeAppInstallAd;
    private NativeContentAd mNativeContentAd;
    private IOnAdViewAttachedListener mAttachedAdListener;
    /**
     * Opening the ad and leaving the application both log the same open event; closing logs
     * nothing.
     */
    private NativeAdEventListener mNativeAdEventListener = new NativeAdEventListener()
    {
        @Override
        public void onAdLeftApplication()
        {
            if (mBannerId != null)
            {
                FlurryStat.YandexBannerOpen(mBannerId);
            }
        }

        @Override
        public void onAdClosed()
        {
        }

        @Override
        public void onAdOpened()
        {
            if (mBannerId != null)
            {
                FlurryStat.YandexBannerOpen(mBannerId);
            }
        }
    };


    private final String mBannerId;
    private final String mTitle;

    private NativeYandexAdView mAdViewGroup;

    public ItemArticleNativeYandexAd(UiArticleView ui, final String bannerId)
    {
        super(ui);
        this.mBannerId = bannerId;
        this.mTitle = null;
        //CACHED DATA
        NativeGenericAd nga = YandexStorage.getInstance().getData(mBannerId);
        // A cached ad picks the path. An app-install or content ad is stored for Prepare to bind
        // and no attach listener is made. A cached ad of any other subtype leaves both fields and
        // the listener null, so Prepare shows an empty view.
        if (nga != null)
        {
            if (nga instanceof NativeAppInstallAd)
            {
                mNativeAppInstallAd = (NativeAppInstallAd) nga;
            }
            else if (nga instanceof NativeContentAd)
            {
                mNativeContentAd = (NativeContentAd) nga;
            }
        }
        else
        {
            // This listener is made only when nothing was cached. It reads the storage again at
            // attach time, when the ad may have arrived, and collapses the view if it is still
            // missing.
            mAttachedAdListener = new IOnAdViewAttachedListener() {

                @Override
                public void onAttached() {
                    NativeGenericAd nga = YandexStorage.getInstance().getData(mBannerId);
                    if (nga != null)
                    {
                        if (nga instanceof NativeAppInstallAd)
                        {
                            mNativeAppInstallAd = (NativeAppInstallAd) nga;
                            bindNativeAdAppInstall();
                        }
                        else if (nga instanceof NativeContentAd)
                        {
                            mNativeContentAd = (NativeContentAd) nga;
                            bindNativeContentAd();
                        }
                    }
                    else
                    {
                        hideAds();
                    }
                }
            };
        }
    }

    @Override
    public View GetItem(View cv)
    {
        return this.mAdViewGroup;
    }

    @Override
    public void onClose()
    {
        // hideAds must run before the view is closed and nulled, because it does nothing once
        // mAdViewGroup is null.
        hideAds();
        if (this.mAdViewGroup != null)
        {
            this.mAdViewGroup.close();
            this.mAdViewGroup = null;
        }
    }

    @Override
    public void Prepare()
    {
        // Each call builds a new view and replaces the field.
        mAdViewGroup = new NativeYandexAdView(getContext(), true);
        mAdViewGroup.setPadding(0, UiArticleView.getOffsetV(), 0, 0);
        mAdViewGroup.setBannerId(mBannerId);
        mAdViewGroup.showTopLine();
        // A content ad is checked before an app-install ad.
        if (mNativeContentAd != null)
        {
            // Looper.prepare throws if the thread already has a Looper, so it runs only when
            // myLooper returns null.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            bindNativeContentAd();
        }
        else if (mNativeAppInstallAd != null)
        {
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            bindNativeAdAppInstall();
        }
        else
        {
            // With no cached ad, binding waits for the attach callback.
            if (mAttachedAdListener != null)
            {
                mAdViewGroup.setAttachedListener(mAttachedAdListener);
            }
        }
    }

    private void bindNativeAdAppInstall()
    {
        // The attach listener is cleared first so a later attach cannot bind a second time.
        if (mAdViewGroup != null)
        {
            mAdViewGroup.setAttachedListener(null);
        }
        if (mAdViewGroup != null && mAdViewGroup.getNativeAppInstallAdView() != null)
        {
            if (mNativeAppInstallAd != null)
            {
                mNativeAppInstallAd.setAdEventListener(mNativeAdEventListener);
                // A failed bind hides the ad view instead of showing it unbound.
                try
                {
                    mNativeAppInstallAd.bindAppInstallAd(mAdViewGroup.getNativeAppInstallAdView());
                }
                catch (NativeAdException ex)
                {
                    ex.printStackTrace();
                    hideAds();
                    return;
                }
                // After a successful bind, setup runs and the content-ad view is hidden so that
                // only the app-install view shows; bindNativeContentAd does the mirror image.
                mAdViewGroup.setup();
                mAdViewGroup.hideNativeContentAdView();
                mAdViewGroup.showNativeAppInstallAdView();
            }
        }
    }

    /**
     * Collapses the item: it drops the minimum height, sets the view to GONE and asks for a
     * redraw. It does nothing after the view has been released.
     */
    private void hideAds()
    {
        if (mAdViewGroup != null)
        {
            mAdViewGroup.removeMinHeight();
            mAdViewGroup.setVisibility(View.GONE);
            mAdViewGroup.invalidate();
        }
    }

    private void bindNativeContentAd()
    {
        if (mAdViewGroup != null)
        {
            mAdViewGroup.setAttachedListener(null);
        }
        if (mAdViewGroup != null && mAdViewGroup.getNativeContentAdView() != null)
        {
            if (mNativeContentAd != null)
            {
                mNativeContentAd.setAdEventListener(mNativeAdEventListener);
                try
                {
                    mNativeContentAd.bindContentAd(mAdViewGroup.getNativeContentAdView());
                }
                catch (NativeAdException ex)
                {
                    ex.printStackTrace();
                    hideAds();
                    return;
                }
                mAdViewGroup.setup();
                mAdViewGroup.hideNativeAppInstallAdView();
                mAdViewGroup.showNativeContentAdView();
            }
        }
    }

    @Override
    public void Close()
    {
        // The listener is detached so that a pending attach cannot bind into an item that is
        // closing; the base Close runs after that.
        if (this.mAdViewGroup != null)
        {
            this.mAdViewGroup.setAttachedListener(null);
        }
        super.Close();
    }
}
