/*
 * Initializes OneSignal push notifications in the task's doInBackground. Logging is silenced,
 * location prompting is disabled, notifications are shown while the app is in focus, and opened
 * notifications are routed to a handler. Device tags are then sent and the subscription is
 * switched on.
 */
package ru.belrolia.inosmi.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.onesignal.OneSignal;

import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.onesignal.OneSignalNotificationOpenedHandler;

public class OneSignalTask extends CustomThreadAsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        // Any failure in initialization or tagging is swallowed, and the task returns null either
        // way.
        try {
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
            OneSignal.startInit(App.getInstance())
                    .setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler())
                    .autoPromptLocation(false)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .disableGmsMissingPrompt(true)
                    .init();

            // Defaults to 1 when the package lookup fails, so the bversion tag always carries a
            // value.
            Integer appVer = 1;
            try {
                PackageInfo pInfo = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0);
                appVer = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Of these tags, only bversion is sent with a value.
            OneSignal.sendTag("edition", null);
            OneSignal.sendTag("mode", null);
            OneSignal.sendTag("aversion", null);
            OneSignal.sendTag("bversion", appVer.toString());
            OneSignal.sendTag("osversion", null);
            OneSignal.sendTag("platform", null);
            
            OneSignal.setSubscription(true);
        } catch (Exception e) {
        }
        return null;
    }
}
