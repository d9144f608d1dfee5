package app.support;

import java.util.Locale;

/** The reader's country (the device locale's), which the privacy terms are accepted for. */
public final class CountryHelper {
    private CountryHelper() {
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
