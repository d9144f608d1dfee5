/*
 * Shows chat rooms, one ChatRoomViewHolder per entry. Each row's main layout gets a tablet width
 * from the screen's shorter side, which init measures once. setData and setNotificationStates each
 * replace their list in place and refresh every row.
 */
package ru.belrolia.reader5.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ChatRoomViewHolder
import com.LayoutIds
import ru.belrolia.reader4.data.comment.ChatRoomNotificationsState
import ru.belrolia.reader4.data.comment.CommentChatRoomResponse

class ChatRoomsRecyclerAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable but starts empty; getItem, setData and onBindViewHolder use !!, so assigning null
     * makes them throw.
     */
    var data: ArrayList<CommentChatRoomResponse>? = ArrayList()
    private var mScreenWidth = 0
    private var notificationStates: ArrayList<ChatRoomNotificationsState>? = ArrayList()

    /**
     * Same measurement as the catalog adapter; if it fails, mScreenWidth stays 0.
     */
    init {
        try {
            val display = (context as Activity).windowManager.defaultDisplay

            val size = Point()
            if (display != null) {
                display.getRealSize(size)
            }

            val width = size.x
            val height = size.y

            mScreenWidth = if (width < height) width else height
        } catch (e: Exception) {
        }
    }

    fun clearData() {
        data?.clear()
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun getItem(position: Int): CommentChatRoomResponse {
        return data!![position]
    }

    override fun getItemId(position: Int): Long {
        // With null data this becomes the hash of null, which is 0. Otherwise the entry's hash is
        // used as is and can be negative.
        return data?.get(position).hashCode().toLong()
    }

    override fun onBindViewHolder(pHolder: RecyclerView.ViewHolder, position: Int) {
        val chatResponse = data!![position]
        (pHolder as ChatRoomViewHolder).apply {
            if (chatResponse != null) {

                // The width is applied before bind on every bind, because a recycled holder may
                // carry another row's layout.
                ChatRoomViewHolder.applyTabletWidth(this.mainLayout, mScreenWidth)
                this.bind(chatResponse, position)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutIds.item_chat_room, parent, false)

        return ChatRoomViewHolder(view)
    }

    fun setData(pDataList: List<CommentChatRoomResponse>) {
        // The existing list is refilled rather than replaced, so a reference from getDataList sees
        // the new contents.
        data!!.clear()
        data!!.addAll(pDataList)
        notifyDataSetChanged()
    }

    fun setNotificationStates(pDataList: List<ChatRoomNotificationsState>) {
        notificationStates!!.clear()
        notificationStates!!.addAll(pDataList)
        notifyDataSetChanged()

    }

    /**
     * Returns the live list, not a copy; changes made through it need notifyDataSetChanged to
     * show.
     */
    fun getDataList(): List<CommentChatRoomResponse>? {
        return data
    }
}
