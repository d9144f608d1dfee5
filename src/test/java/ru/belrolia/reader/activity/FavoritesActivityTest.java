package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static ru.belrolia.Await.await;

import androidx.recyclerview.widget.RecyclerView;

import com.FavoritesListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter;
import ru.belrolia.riadata.core.model.IArticle;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
    private static List<String> titles(FavoritesActivity activity) {
        List<String> out = new ArrayList<>();
        FavoritesListFragment fragment = (FavoritesListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FavoritesListFragment.class.getName());
        if (fragment != null && fragment.getView() instanceof RecyclerView) {
            for (IArticle item : ((ListOfArticlesAdapter) ((RecyclerView) fragment.getView()).getAdapter()).getFullData()) {
                if (item instanceof ArticleShort) {
                    out.add(((ArticleShort) item).getTitle());
                }
            }
        }
        return out;
    }

    @Test
    public void theFavouritesScreenListsASavedFavourite() throws Exception {
        ApiEngineHelper.getInstance().saveArticle("inosmi", "1001",
                "{\"id\":\"1001\",\"issuer\":\"inosmi\",\"title\":\"Цены на газ снова растут\",\"type\":\"article\"}");
        ApiEngineHelper.getInstance().favoriteOperation("inosmi", "1001", 1, null);

        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        await(() -> !titles(activity).isEmpty());

        assertEquals(List.of("Цены на газ снова растут"), titles(activity));
    }
}
