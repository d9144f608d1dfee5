package ru.belrolia.reader5.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ArticleLoader
import com.google.android.material.appbar.MaterialToolbar
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.hs.Feed

/**
 * A tag's list: the articles ArticleLoader loaded for the tag ("tagFeed"), under the tag's title ("tagItem");
 * a row opens its article.
 */
class BestTagActivity : NavigationBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tagItem = intent.getSerializableExtra("tagItem") as? TagItem
        val tagFeed = intent.getSerializableExtra("tagFeed") as? Feed
        val articles = tagFeed?.let { ArticleLoader.getInstance().getArticles(it.id).list.filterIsInstance<ArticleShort>() }
            ?: emptyList()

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
    }
}
