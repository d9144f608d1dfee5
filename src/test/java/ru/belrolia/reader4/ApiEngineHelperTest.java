package ru.belrolia.reader4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.NextPageItem;

@RunWith(RobolectricTestRunner.class)
public class ApiEngineHelperTest {
    private static String page(String id, String next) {
        return "{\"articles\":[{\"id\":\"" + id + "\",\"title\":\"t" + id + "\",\"published_at\":5}],\"next\":"
                + (next == null ? "null" : "\"" + next + "\"") + "}";
    }

    @Test
    public void nextPageAddsToTheBlockAndFirstPageReplacesIt() {
        ApiEngineHelper engine = ApiEngineHelper.getInstance();
        engine.updateBlock("s/f/b", "s", "f", "b", 0, "desc", 20, "", page("1", "p2"), 1);
        engine.updateBlock("s/f/b", "s", "f", "b", 0, "desc", 20, "", page("2", null), 3);

        ArticleBundle bundle = engine.getArticleBundle("s/f/b");
        assertEquals(2, bundle.getList().size());
        assertEquals("2", ((ArticleShort) bundle.getList().get(1)).getId());
        assertEquals(5, ((ArticleShort) bundle.getList().get(0)).getPublishedAt());

        engine.updateBlock("s/f/b", "s", "f", "b", 0, "desc", 20, "", page("3", "p4"), 1);
        bundle = engine.getArticleBundle("s/f/b");
        assertEquals(2, bundle.getList().size());
        assertTrue(bundle.getList().get(1) instanceof NextPageItem);
        assertEquals("p4", ((NextPageItem) bundle.getList().get(1)).getQueryValue());
    }
}
