/*
 * When the user opens a OneSignal notification, reads article_id from its additional data and
 * passes it to Starter.FeedViewer with the source label Notification.
 */
package ru.belrolia.inosmi.onesignal;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.Starter;

public class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject additionalData = result.notification.payload.additionalData;
        if (additionalData != null) {
            try {
                // getString throws JSONException when the key is absent; the empty catch then
                // leaves the tap with no navigation.
                String article_id = additionalData.getString("article_id");
                if (article_id != null) {
                    Starter.FeedViewer(App.getAppContext(), article_id, null, "Notification");
                }
            } catch (JSONException jex){
            }
        }
    }
}
