package com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens addresses in the browser; shares an article and reports an error in it by mail. */
public final class IntentUtils {
    private IntentUtils() {
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.log(e);
        }
    }

    /** Offers the article's title and address to the apps that share text; false when none can. */
    public static boolean share(Context context, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url);
        return start(context, Intent.createChooser(send, title));
    }

    /** Starts a mail about an error in the article, with its title and address; false when no mail app can. */
    public static boolean reportError(Context context, String title, String url) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(ru.belrolia.reader.R.string.menu_core_typo_error) + ": " + title)
                .putExtra(Intent.EXTRA_TEXT, url);
        return start(context, mail);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ErrorReporter.log(e);
            return false;
        }
    }
}
