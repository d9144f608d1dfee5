package ru.belrolia.radioSp21.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.MusicControllerHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.belrolia.reader4.data.article.body.getMedia
import ru.belrolia.reader5.adapter.EpisodeAdapter
import ru.belrolia.reader5.data.podcast.Episode
import ru.belrolia.reader5.data.podcast.EpisodeKt
import ru.belrolia.reader5.util.podcast.PodcastRepository
import ru.belrolia.inosmi.R

/** The player's pages: the controls, then the media's description, then its podcast's episodes. */
class PlayerViewPagerAdapter(var pageLimit: Int, fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = pageLimit

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> FragmentRadioSp21Player()
        1 -> PlayerDescriptionFragment()
        else -> PlayerEpisodesFragment()
    }
}

/** The current media's description. */
class PlayerDescriptionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setPadding(32, 32, 32, 32) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        MusicControllerHolder.controller().mediaWrapperState.onEach {
            (view as TextView).text = it?.media?.description ?: ""
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}

/** The episodes of the current media's podcast; a tap plays the episode. */
class PlayerEpisodesFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = EpisodeAdapter(requireContext()) { row ->
            val episode = row.getTag(R.id.episode_tag) as? Episode ?: return@EpisodeAdapter
            val controller = MusicControllerHolder.controller()
            controller.onPlayBtnClick(false, getMedia(EpisodeKt.getEpisodeBodyItem(episode)), null, episode.url, activity)
        }
        (view as RecyclerView).adapter = adapter
        var source: LiveData<*>? = null
        MusicControllerHolder.controller().mediaWrapperState.onEach { wrapper ->
            source?.removeObservers(viewLifecycleOwner)
            source = PodcastRepository.getPodcastsById(wrapper?.media?.podcastId).apply {
                observe(viewLifecycleOwner) { playlist ->
                    playlist?.episodes?.let { adapter.setEpisodes(it) }
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
