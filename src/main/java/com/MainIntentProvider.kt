package com

import android.content.Context
import android.content.Intent

/** The intent that opens the app at its start (launcher) screen. */
class MainIntentProvider {
    fun createIntent(context: Context): Intent? =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)

    companion object {
        val instance = MainIntentProvider()
    }
}
