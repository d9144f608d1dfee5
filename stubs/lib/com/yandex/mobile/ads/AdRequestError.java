package com.yandex.mobile.ads;

/* Stand-in for the Yandex Mobile Ads SDK 2.x (not served): the members the older line calls; no ad is ever filled. */
public class AdRequestError {
    public static final int NO_FILL = 4;
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
