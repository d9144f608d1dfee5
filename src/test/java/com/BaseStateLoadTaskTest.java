package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader4.event.DoFinish;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseStateLoadTaskTest {
    private StubServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static void await(BaseStateLoadTask task) throws Exception {
        task.executeOnThreadCustomExecutor("test");
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baseStateLoadsIntoTheConfigAuthHelperAnswersFrom() throws Exception {
        server = StubServer.app().start(0);
        BaseStateEvent event = new BaseStateEvent();

        await(new BaseStateLoadTask(event));

        assertEquals(2, event.getStatusCode());
        assertEquals(server.url("/chat"), AuthHelper.getConfigValue(450));
        assertEquals("Популярное", AuthHelper.getFeedSection("popular").feed.getTitle());
        assertNull(AuthHelper.findSectionWithFeed("popular", "main-list"));
    }

    public static class Finish {
        DoFinish got;

        public void onEvent(DoFinish finish) {
            got = finish;
        }
    }

    @Test
    public void serverDownReportsTheErrorStatus() throws Exception {
        server = new StubServer().start(0);
        server.shutdown();
        System.setProperty("inosmi.server", server.url(""));
        Finish finish = new Finish();
        EventBus.getDefault().register(finish);
        BaseStateLoadTask task = new BaseStateLoadTask();
        task.setShowError(true);

        await(task);

        EventBus.getDefault().unregister(finish);
        System.clearProperty("inosmi.server");
        server = null;
        assertEquals(BaseStateLoadTask.STATUS_FAILED, finish.got.getStatusCode());
    }
}
