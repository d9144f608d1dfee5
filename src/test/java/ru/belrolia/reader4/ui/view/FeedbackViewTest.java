package ru.belrolia.reader4.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.inosmi.R;
import ru.belrolia.reader4.event.settings.DoFeedbackSendSettingsClicked;
import ru.belrolia.reader5.settings.BestSettingsActivity;
import stub.AccountRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackViewTest {
    private StubServer server;

    @Before
    public void start() throws java.io.IOException {
        server = StubServer.app().start(0);
    }

    @After
    public void stop() throws java.io.IOException {
        server.shutdown();
    }

    @Test
    public void aSentMessageReachesTechSupport() throws InterruptedException {
        BestSettingsActivity activity = Robolectric.buildActivity(BestSettingsActivity.class).setup().get();
        FeedbackView view = new FeedbackView(activity);
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view.findViewById(R.id.email_text)).setText("gleb@example.ru");
        ((EditText) view.findViewById(R.id.edit_text)).setText("Не открывается статья");

        new DoFeedbackSendSettingsClicked().post();
        for (int i = 0; i < 200 && view.successScreen.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, view.successScreen.getVisibility());
        assertEquals("Не открывается статья", AccountRoutes.FEEDBACK.get(0).get("text").getAsString());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        BestSettingsActivity activity = Robolectric.buildActivity(BestSettingsActivity.class).setup().get();
        FeedbackView view = new FeedbackView(activity);
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();

        new DoFeedbackSendSettingsClicked().post();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.errorScreen.getVisibility());
        assertEquals(activity.getString(R.string.feedback_warn_2), view.errorContentText.getText().toString());
        assertTrue(AccountRoutes.FEEDBACK.isEmpty());
    }
}
