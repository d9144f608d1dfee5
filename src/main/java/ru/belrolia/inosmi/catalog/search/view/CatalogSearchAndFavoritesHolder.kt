/*
 * Wires the catalog header row's search button and favorites icon. Tapping search starts
 * InosmiSearchActivity. Tapping favorites swaps the main container for a ListOfArticlesFragment,
 * and the fragment's bundle sets the favorites feed and turns on a back button. Listeners are
 * attached once in init, while onBind only reapplies the label font.
 */
package ru.belrolia.inosmi.catalog.search.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.AnimationIds
import com.BaseHolder
import com.FontRes
import com.ResourceIds
import ru.belrolia.inosmi.search.view.InosmiSearchActivity
import ru.belrolia.reader5.ui.fragment.ListOfArticlesFragment
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class CatalogSearchAndFavoritesHolder(itemView: View) : BaseHolder(itemView) {
    private val searchBtn =
        itemView.findViewById<LinearLayout>(ResourceIds.searchCatalogBtn)

    private val searchBtnText =
        itemView.findViewById<TextView>(ResourceIds.searchButton)

    private val favBtn =
        itemView.findViewById<ImageView>(ResourceIds.catalogFavBtn)

    init {
        searchBtn.setOnClickListener {
            it.context.startActivity(Intent(it.context, InosmiSearchActivity::class.java))
        }

        favBtn.setOnClickListener {
            // The fragment manager needs an AppCompatActivity, so a tap from any other context is
            // ignored.
            if (it.context is AppCompatActivity) {
                // Fragment arguments: feed id "favorites", plus flags for a back button and
                // favorites mode.
                val bundle = Bundle().apply {
                    putString("BUNDLE_KEY_FEED_ID", "favorites")
                    putBoolean("HAS_BACK_BUTTON", true)
                    putBoolean("IS_FAVORITES", true)
                }

                (it.context as AppCompatActivity)
                    .supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(AnimationIds.fadein, AnimationIds.fadeout)
                    .replace(
                        ResourceIds.container_main,
                        ListOfArticlesFragment::class.java,
                        bundle,
                        ListOfArticlesFragment::class.java.name
                    )
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .commit()
            }
        }
    }

    /**
     * Reapplies the scaled body font to the search label each time the holder is bound.
     */
    fun onBind() {
        searchBtnText.applyScaledFont(FontRes.body)
    }
}
