/*
 * Stands in for an ad item by recording another wrapper's hash code and an explicit view type,
 * which getIntType returns unchanged.
 */
package ru.belrolia.reader4.data;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.riadata.core.model.IArticle;

public class StubNativeAdsWrapper implements Serializable, IBodyItem, IArticle {
    private final int mAdWrapperHashCode;
    private final int mType;

    public StubNativeAdsWrapper(int adWrapperHashCode, int type) {
        mAdWrapperHashCode = adWrapperHashCode;
        mType = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StubNativeAdsWrapper that = (StubNativeAdsWrapper) o;
        // Two stubs are equal only when both the recorded hash code and the type match, so the
        // same hash with a different type gives a distinct item.
        return mAdWrapperHashCode == that.mAdWrapperHashCode &&
                mType == that.mType;
    }

    @Override
    public String getType() {
        return "ad";
    }

    @Override
    public int getIntType() {
        return this.mType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals.
        return Objects.hash(mAdWrapperHashCode, mType);
    }

    @Override
    public String toString() {
        return "adWrapper hashcode:" + mAdWrapperHashCode;
    }

    public int getAdWrapperHashCode() {
        return mAdWrapperHashCode;
    }
}
