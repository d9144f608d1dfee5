/*
 * Holds one answer option: its id, its text, whether it is the right one, an annotation and a
 * cover image. Fields are set only through the constructors and read through getters, so an
 * instance does not change after construction.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.riadata.core.model.Media;

public class AnswerItem implements Serializable {
    private String mId;
    private String mText;
    private boolean mIsRight;
    private String mAnnotation;
    private Media mCover;

    /**
     * Leaves every field null and the right flag false.
     */
    public AnswerItem() {
    }

    public AnswerItem(String id, String text, boolean isRight, String annotation, Media cover) {
        mId = id;
        mText = text;
        mIsRight = isRight;
        mAnnotation = annotation;
        mCover = cover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnswerItem that = (AnswerItem) o;

        // Compares all five fields, treating two nulls as equal; hashCode combines the same
        // fields.
        return mIsRight == that.mIsRight &&
                Objects.equals(mId, that.mId) &&
                Objects.equals(mText, that.mText) &&
                Objects.equals(mAnnotation, that.mAnnotation) &&
                Objects.equals(mCover, that.mCover);
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public boolean isRight() {
        return mIsRight;
    }

    public String getAnnotation() {
        return mAnnotation;
    }

    public Media getCover() {
        return mCover;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mText, mIsRight, mAnnotation, mCover);
    }
}
