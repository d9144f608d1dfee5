package ru.belrolia.riadata.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.JvmClassMappingKt;
import ru.belrolia.inosmi.R;
import ru.belrolia.reader5.settings.SettingsPrefsKt;
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {
    private static <T> T koin(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    @Test
    public void fontStepScalesTheStyleTextSize() {
        koin(RiaCorePrefs.class).setRiaFont(3f);
        TextView view = new TextView(ApplicationProvider.getApplicationContext());

        GlobalInjectionsKt.applyScaledFont(view, R.style.paragraph_1_r);

        float sp16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, view.getResources().getDisplayMetrics());
        assertEquals(sp16 * 1.3f, view.getTextSize(), 0.01f);
    }

    @Test
    public void settingsScreensSwitchWritesTheSettingTheAppReads() {
        SettingsPrefsKt.set(SettingsPrefsKt.prefs(), "app_loading_image", false);
        assertFalse(GlobalInjectionsKt.isLoadingImage());
    }
}
