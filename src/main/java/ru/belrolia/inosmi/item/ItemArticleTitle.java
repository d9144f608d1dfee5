/*
 * Shows an article title as upper-case text in the inflated item_article_title layout. tp1 lazily
 * builds one white, anti-aliased paint of scaled size 24 that all instances share, and the
 * constructor copies its settings into the TextView's own paint.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.text.TextPaint;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;

public class ItemArticleTitle extends RelativeLayout {
	public static TextPaint tp1() {
		if (tp1 == null) {
			tp1 = new TextPaint();
			tp1.setTextSize(Q.getRealSize(24));
			tp1.setColor(0xFFFFFFFF);
			tp1.setAntiAlias(true);
		}

		return tp1;
	}

	static TextPaint tp1;

	TextView text;

	public ItemArticleTitle(Context context) {
		super(context);

		inflate(getContext(), R.layout.item_article_title, this);

		text = (TextView) findViewById(R.id.text_item_article);
		text.getPaint().set(tp1());
	}

	public void Set(String title) {
		// toUpperCase uses the default locale.
		text.setText(title.toUpperCase());
	}

	public void Set(DataHandshake.DataFeed item) {
		text.setText(item.title.toUpperCase());
	}
}
