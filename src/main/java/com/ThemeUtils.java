package com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

/** Colours of the older screens by their stored theme ("settings_theme": 0 white, else black). */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** Whether the dark theme is on (the settings' dark-mode switch). */
    public static boolean isDark() {
        return ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt.isDarkMode();
    }

    @ColorInt
    public static int getSettingsBackgroundColor(Context context, int theme) {
        return theme == 0 ? ContextCompat.getColor(context, ru.belrolia.reader.R.color.app_background) : Color.BLACK;
    }

    @ColorInt
    public static int getTextColor(Context context, int theme) {
        return theme == 0 ? ContextCompat.getColor(context, ru.belrolia.reader.R.color.app_text_primary) : Color.WHITE;
    }

    @ColorInt
    public static int getToolbarBackgroundColor(Context context, int theme) {
        return theme == 0 ? ContextCompat.getColor(context, ru.belrolia.reader.R.color.app_surface) : Color.BLACK;
    }

    /** Light status bar icons on the black theme, dark ones on the white. */
    public static void applyStatusBarStyle(Activity activity, int theme) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(theme == 0);
    }
}
