package ru.belrolia.reader5.settings

import android.widget.TextView
import org.koin.core.context.GlobalContext
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs

/** Gives [view], when there is one, the text appearance [style] at the scaled font size. */
fun applyScaledFont(view: TextView?, style: Int) {
    view?.let { ru.belrolia.riadata.settings.di.modules.applyScaledFont(it, style) }
}

/** Whether the feeds are shown as a list rather than as cards. */
fun isListUiMode(): Boolean = GlobalContext.get().get<RiaBestPrefs>().isListUiMode()
