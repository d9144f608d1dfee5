package ru.belrolia.reader5.listener

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.AnimationIds
import com.ResourceIds
import ru.belrolia.reader5.ui.fragment.ListOfArticlesFragment

/**
 * The click listener shared by the catalog's feed rows: opens the feed kept in the row's tag as a
 * list with a back button in place of the catalog, tagged so that back finds it.
 */
class CatalogViewOnClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        val feedId = view.getTag(ResourceIds.catalog_item_tag_feed_id) as? String ?: return
        val activity = view.context as? AppCompatActivity ?: return
        val bundle = Bundle().apply {
            putString(ListOfArticlesFragment.BUNDLE_KEY_FEED_ID, feedId)
            putBoolean(ListOfArticlesFragment.HAS_BACK_BUTTON, true)
        }
        activity.supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(AnimationIds.fadein, AnimationIds.fadeout)
            .replace(ResourceIds.container_main, ListOfArticlesFragment::class.java, bundle, ListOfArticlesFragment::class.java.name)
            .setTransition(FragmentTransaction.TRANSIT_NONE)
            .commit()
    }
}
