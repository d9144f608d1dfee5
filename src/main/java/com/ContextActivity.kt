package com

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

fun Context.findActivity(): AppCompatActivity? = findActivity(this)

fun Context.unwrap(): AppCompatActivity? = findActivity(this)

/** Closes the screen; a root screen also leaves its task. */
fun Activity.finish(isRootActivity: Boolean) {
    if (isRootActivity && isTaskRoot) finishAndRemoveTask() else finish()
}

/** Opens [cls] (for instance again, to apply the theme), closing this screen when asked. */
fun Activity.openScreen(cls: Class<out Activity>, removePreviousScreen: Boolean) {
    startActivity(Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    if (removePreviousScreen) finish()
}
