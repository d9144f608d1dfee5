package ru.belrolia.reader5.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {
    @Test
    public void savedQueryComesBackAsSuggestionRow() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(SimpleSearchSuggestionsProvider.class,
                SimpleSearchSuggestionsProvider.Companion.getAUTHORITY());
        new SearchRecentSuggestions(context, SimpleSearchSuggestionsProvider.Companion.getAUTHORITY(),
                SimpleSearchSuggestionsProvider.Companion.getMODE()).saveRecentQuery("Европа", null);

        Uri uri = Uri.parse("content://" + SimpleSearchSuggestionsProvider.Companion.getAUTHORITY()
                + "/search_suggest_query");
        Cursor cursor = context.getContentResolver().query(uri, null, " ?", new String[]{""}, null);
        for (int i = 0; i < 100 && cursor.getCount() == 0; i++) { // the query is saved on a thread of its own
            Thread.sleep(50);
            cursor = context.getContentResolver().query(uri, null, " ?", new String[]{""}, null);
        }
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(context, cursor, 0);

        assertEquals(1, adapter.getCount());
        assertEquals("Европа", adapter.getSuggestionText(0));
        assertNull(adapter.getSuggestionText(1));
        TextView title = adapter.getView(0, null, new FrameLayout(context)).findViewById(ResourceIds.suggestionItemTitle);
        assertEquals("Европа", title.getText().toString());
    }
}
