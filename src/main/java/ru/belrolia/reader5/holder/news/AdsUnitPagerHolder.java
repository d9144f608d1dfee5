/*
 * Shows a slider ad unit as a carousel inside a news list item. onBind fills in a missing ad unit
 * from NativeAdsCache by wrapper id. It then gives the unit's native ads to an AdsUnitPagerAdapter
 * on the ViewPager2 with a CarouselTransformer and records the wrapper in NewsAdapterAdsCache
 * under its position. setForListMode marks the holder as being in a list and sizes the item, and
 * on tablets onBind does nothing unless that call came first. setupLayoutParamsForItemTabletList
 * narrows the pager on phones.
 */
package ru.belrolia.reader5.holder.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.AdsSizeHelper;
import com.BaseNewsHolder;
import com.DeviceUtils;
import com.NativeAdsCache;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.SliderAd;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import ru.belrolia.inosmi.R;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader5.adapter.AdsUnitPagerAdapter;
import ru.belrolia.reader5.decorator.CarouselTransformer;
import ru.belrolia.reader5.util.NewsAdapterAdsCache;

public final class AdsUnitPagerHolder extends BaseNewsHolder {

    public static final int $stable = 8;

    private ViewPager2 viewPager;
    /**
     * Stays false until setForListMode is called, and onBind checks it on tablets.
     */
    private boolean isInList;
    private AdsUnitPagerAdapter viewPagerAdapter;

    public AdsUnitPagerHolder(final View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.native_ads_pager);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.native_ads_pager)");
        viewPager = (ViewPager2) findViewById;
        // One adapter is made per holder and reused across binds, and setData replaces its list
        // each time.
        viewPagerAdapter = new AdsUnitPagerAdapter();
    }

    public final void onBind(NativeAdsWrapper adsWrapper, int position) {
        Intrinsics.checkNotNullParameter(adsWrapper, "adsWrapper");
        // On a tablet, a holder not switched to list mode is left empty.
        if (!isInList && DeviceUtils.isTablet()) {
            return;
        }
        // When the wrapper has no ad unit, the unit and its timestamp are copied from the cached
        // wrapper with the same id. If the cache has none, nothing below runs and the pager keeps
        // what it showed before.
        if (adsWrapper.getNativeAdUnit() == null) {
            NativeAdsCache cache = NativeAdsCache.getInstance();
            NativeAdsWrapper wrapper = cache.getWrapper(adsWrapper.getId());
            if (wrapper != null) {
                adsWrapper.setNativeAdUnit(wrapper.getNativeAdUnit());
                adsWrapper.setTimestamp(wrapper.getTimestamp());
            }
        }
        if (adsWrapper.getNativeAdUnit() != null) {
            AdsUnitPagerAdapter adsUnitPagerAdapter = this.viewPagerAdapter;
            SliderAd nativeAdUnit = adsWrapper.getNativeAdUnit();
            Intrinsics.checkNotNull(nativeAdUnit);
            List<NativeAd> nativeAds = nativeAdUnit.getNativeAds();
            Intrinsics.checkNotNullExpressionValue(nativeAds, "adsWrapper.nativeAdUnit!!.nativeAds");
            adsUnitPagerAdapter.setData(nativeAds);
            viewPager.setAdapter(viewPagerAdapter);
            // ViewPager2 keeps up to three pages on each side of the current one created, so
            // neighbouring cards are ready while the carousel transform runs.
            viewPager.setOffscreenPageLimit(3);
            CarouselTransformer transformer = new CarouselTransformer();
            viewPager.setPageTransformer(transformer);
            NewsAdapterAdsCache cache = NewsAdapterAdsCache.INSTANCE;
            // The wrapper is recorded under the adapter position given to onBind, not under the
            // wrapper id.
            cache.addAdsData(position, adsWrapper);
        }
    }

    public final void setForListMode(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        isInList = true;
        AdsSizeHelper adsSizeHelper = AdsSizeHelper.INSTANCE;
        float density = adsSizeHelper.getDensity(ctx);
        // Height comes from one of two dimension resources: the card height on tablets, the list
        // height on phones.
        int heightPx = DeviceUtils.isTablet() ? ctx.getResources().getDimensionPixelSize(R.dimen.small_ads_card_height)
                : ctx.getResources().getDimensionPixelSize(R.dimen.small_ads_list_height);
        int widthPx = (int) adsSizeHelper.getScaledWidth(ctx, density);
        // New params replace the item's old ones, so any margins set earlier are dropped.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(widthPx, heightPx);
        itemView.setLayoutParams(layoutParams);
    }

    public final void setupLayoutParamsForItemTabletList(int containerWidth) {
        // It returns early on tablets, so only phones get their width adjusted.
        if (DeviceUtils.isTablet()) {
            return;
        }
        if (containerWidth > 0) {
            // The pager width is the container minus 200 dp. For example, a 1080 px container at
            // density 3 loses 600 px, giving 480 px. A container width of zero or less leaves the
            // params unchanged.
            final int viewWidth = containerWidth - DeviceUtils.dpToPx(200);
            final ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.width = viewWidth;
            viewPager.setLayoutParams(layoutParams);
        }
    }
}
