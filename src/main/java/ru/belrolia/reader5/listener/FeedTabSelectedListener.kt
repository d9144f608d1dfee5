package ru.belrolia.reader5.listener

import com.google.android.material.tabs.TabLayout
import ru.belrolia.reader5.interfaces.IActionTopBar

/**
 * @class Class [FeedTabSelectedListener] sets action bar behavior for first-level feed tabs.
 * @param actionTopBarListener The top bar behaviour.
 */
class FeedTabSelectedListener(private val actionTopBarListener: IActionTopBar) : TabLayout.OnTabSelectedListener  {

  /**
   * Function sets action bar behavior for first-level feed tabs.
   * @param tab Current updated tab.
   * @return No value.
   */
  override fun onTabSelected(tab: TabLayout.Tab?) {
    (tab?.tag as? String)?.let { channelId ->
      actionTopBarListener.onTopTabAction(channelId)
    }
  }

  /**
   * Function does nothing.
   * @param tab Current updated tab.
   * @return No value.
   */
  override fun onTabReselected(tab: TabLayout.Tab?) {}

  /**
   * Function does nothing.
   * @param tab Current updated tab.
   * @return No value.
   */
  override fun onTabUnselected(tab: TabLayout.Tab?) {}

}
