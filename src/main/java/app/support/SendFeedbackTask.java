package app.support;

import com.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

import ru.belrolia.inosmi.common.CustomThreadAsyncTask;
import ru.belrolia.reader4.event.settings.DoFeedbackSent;
import ru.belrolia.riadata.settings.network.AccountApi;

/** Sends the saved feedback draft (e-mail and message) to tech support, then posts whether it went. */
public class SendFeedbackTask extends CustomThreadAsyncTask<Void, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Void... params) {
        Map<String, String> body = new HashMap<>();
        body.put("email", TokenStore.getSavedEmail());
        body.put("text", TokenStore.getSavedMessage());
        try {
            return AccountApi.Companion.create().feedback(body).execute().isSuccessful();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        new DoFeedbackSent(sent).post();
    }
}
