/*
 * List row that inflates the item_feed_title layout into itself; its two Set overloads take either
 * a plain name or a DataHandshake.DataFeed.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.widget.RelativeLayout;

import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.R;

public class ItemFeedTitle extends RelativeLayout {

    public ItemFeedTitle(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_feed_title, this);
    }

    public void Set(String name) {

    }

    public void Set(DataHandshake.DataFeed data) {

    }
}
