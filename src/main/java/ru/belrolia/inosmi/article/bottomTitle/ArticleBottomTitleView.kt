/*
 * Inflates the article bottom title binding into this layout and gives it a view model holding the
 * title and an optional country suffix; nothing is inflated until init runs.
 */
package ru.belrolia.inosmi.article.bottomTitle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.support.ArticleBottomTitleBinding
import ru.belrolia.reader4.ReaderApp

class ArticleBottomTitleView : RelativeLayout {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    fun init(title1: String, countryTitle: String?) {
        var country = ""

        // The suffix, e.g. ", France", is added only when the title and the country are both
        // non-empty; otherwise the country stays empty.
        if (title1.isNotEmpty() && !countryTitle.isNullOrEmpty()) country = ", $countryTitle"
        val binder = ArticleBottomTitleBinding.inflate(LayoutInflater.from(getContext()), this, true)
        val viewModel = BottomTitleArticleViewModel(ReaderApp.getInstance())
        viewModel.title = title1
        viewModel.country = country
        binder.model = (viewModel)
    }
}
