/*
 * Describes what an article navigation panel shows: the article identity fields and which of the
 * back, share, like and comment buttons are visible, plus a flag that marks the default panel.
 */
package ru.belrolia.reader5.data

data class ArticleNavPanelState(
    val articleId: String?,
    val issuerId: String?,
    val articleUrl: String?,
    val title: String?,
    val isBackVisible: Boolean,
    val isShareVisible: Boolean,
    val isLikeVisible: Boolean,
    val isCommentVisible: Boolean
) {
    /**
     * Declared in the body, so it lies outside the data class constructor and copy() resets it to
     * false. The hand-written equals and hashCode below include it, so a default state and an
     * otherwise identical non-default one are not equal.
     */
    var isDefault = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        val that = other as ArticleNavPanelState?
        if (articleId != that?.articleId) {
            return false
        }
        if (issuerId != that?.issuerId) {
            return false
        }
        if (articleUrl != that?.articleUrl) {
            return false
        }
        if (title != that?.title) {
            return false
        }
        if (isBackVisible != that?.isBackVisible) {
            return false
        }
        if (isShareVisible != that?.isShareVisible) {
            return false
        }
        if (isLikeVisible != that?.isLikeVisible) {
            return false
        }
        return if (isCommentVisible != that?.isCommentVisible) {
            false
        } else isDefault == that?.isDefault

    }

    override fun hashCode(): Int {
        var result = articleId?.hashCode() ?: 0
        result = 31 * result + (issuerId?.hashCode() ?: 0)
        result = 31 * result + (articleUrl?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + isBackVisible.hashCode()
        result = 31 * result + isShareVisible.hashCode()
        result = 31 * result + isLikeVisible.hashCode()
        result = 31 * result + isCommentVisible.hashCode()
        result = 31 * result + isDefault.hashCode()
        return result
    }

    companion object {
        /**
         * A getter, so each access builds a fresh instance: no identity fields, the back button
         * hidden, share, like and comment shown, and isDefault set to true.
         */
        val defaultState: ArticleNavPanelState
            get() {
                val state = ArticleNavPanelState(null, null, null, null,
                    isBackVisible = false,
                    isShareVisible = true,
                    isLikeVisible = true,
                    isCommentVisible = true
                )
                state.isDefault = true
                return state
            }
    }
}
