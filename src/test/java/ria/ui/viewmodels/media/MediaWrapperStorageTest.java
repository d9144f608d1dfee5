package ria.ui.viewmodels.media;

import static org.junit.Assert.assertEquals;

import com.MediaSourcesKt;
import com.MediaWrapperStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.JvmClassMappingKt;
import ru.belrolia.reader4.constant.MusicConstants.STATE_SERVICE;
import ru.belrolia.riadata.core.model.Media;

@RunWith(RobolectricTestRunner.class)
public class MediaWrapperStorageTest {
    private static <T> T koin(Class<T> type) {
        return GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    @Test
    public void playButtonPausesAndResumesThePlayingMediaAndStopEndsIt() {
        MediaWrapperStorage store = koin(MediaWrapperStorage.class);
        Media media = MediaSourcesKt.urlToMedia("http://127.0.0.1/live.mp3");
        store.play();
        store.onPlayBtnClick(false, media, (Long) null, null, null);
        assertEquals(media, store.getMediaWrapperState().getValue().getMedia());

        store.onPlayBtnClick(false, media, (Long) null, null, null);
        assertEquals(STATE_SERVICE.PAUSE, store.getPlayerStateFlow().getValue());
        store.onPlayBtnClick(false, media, (Long) null, null, null);
        assertEquals(STATE_SERVICE.PLAY, store.getPlayerStateFlow().getValue());
        store.onPlayBtnClick(true, media, (Long) null, null, null);
        assertEquals(STATE_SERVICE.NOT_INIT, store.getPlayerStateFlow().getValue());
    }
}
