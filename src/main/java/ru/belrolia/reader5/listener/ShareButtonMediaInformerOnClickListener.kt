package ru.belrolia.reader5.listener

import android.content.Intent
import android.view.View

/** Shares the bound media page (its address and title) through the system's share sheet; does nothing while unbound. */
class ShareButtonMediaInformerOnClickListener : View.OnClickListener {
    private var url: String? = null
    private var title: String? = null

    fun onBind(pUrl: String, pTitle: String) {
        url = pUrl
        title = pTitle
    }

    fun clear() {
        url = null
        title = null
    }

    override fun onClick(v: View) {
        val link = url ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, link)
        v.context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
