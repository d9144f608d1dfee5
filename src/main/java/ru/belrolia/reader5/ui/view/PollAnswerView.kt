/*
 * Renders one poll answer as a vertical row with a title, a selection icon, a progress bar and a
 * percentage label. onBind resets the row and, when the answer has votes, posts a delayed
 * AsyncProgressTask on the app handler to fill the bar and the label. setAnswerSelected only swaps
 * the icon and the bar drawable. The last posted runnable is kept so that the next bind can cancel
 * it first.
 */
package ru.belrolia.reader5.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.AsyncProgressTask
import com.ContextResources
import com.DrawableResources
import com.LayoutIds
import com.ResourceIds
import com.StyleIds
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.AnswerPoll
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

class PollAnswerView : LinearLayout {

    private var mProgressBarView: ProgressBar? = null

    private var mRadioButton: ImageView? = null

    private var mTitleView: TextView? = null

    private var mPercentPercentView: TextView? = null

    /**
     * The runnable last posted by onBind; it is removed from the handler at the start of each
     * bind.
     */
    private var mPendingRunner: Runnable? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        init(context)
    }

    /**
     * Picks the chosen or the unselected icon, and applies the same selected progress drawable for
     * either flag.
     */
    private fun setRadioButtonIcon(isSelected: Boolean) {
        if (isSelected) {
            mRadioButton!!.setImageResource(DrawableResources.ic_choosed)
        } else {
            mRadioButton!!.setImageResource(DrawableResources.ic_select)
        }
        val res = getContext()
        mProgressBarView!!.progressDrawable = ContextResources.getDrawable(res, DrawableResources.progress_bar_drawable_selected)
    }

    /**
     * Inflates straight into this layout and caches its four children; every other method
     * dereferences them with !!.
     */
    internal fun init(ctx: Context) {
        this.orientation = VERTICAL
        this.gravity = Gravity.CENTER
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.best_poll_answer_view, this, true)
        mProgressBarView = findViewById<View>(ResourceIds.poll_answer_view_progress_bar) as ProgressBar?
        mRadioButton = findViewById<View>(ResourceIds.poll_answer_view_radio_button) as ImageView?
        mTitleView = findViewById<View>(ResourceIds.poll_answer_view_title) as TextView?
        mPercentPercentView = findViewById<View>(ResourceIds.poll_answer_view_value) as TextView?

    }

    fun onBind(pAnswer: AnswerPoll, allVotes: Int, delay: Int) {
        // Cancels an animation still pending from a previous bind, so a reused row does not start
        // with the old answer's numbers.
        mPendingRunner?.let { ReaderApp.getInstance().handler.removeCallbacks(it) }
        // When there are no total votes or no votes for this answer, the bar and label are hidden,
        // the unselected icon is shown, and no task is scheduled.
        if (allVotes == 0 || pAnswer.getVotes() == 0) {
            mProgressBarView!!.visibility = View.GONE
            mPercentPercentView!!.text = ""
            mPercentPercentView!!.visibility = View.GONE
            mRadioButton!!.setImageResource(DrawableResources.ic_select)
        } else {
            mProgressBarView!!.visibility = View.VISIBLE
            mPercentPercentView!!.visibility = View.VISIBLE
            val progressTask = AsyncProgressTask(mProgressBarView!!, mPercentPercentView!!, allVotes, pAnswer.getVotes().toDouble())
            val runner = object : Runnable {
                override fun run() {
                    progressTask.executeOnThreadCustomExecutor(javaClass.simpleName, null as Void?)
                }
            }
            // The delay is in tenths of a second: a delay of 3 posts the task after 300 ms.
            ReaderApp.getInstance().handler.postDelayed(runner, (delay * 100).toLong())
            mPendingRunner = runner
            setRadioButtonIcon(pAnswer.isSelected())
        }
        // Runs in both branches after any scheduling, so the bar and label start from zero until
        // the delayed task updates them.
        mProgressBarView!!.progress = 0
        mPercentPercentView!!.text = "0.0 %"
        mTitleView!!.text = pAnswer.getText()
        applyScaledFont(mTitleView!!, StyleIds.paragraph_1_chat)
        applyScaledFont(mPercentPercentView!!, StyleIds.paragraph_1_chat)
    }


    /**
     * Vote numbers stay as bound; only the icon and the bar drawable change.
     */
    fun setAnswerSelected(selected: Boolean) {
        setRadioButtonIcon(selected)
    }

}
