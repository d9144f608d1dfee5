package ru.belrolia;

import java.lang.reflect.Field;

import com.ArticleStateStore;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;

/**
 * The application under test (robolectric.properties). Tests share one JVM, so each starts, as a new process would,
 * with a new default event bus (the old one's main-thread poster stays busy when a test ends with a delivery queued)
 * a new article store (the old one holds the previous test's database) and no article history.
 */
public class TestReaderApp extends ReaderApp {
    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(ApiEngineHelper.class, "instance");
        clear(ArticleStateStore.class, "instance");
        super.onCreate();
    }

    private static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
