/*
 * Serializable value holder for a media item's ids, URLs, type, text fields, poster and hi-res
 * image sizes, podcast id and duration. Almost all state is private and read through getters, and
 * only podcastId and duration have setters, so most values are fixed by whichever constructor
 * built the object. The two public color fields can be written directly by any caller. equals and
 * hashCode are built over the same field set, so instances can serve as keys in hash-based
 * collections as long as they are not mutated while stored.
 */
package ru.belrolia.riadata.core.model;

import java.io.Serializable;
import java.util.Objects;

public class Media implements Serializable {
    private String mId, mSourceUrl, mDownloadUrl, mIssuer;
    private String mTitle, mDescription, mCopyright;
    private String mPosterUrl, mHiresMimeType;
    private String mCropArea;
    private int mType, mPosterWidth, mPosterHeight;
    private boolean mPosterIsBottomCropped;
    private int mHiresWidth, mHiresHeight;
    private boolean mIsUseHires = false;
    private boolean mIsKeepingAspect;
    /**
     * Public and mutable, and left out of both equals and hashCode, so two media that differ only
     * in these colors compare equal and hash alike.
     */
    public String mAverageColor = null;
    public String mPosterAverageColor = null;
    private String mEtag;
    private String podcastId;
    private long duration;


    /**
     * Leaves every field at its default: null strings, zero numbers and false booleans, so getType
     * returns 0 and getDuration returns 0.
     */
    public Media() {}

    public String getId() {
        return mId;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public int getType() {
        return mType;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {return mDescription;}

    public String getCopyright() {
        return mCopyright;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public int getPosterWidth() {
        return mPosterWidth;
    }

    public int getPosterHeight() {
        return mPosterHeight;
    }

    public boolean isPosterBottomCropped() {
        return mPosterIsBottomCropped;
    }

    public int getHiresWidth() {
        return mHiresWidth;
    }

    public int getHiresHeight() {
        return mHiresHeight;
    }

    public String getHiresMimeType() {
        return mHiresMimeType;
    }

    public boolean isUseHires() {
        return mIsUseHires;
    }

    public String getEtag() {
        return mEtag;
    }

    /**
     * Note that issuer is the second parameter, ahead of sourceUrl, unlike the field order; hi-res
     * data, crop area, aspect flag, podcast id and duration keep their defaults.
     */
    public Media(String id, String issuer, String sourceUrl, String downloadUrl, int type,
                 String title, String description, String copyright, String posterUrl, int posterWidth, int posterHeight,
                 String etag) {
        mId = id;
        mSourceUrl = sourceUrl;
        mDownloadUrl = downloadUrl;
        mType = type;
        mIssuer = issuer;
        mTitle = title;
        mDescription = description;
        mCopyright = copyright;
        mPosterUrl = posterUrl;
        mPosterWidth = posterWidth;
        mPosterHeight = posterHeight;
        mEtag = etag;
    }

    /**
     * Reuses the one session id as id, source URL and download URL, sets issuer to an empty string
     * rather than null, fixes the type at 40 and stores width and height as poster size; title,
     * description and poster URL stay null.
     */
    public Media(String sessionId, int width, int height) {
        mId = sessionId;
        mSourceUrl = sessionId;
        mDownloadUrl = sessionId;
        mIssuer = "";
        mType = 40;
        mPosterWidth = width;
        mPosterHeight = height;
    }

    public boolean isKeepingAspect() {
        return mIsKeepingAspect;
    }

    public String getCropArea() {
        return mCropArea;
    }

    public String getPodcastId() {
        return podcastId;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * A duration of 0, the default, is what MediaWrapperKt.isOnAir reports as on air.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain Media;
     * strings are compared null-safely with Objects.equals, and every private field is checked
     * while the two public color fields are skipped.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Media media = (Media) o;
        return mType == media.mType && mPosterWidth == media.mPosterWidth && mPosterHeight == media.mPosterHeight && mPosterIsBottomCropped == media.mPosterIsBottomCropped && mHiresWidth == media.mHiresWidth && mHiresHeight == media.mHiresHeight && mIsUseHires == media.mIsUseHires && mIsKeepingAspect == media.mIsKeepingAspect && duration == media.duration && Objects.equals(mId, media.mId) && Objects.equals(mSourceUrl, media.mSourceUrl) && Objects.equals(mDownloadUrl, media.mDownloadUrl) && Objects.equals(mIssuer, media.mIssuer) && Objects.equals(mTitle, media.mTitle) && Objects.equals(mDescription, media.mDescription) && Objects.equals(mCopyright, media.mCopyright) && Objects.equals(mPosterUrl, media.mPosterUrl) && Objects.equals(mHiresMimeType, media.mHiresMimeType) && Objects.equals(mCropArea, media.mCropArea) && Objects.equals(mEtag, media.mEtag) && Objects.equals(podcastId, media.podcastId);
    }

    /**
     * Hashes exactly the fields that equals compares, keeping equal objects at equal hashes;
     * calling setDuration or setPodcastId changes the hash, so an instance stored in a HashSet or
     * used as a map key should not be mutated.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mId, mSourceUrl, mDownloadUrl, mType, mIssuer, mTitle, mDescription, mCopyright, mPosterUrl, mPosterWidth, mPosterHeight, mPosterIsBottomCropped, mHiresWidth, mHiresHeight, mHiresMimeType, mIsUseHires, mIsKeepingAspect, mCropArea, mEtag, podcastId, duration);
    }
}
