package app.support;

import android.content.Context;

import androidx.core.content.ContextCompat;

import ru.belrolia.inosmi.R;

/** A screen's colours by the reader's theme setting (0 light, otherwise dark). */
public final class ThemeColors {
    private ThemeColors() {
    }

    public static int getBackgroundColor(Context context, int theme) {
        return ContextCompat.getColor(context, theme == 0 ? R.color.app_background : R.color.app_black);
    }
}
