package ru.belrolia.reader5.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity
import ru.belrolia.inosmi.articles.view.InosmiArticlesActivityKt
import ru.belrolia.reader5.interfaces.IArticlesActivityRunner

/** Base of the app's screens: knows whether it is resumed, and opens one article in the article screen. */
open class NavigationBaseActivity : AppCompatActivity(), IArticlesActivityRunner {
    var isResumedState = false
        private set

    override fun onResume() {
        super.onResume()
        isResumedState = true
    }

    override fun onPause() {
        isResumedState = false
        super.onPause()
    }

    override fun showOneArticle(extras: Bundle) {
        val intent = Intent(this, InosmiArticlesActivity::class.java)
        intent.putExtras(extras)
        intent.putExtra(InosmiArticlesActivityKt.ONE_ARTICLE_KEY, true)
        startActivity(intent)
    }
}
