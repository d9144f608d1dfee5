/*
 * Shows one chat room as a list row and opens its comments screen on tap. The constructor looks up
 * each child view once, scales fonts (the counter texts only on phones) and installs the click
 * handler. bind then fills those views from a CommentChatRoomResponse and keeps that response for
 * the click. A tap records an analytics event and posts a start request for CommentsActivity on
 * the app event bus, carrying the kept article id and title, so bind must have run before the
 * first click. applyTabletWidth is separate and only resizes the row on tablets.
 */
package com

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import ru.belrolia.inosmi.ui.view.MediumTextView
import ru.belrolia.inosmi.ui.view.RegTextView
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.comment.CommentChatRoomResponse
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.reader.activity.CommentsActivity
import ru.belrolia.riadata.core.utils.StarterActivity
import ru.belrolia.reader5.settings.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.isLoadingImage

class ChatRoomViewHolder(itemView: View) : BaseViewHolder2(itemView) {

    companion object {
        /** Sets the item width to [pPadding] minus the chat room margin on each side; does nothing when [DeviceTypeUtils.isTablet] is false. */
        fun applyTabletWidth(pItemView: View, pPadding: Int) {
            if (!DeviceTypeUtils.isTablet()) {
                return
            }
            // getDimension gives pixels as a float, and it is truncated before doubling. With
            // pPadding 1000 and a margin of 24.6 px, the width is 1000 − 24·2 = 952.
            val chatRoomWidth = pPadding -  (ReaderApp.getInstance().resources.getDimension(
                DimenRes.chat_room_tablet_margin
            )).toInt() * 2
            // The params object is changed and then assigned back, so the view picks up the new
            // width.
            val layoutParams = pItemView.layoutParams
            layoutParams.width = chatRoomWidth
            pItemView.layoutParams = layoutParams
        }
        /**
         * Tracks the ChatOpenViaList event with no parameters, then posts the start request to the
         * event bus rather than starting the activity here. CLEAR_TOP clears any activities above
         * an already running CommentsActivity in its task. response is force-unwrapped, so a click
         * before the first bind throws.
         */
        private fun openChatRoom(pHolder: ChatRoomViewHolder, pView: View) {

            val builder = AnalyticsEvent.EventBuilder()
            AnalyticsTracker2.getInstance().track(ReaderApp.getInstance(), "ChatOpenViaList", builder.build())

            val starterActivityBuilder = StarterActivity.StarterActivityBuilder(CommentsActivity::class.java)
                .addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                .addStringExtra("ArticleId", pHolder.response!!.articleId)
                .addStringExtra("Issuer", pHolder.issuer)
                .addStringExtra("Title", pHolder.response!!.title)
            ReaderApp.getInstance().eventBus.post(starterActivityBuilder.build())
        }
    }

    /**
     * Fixed value sent as the Issuer extra on every click.
     */
    private val issuer = "inosmi"
    /**
     * Last response drawn by bind; openChatRoom also reads it.
     */
    private var response: CommentChatRoomResponse? = null

    val mainLayout: RelativeLayout
    private var titleText: MediumTextView? = null
    private var coverImage: ImageView? = null
    private var messagesText: RegTextView? = null
    private var messagesIcon: ImageView? = null
    private var usersText: RegTextView? = null
    private var usersIcon: ImageView? = null
    private var unreadText: RegTextView? = null
    private var unreadLayout: RelativeLayout? = null
    private var roundView: View? = null

    /**
     * Redraws only when the response is not equal to the last one or needsRebind is set, then
     * clears needsRebind, so repeated binds of the same data do no work.
     */
    fun bind(pResponse: CommentChatRoomResponse, pPadding: Int) {
        if (pResponse != response || needsRebind) {
            response = pResponse

            titleText!!.text = pResponse.title

            // The unread badge is hidden on every bind; nothing here shows it.
            unreadLayout!!.visibility = View.GONE

            // Visibilities are reset before the checks below, so a counter hidden for an earlier
            // response reappears when this holder is bound to one that has counts.
            messagesIcon!!.visibility = View.VISIBLE
            messagesText!!.visibility = View.VISIBLE

            usersIcon!!.visibility = View.VISIBLE
            usersText!!.visibility = View.VISIBLE

            // Null, or a value whose toInt() is 0 or less, hides both icon and text; a count of 12
            // shows "12".
            if (pResponse.totalMessagesCount != null && pResponse.totalMessagesCount!!.toInt() > 0) {
                messagesText!!.text = pResponse.totalMessagesCount!!.toString()
            } else {
                messagesIcon!!.visibility = View.GONE
                messagesText!!.visibility = View.GONE
            }

            if (pResponse.totalUsersCount != null && pResponse.totalUsersCount!!.toInt() > 0) {
                usersText!!.text = pResponse.totalUsersCount!!.toString()
            } else {
                usersIcon!!.visibility = View.GONE
                usersText!!.visibility = View.GONE
            }

            val isLoading = isLoadingImage()
            // Loads only for a non-empty URL while isLoadingImage() is true. Otherwise coverImage
            // is cleared.
            if (pResponse.coverUrl != null && pResponse.coverUrl!!.isNotEmpty() && isLoading) {
                ImageLoader.getInstance().displayImage(
                    pResponse.coverUrl,
                    coverImage,
                    ImageLoaderHelper.getInstance().configNewItemListArticleImage,
                    null
                )
            } else {
                // An empty address cancels the row's pending load and clears its picture.
                ImageLoader.getInstance().displayImage(null, coverImage, ImageLoaderHelper.getInstance().configNewItemListArticleImage)
            }

            needsRebind = false
        }
    }

    private val imageLoadingListener = object : ImageLoadingListener {
        override fun onLoadingStarted(imageUri: String, view: View) {}
        override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {}
        override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {

        }

        override fun onLoadingCancelled(imageUri: String, view: View) {}
    }

    init {
        mainLayout = itemView.findViewById(ResourceIds.item_chat_room_main_layout)
        itemView.setOnClickListener { pView -> openChatRoom(this@ChatRoomViewHolder, pView) }

        titleText = itemView.findViewById(ResourceIds.item_chat_room_title_text_view)
        applyScaledFont(titleText, FontRes.chat_room_item_title_inosmi)
        coverImage = itemView.findViewById(ResourceIds.item_chat_room_cover_image_view)
        messagesIcon = itemView.findViewById(ResourceIds.item_chat_room_messages_image_view)
        messagesText = itemView.findViewById(ResourceIds.item_chat_room_messages_text_view)

        // Phones get scaled fonts for the counter texts, while on tablets these texts are left
        // unscaled.
        if (!DeviceTypeUtils.isTablet()) {
            applyScaledFont(messagesText, FontRes.chat_room_item_date_inosmi)
        }

        unreadLayout = itemView.findViewById(ResourceIds.item_chat_room_unread_messages_layout)
        unreadText = itemView.findViewById(ResourceIds.item_chat_room_unread_messages_text_view)

        if (!DeviceTypeUtils.isTablet()) {
            applyScaledFont(unreadText, FontRes.chat_room_item_unread_inosmi)
        }

        usersIcon = itemView.findViewById(ResourceIds.item_chat_room_users_image_view)
        usersText = itemView.findViewById(ResourceIds.item_chat_room_users_text_view)

        if (!DeviceTypeUtils.isTablet()) {
            applyScaledFont(usersText, FontRes.chat_room_item_date_inosmi)
        }

        roundView = itemView.findViewById(ResourceIds.item_chat_room_round)
        // The round view's background is replaced with chat_rooms_background_bg for every holder
        // created.
        roundView!!.background = ReaderApp.getInstance().getResources().getDrawable(DrawableResources.chat_rooms_background_bg)
    }
}
