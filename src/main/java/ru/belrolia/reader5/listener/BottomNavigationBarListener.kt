package ru.belrolia.reader5.listener

import android.view.MenuItem
import com.ResourceIds
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.belrolia.reader5.interfaces.IActionBottomBar

/** Hands the bottom navigation's selected item to the tab host. */
@Suppress("DEPRECATION")
class BottomNavigationBarListener(private val host: IActionBottomBar) :
    BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIds.page_main -> host.onSelectedMain()
            ResourceIds.page_popular -> host.onSelectedPopular()
            ResourceIds.page_catalog -> host.onSelectedCatalog()
            ResourceIds.page_chats -> host.onSelectedChats()
            ResourceIds.page_more -> host.onSelectedMore()
            else -> return false
        }
        return true
    }
}
