package ru.belrolia.reader5.listener

import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import ru.belrolia.reader5.interfaces.ICloseAds

/** Event listener of a shown native ad, tied to its row while the row shows it. */
class AdImpressionListener : NativeAdEventListener {
    var holder: ICloseAds? = null
}
