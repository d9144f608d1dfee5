package ru.belrolia.reader5.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.StyleIds
import ru.belrolia.reader4.data.article.body.Poll
import ru.belrolia.riadata.settings.di.modules.applyScaledFont

/** A poll: its question, then each answer with its share of the votes. */
class PollView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        orientation = VERTICAL
    }

    fun onBind(poll: Poll) {
        removeAllViews()
        val title = TextView(context)
        title.text = poll.title
        applyScaledFont(title, StyleIds.header_3)
        addView(title)
        val answers = poll.answers ?: return
        val allVotes = answers.sumOf { it.votes }
        answers.forEachIndexed { index, answer ->
            val answerView = PollAnswerView(context)
            addView(answerView)
            answerView.onBind(answer, allVotes, index)
        }
    }
}
