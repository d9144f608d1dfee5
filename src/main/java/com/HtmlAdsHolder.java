package com;

import android.view.View;

import com.yandex.mobile.ads.banner.BannerAdView;

import ru.belrolia.reader4.data.HtmlAdsWrapper;
import ru.belrolia.reader5.runnable.HtmlAdsRunnable;

/**
 * Ad banner row (ads stand-in): the placeholder shows while the banner asks for an ad (once the
 * row is laid out, since the banner's size comes from it) and stays, as no banner is ever filled.
 */
public final class HtmlAdsHolder extends BaseViewHolder {
    private final BannerAdView banner;
    private final View stub;

    public HtmlAdsHolder(View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.html_ads_fragment_banner_view);
        stub = itemView.findViewById(R.id.html_ads_fragment_stub_view);
    }

    public void bind(HtmlAdsWrapper item) {
        stub.setVisibility(View.VISIBLE);
        itemView.post(new HtmlAdsRunnable(stub, banner));
    }
}
