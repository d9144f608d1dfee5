/*
 * Binds a radio catalog card: a rounded header image showing a placeholder, an optional section
 * title, a play button and one centered text row per feed. Each row is tagged with its feed id and
 * shares one click listener. Binding also subscribes the holder to the default EventBus, and
 * recycle unsubscribes it, so every bound holder needs recycle before it is dropped, or the bus
 * keeps a reference to it. A static helper narrows the card on tablets by a fixed side margin, and
 * playPauseChangeState swaps the button icon to reflect the play state.
 */
package ru.belrolia.reader5.holder.news

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.BaseHolder
import com.ColorResources2
import com.ContextResources
import com.DeviceTypeUtils
import com.DensityUtils
import com.DimensionHelper
import com.DrawableResources
import com.FontRes
import com.ResourceIds
import com.TimeProvider
import de.greenrobot.event.EventBus
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer
import ru.belrolia.reader5.data.catalog.CatalogRadioItem
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.reader5.ui.view.RoundedImageView
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class CatalogRadioHolder(itemView: View) : BaseHolder(itemView) {
    var mainLayout: RelativeLayout = itemView.findViewById(ResourceIds.radio_item_layout)

    private val itemColumn: LinearLayout = itemView.findViewById(ResourceIds.radio_item_column)
    private val headerImageView: RoundedImageView =
        itemView.findViewById(ResourceIds.radio_item_header_image_view)
    private val buttonImageView: ImageView =
        itemView.findViewById(ResourceIds.radio_item_button_play)
    private val imagePlaceholderDrawable: Drawable =
        ContextResources.getDrawable(itemView.context, DrawableResources.placeholder_blue_3_x_2)!!

    private val headerTextView: MediumTextView =
        itemView.findViewById(ResourceIds.radio_item_header_text_view)

    private var radioStreamUrl: String? = null

    fun onBind(pCatalogRadioItem: CatalogRadioItem, pFeedOnClickListener: View.OnClickListener) {
        // The column is rebuilt on each bind, since a reused holder would otherwise still show the
        // rows of the previous item.
        itemColumn.removeAllViews()

        // The isRegistered check lets the same holder be bound many times, because EventBus throws
        // when one subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The corner radius of 3 and the placeholder are applied again on each bind, replacing
        // whatever image an earlier item left in the header.
        headerImageView.setRoundedCorners(3)
        headerImageView.setImageDrawable(imagePlaceholderDrawable)

        // With a null section name, neither the header text nor its font is touched.
        pCatalogRadioItem.sectionName
            ?.let {
                headerTextView.text = it
                applyScaledFont(headerTextView, FontRes.catalog_radio_item_section_title)
            }

        // The play button currently has no action
        buttonImageView.setOnClickListener {
        }

        val coeff = 10f

        pCatalogRadioItem.feeds?.takeIf { it.isNotEmpty() }?.let { feeds ->
            feeds.forEach { feed ->
                val contentTextView =
                    MediumTextView(itemView.context).apply {
                        setTextColor(
                            ContextResources.getColor(
                                itemView.context,
                                ColorResources2.on_surface_font
                            )
                        )

                        // The feed id is stored on the row under this key, so the shared click
                        // listener can read it from the view it receives.
                        setTag(ResourceIds.catalog_item_tag_feed_id, feed.feedId)
                        text = feed.name
                        gravity = Gravity.CENTER
                        isSingleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        if (DeviceTypeUtils.isTablet())
                            applyScaledFont(this, FontRes.catalog_radio_item_title_tablet)
                        else
                            applyScaledFont(this, FontRes.catalog_radio_item_title)

                        setOnClickListener(pFeedOnClickListener)
                    }

                // Rows are inset 60 dp on both sides and 10 dp above and below. Phones get these
                // as layout margins, and other devices get them as padding inside the row.
                val paddingSides = DimensionHelper.dpToPx(itemView.context, 60f).toInt()
                val padding = DimensionHelper.dpToPx(itemView.context, coeff).toInt()

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )

                if (DensityUtils.isPhone()) {
                    params.setMargins(paddingSides, padding, paddingSides, padding)
                } else {
                    contentTextView.setPadding(paddingSides, padding, paddingSides, padding)
                }

                contentTextView.layoutParams = params

                itemColumn.addView(contentTextView)
            }

            return
        }
    }

    /**
     * Unsubscribes only if subscribed, so calling it more than once, or before any bind, has no
     * effect.
     */
    fun recycle() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    // --------------------
    // Utility Methods
    // --------------------

    private fun generateRadioMedia(pRadioStreamUrl: String): Media {
        // Builds a Media for the given stream URL, stamped with the current time from
        // TimeProvider; every other argument is fixed.
        return Media(
            "0",
            "rian",
            pRadioStreamUrl,
            null,
            0,
            TimeProvider.now(),
            "",
            null,
            null,
            0,
            0,
            null
        )
    }

    /**
     * True shows the pause icon, meaning playback is running; false shows the play icon.
     */
    private fun playPauseChangeState(pPlay: Boolean) {
        if (pPlay) {
            buttonImageView.setImageResource(DrawableResources.catalog_radio_button_pause)
        } else {
            buttonImageView.setImageResource(DrawableResources.catalog_radio_button_play)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun playPauseRadio(pPlay: Boolean, pRadioStreamUrl: String) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(pServiceStatusAnswer : ServiceStatusAnswer) {
    }

    companion object {
        const val MARGIN_TABLET = 100

        fun setupLayoutParamsForItemTabletList(pItemView: View, pScreenWidth: Int) {
            if (!DeviceTypeUtils.isTablet()) {
                return
            }

            // Screen width minus 100 dp per side; for example, if 200 dp is 400 px, a 1280 px
            // screen gives 880 px. The params keep their existing type, and no centering rule is
            // added.
            val wInPixels = pScreenWidth - DimensionHelper
                .dpToPx(pItemView.context, (MARGIN_TABLET * 2).toFloat()).toInt()

            val layoutParams = pItemView.layoutParams
            layoutParams.width = wInPixels
            // Setting the same params object back is what makes the view request a new layout with
            // the changed width.
            pItemView.layoutParams = layoutParams
        }
    }
}
