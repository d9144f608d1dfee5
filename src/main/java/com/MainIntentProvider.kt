package com

import android.content.Context
import android.content.Intent

/** The intent that opens the app at its start screen. */
class MainIntentProvider {
    fun createIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)

    companion object {
        val instance = MainIntentProvider()
    }
}
