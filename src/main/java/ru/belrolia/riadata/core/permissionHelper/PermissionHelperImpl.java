package ru.belrolia.riadata.core.permissionHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.em0;
import com.ja0;
import com.p23;
import com.u2bdu1427;
import com.u2bdu2c8;
import com.u2bdu640;

import ru.belrolia.riadata.core.di.internal.PermissionHelper;

/**
 * Holds one pending request at a time. A newly stored callback or request code overwrites the
 * earlier one.
 */
public final class PermissionHelperImpl extends PermissionHelper {
    private PermissionRequestCode requestCode = PermissionRequestCode.NONE;
    private u2bdu1427 callbackForActivityResult = null;
    private ja0 isPermissionaGranted = null;

    /**
     * Runs the stored callback first, then clears it so a later result cannot reach it again. A
     * granted result with request code NONE throws only after the callback has already run.
     */
    private void onPermissionsGrantedResult(boolean granted) {
        ja0 clickAction = this.isPermissionaGranted;
        if (clickAction != null) {
            clickAction.invoke(granted);
        }
        this.isPermissionaGranted = null;
        if (granted) {
            switch (requestCode) {
                case NONE:
                    throw new RuntimeException("PermissionRequestCode not defined");
                default:
                    break;
            }
            new StringBuilder().append("yes - ").append(this.requestCode);

        } else {
            new StringBuilder().append("no - ").append(this.requestCode);

        }
    }

    @Override
    public void callWithPermissionCheck(AppCompatActivity activity, PermissionRequestCode requestCode, ja0 isPermissionaGranted) {
        em0.ˉ(activity, "activity");
        em0.ˉ(requestCode, "requestCode");
        em0.ˉ(isPermissionaGranted, "isPermissionaGranted");
        // Already granted: answer true at once and leave the stored state untouched.
        if (PermissionUtilsKt.hasPermission(activity, requestCode)) {
            isPermissionaGranted.invoke(true);
        } else {
            this.isPermissionaGranted = isPermissionaGranted;

            u2bdu1427 activityResultLauncher = this.callbackForActivityResult;
            p23 it;
            // requestCode is recorded only when a launcher exists. Without a launcher, the
            // callback gets false immediately.
            if (activityResultLauncher != null) {
                it = p23.ʻ;
                this.requestCode = requestCode;
                activityResultLauncher.ʻ(PermissionUtilsKt.getPermissionByCode(requestCode));
            } else {
                it = null;
            }
            if (it == null) {
                isPermissionaGranted.invoke(false);
            }
        }
    }

    @Override
    public void launchPermissionSettings(Activity activity) {
        em0.ˉ(activity, "activity");
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Registers a launcher only when no rationale is due. Otherwise any earlier launcher is kept.
     * AndroidX requires registration before the activity is started.
     */
    @Override
    public void registerCallbackIfNeeded(AppCompatActivity activity, PermissionRequestCode requestCode) {
        em0.ˉ(activity, "activity");
        em0.ˉ(requestCode, "requestCode");
        if (!shouldShowRequestPermissionRationale(activity, requestCode)) {
            this.callbackForActivityResult = activity.registerForActivityResult(new u2bdu640(), granted -> onPermissionsGrantedResult(em0.ʽ(granted, true)));
        }
    }

    /**
     * Returns false whenever the permission is already granted, without asking further.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(Activity activity, PermissionRequestCode requestCode) {
        em0.ˉ(activity, "activity");
        em0.ˉ(requestCode, "requestCode");
        boolean shouldShow = false;
        if (!PermissionUtilsKt.hasPermission(activity, requestCode)) {
            shouldShow = u2bdu2c8.ﾞﾞ(activity, PermissionUtilsKt.getPermissionByCode(requestCode));

            new StringBuilder().append("no ").append(requestCode).append(", shouldShowRequestPermissionRationale = ").append(shouldShow);
        } else {

            new StringBuilder().append("has ").append(requestCode).append(", shouldShowRequestPermissionRationale = false");
        }
        return shouldShow;
    }
}
