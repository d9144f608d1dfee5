/*
 * Asks for one Android runtime permission at a time through the Activity Result API and reports
 * the outcome to a boolean callback. registerCallbackIfNeeded has to run first, while the activity
 * may still register result callers, so that a launcher is stored. callWithPermissionCheck then
 * answers true at once if the permission is held, launches the request after storing the callback
 * and request code, or answers false if no launcher exists. The launcher's result comes back
 * through onPermissionsGrantedResult, which calls the stored callback and clears it. Because the
 * fields are shared, a second request made before the first result arrives replaces the pending
 * callback.
 */
package ru.belrolia.riadata.core.permissionHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.riadata.core.di.internal.PermissionHelper;

public final class PermissionHelperImpl extends PermissionHelper {
    /**
     * NONE until a request is launched; afterwards it holds the code of the last launched request.
     */
    private PermissionRequestCode requestCode = PermissionRequestCode.NONE;
    private ActivityResultLauncher<String> callbackForActivityResult = null;
    /**
     * Callback for the pending request; null when none is pending.
     */
    private Function1<? super Boolean, Unit> isPermissionaGranted = null;

    /**
     * Calls the stored callback first and then clears it, so a later result cannot reach a
     * callback that has already been answered.
     */
    private void onPermissionsGrantedResult(boolean granted) {
        Function1<? super Boolean, Unit> clickAction = this.isPermissionaGranted;
        if (clickAction != null) {
            clickAction.invoke(granted);
        }
        this.isPermissionaGranted = null;
        if (granted) {
            // A grant that arrives while no request code has been recorded throws, and by then the
            // callback has already run.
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
    public void callWithPermissionCheck(AppCompatActivity activity, PermissionRequestCode requestCode, Function1<? super Boolean, Unit> isPermissionaGranted) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(requestCode, "requestCode");
        Intrinsics.checkNotNullParameter(isPermissionaGranted, "isPermissionaGranted");
        // Passing NONE throws here, inside getPermissionByCode, before any field changes; a
        // permission already held gets true synchronously with no state change.
        if (PermissionUtilsKt.hasPermission(activity, requestCode)) {
            isPermissionaGranted.invoke(true);
        } else {
            this.isPermissionaGranted = isPermissionaGranted;

            ActivityResultLauncher<String> activityResultLauncher = this.callbackForActivityResult;
            Unit it;
            // it serves only as a flag: null means no launcher was registered, so the caller hears
            // false at once instead of waiting for a result.
            if (activityResultLauncher != null) {
                it = Unit.INSTANCE;
                this.requestCode = requestCode;
                // The request code is recorded only when a launch really happens, right before
                // launching.
                activityResultLauncher.launch(PermissionUtilsKt.getPermissionByCode(requestCode));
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
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Opens the system details screen for this app, using a package:<package name> URI, where
        // the user can change the app's permissions by hand.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void registerCallbackIfNeeded(AppCompatActivity activity, PermissionRequestCode requestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(requestCode, "requestCode");
        // The launcher is registered only when no rationale is due; otherwise the field keeps its
        // earlier value, possibly null. A null result maps to false through areEqual.
        if (!shouldShowRequestPermissionRationale(activity, requestCode)) {
            this.callbackForActivityResult = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onPermissionsGrantedResult(Intrinsics.areEqual(granted, true)));
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(Activity activity, PermissionRequestCode requestCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(requestCode, "requestCode");
        // Returns false whenever the permission is already held; otherwise it defers to
        // ActivityCompat, which returns true when the platform advises explaining the request
        // first.
        boolean shouldShow = false;
        if (!PermissionUtilsKt.hasPermission(activity, requestCode)) {
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, PermissionUtilsKt.getPermissionByCode(requestCode));

            new StringBuilder().append("no ").append(requestCode).append(", shouldShowRequestPermissionRationale = ").append(shouldShow);
        } else {

            new StringBuilder().append("has ").append(requestCode).append(", shouldShowRequestPermissionRationale = false");
        }
        return shouldShow;
    }
}
