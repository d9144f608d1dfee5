/*
 * Carries a loaded native ad and an optional slider ad, keyed by a string id, through article,
 * body and comment lists. It also records when it was created, whether it has been shown and which
 * feed it belongs to. Most fields change through setters, and equality and hashing depend on them.
 */
package ru.belrolia.reader4.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.SliderAd;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.riadata.core.model.IArticle;

public class NativeAdsWrapper implements Serializable, IBodyItem, IArticle, IComment {
    /**
     * Fixed at construction; setId leaves it unchanged.
     */
    private final String mId;
    private NativeAd nativeGenericAd;
    private SliderAd nativeAdUnit;
    private long timestamp;
    private boolean isImpressed;
    private String feedId;

    public void setId(String id) {
    }

    public NativeAdsWrapper(String id, NativeAd nativeAd, SliderAd nativeAdUnit, long timestamp) {
        mId = id;
        this.nativeGenericAd = nativeAd;
        this.nativeAdUnit = nativeAdUnit;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NativeAdsWrapper that = (NativeAdsWrapper) o;
        // Compares timestamp, impression flag, id, feed id and native ad, but not the slider ad.
        // Calling mId.equals means the id must be non-null here. Because these fields change
        // through setters, a wrapper held in a hash-based collection should not be mutated while
        // it is there.
        return timestamp == that.timestamp &&
                isImpressed == that.isImpressed &&
                mId.equals(that.mId) &&
                Objects.equals(feedId, that.feedId) &&
                Objects.equals(nativeGenericAd, that.nativeGenericAd);
    }

    @Override
    public String getType() {
        return "ad";
    }

    @Override
    public int getIntType() {
        // Returns 240 when the id matches this string ignoring case, and 230 for any other id,
        // including null.
        if ("YOUR_AD_UNIT_ID".equalsIgnoreCase(mId) ||
                "YOUR_AD_UNIT_ID".equalsIgnoreCase(mId)) {
            return 240;
        } else {
            return 230;
        }
    }

    public NativeAd getNativeGenericAd() {
        return nativeGenericAd;
    }

    public void setNativeGenericAd(NativeAd nativeAd) {
        this.nativeGenericAd = nativeAd;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public SliderAd getNativeAdUnit() {
        return nativeAdUnit;
    }

    public void setNativeAdUnit(SliderAd nativeAdUnit) {
        this.nativeAdUnit = nativeAdUnit;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return mId;
    }

    public boolean isImpressed() {
        return isImpressed;
    }

    public void setImpressed(boolean impressed) {
        isImpressed = impressed;
    }

    @Override
    public String toString() {
        return "id:" + mId +
                ", time:" + timestamp + ", " +
                nativeGenericAd;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two consistent.
        return Objects.hash(mId, nativeGenericAd, timestamp, isImpressed, feedId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Restores id, native ad, timestamp and the impression flag, which is read as a byte where any
     * nonzero value means true; feedId and the slider ad are left null.
     */
    public NativeAdsWrapper(Parcel in) {
        mId = in.readString();
        nativeGenericAd = in.readParcelable(NativeAd.class.getClassLoader());
        timestamp = in.readLong();
        isImpressed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NativeAdsWrapper> CREATOR =
            new Parcelable.Creator<NativeAdsWrapper>() {
                @Override
                public NativeAdsWrapper createFromParcel(Parcel in) {
                    return new NativeAdsWrapper(in);
                }

                @Override
                public NativeAdsWrapper[] newArray(int size) {
                    return new NativeAdsWrapper[size];
                }
            };
}
