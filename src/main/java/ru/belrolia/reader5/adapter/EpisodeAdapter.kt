package ru.belrolia.reader5.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.belrolia.inosmi.R
import ru.belrolia.reader5.data.podcast.Episode

/** A podcast's episodes: the playing one in bold, listened ones dimmed; a tap hands the episode (tag episode_tag) to the listener. */
class EpisodeAdapter(context: Context, private val listener: View.OnClickListener) :
    RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var episodes: List<Episode?> = emptyList()

    fun setEpisodes(list: List<Episode?>) {
        episodes = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = episodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EpisodeHolder(inflater.inflate(R.layout.item_podcast_episode, parent, false))

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
        val episode = episodes[position]
        holder.title.text = episode?.title ?: ""
        holder.title.setTypeface(null, if (episode?.isPlaying == true) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.alpha = if (episode?.wasListened == true) 0.6f else 1f
        holder.itemView.setTag(R.id.episode_tag, episode)
        holder.itemView.setOnClickListener(listener)
    }

    class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.episodeTitle)
    }
}
