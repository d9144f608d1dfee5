package ru.belrolia.reader4.data.comment;

import android.os.Parcelable;

/** A row of a comments list: a comment, or an ad placed among the comments. */
public interface IComment extends Parcelable {
}
