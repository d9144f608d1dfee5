package ru.belrolia.reader4.data.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** The cursor of the next page of comments, shown as a "load more" row ahead of them. */
public class NextPageComment implements IComment, Serializable {
    public String after_datetime;
    public String after_id;

    public NextPageComment(String afterDatetime, String afterId) {
        this.after_datetime = afterDatetime;
        this.after_id = afterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(after_datetime);
        dest.writeString(after_id);
    }

    public static final Parcelable.Creator<NextPageComment> CREATOR = new Parcelable.Creator<NextPageComment>() {
        @Override
        public NextPageComment createFromParcel(Parcel in) {
            return new NextPageComment(in.readString(), in.readString());
        }

        @Override
        public NextPageComment[] newArray(int size) {
            return new NextPageComment[size];
        }
    };
}
