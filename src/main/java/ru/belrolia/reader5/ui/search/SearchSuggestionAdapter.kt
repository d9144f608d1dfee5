/*
 * Shows search suggestions from a cursor, one row per suggestion, using the "suggest_text_1"
 * column as the title. newView inflates a row and stores a ViewHolder in its tag, and bindView
 * reads that tag back, so bindView only works on views made by newView. getSuggestionText reads
 * the same column at a given position.
 */
package ru.belrolia.reader5.ui.search

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import com.LayoutIds
import com.ResourceIds

class SearchSuggestionAdapter(context: Context, cursor: Cursor?, flags: Int) : CursorAdapter(context, cursor, flags){
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val holder = view.tag as ViewHolder
        val title = cursor.getString(cursor.getColumnIndex("suggest_text_1"))
        holder.mTitle.text = title
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val v = LayoutInflater.from(context).inflate(LayoutIds.search_suggestion_item, parent, false)

        val holder = ViewHolder(v)
        v.tag = holder

        return v
    }

    fun getSuggestionText(position : Int) : String? {
        // Any position outside 0 until count returns null instead of reading.
        if(position < 0 || position >= cursor.count)
            return null
        // This moves the adapter's own cursor.
        cursor.moveToPosition(position)
        return cursor.getString(cursor.getColumnIndex("suggest_text_1"))
    }

    /**
     * Looks up the icon and title views once per row, so rebinding does not search the view tree
     * again.
     */
    class ViewHolder(v: View) {
        var mIcon : ImageView
        var mTitle : TextView
        init{
            mIcon = v.findViewById(ResourceIds.iv_suggestion_item_icon) as ImageView
            mTitle = v.findViewById(ResourceIds.suggestionItemTitle) as TextView
        }
    }
}
