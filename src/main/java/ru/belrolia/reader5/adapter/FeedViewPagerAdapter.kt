package ru.belrolia.reader5.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.belrolia.reader5.data.INewsModel
import ru.belrolia.reader5.ui.fragment.ListOfArticlesFragment

/** The pages of a section's tabs: one article list per feed of the section. */
class FeedViewPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
    private var newsModel: INewsModel? = null
    private var hasPinnedTags = false

    fun setNewsModel(model: INewsModel) {
        newsModel = model
    }

    fun setHasPinnedTags(hasPinnedTags: Boolean) {
        this.hasPinnedTags = hasPinnedTags
    }

    fun getTabName(position: Int): String = newsModel?.tabs?.getOrNull(position)?.title ?: ""

    override fun getItemCount(): Int = newsModel?.tabs?.size ?: 0

    override fun createFragment(position: Int): Fragment {
        val fragment = ListOfArticlesFragment()
        val args = Bundle()
        args.putString(ListOfArticlesFragment.BUNDLE_KEY_FEED_ID, newsModel?.tabs?.getOrNull(position)?.feedId)
        args.putBoolean(ListOfArticlesFragment.HAS_PINNED_TAGS_KEY, hasPinnedTags)
        args.putBoolean(ListOfArticlesFragment.HAS_BACK_BUTTON, false)
        fragment.arguments = args
        return fragment
    }
}
