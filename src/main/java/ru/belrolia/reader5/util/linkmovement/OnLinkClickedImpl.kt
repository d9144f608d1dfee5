/*
 * Records each tapped non-null URL as clicked, then opens it through LinkOpener when a context
 * exists, reporting any exception with articleId and returning false.
 */
package ru.belrolia.reader5.util.linkmovement

import android.content.Context
import com.ErrorReporter
import com.LinkOpener

class OnLinkClickedImpl(val context: Context?) : OnLinkClickedListener {
    var articleId: String? = ""

    override fun onLinkClicked(urlTo: String?): Boolean {
        urlTo?.let { url ->
            ClickedLinksRepository.addClickedLink(url)
            return try {
                context?.let { LinkOpener.openLink(it, url) } ?: false
            } catch (e: Exception) {
                val message = "article id:${articleId}, message:${e.message}"
                ErrorReporter.report(RuntimeException(message, e))
                false
            }
        }

        // Reached only for a null URL, which still counts as handled.
        return true
    }
}
