/*
 * Menu row for one feed entry, showing its text and a selector image that is visible when the
 * entry matches the current navigation. Set(DataItem) stores the item, restyles the text with a
 * shared bold paint and a left margin, then runs the selection check. handle repeats that check
 * when the current-navigation setting key arrives, so the row follows navigation without being
 * bound again.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeedsMenu;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.common.LPA;
import ru.ixviria.main.A;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaMetrics;

public class ItemMenuFeed extends SettingHelper.BindedRelativeLayout implements AdapterFeedsMenu.IUiItem {
    AdapterFeedsMenu.DataItem item;
    ImageView selector;
    TextView text;
    A.DataPressScaling scaling = new A.DataPressScaling(150, 0.98f);
    static TextPaint tp1;

    public ItemMenuFeed(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_menu_feed, this);

        selector = (ImageView) findViewById(R.id.menu_selector);
        text = (TextView) findViewById(R.id.text_menu_feed);
        text.setMaxLines(2);

        setLayoutParams(LPA.create(VovaMetrics.d50.intValue()).get());
    }

    public static TextPaint tp1() {
        if (tp1 == null) {
            tp1 = new TextPaint();
            tp1.setTextSize(Q.getRealSize(18));
            tp1.setAntiAlias(true);
            tp1.setTypeface(Typeface.DEFAULT_BOLD);
        }

        return tp1;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        scaling.drawableStateChanged(this, isPressed());
    }


    @Override
    public void Set(AdapterFeedsMenu.DataItem p) {
        item = p;
        // Copies the shared paint's settings into the TextView's own paint rather than replacing
        // it.
        text.getPaint().set(tp1());
        // Left margin of 40 scaled units; the top margin is kept and the right and bottom margins
        // become 0.
        int px = (int) Q.getRealSize(40);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        lp.setMargins(px, lp.topMargin, 0, 0);
        text.setLayoutParams(lp);

        Set();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Outside a closure, the row is on when navigation is this feed. In a closure it is on only
     * when navigation reports this item as an article. A null navigation is always off. Needs item
     * to be bound first.
     */
    void Set() {
        Navigation.DataNavigation n = Navigation.Current();
        if (n != null && n.isClosure() == false) {
            if (n.isFeed(item.id)) {
                selector.setVisibility(VISIBLE);
                text.setText(item.spanned_on);
            } else {
                selector.setVisibility(INVISIBLE);
                text.setText(item.spanned_off);
            }
        } else if (n != null && n.isArticle(item.id)) {
            selector.setVisibility(VISIBLE);
            text.setText(item.spanned_on);
        } else {
            selector.setVisibility(INVISIBLE);
            text.setText(item.spanned_off);
        }
    }

    @Override
    public void handle(Integer pKey, Object pContainer) {
        // Other keys are ignored.
        if (pKey.equals(Navigation.SETTING_CURRENT_NAVIGATION))
            Set();
    }
}
