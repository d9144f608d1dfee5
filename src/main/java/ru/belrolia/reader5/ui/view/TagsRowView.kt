/*
 * Renders one row of up to seven tag chips from a TagRow. init inflates the row layout and
 * collects, in id order, the TextViews it finds. bindTagRow then fills the first numberTags of
 * them with titles, backgrounds and colours and hides the rest. Super tags get their own
 * background, a medium typeface and the tint colour, and each background's dark or light variant
 * follows isDarkMode(). The click listener must be set before bindTagRow, since each visible chip
 * takes the listener held at bind time.
 */
package ru.belrolia.reader5.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ColorResources2
import com.ContextResources
import com.DensityUtils
import com.DrawableResources
import com.LayoutIds
import com.ResourceIds
import com.StyleIds
import ru.belrolia.reader4.data.article.TagRow
import ru.belrolia.reader5.util.medium
import ru.belrolia.riadata.settings.di.modules.applyScaledFont
import ru.belrolia.riadata.settings.di.modules.isDarkMode

class TagsRowView : LinearLayout {

    companion object {
        /**
         * Matches the number of ids below. bindTagRow indexes tags up to this count, so the layout
         * must provide all seven views.
         */
        private const val MAX_TAGS_PER_ROW = 7
    }

    var listener: OnClickListener? = null
    private val tags: MutableList<TextView> = ArrayList()
    /**
     * The views are looked up in this order, so tags[0] is the first chip shown.
     */
    private val ids: IntArray = intArrayOf(
        ResourceIds.tag_text_view_0,
        ResourceIds.tag_text_view_1,
        ResourceIds.tag_text_view_2,
        ResourceIds.tag_text_view_3,
        ResourceIds.tag_text_view_4,
        ResourceIds.tag_text_view_5,
        ResourceIds.tag_text_view_6
    )
    private var isInPinnedTagView: Boolean = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    @SuppressLint("ObsoleteSdkInt")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    /**
     * Both colours are resolved once per bind and shared by every chip in the row.
     */
    fun bindTagRow(tagRow: TagRow) {
        val textColor = ContextResources.getColor(context, ColorResources2.label_secondary)
        val superColor = ContextResources.getColor(context, ColorResources2.tint_primary)
        var j = 0
        while (j < MAX_TAGS_PER_ROW) {
            // A visible chip takes its data from tagRow. Its tag object is also stored under
            // tags_tag_object so the click listener can read it from the view.
            if (j < tagRow.numberTags) {
                tags[j].visibility = View.VISIBLE
                tags[j].text = tagRow.getTag(j).title
                if (tagRow.getTag(j).isSuper) {
                    tags[j].background = ContextResources.getDrawable(tags[j].context, if (isDarkMode()) DrawableResources.bg_super_tag_night else DrawableResources
                            .bg_super_tag)
                } else {
                    tags[j].background = ContextResources.getDrawable(tags[j].context, if (isDarkMode()) DrawableResources.bg_tag_night else DrawableResources
                            .bg_tag)
                }
                if (tagRow.getTag(j).isSuper) {
                    tags[j].typeface = medium()
                    tags[j].setTextColor(superColor)
                } else {
                    tags[j].setTextColor(textColor)
                }
                tags[j].applyScaledFont(StyleIds.BestTagsTitleTextView)
                tags[j].setTag(ResourceIds.tags_tag_object, tagRow.getTag(j))
                tags[j].setOnClickListener(listener)
                // A lone tag whose text wraps is resized after layout so that its width follows
                // its widest wrapped line.
                if (tagRow.numberTags == 1) {
                    try {
                        val index = j
                        // post defers the work until the TextView has been laid out, because
                        // layout and lineCount are not ready during bind. If layout is still null,
                        // the runnable gives up.
                        tags[j].post(Runnable {
                            val tagTextView = tags[index]
                            var dimensionsForSingleTag: Int
                            val tagTextPadding: Int
                            var maxLineWidth = 0f
                            var currentLineWidth: Float
                            var previousPosition = 0
                            val textLayout: Layout? = tagTextView.layout
                            val text = tagTextView.text.toString()
                            if (textLayout == null) {
                                return@Runnable
                            }
                            if (tagTextView.lineCount > 1) {
                                val totalLine = tagTextView.lineCount
                                // Measures the text between consecutive getLineEnd offsets and
                                // keeps the widest line. For example, lines ending at 12 and 20
                                // give the substrings 0..12 and 12..20.
                                for (line in 0 until totalLine) {
                                    val currentPosition = textLayout.getLineEnd(line)
                                    val lineText = text.substring(previousPosition, currentPosition)
                                    currentLineWidth = tagTextView.paint.measureText(lineText)
                                    if (maxLineWidth < currentLineWidth) {
                                        maxLineWidth = currentLineWidth
                                    }
                                    previousPosition = currentPosition
                                }
                                tagTextPadding = DensityUtils.dpToPx(tagTextView.context, 5f).toInt()
                                // The width is the widest line plus 18dp. The padding is 10dp on
                                // the left, 5dp on the top and bottom, and none on the right.
                                dimensionsForSingleTag = maxLineWidth.toInt() + DensityUtils.dpToPx(tagTextView.context, 18f).toInt()
                                tagTextView.layoutParams.width = dimensionsForSingleTag
                                tagTextView.setPadding(
                                    tagTextPadding + tagTextPadding,
                                    tagTextPadding,
                                    0,
                                    tagTextPadding
                                )
                                tagTextView.requestLayout()
                            } else {
                                // A single-line tag goes back to wrapping its content, which
                                // undoes any width an earlier bind may have set.
                                dimensionsForSingleTag = ViewGroup.LayoutParams.WRAP_CONTENT
                                tagTextView.layoutParams.width = dimensionsForSingleTag
                            }
                        })
                    } catch (e: Exception) {
                    }
                }
            } else {
                // A hidden chip drops its tag object so it does not keep a stale tag.
                tags[j].visibility = View.GONE
                tags[j].setTag(ResourceIds.tags_tag_object, null)
            }
            j++
        }
    }

    /**
     * Missing ids are skipped, so tags can end up shorter than ids.
     */
    fun init(context: Context) {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutIds.tags_row_view, this, true)
        for (id in ids) {
            val textView = findViewById<TextView>(id)
            if (textView != null) {
                tags.add(textView)
            }
        }
    }

    fun setPinnedTag() {
        isInPinnedTagView = true
    }
}
