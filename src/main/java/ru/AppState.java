/*
 * Holds app-wide values: platform and app identifiers, an edition and family name, a handshake
 * endpoint, a moderator contact and named placement id strings. It also holds mutable static flags
 * and a settable string that any code in the process reads and writes directly.
 */
package ru;

public class AppState {

    public static final String PLATFORM_ANDROID = "android";

    public static final int APP_ID = 70;
    public static final String PACKAGE_ID = "ru.belrolia.reader";
    public static final String EDITION = "ru-ru";
    public static final String FAMILY = "inosmi";

    public static final String HS_URL_SOURCE = "https://mobileapi.newsreader.example/handshake";

    /**
     * These flags are mutable statics, so every caller shares one copy. They start false each time
     * the process starts.
     */
    public static boolean inPrimaryLoadingProcess = false;
    public static boolean isReady = false;
    public static boolean isExit = false;

    public static final String MODERATOR_EMAIL = "moderator@newsreader.example";

    public static final String PLACE_BIG_CELL = "R-M-XXXXXX-5";
    public static final String PLACE_CELL = "R-M-XXXXXX-1";
    public static final String PLACE_CARD = "R-M-DEMO-native-c";

    /**
     * PLACE_BIG_CELL_SWIPE and TEST_ID_2 hold the same string as PLACE_BIG_CELL.
     */
    public static final String PLACE_BIG_CELL_SWIPE = "R-M-XXXXXX-5";
    public static final String PLACE_BODY = "R-M-XXXXXX-2";
    public static final String PLACE_BODY_HTML = "R-M-YYYYYYY-1";
    public static final String PLACE_BODY_END_ARTICLE = "";
    public static final String PLACE_BETWEEN_ARTICLE = "";
    public static final String PLACE_COMMENTS = "R-M-XXXXXX-3";

    public static final String TEST_ID = "R-M-ZZZZZZ-1";
    public static final String TEST_ID_2 = "R-M-XXXXXX-5";
    public static final String TEST_ID_3 = "R-M-DEMO-native-ad-unit";
    /**
     * VALVE has no initializer, so it reads null until something assigns it.
     */
    public static String VALVE;

}
