package ru.belrolia.reader4;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.JvmClassMappingKt;
import ru.belrolia.riadata.core.di.internal.AppScopes;

@RunWith(RobolectricTestRunner.class)
public class ReaderAppKoinTest {
    private static AppScopes scopes(Koin koin) {
        return koin.get(JvmClassMappingKt.getKotlinClass(AppScopes.class), null, null);
    }

    @Test
    public void everyApplicationStartStartsKoinAgain() {
        ReaderApp app = ApplicationProvider.getApplicationContext();
        AppScopes before = scopes(GlobalContext.INSTANCE.get());
        assertSame(before, scopes(GlobalContext.INSTANCE.get()));

        // The process outlives the application object (as under test): a new start replaces the container.
        app.onCreate();
        AppScopes after = scopes(GlobalContext.INSTANCE.get());
        assertNotSame(before, after);
        assertSame(after, scopes(GlobalContext.INSTANCE.get()));
    }
}
