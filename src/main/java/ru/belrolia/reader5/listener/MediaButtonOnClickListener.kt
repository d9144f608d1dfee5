/*
 * Handles clicks on a media button in an article body. onBind stores the media item, the parent
 * view and the whole body list, and onClick chooses how to open the media from those stored
 * values. Hi-res media and unlisted types go to ActivityUtils.openMedia, type 50 goes to
 * MediaOpener, and type 20 goes to playVideo. Types 30 and 35 go to the music controller together
 * with the article url from the first body item. Until onBind is called, a click does nothing.
 */
package ru.belrolia.reader5.listener

import android.text.TextUtils
import android.view.View

import com.ActivityUtils
import com.MediaOpener
import com.MusicControllerHolder
import com.VideoUrlRunnable

import java.util.ArrayList

import ru.belrolia.radioSp21.audio.ui.PlayerActivity
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem
import ru.belrolia.riadata.core.model.Media

class MediaButtonOnClickListener : View.OnClickListener {
    private var mMediaData: Media? = null
    private var mFullData: ArrayList<IBodyItem>? = null
    private var mParentView: View? = null

    private fun playAudio(pMediaData: Media) {

    }

    private fun playVideo(pMediaData: Media) {
        val videoUrl = pMediaData.sourceUrl
        if(TextUtils.isEmpty(videoUrl)) {
            return
        }
        // The VideoUrlRunnable runs on a new thread rather than the caller's; an empty or null
        // source url starts nothing.
        val runnable = VideoUrlRunnable(videoUrl)
        val runnableThread = Thread(runnable)
        runnableThread.start()
    }

    fun onBind(pParentView: View, pMedia: Media?, pFullData: ArrayList<IBodyItem>) {
        mMediaData = pMedia
        mFullData = pFullData
        mParentView = pParentView
    }

    override fun onClick(v: View) {
        // The fields are copied to locals so the null checks smart-cast them; a click before
        // onBind, or after binding null media, returns without any action.
        var mediaData = mMediaData
        var parentView = mParentView
        var fullData = mFullData
        if (mediaData == null || parentView == null || fullData == null) {
            return
        }
        if (mediaData.isUseHires){
            ActivityUtils.openMedia(parentView, mediaData, fullData)
        } else {
            if (mediaData.type == 50) {
                MediaOpener.open(mediaData)
            } else if (mediaData.type == 20) {
                playVideo(mediaData)
            } else if (mediaData.type == 30 || mediaData.type == 35) {
                // Playback needs the first body item to be a HeadlineBodyItem with both a url and
                // a title; otherwise the click does nothing.
                if (fullData.isNotEmpty()) {
                    var body = fullData[0]
                    if (body is HeadlineBodyItem) {
                        val url = body.getArticleUrl()
                        val title = body.getTitle()
                        if (url != null && title != null) {
                            MusicControllerHolder.controller().onPlayBtnClick(
                                false,
                                mediaData,
                                url,
                                v.context,
                                PlayerActivity::class.java
                            )
                        }
                    }
                }
            } else {
                ActivityUtils.openMedia(parentView, mediaData, fullData)
            }
        }
    }
}
