package ru.belrolia.reader5.util

import com.AriaModelFactory
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader5.data.aria.AriaModel

/** A tag list's page-view beacon. */
object TagItemExtention {
    @JvmStatic
    fun getAriaModel(tagItem: TagItem): AriaModel? =
        AriaModelFactory.INSTANCE.buildAriaModel(
            tagItem.id ?: "", "tag", tagItem.title ?: "", tagItem.url ?: "", System.currentTimeMillis() / 1000, null, "tag"
        )
}
