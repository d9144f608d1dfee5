package ru.belrolia.reader5.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belrolia.Await.await;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.belrolia.inosmi.articles.view.InosmiArticlesActivity;
import ru.belrolia.reader5.ui.view.PhotobookView;
import ru.belrolia.riadata.core.model.Media;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.app().start(0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photoBookPictureOpensTheGalleryThereAndPages() throws Exception {
        Intent article = new Intent().putExtra("ArticleId", "1002").putExtra("Issuer", "inosmi")
                .putExtra("Url", "https://news.example/economy/1002.html").putExtra("Title", "t")
                .putExtra("is_one_article", true);
        InosmiArticlesActivity activity = Robolectric.buildActivity(InosmiArticlesActivity.class, article).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.articleBestList);
        PhotobookView[] found = new PhotobookView[1];
        await(Duration.ZERO, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                found[0] = find(list, PhotobookView.class);
            }
            return found[0] != null;
        });
        PhotobookView photobook = found[0];
        assertNotNull(photobook);
        ViewPager book = photobook.findViewById(ResourceIds.galleryViewPager);
        book.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        GalleryViewPagerItemView shown = null;
        for (int i = 0; i < book.getChildCount(); i++) {
            if (book.getChildAt(i).getLeft() == book.getScrollX()) {
                shown = (GalleryViewPagerItemView) book.getChildAt(i);
            }
        }
        shown.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView counter = gallery.findViewById(ResourceIds.imageCounter);
        TextView caption = gallery.findViewById(ResourceIds.imageGalleryBestDescription);
        assertEquals("2 из 3", counter.getText().toString());
        assertTrue(caption.getText().toString().endsWith(" 2"));

        ((ViewPager) gallery.findViewById(ResourceIds.galleryViewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 из 3", counter.getText().toString());
        assertTrue(caption.getText().toString().endsWith(" 3"));
    }

    @Test
    public void draggingThePictureFarDownWithASidewaysDriftClosesTheGallery() throws Exception {
        String url = server.url("/media/1002-1.jpg");
        ArrayList<Media> pictures = new ArrayList<>(List.of(new Media("1", "inosmi", url, url, 10, "t", "d", "c", url, 320, 240, null)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("mDatas", pictures);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(ResourceIds.galleryViewPager);
        View image = ((GalleryViewPagerItemView) pager.getChildAt(0)).getMainImageView();
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 400, 0));

        assertTrue(gallery.isFinishing());
    }
}
