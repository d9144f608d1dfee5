package com;

import android.view.View;

import ru.belrolia.reader4.data.HtmlAdsWrapper;

/** Ad banner row (ads stand-in): no banner is ever filled, so the row shows its placeholder. */
public final class HtmlAdsHolder extends BaseViewHolder {
    private final View banner;
    private final View stub;

    public HtmlAdsHolder(View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.html_ads_fragment_banner_view);
        stub = itemView.findViewById(R.id.html_ads_fragment_stub_view);
    }

    public void bind(HtmlAdsWrapper item) {
        banner.setVisibility(View.GONE);
        stub.setVisibility(View.VISIBLE);
    }
}
