package ru.belrolia.riadata.core.utils

import android.content.Context
import android.content.Intent

/** Plain form of [Intent.runExoIntent], for its callers that pass the intent. */
fun runExoIntent(intent: Intent?, context: Context?, success: () -> Unit) = intent.runExoIntent(context, success)

/** Plain form of [Intent.stopExoIntent], for its callers that pass the intent. */
fun stopExoIntent(intent: Intent?, context: Context?) = intent.stopExoIntent(context)
