package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

/**
 * A row of the six reactions of an article (like, haha, wow, sad, angry, dislike): each shows its count, the
 * user's own is marked selected. Touches on each go to the listener set for its index.
 */
public class ReactionsView extends LinearLayout {
    private static final int[] TYPES = {5, 10, 20, 30, 40, 50};
    private static final String[] SIGNS = {"👍", "😄", "😮", "😢", "😠", "👎"};

    private final TextView[] reactions = new TextView[TYPES.length];
    private ReactionsBodyItem boundItem;

    public ReactionsView(Context context) {
        this(context, null);
    }

    public ReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TYPES.length; i++) {
            TextView reaction = new TextView(context);
            reaction.setGravity(Gravity.CENTER);
            reaction.setTag(TYPES[i]);
            reactions[i] = reaction;
            addView(reaction, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public static int getReactionCount() {
        return TYPES.length;
    }

    public ReactionsBodyItem getBoundItem() {
        return boundItem;
    }

    public void bindItem(ReactionsBodyItem item) {
        boundItem = item;
        List<ReactionUnit> units = item == null ? null : item.getReactionUnits();
        for (int i = 0; i < TYPES.length; i++) {
            ReactionUnit unit = null;
            if (units != null) {
                for (ReactionUnit u : units) {
                    if (u.getType() == TYPES[i]) {
                        unit = u;
                    }
                }
            }
            int count = unit == null ? 0 : unit.getNumber();
            reactions[i].setText(count > 0 ? SIGNS[i] + " " + count : SIGNS[i]);
            reactions[i].setSelected(unit != null && unit.isOn());
        }
    }

    public void setReactionTouchListener(OnTouchListener listener, int index) {
        reactions[index].setOnTouchListener(listener);
    }
}
