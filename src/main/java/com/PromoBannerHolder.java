package com;

import android.view.View;

/** Stand-in for the promo banner row's holder: no banner is filled. */
public class PromoBannerHolder extends BaseHolder {
    public PromoBannerHolder(View itemView) {
        super(itemView);
    }

    public void onBind(PromoBannerItem item) {
    }
}
