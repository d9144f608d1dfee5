/*
 * URL schemes that notifications use to link into the app.
 */
package ru.belrolia.framework.common;

public class ShemeUtil {
    public static String SHEME = "ua.com.rian";

    public static final String SHEME_INTERNAL_WEB = "ru.belrolia.inosmi.web";
}
