/*
 * Holds the title and country suffix for the bottom title binding; both default to empty.
 */
package ru.belrolia.inosmi.article.bottomTitle

import android.app.Application
import app.support.BaseViewModel

class BottomTitleArticleViewModel (application: Application) : BaseViewModel(application) {
    var title: String = ""
    var country: String = ""
}
