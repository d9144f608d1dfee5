package ru.belrolia.reader5.ui.gallery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.LayoutIds
import com.ResourceIds
import de.greenrobot.event.EventBus
import ru.belrolia.reader5.ui.gallery.events.OnImageGalleryTapped

/**
 * The gallery screen that ActivityUtils.showGallery starts: it shows [GalleryFragment], which reads the pictures
 * ("mDatas") and the start page ("position") from this activity's intent.
 */
class GalleryActivity : AppCompatActivity(), GalleryViewPagerItemView.ImageClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_gallery)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(ResourceIds.gallery_fragment, GalleryFragment()).commit()
        }
    }

    override fun onClicked() {
        EventBus.getDefault().post(OnImageGalleryTapped())
    }
}
