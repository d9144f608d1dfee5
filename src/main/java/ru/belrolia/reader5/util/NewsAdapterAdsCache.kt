package ru.belrolia.reader5.util

import ru.belrolia.reader4.data.NativeAdsWrapper

/** The ad slots of each feed's list by position, so a rebuilt list keeps the same ad in each slot. */
object NewsAdapterAdsCache {
    private val listAds = HashMap<String, HashMap<Int, NativeAdsWrapper>>()

    @Synchronized
    fun getListAdsData(feedId: String, position: Int): NativeAdsWrapper? = listAds[feedId]?.get(position)

    @Synchronized
    fun addListAdsData(feedId: String, position: Int, ad: NativeAdsWrapper) {
        listAds.getOrPut(feedId) { HashMap() }[position] = ad
    }

    @Synchronized
    fun clearListAdsData(feedId: String) {
        listAds.remove(feedId)
    }
}
