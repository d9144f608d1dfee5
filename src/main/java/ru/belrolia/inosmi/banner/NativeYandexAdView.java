/*
 * Builds one native ad cell by inflating one of two layouts and registering its child views with a
 * Yandex app-install container and a content container, so a caller can bind whichever ad type
 * arrived and show or hide the matching container. Two checker views, one at the top and one at
 * the bottom, report visibility changes. A two-second timer runs only while both report visible,
 * and when it fires on the UI thread it records at most one banner-show event for the id given to
 * setBannerId. setup applies a fixed color scheme, close drops child references and stops the
 * timer, and attaching to a window notifies an optional listener.
 */
package ru.belrolia.inosmi.banner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAppInstallAdView;
import com.yandex.mobile.ads.nativeads.NativeContentAdView;

import java.util.Timer;
import java.util.TimerTask;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.ui.AdCheckerView;
import ru.belrolia.inosmi.ui.IViewVisibilityListener;
import ru.ixviria.main.Q;

public class NativeYandexAdView extends RelativeLayout {

    /**
     * Milliseconds that both checkers must stay visible, without interruption, before the show
     * event is sent.
     */
    private static final int DELAY_BEFORE_EVENT = 2000;

    private final AdCheckerView mAdCheckerTop;
    private final AdCheckerView mAdCheckerBottom;
    /**
     * Both flags are written only by the checker listeners, and the timer is started only when
     * both are true.
     */
    private boolean mIsTopVisible;
    private boolean mIsBottomVisible;

    /**
     * Set when the timer fires, and never cleared, so startTimer never schedules again on this
     * instance; it is set even when mBannerId was null and no event went out.
     */
    private boolean mIsEventAlreadySending;

    /**
     * A non-null mTimer means a delay is pending, and stopTimer resets it to null so that a later
     * startTimer can schedule afresh.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    private boolean mIsArticle;
    private RelativeLayout mNativeAdsGroupRelativeLayout;
    private NativeAppInstallAdView mAppInstallAdView;
    private FrameLayout mAppInstallAdViewAgeViewContainer;
    private TextView mAppInstallAdViewAgeView;
    private TextView mAppInstallAdViewBodyView;
    private TextView mAppInstallAdViewSponsoredView;
    private TextView mAppInstallAdViewTitleView;
    private Button mAppInstallAdViewCallToActionView;
    private TextView mAppInstallAdViewPriceView;
    private NativeContentAdView mContentAdView;
    private FrameLayout mContentAdViewAgeViewContainer;
    private TextView mContentAdViewAgeView;
    private TextView mContentAdViewContentBodyView;
    private TextView mContentAdViewDomainView;
    private TextView mContentAdViewSponsoredView;
    private TextView mContentAdViewTitleView;
    private ViewGroup mContentAdViewSponsoredViewGroup;
    private ViewGroup mAppInstallAdViewSponsoredViewGroup;
    private View mLine1;
    private View mLine2;

    private IOnAdViewAttachedListener mAttachedListener;
    /**
     * Id attached to the show event; it must be set before the delay ends, or the single chance to
     * send the event is used up without sending.
     */
    private String mBannerId;

    public NativeYandexAdView(Context context) {
        this(context, false);
    }

    /**
     * isArticle selects the layout, and both layouts must contain every id looked up below,
     * because a missing view makes the registration calls that follow throw NullPointerException.
     */
    public NativeYandexAdView(Context context, boolean isArticle) {
        super(context);

        mIsArticle = isArticle;
        if (mIsArticle) {
            inflate(context, R.layout.native_yandex_ad_cell_group_view_article, this);
        } else {
            inflate(context, R.layout.native_yandex_ad_cell_group_view, this);
        }
        mNativeAdsGroupRelativeLayout = (RelativeLayout) findViewById(R.id.ui_native_ads_relative_layout);

        mAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.native_appinstall_ad_container);
        mAppInstallAdViewAgeViewContainer = (FrameLayout) findViewById(R.id.appinstall_age_container);
        mAppInstallAdViewAgeView = (TextView) findViewById(R.id.appinstall_age);
        // Each child view is handed to its SDK container as the view for one ad asset, such as
        // age, body or call to action, so the SDK can fill it when an ad is bound.
        mAppInstallAdView.setAgeView(mAppInstallAdViewAgeView);
        mAppInstallAdViewBodyView = (TextView) findViewById(R.id.appinstall_body);
        mAppInstallAdView.setBodyView(mAppInstallAdViewBodyView);
        mAppInstallAdViewCallToActionView = (Button) findViewById(R.id.appinstall_call_to_action);
        mAppInstallAdView.setCallToActionView(mAppInstallAdViewCallToActionView);
        mAppInstallAdView.setIconView((ImageView) findViewById(R.id.appinstall_icon));
        mAppInstallAdViewPriceView = (TextView) findViewById(R.id.appinstall_price);
        mAppInstallAdView.setPriceView(mAppInstallAdViewPriceView);
        // The rating view must be a NativeYandexRatingView, because that class implements the SDK
        // Rating interface the setter expects.
        mAppInstallAdView.setRatingView((NativeYandexRatingView) findViewById(R.id.appinstall_rating));
        mAppInstallAdViewSponsoredViewGroup = (ViewGroup) findViewById(R.id.appinstall_sponsored_layout);
        mAppInstallAdViewSponsoredView = (TextView) findViewById(R.id.appinstall_sponsored);
        mAppInstallAdView.setSponsoredView(mAppInstallAdViewSponsoredView);
        mAppInstallAdViewTitleView = (TextView) findViewById(R.id.appinstall_title);
        mAppInstallAdView.setTitleView(mAppInstallAdViewTitleView);
        mAppInstallAdView.setWarningView((TextView) findViewById(R.id.appinstall_warning));

        mContentAdView = (NativeContentAdView) findViewById(R.id.native_content_ad_container);
        mContentAdViewAgeViewContainer = (FrameLayout) findViewById(R.id.content_age_container);
        mContentAdViewAgeView = (TextView) findViewById(R.id.content_age);
        mContentAdView.setAgeView(mContentAdViewAgeView);
        mContentAdViewContentBodyView = (TextView) findViewById(R.id.content_body);
        mContentAdView.setBodyView(mContentAdViewContentBodyView);
        mContentAdViewDomainView = (TextView) findViewById(R.id.content_domain);
        mContentAdView.setDomainView(mContentAdViewDomainView);
        mContentAdView.setIconView((ImageView) findViewById(R.id.content_favicon));
        mContentAdView.setImageView((ImageView) findViewById(R.id.content_image));
        mContentAdViewSponsoredViewGroup = (ViewGroup) findViewById(R.id.content_sponsored_layout);
        mContentAdViewSponsoredView = (TextView) findViewById(R.id.content_sponsored);
        mContentAdView.setSponsoredView(mContentAdViewSponsoredView);
        mContentAdViewTitleView = (TextView) findViewById(R.id.content_title);
        mContentAdView.setTitleView(mContentAdViewTitleView);
        mContentAdView.setWarningView((TextView) findViewById(R.id.content_warning));
        // These divider lines are recolored by setup, and only the first is toggled by showTopLine
        // and hideTopLine.
        mLine1 = findViewById(R.id.view_article_line1);
        mLine2 = findViewById(R.id.view_article_line2);

        // The two listeners are mirror images: a visible report starts the timer only if the other
        // checker is already visible, and an invisible report from either checker cancels any
        // pending delay.
        mAdCheckerTop = (AdCheckerView) findViewById(R.id.view_ad_checker_top);
        mAdCheckerTop.setOnViewVisibilityListener(new IViewVisibilityListener() {
            @Override
            public void onVisibleView() {
                mIsTopVisible = true;
                if (mIsBottomVisible) {
                    startTimer();
                }
            }

            @Override
            public void onInvisibleView() {
                mIsTopVisible = false;
                // Cancelling here means that, for example, a cell visible for 1500 ms, hidden,
                // then shown again must wait a full 2000 ms again.
                stopTimer();
            }
        });

        mAdCheckerBottom = (AdCheckerView) findViewById(R.id.view_ad_checker_bottom);
        mAdCheckerBottom.setOnViewVisibilityListener(new IViewVisibilityListener() {
            @Override
            public void onVisibleView() {
                mIsBottomVisible = true;
                if (mIsTopVisible) {
                    startTimer();
                }
            }

            @Override
            public void onInvisibleView() {
                mIsBottomVisible = false;
                stopTimer();
            }
        });
    }

    /**
     * Does nothing when no timer is pending, so it can be called repeatedly.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startTimer() {
        // No new timer while one is pending, and none after the event has already fired.
        if (mTimer == null && !mIsEventAlreadySending) {
            mTimer = new Timer();

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread; post moves the work onto the
                    // view's UI thread, where the listeners also read and write the same flags and
                    // timer.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mIsEventAlreadySending = true;
                            // Cancelling the finished timer ends its thread and sets mTimer to
                            // null.
                            stopTimer();
                            if (mBannerId != null) {
                                // отправка события просмотра баннера
                                FlurryStat.YandexBannerShow(mBannerId);
                            }
                        }
                    });
                }
            };
            mTimer.schedule(mTimerTask, DELAY_BEFORE_EVENT);
        }
    }

    /**
     * Clears the minimum height of the ads group so the cell can shrink to its content.
     */
    public void removeMinHeight() {
        mNativeAdsGroupRelativeLayout.setMinimumHeight(0);
    }

    /**
     * Applies a fixed light palette and makes both age containers visible; it must run before
     * close, since close nulls every view this method touches.
     */
    public void setup() {
        mLine1.setBackgroundColor(0xffd9dadc);
        mLine2.setBackgroundColor(0xffd9dadc);

        int color2 = 0xff000000;
        // The state list has a pressed entry and a default entry, and both hold 0xff000000, so
        // titles do not change color when pressed.
        ColorStateList statesTitle = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{color2, color2});

        mContentAdViewTitleView.setTextColor(statesTitle);
        mAppInstallAdViewTitleView.setTextColor(statesTitle);
        mContentAdViewAgeView.setTextColor(statesTitle);
        mContentAdViewAgeViewContainer.setVisibility(VISIBLE);
        mAppInstallAdViewAgeView.setTextColor(statesTitle);
        mAppInstallAdViewAgeViewContainer.setVisibility(VISIBLE);

        int color1 = 0xff666666;
        // Body text uses 0xff666666 in both states, so it likewise keeps its color when pressed.
        ColorStateList statesText = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{color1, color1});

        mContentAdViewContentBodyView.setTextColor(statesText);
        mAppInstallAdViewBodyView.setTextColor(statesText);

        mContentAdViewSponsoredView.setTextColor(statesTitle);
        mAppInstallAdViewSponsoredView.setTextColor(statesTitle);

        mContentAdViewSponsoredViewGroup.setBackgroundResource(R.drawable.direct_light);
        mAppInstallAdViewSponsoredViewGroup.setBackgroundResource(R.drawable.direct_light);

        // The domain text takes its color from a resource for both states, so it follows the theme
        // value instead of a literal.
        color1 = Q.getColor(R.color.small_feedcell_date_color);
        color2 = Q.getColor(R.color.small_feedcell_date_color);
        ColorStateList states = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{color1, color2});
        mContentAdViewDomainView.setTextColor(states);
    }

    /**
     * Callers bind content ads to this container, then use the show and hide methods to display
     * only the type that was loaded.
     */
    public NativeContentAdView getNativeContentAdView() {
        return mContentAdView;
    }

    public void hideNativeContentAdView() {
        mContentAdView.setVisibility(View.GONE);
    }

    public void showNativeContentAdView() {
        mContentAdView.setVisibility(View.VISIBLE);
    }

    /**
     * App-install ads are bound to this container, paired with showNativeAppInstallAdView and
     * hideNativeAppInstallAdView.
     */
    public NativeAppInstallAdView getNativeAppInstallAdView() {
        return mAppInstallAdView;
    }

    public void hideNativeAppInstallAdView() {
        mAppInstallAdView.setVisibility(View.GONE);
    }

    public void showNativeAppInstallAdView() {
        mAppInstallAdView.setVisibility(View.VISIBLE);
    }

    public void showTopLine() {
        mLine1.setVisibility(VISIBLE);
    }

    public void hideTopLine() {
        mLine1.setVisibility(GONE);
    }

    /**
     * Empties the containers, nulls every child reference, stops the timer and removes this view's
     * own children. A second call finds null fields and still works, but any other method that
     * touches the nulled fields throws NullPointerException after close.
     */
    public void close() {
        if (mContentAdView != null) {
            mContentAdView.removeAllViews();
            mContentAdView = null;
        }
        if (mAppInstallAdView != null) {
            mAppInstallAdView.removeAllViews();
            mAppInstallAdView = null;
        }
        if (mNativeAdsGroupRelativeLayout != null) {
            mNativeAdsGroupRelativeLayout.removeAllViews();
            mNativeAdsGroupRelativeLayout = null;
        }
        if (mAppInstallAdViewAgeViewContainer != null) {
            mAppInstallAdViewAgeViewContainer.removeAllViews();
            mAppInstallAdViewAgeViewContainer = null;
        }
        if (mAppInstallAdViewAgeView != null) {
            mAppInstallAdViewAgeView = null;
        }
        if (mAppInstallAdViewBodyView != null) {
            mAppInstallAdViewBodyView = null;
        }
        if (mAppInstallAdViewCallToActionView != null) {
            mAppInstallAdViewCallToActionView = null;
        }
        if (mAppInstallAdViewPriceView != null) {
            mAppInstallAdViewPriceView = null;
        }
        if (mAppInstallAdViewSponsoredViewGroup != null) {
            mAppInstallAdViewSponsoredViewGroup.removeAllViews();
            mAppInstallAdViewSponsoredViewGroup = null;
        }
        if (mAppInstallAdViewSponsoredView != null) {
            mAppInstallAdViewSponsoredView = null;
        }
        if (mAppInstallAdViewTitleView != null) {
            mAppInstallAdViewTitleView = null;
        }
        if (mContentAdViewAgeViewContainer != null) {
            mContentAdViewAgeViewContainer.removeAllViews();
            mContentAdViewAgeViewContainer = null;
        }
        if (mContentAdViewAgeView != null) {
            mContentAdViewAgeView = null;
        }
        if (mContentAdViewContentBodyView != null) {
            mContentAdViewContentBodyView = null;
        }
        if (mContentAdViewDomainView != null) {
            mContentAdViewDomainView = null;
        }
        if (mContentAdViewSponsoredViewGroup != null) {
            mContentAdViewSponsoredViewGroup.removeAllViews();
            mContentAdViewSponsoredViewGroup = null;
        }
        if (mContentAdViewSponsoredView != null) {
            mContentAdViewSponsoredView = null;
        }
        if (mContentAdViewTitleView != null) {
            mContentAdViewTitleView = null;
        }
        mLine1 = null;
        mLine2 = null;
        if (mAttachedListener != null) {
            mAttachedListener = null;
        }

        // Stopping the timer here prevents a pending delay from starting a show event after
        // teardown.
        stopTimer();
        removeAllViews();
    }

    public void setBannerId(String bannerId) {
        mBannerId = bannerId;
    }

    /**
     * The listener is notified before the superclass attach handling runs.
     */
    @Override
    protected void onAttachedToWindow() {
        if (mAttachedListener != null) {
            mAttachedListener.onAttached();
        }
        super.onAttachedToWindow();
    }

    public void setAttachedListener(IOnAdViewAttachedListener attachedListener) {
        mAttachedListener = attachedListener;
    }
}
