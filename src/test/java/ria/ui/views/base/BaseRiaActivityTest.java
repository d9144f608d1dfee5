package ria.ui.views.base;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader5.ui.activity.AnimationOverriddenActivityBase;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

@RunWith(RobolectricTestRunner.class)
public class BaseRiaActivityTest {
    private static int nightMode() {
        AnimationOverriddenActivityBase activity =
                Robolectric.buildActivity(AnimationOverriddenActivityBase.class).setup().get();
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void darkModeSettingDecidesTheActivitysNightMode() {
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode());
        GlobalInjectionsKt.corePrefs().setDarkMode(true);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode());
    }
}
