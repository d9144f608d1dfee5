/*
 * Assembles an AriaModel that describes an article view. It combines the caller's article data
 * with device and app facts: the device id, the installation time in seconds, the manufacturer and
 * model, the app version name and the OS release. It returns null when the title, url or id is
 * empty. The installation lookup and possible tracking run before those checks, so they happen
 * even when null is returned.
 */
package com;

import android.os.Build;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader5.data.aria.AriaModel;
import ru.belrolia.reader5.data.aria.MetaArticleInfo;
import ru.belrolia.reader5.data.aria.Version;

public final class AriaModelFactory {
    public static final AriaModelFactory INSTANCE = new AriaModelFactory();

    public final AriaModel buildAriaModel(String id, String issuer, String title, String url, long time, ArrayList list, String metaPageType) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(issuer, "issuer");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(metaPageType, "metaPageType");
        // Prefixes the issuer, so "news" becomes "mobile:news".
        String mobileIssuer = "mobile:" + issuer;
        String deviceId = DensityUtils.getDeviceId();
        long longValue = ApiEngineHelper.getPrefs().getLongValue("INSTALLATION_DATE_APP", -1L);
        // The value -1 means no installation date is stored yet, so the tracker is run and the
        // preference is read again. If the value is still -1, integer division gives -1 / 1000 =
        // 0, and the string becomes "0".
        if (longValue == -1) {
            new InstallationTracker().track(0, 0);
            longValue = ApiEngineHelper.getPrefs().getLongValue("INSTALLATION_DATE_APP", -1L);
        }
        // Converts milliseconds to whole seconds by truncation, so 1234567 becomes "1234".
        String installationSeconds = String.valueOf(longValue / 1000);
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // Builds the display title by appending a comma and the formatted time to the raw title.
        String titleWithDate = title + ", " + DateFormatter.getInstance().format(time);
        String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String device = Build.MANUFACTURER + "|" + Build.MODEL;
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Keeps the raw milliseconds, unlike nowSeconds and installationSeconds, which are in
        // seconds.
        String timeString = String.valueOf(time);
        // A null list becomes an empty list, so MetaArticleInfo never receives null here.
        ArrayList items = list == null ? new ArrayList<>() : list;
        String hash = DensityUtils.getHash(url);
        Intrinsics.checkNotNull(deviceId);
        // The arguments are positional: url is passed in two slots, the seventh slot is null and
        // the fifteenth is an empty string.
        MetaArticleInfo metaArticleInfo = new MetaArticleInfo(mobileIssuer, deviceId, installationSeconds, titleWithDate, nowSeconds, url, null, metaPageType, device, title, id, url, timeString, items, "", hash);
        // Called before the info is wrapped, so the model always carries an already prepared
        // MetaArticleInfo.
        metaArticleInfo.prepare();
        String versionName = DensityUtils.getVersionName(ReaderApp.getContext());
        Intrinsics.checkNotNullExpressionValue(versionName, "getVersionName(...)");
        // The agent carries the app version name, and the OS part carries Build.VERSION.RELEASE.
        Version.Agent agent = new Version.Agent(versionName);
        String release = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(release, "RELEASE");
        return new AriaModel(agent, new Version.Os(release), metaArticleInfo);
    }
}
