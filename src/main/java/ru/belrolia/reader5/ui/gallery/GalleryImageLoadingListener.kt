package ru.belrolia.reader5.ui.gallery

import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import de.greenrobot.event.EventBus
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader5.ui.gallery.events.ShowResultSaveGallery

/** Saves a loaded gallery picture to the device's pictures and tells the gallery how it went. */
class GalleryImageLoadingListener : SimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        val saved = loadedImage != null && MediaStore.Images.Media.insertImage(
            ReaderApp.appContext().contentResolver, loadedImage, imageUri?.substringAfterLast('/'), null
        ) != null
        EventBus.getDefault().post(ShowResultSaveGallery(if (saved) 1 else 3))
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        val state = if (failReason?.type == FailReason.FailType.NETWORK_DENIED || failReason?.type == FailReason.FailType.IO_ERROR) 2 else 3
        EventBus.getDefault().post(ShowResultSaveGallery(state))
    }
}
