/*
 * Wraps an HTML ad slot, identified only by a string id, so it can sit in article, body and
 * comment lists. Equality, hashing and parceling all use that id alone.
 */
package ru.belrolia.reader4.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.riadata.core.model.IArticle;

public class HtmlAdsWrapper implements Serializable, IBodyItem, IArticle, IComment {
    private final String mId;

    public HtmlAdsWrapper(String id) {
        mId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HtmlAdsWrapper that = (HtmlAdsWrapper) o;
        // Two wrappers are equal when their ids are equal, with two null ids counting as equal;
        // hashCode uses the same single field.
        return Objects.equals(mId, that.mId);
    }

    @Override
    public String getType() {
        return "web_ad";
    }

    @Override
    public int getIntType() {
        return 260;
    }

    public String getId() {
        return mId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written; the Parcel constructor reads it back with readString, so the two
        // must keep the same order if fields are added.
        dest.writeString(mId);
    }

    public HtmlAdsWrapper(Parcel in) {
        this.mId = in.readString();
    }

    public static final Parcelable.Creator<HtmlAdsWrapper> CREATOR =
            new Parcelable.Creator<HtmlAdsWrapper>() {
                @Override
                public HtmlAdsWrapper createFromParcel(Parcel in) {
                    return new HtmlAdsWrapper(in);
                }

                @Override
                public HtmlAdsWrapper[] newArray(int size) {
                    return new HtmlAdsWrapper[size];
                }
            };
}
