package ru.belrolia.reader5.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.AuthHelper
import com.google.android.material.appbar.MaterialToolbar
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader4.util.network.NetworkWrapper

/**
 * A tag's list: the articles of the tag's feed ("tagFeed", its blocks loaded from the article source), under the
 * tag's title ("tagItem"); a row opens its article.
 */
class BestTagActivity : NavigationBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tagItem = intent.getSerializableExtra("tagItem") as? TagItem
        val tagFeed = intent.getSerializableExtra("tagFeed") as? Feed
        val articles = ArrayList<ArticleShort>()

        val toolbar = MaterialToolbar(this)
        toolbar.title = tagFeed?.title ?: tagItem?.title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val row = TextView(parent.context)
                val pad = (16 * resources.displayMetrics.density).toInt()
                row.setPadding(pad, pad, pad, pad)
                row.textSize = 16f
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val article = articles[position]
                (holder.itemView as TextView).text = article.title
                holder.itemView.setOnClickListener {
                    val extras = Bundle()
                    extras.putString("ArticleId", article.id)
                    extras.putString("Issuer", article.issuer)
                    extras.putString("Url", article.url)
                    extras.putString("Title", article.title)
                    extras.putBoolean("isArticleLoaded", false)
                    showOneArticle(extras)
                }
            }

            override fun getItemCount(): Int = articles.size
        }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(toolbar)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)

        Thread {
            val loaded = loadFeed(tagFeed)
            runOnUiThread {
                articles.addAll(loaded)
                list.adapter?.notifyDataSetChanged()
            }
        }.start()
    }

    /** Loads each block of the feed from the article source into the store, and reads its articles back. */
    private fun loadFeed(feed: Feed?): List<ArticleShort> {
        val source = AuthHelper.getArticleSource(40) ?: return emptyList()
        val engine = ApiEngineHelper.getInstance()
        val out = ArrayList<ArticleShort>()
        for (block in feed?.blocks.orEmpty()) {
            val args = block.dataUrlQueryArgs ?: continue
            val result = NetworkWrapper.getArticlesResult(
                engine.getPreparedUrl(source, args.names, args.values), engine.getUserAgent(this)
            )
            if (result.responseCode == 200 && result.result != null) {
                engine.updateBlock(block.complexId, block.sectionId, block.feedId, block.id, block.intSortBy,
                    block.sortDir, block.limit, block.title, result.result, 1)
            }
            engine.getArticleBundle(block.complexId)?.list?.filterIsInstanceTo(out)
        }
        return out
    }
}
