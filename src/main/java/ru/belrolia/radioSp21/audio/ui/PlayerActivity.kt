/*
 * Shows the fullscreen player: a toolbar with a close icon, a pager of player pages with a page
 * indicator, a speed selector and the player view. In onCreate the binding is inflated first; then
 * the controller's media flow is collected, and each emission may resize the pager through
 * setupPager, which reuses or creates the adapter and keeps the indicator count equal to the page
 * count. The back key and the toolbar home button both go through navigateBack.
 */
package ru.belrolia.radioSp21.audio.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.viewpager2.widget.ViewPager2
import com.ActivityPlayerBinding
import com.DrawableResources
import com.MusicControllerHolder
import com.PlayerResettable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21
import ru.belrolia.reader5.activity.SplashActivity
import ru.belrolia.reader5.util.podcast.PodcastRepository
import ru.belrolia.riadata.core.model.MediaWrapper
import ru.belrolia.riadata.core.model.isOnAir

/**
 * Fullscreen player UI.
 */
class PlayerActivity : AnimationOverriddenActivityBaseSp21(), PlayerResettable, SelectSpeedViewBtnListener {

    val toolbar: Toolbar
        get() = binding.toolbarLayout.toolbarSimple

    /**
     * Assigned at the start of onCreate; toolbar, setupPager and the callbacks read it, so none of
     * them may run before onCreate.
     */
    private lateinit var binding: ActivityPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(ActivityPlayerBinding.inflate(layoutInflater)) {
            binding = this
            setContentView(root)

            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                title = ""
                setHomeAsUpIndicator(DrawableResources.ic_player_close_button)
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }

            /**
             * The pager starts with the minimal page amount and grows
             * once a description or linked episodes are found for the current media.
             **/
            setupPager(BROADCAST_START_PAGE_LIMIT)
            // Collected in the lifecycle coroutine scope, so collection stops when that scope is
            // cancelled. Each emitted wrapper, including null, recomputes the page count.
            MusicControllerHolder.controller().mediaWrapperState.map { wrapper: MediaWrapper? ->
                if (null != wrapper && !wrapper.media.isOnAir) {
                    binding.title.text = wrapper.title
                }
                // A null wrapper, a null media or a null or empty description all give false.
                val hasDescription: Boolean = !wrapper?.media?.description.isNullOrEmpty()
                if (hasDescription) {
                    setupPager(BROADCAST_START_PAGE_LIMIT + 1)
                }
                val podcastId = wrapper?.media?.podcastId
                /**
                 * let's check if there are episodes linked to this podcast
                 */
                PodcastRepository.getPodcastsById(podcastId).observe(
                    root.context as LifecycleOwner
                ) {
                    val hasEpisodes = !it?.episodes.isNullOrEmpty()
                    // Episodes always win: with episodes the pager has 3 pages, with only a
                    // description it has 2, and with neither it has 1.
                    val pagesAmount = when {
                        hasEpisodes -> PAGE_LIMIT
                        !hasEpisodes && hasDescription -> BROADCAST_START_PAGE_LIMIT + 1
                        else -> BROADCAST_START_PAGE_LIMIT
                    }

                    setupPager(pagesAmount)
                }
            }.launchIn(this@PlayerActivity.lifecycle.coroutineScope)
            // Keeps the indicator on the selected page, and the next line syncs it once for the
            // initial item.
            binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.pageIndicator.setSelection(position)
                }
            })
            binding.pageIndicator.setSelection(binding.pager.currentItem)
        }
    }

    /**
     * The offscreen limit equals the page count, so every page stays created. The cast holds
     * because this method is the only place shown that sets an adapter.
     */
    private fun setupPager(pageLimit: Int) {
        with(binding.pager) {
            offscreenPageLimit = pageLimit
            adapter?.let {
                val playerViewPagerAdapter = it as PlayerViewPagerAdapter
                playerViewPagerAdapter.pageLimit = pageLimit
                // Refreshes the existing pages after pageLimit changes, rather than building a new
                // adapter.
                playerViewPagerAdapter.notifyDataSetChanged()
            } ?: run {
                adapter = PlayerViewPagerAdapter(
                    pageLimit,
                    supportFragmentManager,
                    this@PlayerActivity.lifecycle
                )
            }
        }
        // Must match the adapter's page count, or selected positions passed to the indicator would
        // run past its count.
        binding.pageIndicator.count = pageLimit
    }

    /**
     * The back key is consumed on key up and routed through navigateBack, like the home button.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                navigateBack()
                true
            }
            else -> super.onKeyUp(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        CoroutineScope(Dispatchers.Main).launch {
            val extras = intent.extras
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            navigateBack()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without adding items, so the menu is shown but empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onStop() {
        super.onStop()
        CoroutineScope(Dispatchers.Main).cancel()
    }


    fun navigateBack() {
        // The flag defaults to false when the extra is absent. When the activity was started with
        // the flag, the splash screen is started instead of the normal back behaviour.
        if (intent.getBooleanExtra(extraKey, false)) {
            startActivity(Intent(this@PlayerActivity, SplashActivity::class.java))
        } else {
            onBackPressed()
        }
    }

    /**
     * Part of PlayerResettable: it puts the player view into its not-playing state.
     */
    override fun resetPlayerView() {
        binding.playerView.setPlay(false)
    }

    override fun onSpeedButtonClicked() {
        binding.speedSelector.show()
    }

    companion object {
        private const val RAN_FROM_NOTIFICATION_EXTRA = "ran_from_notification"
        /**
         * Exposes the private key so callers can set the flag that navigateBack reads.
         */
        val extraKey: String
            get() = RAN_FROM_NOTIFICATION_EXTRA

        /**
         * The page count used when the media has neither a description nor episodes. Adding one
         * allows for the description page.
         */
        private const val BROADCAST_START_PAGE_LIMIT = 1
        private const val PAGE_LIMIT = 3
    }

}
