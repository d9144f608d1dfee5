/*
 * Shows a Yandex native ad in the comment list, bound to a NativeYandexAdView. The constructor
 * looks up an already loaded ad for the banner id in YandexStorage. If none is there yet, it
 * prepares a listener that repeats the lookup once the ad view reports it was attached. Prepare
 * builds the view and either binds the cached ad at once or installs that listener. Binding shows
 * the subview that matches the ad type and hides the other one, while a failed bind or a
 * still-missing ad hides the whole view. Ad opens are reported to FlurryStat under the banner id.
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
import ru.belrolia.inosmi.ui.UiCommentView;

public class ItemArticleCommentNativeYandexAd extends UiCommentView.Item {

    private NativeContentAd mNativeContentAd;
    private NativeAppInstallAd mNativeAppInstallAd;
    private NativeYandexAdView mAdViewGroup;
    private final String mBannerId;
    private final String mTitle;
    private IOnAdViewAttachedListener mAttachedAdListener;

    /**
     * The open event and the leave-application event both log the same banner-open stat; closing
     * logs nothing.
     */
    private NativeAdEventListener mNativeAdEventListener = new NativeAdEventListener() {
        @Override
        public void onAdLeftApplication() {
            if (mBannerId != null) {
                FlurryStat.YandexBannerOpen(mBannerId);
            }
        }

        @Override
        public void onAdOpened() {
            if (mBannerId != null) {
                FlurryStat.YandexBannerOpen(mBannerId);
            }
        }

        @Override
        public void onAdClosed() {
        }
    };

    public ItemArticleCommentNativeYandexAd(UiCommentView parent, String bannerId) {
        super(parent);
        mBannerId = bannerId;
        mTitle = null;
        // An ad of neither type sets no field and creates no listener, so Prepare then builds only
        // the empty view.
        NativeGenericAd data = YandexStorage.getInstance().getData(mBannerId);
        if (data != null) {
            if (data instanceof NativeAppInstallAd) {
                mNativeAppInstallAd = (NativeAppInstallAd) data;
            } else if (data instanceof NativeContentAd) {
                mNativeContentAd = (NativeContentAd) data;
            }
        } else {
            mAttachedAdListener = new IOnAdViewAttachedListener() {
                @Override
                public void onAttached() {
                    // The lookup runs again because the ad may have been stored after
                    // construction.
                    NativeGenericAd data = YandexStorage.getInstance().getData(mBannerId);
                    if (data != null) {
                        if (data instanceof NativeAppInstallAd) {
                            mNativeAppInstallAd = (NativeAppInstallAd) data;
                            bindNativeAdAppInstall();
                        } else if (data instanceof NativeContentAd) {
                            mNativeContentAd = (NativeContentAd) data;
                            bindNativeContentAd();
                        }
                    } else {
                        hideAds();
                    }
                }
            };
        }
    }

    @Override
    public View GetItem(View convertView) {
        return mAdViewGroup;
    }

    @Override
    public void onClose() {
        hideAds();
        if (mAdViewGroup != null) {
            mAdViewGroup.close();
            mAdViewGroup = null;
        }
    }

    @Override
    public void Prepare() {
        // GetItem returns null until this runs, and again after onClose.
        mAdViewGroup = new NativeYandexAdView(getContext(), true);
        int offset = UiCommentView.getOffsetV();// top
        mAdViewGroup.setPadding(0, offset, 0, 0);
        mAdViewGroup.setBannerId(mBannerId);
        mAdViewGroup.showTopLine();
        if (mNativeContentAd != null) {
            // Gives the current thread a Looper, if it has none, before binding.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            bindNativeContentAd();
        } else if (mNativeAppInstallAd != null) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            bindNativeAdAppInstall();
        } else if (mAttachedAdListener != null) {
            mAdViewGroup.setAttachedListener(mAttachedAdListener);
        }
    }

    private void bindNativeAdAppInstall() {
        // Clearing the listener first keeps the attach callback from starting another bind.
        if (mAdViewGroup != null) {
            mAdViewGroup.setAttachedListener(null);
        }
        // Nothing happens when the view or its app-install subview is missing, for example after
        // onClose has nulled the view.
        if (mAdViewGroup != null && mAdViewGroup.getNativeAppInstallAdView() != null) {
            if (mNativeAppInstallAd != null) {
                mNativeAppInstallAd.setAdEventListener(mNativeAdEventListener);

                try {
                    mNativeAppInstallAd.bindAppInstallAd(mAdViewGroup.getNativeAppInstallAdView());
                } catch (NativeAdException e) {
                    e.printStackTrace();
                    hideAds();
                    return;
                }
                // The other ad view is hidden so only one type shows.
                mAdViewGroup.setup();
                mAdViewGroup.hideNativeContentAdView();
                mAdViewGroup.showNativeAppInstallAdView();
            }
        }
    }

    private void hideAds() {
        // This runs when no ad can be shown: the attach callback found nothing, a bind failed, or
        // the item is closing.
        if (mAdViewGroup != null) {
            mAdViewGroup.removeMinHeight();
            mAdViewGroup.setVisibility(View.GONE);
            mAdViewGroup.invalidate();
        }
    }

    private void bindNativeContentAd() {
        if (mAdViewGroup != null) {
            mAdViewGroup.setAttachedListener(null);
        }
        // This is the content-ad mirror of bindNativeAdAppInstall. It shows the content subview
        // and hides the app-install one.
        if (mAdViewGroup != null && mAdViewGroup.getNativeContentAdView() != null) {
            if (mNativeContentAd != null) {
                mNativeContentAd.setAdEventListener(mNativeAdEventListener);

                try {
                    mNativeContentAd.bindContentAd(mAdViewGroup.getNativeContentAdView());
                } catch (NativeAdException e) {
                    e.printStackTrace();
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
    public void Close() {
        // Detaching the listener before the base close means no attach callback can start a bind
        // into a closed item.
        if (mAdViewGroup != null) {
            mAdViewGroup.setAttachedListener(null);
        }
        super.Close();
    }

}
