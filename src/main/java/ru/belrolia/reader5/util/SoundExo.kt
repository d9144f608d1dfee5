package ru.belrolia.reader5.util

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.ExoPlayerProvider
import com.MediaWrapperStorage
import com.MusicControllerHolder
import com.google.android.exoplayer2.C
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import org.koin.core.context.GlobalContext
import ru.belrolia.radioSp21.audio.RadioSp21PlayerService
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE
import ru.belrolia.reader4.event.sound_player.ChangePlaybackSpeed
import ru.belrolia.reader4.event.sound_player.RequestSeekTo
import ru.belrolia.reader4.event.sound_player.RequestServiceStatus
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer
import ru.belrolia.reader5.InformerStorage
import ru.belrolia.riadata.core.model.Media
import ru.belrolia.riadata.core.model.MediaWrapper
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

/**
 * Plays [media] from [uri] in the audio service: the informer's media becomes the player's media in
 * the state store, the state turns to PLAY and the service is started.
 */
fun runSoundExoWithInformer(media: Media?, uri: Uri) {
    if (media == null) return
    val controller = MusicControllerHolder.controller()
    val informer = InformerStorage.instance.mediaWrapper
    controller.mediaWrapperState.value = MediaWrapper(
        media, uri.toString(), informer?.title ?: media.title ?: "", media.description, null, informer?.url
    )
    controller.playerStateFlow.value = STATE_SERVICE.PLAY
    val context = ReaderApp.getAppContext()
    ContextCompat.startForegroundService(context, Intent(context, RadioSp21PlayerService::class.java).setData(uri))
}

/** Stops playback; the service ends with it. */
fun stopSoundExoWithInformer() {
    MusicControllerHolder.controller().stop(false)
}

/**
 * The audio service's answers on the bus for the screens that talk to it by events: its state after
 * every change and on request (0 stopped, 20 playing with a known duration, 30 playing), seeks and
 * the playback speed.
 */
internal object SoundExoBus {
    private var storage: MediaWrapperStorage? = null
    private var job: Job? = null

    /** Registers on the bus once; follows the state store of the running Koin container. */
    fun ensureRegistered(controller: MediaWrapperStorage) {
        if (storage === controller) return
        storage = controller
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        job?.cancel()
        job = combine(controller.playerStateFlow, controller.positionState) { _, _ -> answer().post() }
            .launchIn(MainScope())
    }

    private fun answer(): ServiceStatusAnswer {
        val controller = MusicControllerHolder.controller()
        val duration = GlobalContext.get().get<ExoPlayerProvider>().getDuration()?.takeIf { it > 0 }
        val state = when (controller.playerStateFlow.value) {
            STATE_SERVICE.PLAY -> if (duration != null) 20 else 30
            else -> 0
        }
        return ServiceStatusAnswer(
            controller.mediaWrapperState.value?.media?.sourceUrl, state, controller.positionState.value,
            duration ?: C.TIME_UNSET
        )
    }

    fun onEvent(event: RequestServiceStatus) {
        answer().postDelayed(0)
    }

    fun onEvent(event: RequestSeekTo) {
        MusicControllerHolder.controller().seekToPosition(event.position)
    }

    fun onEvent(event: ChangePlaybackSpeed) {
        GlobalContext.get().get<RiaCorePrefs>().audioPlaybackSpeed = event.speed
    }
}
