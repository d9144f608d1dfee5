package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link of an article's text in the app that takes it (the browser for web pages). */
public final class LinkOpener {
    private LinkOpener() {
    }

    public static boolean openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
