/*
 * On a click, opens the gallery for a photobook by passing the photobook adapter's items, cast to
 * a list of Media, and its selected item to ActivityUtils.openGallery.
 */
package ru.belrolia.radioSp21.obsolete.gallery

import com.ActivityUtils
import ru.belrolia.riadata.core.model.Media

class PhotobookClickListener(private val photobookView: PhotobookView) : GalleryViewPagerItemView.ImageClickListener {

    override fun onClicked() {
        ActivityUtils.openGallery(
                photobookView.context,
                photobookView.pagerAdapter!!.getItems() as ArrayList<Media>,
                photobookView.selectedItem
        )
    }
}
