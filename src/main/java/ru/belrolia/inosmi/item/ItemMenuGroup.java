/*
 * Menu row for a group heading that inflates item_menu_group and always shows the item's off-state
 * text, with no selected state. Set stores the item and fills the text, and handle refills it when
 * the current-navigation key arrives. The static bold paint is built lazily by tp1, and
 * clearPaints drops it so the next tp1 call rebuilds it.
 */
package ru.belrolia.inosmi.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeedsMenu;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;

public class ItemMenuGroup extends SettingHelper.BindedRelativeLayout implements AdapterFeedsMenu.IUiItem {
    AdapterFeedsMenu.DataItem item;
    TextView text;
    static TextPaint tp1;

    public ItemMenuGroup(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_menu_group, this);
        text = (TextView) findViewById(R.id.text_menu_group);
    }

    public static void clearPaints() {
        tp1 = null;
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
    public void Set(AdapterFeedsMenu.DataItem p) {
        item = p;

        Set();
    }

    void Set() {
        text.setText(item.spanned_off);
    }

    @Override
    public void handle(Integer pKey, Object pContainer) {
        // Refreshes only on the current-navigation key; Set(DataItem) must have run first because
        // Set() reads item.
        if (pKey.equals(Navigation.SETTING_CURRENT_NAVIGATION))
            Set();
    }
}
