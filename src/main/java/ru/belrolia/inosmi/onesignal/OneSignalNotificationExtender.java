/*
 * Customises each notification OneSignal hands to this service before it is shown:
 * onNotificationProcessing sets the title to the app name and the colour from the
 * notification_small_icon_bg_color resource, then displays the notification itself.
 */
package ru.belrolia.inosmi.onesignal;

import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import ru.belrolia.inosmi.R;

public class OneSignalNotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                return builder
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setColor(ResourcesCompat.getColor(getResources(), R.color.notification_small_icon_bg_color, null));
            }
        };
        displayNotification(overrideSettings);
        // Returning true tells OneSignal the notification was handled here, so the SDK does not
        // show its own copy.
        return true;
    }
}
