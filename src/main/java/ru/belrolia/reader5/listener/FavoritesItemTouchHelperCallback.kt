/*
 * Handles swipe-to-delete on a list of favorite articles. As a row is dragged sideways, it paints
 * a tinted background and a delete icon under the row. When a swipe completes, it removes the row,
 * starts a FavoriteOperationTask and shows an undo snackbar. onSwiped stores the removed article
 * in a shared field before the adapter deletes the row, and the snackbar's undo action reads that
 * field only when tapped. The drawables are built once in init and reused on every onChildDraw
 * frame.
 */
package ru.belrolia.reader5.listener

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ColorResources2
import com.ContextResources
import com.DimenRes
import com.DimensionHelper
import com.DrawableResources
import com.FavoriteOperationTask
import com.google.android.material.snackbar.Snackbar

import ru.belrolia.reader.R.string
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter
import ru.belrolia.reader5.util.medium
import ru.belrolia.reader5.util.regular
import ru.belrolia.riadata.core.model.IArticle

class FavoritesItemTouchHelperCallback(
    dragDirs: Int,
    swipeDirs: Int,
    pAdapter: ListOfArticlesAdapter
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Set from the constructor argument; onSwiped reads it to look up and delete rows.
     */
    var adapter: ListOfArticlesAdapter? = null

    /**
     * Holds the last article removed by a swipe and is overwritten on each swipe, so an undo
     * tapped on an older snackbar acts on the latest removed item.
     */
    private var recentlyDeletedItem: IArticle? = null

    private var recentlyDeletedItemPosition = -1

    private var background: Drawable? = null

    private var xMark: Drawable? = null

    /**
     * These are the icon's horizontal offset from the exposed edge and its vertical offset from
     * the row centre; init sets both to 0, so the icon is shifted only by binEndMargin.
     */
    private var xMarkMargin = 0

    private var yMarkMargin = 0

    /**
     * Read once from the application resources at construction; onChildDraw moves the icon left by
     * this many pixels in both swipe directions.
     */
    private val binEndMargin =
        ReaderApp.getInstance().resources.getDimensionPixelSize(DimenRes.activity_horizontal_margin)

    /**
     * init() must run here, because onChildDraw dereferences background and xMark with !! from the
     * first frame.
     */
    init {
        adapter = pAdapter
        init()
    }

    private fun init() {
        background = ColorDrawable(ContextResources.getColor(ReaderApp.getInstance(), ColorResources2.tint_primary))
        xMark = ContextResources.getDrawable(ReaderApp.getInstance(), DrawableResources.ic_delete_article)
        xMarkMargin = 0
        yMarkMargin = 0
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false // We don't support move
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // A row that is being removed or is not yet bound reports NO_POSITION; nothing is painted
        // for it, and super.onChildDraw is skipped too, so its translation is not updated for that
        // frame.
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        // dX is the row's horizontal offset, and its sign picks the exposed side. For example, dX
        // = -120 on a row whose right is 1080 gives background bounds from 960 to 1130.
        if (dX < 0) { // Swiping to the left
            background!!.setBounds(
                itemView.right + dX.toInt(),
                itemView.top,
                itemView.right + 50,
                itemView.bottom
            )
        } else { // Swiping to the right
            background!!.setBounds(
                itemView.left,
                itemView.top,
                itemView.left + dX.toInt(),
                itemView.bottom
            )
        }
        background!!.draw(c)

        val itemHeight = itemView.bottom - itemView.top
        val ctx: Context = itemView.context
        // The icon size is a fixed 24 dp passed through DimensionHelper.dpToPx, not xMark's own
        // intrinsic size.
        val deleteIntrinsicWidth = DimensionHelper.dpToPx(ctx, 24F).toInt()
        val deleteIntrinsicHeight = DimensionHelper.dpToPx(ctx, 24F).toInt()

        val xMarkLeft: Int
        val xMarkRight: Int
        val xMarkTop: Int
        val xMarkBottom: Int

        // The icon hugs the exposed edge and is centred vertically: for a 200 px row and a 72 px
        // icon, xMarkTop is itemView.top + 64.
        if (dX < 0) { // Swiping to the left
            xMarkLeft = itemView.right - xMarkMargin - deleteIntrinsicWidth
            xMarkRight = itemView.right - xMarkMargin
            xMarkTop = itemView.top + (itemHeight - deleteIntrinsicHeight) / 2 + yMarkMargin
            xMarkBottom = xMarkTop + deleteIntrinsicHeight
        } else { // Swiping to the right
            xMarkLeft = itemView.left + xMarkMargin
            xMarkRight = itemView.left + xMarkMargin + deleteIntrinsicWidth
            xMarkTop = itemView.top + (itemHeight - deleteIntrinsicHeight) / 2 + yMarkMargin
            xMarkBottom = xMarkTop + deleteIntrinsicHeight
        }

        // binEndMargin is subtracted from both horizontal edges whichever way the row moves, so on
        // a right swipe the icon starts binEndMargin px left of itemView.left.
        xMark!!.setBounds(xMarkLeft - binEndMargin, xMarkTop, xMarkRight - binEndMargin, xMarkBottom)
        xMark!!.draw(c)

        // super applies the dX/dY translation to the row; the background and icon were already
        // painted on the same canvas above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // This one index is used for the lookup, the stored position and the deletion, so it is
        // read before deleteItem changes the adapter.
        val position = viewHolder.adapterPosition

        // Only ArticleShort items are removed. For other items no snackbar is shown and the row is
        // restored.
        val item = adapter?.getItem(position)
        if (item is ArticleShort) {
            recentlyDeletedItem = item
            recentlyDeletedItemPosition = position

            // The snackbar is anchored to the swiped row's view and is shown before the row is
            // deleted from the adapter.
            showSnackbar(viewHolder)

            // Starts a FavoriteOperationTask with code 2 for the article's issuer and id; the undo
            // action starts the same task with code 1. adapter!! relies on adapter being non-null,
            // which holds here because getItem just returned an item.
            FavoriteOperationTask(item.getIssuer(), item.id, 2).start()
            adapter!!.deleteItem(position)
        } else {
            // Nothing was removed, so rebinding the row at its position brings the swiped view
            // back into place.
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Builds and shows a long-duration snackbar whose action starts a FavoriteOperationTask for
     * whatever recentlyDeletedItem holds when tapped, provided it is an ArticleShort.
     */
    fun showSnackbar(viewHolder: RecyclerView.ViewHolder) {
        val undoListener = View.OnClickListener {
            recentlyDeletedItem?.let { item ->
                if (item is ArticleShort) {
                    FavoriteOperationTask(item.getIssuer(), item.id, 1).start()
                }
            }
        }

        val snackbar = Snackbar.make(
            viewHolder.itemView,
            string.favorites_snackbar_message,
            Snackbar.LENGTH_LONG
        )
        snackbar.setAction(string.cancel, undoListener)
        snackbar.setActionTextColor(ContextResources.getColor(viewHolder.itemView.context, ColorResources2.tint_primary))
        snackbar.setTextColor(ContextResources.getColor(viewHolder.itemView.context, ColorResources2.label_primary))

        val snackbarView = snackbar.view
        snackbarView.background = ContextResources.getDrawable(viewHolder.itemView.context, DrawableResources.favorites_snackbar_oval_corners_shape)

        // The action and message TextViews are found by the Material Components ids and restyled
        // to 17 sp, letter spacing -0.02 and the medium or regular typeface.
        val snackbarActionTextView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        snackbarActionTextView.setTextSize(17f)
        snackbarActionTextView.isAllCaps = false
        snackbarActionTextView.letterSpacing = -0.02f
        snackbarActionTextView.typeface = medium()
        val snackbarTextTextView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        snackbarTextTextView.setTextSize(17f)
        snackbarTextTextView.letterSpacing = -0.02f
        snackbarTextTextView.typeface = regular()
        snackbar.show()
    }
}
