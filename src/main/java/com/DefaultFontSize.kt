package com

import android.app.Application
import org.koin.core.context.GlobalContext

/**
 * True when text keeps its style's own size: the app's container (and with it the font setting) is
 * not there, as in a preview.
 */
fun useDefaultFontSize(app: Application): Boolean = GlobalContext.getOrNull() == null
