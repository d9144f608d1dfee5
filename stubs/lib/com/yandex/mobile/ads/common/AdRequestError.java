package com.yandex.mobile.ads.common;

/** Stand-in for the Yandex Mobile Ads SDK (not served): why a request gave no ad. */
public class AdRequestError {
    private final String description;
    private final int code;

    public AdRequestError(String description) {
        this(0, description);
    }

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
