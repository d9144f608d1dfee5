package ru.belrolia.reader5.repository

import com.AuthHelper
import ru.belrolia.reader4.data.hs.Section
import ru.belrolia.reader5.data.catalog.CatalogFeedItem
import ru.belrolia.reader5.data.catalog.CatalogModel
import ru.belrolia.reader5.data.catalog.CatalogMultimediaItem
import ru.belrolia.reader5.data.catalog.CatalogRadioItem
import ru.belrolia.reader5.data.catalog.CatalogRubricItem
import ru.belrolia.reader5.data.catalog.CatalogTitleItem
import ru.belrolia.reader5.data.catalog.ICatalogItem

/**
 * The catalog from the base state's sections: every section but the cards one (its feeds are the
 * Main and Popular tabs) gives a title row and a row of its feeds; a radio section's row carries
 * its own header.
 */
class CatalogRepositoryImpl : ICatalogRepository {

    override fun getCatalog(): CatalogModel {
        val sections = AuthHelper.getSections()
            ?: throw IllegalStateException("the base state isn't loaded")
        val items = ArrayList<ICatalogItem>()
        for (section in sections) {
            val feeds = feedsOf(section)
            when (section.id) {
                CARD_SECTION_ID -> continue
                RADIO_SECTION_ID -> items.add(CatalogRadioItem(section.title, feeds))
                MULTIMEDIA_SECTION_ID -> {
                    items.add(CatalogTitleItem(section.title))
                    items.add(CatalogMultimediaItem(feeds))
                }
                else -> {
                    items.add(CatalogTitleItem(section.title))
                    items.add(CatalogRubricItem(feeds))
                }
            }
        }
        return CatalogModel(items)
    }

    private fun feedsOf(section: Section): List<CatalogFeedItem> =
        section.feeds.orEmpty().map { CatalogFeedItem(it.id, it.title) }

    companion object {
        const val CARD_SECTION_ID = "main-cards"
        const val MULTIMEDIA_SECTION_ID = "multimedia"
        const val RADIO_SECTION_ID = "radio"
    }
}
