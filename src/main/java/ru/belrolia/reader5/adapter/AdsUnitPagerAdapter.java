/*
 * Feeds a list of native ads to a RecyclerView, one item per ad. setData swaps the list and
 * triggers a full rebind, onCreateViewHolder inflates the ad item layout into an AdsCardHolder,
 * and onBindViewHolder hands the ad at that position to the holder. setData has to run before the
 * view asks for items, because getItemCount reads a list that starts out null.
 */
package ru.belrolia.reader5.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.nativeads.NativeAd;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import ru.belrolia.inosmi.R;
import ru.belrolia.reader5.holder.news.AdsCardHolder;

public final class AdsUnitPagerAdapter extends RecyclerView.u2c8<AdsCardHolder> {

    private List<? extends NativeAd> nativeGenericAds;

    @Override
    public int getItemCount() {
        return nativeGenericAds.size();
    }

    public final void setData(List<? extends NativeAd> nativeGenericAds) {
        Intrinsics.checkNotNullParameter(nativeGenericAds, "nativeGenericAds");
        this.nativeGenericAds = nativeGenericAds;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AdsCardHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        NativeAd nativeAd = this.nativeGenericAds.get(position);
        // A null entry skips binding, so a recycled holder keeps the ad it showed before.
        if (nativeAd != null) {
            holder.onBindAd(nativeAd);
        }
    }

    @Override
    public AdsCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_adapter_ads, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AdsCardHolder(view);
    }
}
