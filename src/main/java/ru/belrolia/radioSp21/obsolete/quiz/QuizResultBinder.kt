package ru.belrolia.radioSp21.obsolete.quiz

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.R
import ru.belrolia.reader4.data.article.Quiz

/** A passed quiz: its title with the score, and sharing of the quiz's address. */
object QuizResultBinder {
    @JvmStatic
    fun bind(view: View, quiz: Quiz, headlineUrl: String?, result: Int) {
        view.findViewById<TextView>(R.id.quizTitleText).text = "${quiz.title ?: ""}: $result"
        view.findViewById<View>(R.id.quizResultShare).setOnClickListener {
            val url = quiz.articleUrl ?: headlineUrl ?: return@setOnClickListener
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            it.context.startActivity(Intent.createChooser(send, quiz.title))
        }
    }
}
