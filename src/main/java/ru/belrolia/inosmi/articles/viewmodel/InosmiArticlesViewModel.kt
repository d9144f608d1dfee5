/*
 * Back-button handler that finishes the activity behind the clicked view; the cast throws if that
 * view's context is not an Activity.
 */
package ru.belrolia.inosmi.articles.viewmodel

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel

class InosmiArticlesViewModel(application: Application) : AndroidViewModel(application) {
    fun onBackClick(view: View) {
        (view.context as Activity).finish()
    }
}
