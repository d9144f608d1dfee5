package ru.belrolia.reader5.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader5.settings.setTypefaceInDialog

/** A dialog with a title, a message and a button that closes it; the caller adds the other button. */
fun getDlgBuilder(activity: Activity, titleRes: Int, message: String, closeRes: Int): AlertDialog.Builder =
    AlertDialog.Builder(activity)
        .setTitle(titleRes)
        .setMessage(message)
        .setPositiveButton(closeRes) { dialog, _ -> dialog.dismiss() }

/** Asks before [action]: its button runs it, the other closes the dialog. */
fun showBestDlg(activity: Activity, titleRes: Int, messageRes: Int, actionRes: Int, closeRes: Int, action: () -> Unit) {
    val dlg = getDlgBuilder(activity, titleRes, activity.getString(messageRes), closeRes)
        .setNegativeButton(actionRes) { _, _ -> action() }
        .create()
    dlg.setOnShowListener { dlg.setTypefaceInDialog() }
    dlg.show()
}

/** Whether the device has Google Play services installed. */
fun isGoogleServicesAvailble(): Boolean = try {
    ReaderApp.getInstance().packageManager.getPackageInfo("com.google.android.gms", 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
