package com;

import android.content.Context;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE;
import ru.belrolia.riadata.core.model.Media;
import ru.belrolia.riadata.core.model.MediaWrapper;

/** The player's state as the app shares it: the media, the service state, position, seeks, loading. */
public interface MediaWrapperStorage {
    MutableStateFlow<STATE_SERVICE> getPlayerStateFlow();

    MutableStateFlow<Long> getPlaybackSeekPosition();

    MutableStateFlow<Long> getPositionState();

    MutableStateFlow<MediaWrapper> getMediaWrapperState();

    void pause();

    void play();

    void stop(boolean clearData);

    void seekToPosition(Long position);

    /** Wall-clock time for on-air media ({@code state} true), else the player position. */
    long getCurrentTimeMillis(boolean state);

    void onPlayBtnClick(boolean stopPressed, Media media, Long startsAtMs, String articleUrl, Context context);

    void onPlayBtnClick(boolean stopPressed, Media media, String articleUrl, Context context, Class<?> activityClass);

    void setLoadingState(boolean state);

    MutableStateFlow<Boolean> getLoadingState();

    /** True while the player state is PLAY. */
    StateFlow<Boolean> isPlayingFlow();

    void syncToBroadcast();
}
