package com;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

/** Puts the app in the dark or light theme the settings hold. */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        int mode = GlobalInjectionsKt.isDarkMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }
}
