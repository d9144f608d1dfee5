package ria.ui.views.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader5.ui.activity.AnimationOverriddenActivityBase;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

@RunWith(RobolectricTestRunner.class)
public class BaseRiaActivityTest {
    private static AnimationOverriddenActivityBase activity() {
        return Robolectric.buildActivity(AnimationOverriddenActivityBase.class).setup().get();
    }

    private static int nightMode(AnimationOverriddenActivityBase activity) {
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /** The luminance of a theme attribute's colour, or of the colour it refers to. */
    private static double luminance(AnimationOverriddenActivityBase activity, int attr) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        int color = value.resourceId != 0 ? ContextCompat.getColorStateList(activity, value.resourceId).getDefaultColor() : value.data;
        return ColorUtils.calculateLuminance(color);
    }

    @Test
    public void theDarkThemeShowsLightTextOnADarkBackground() {
        AnimationOverriddenActivityBase day = activity();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(day));
        assertTrue(luminance(day, android.R.attr.windowBackground) > 0.8);
        assertTrue(luminance(day, com.google.android.material.R.attr.colorOnSurface) < 0.2);
        GlobalInjectionsKt.corePrefs().setDarkMode(true);
        AnimationOverriddenActivityBase night = activity();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(night));
        assertTrue(luminance(night, android.R.attr.windowBackground) < 0.1);
        assertTrue(luminance(night, com.google.android.material.R.attr.colorOnSurface) > 0.6);
        assertTrue(ColorUtils.calculateLuminance(ContextCompat.getColor(night, com.R.color.app_text_primary)) > 0.6);
    }
}
