package ru.belrolia.reader4.util.network;

/** Web helpers. */
public final class WebUtil {
    private WebUtil() {
    }

    /** The user agent with every character an HTTP header can't carry dropped. */
    public static String getCheckedUserAgentValue(String userAgent) {
        if (userAgent == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(userAgent.length());
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c == '\t' || (c >= 0x20 && c < 0x7f)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
