package ru.belrolia.reader4.data.comment

import android.os.Parcel
import android.os.Parcelable
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import java.io.Serializable

/** One comment of an article's chat, with the comment it answers and its reactions. */
data class Comment(
    val id: String,
    val isActive: Boolean,
    val user: User,
    val body: String,
    val publishedAt: String,
    val publishedAtMicroTime: String,
    val parent: Comment?,
    val state: CommentState? = CommentState.SEND_OK
) : IComment, Serializable {
    var reactions: ReactionsBodyItem? = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as Comment
            override fun newArray(size: Int) = arrayOfNulls<Comment>(size)
        }
    }
}
