package app.support;

import android.view.View;

import com.R;

import ru.belrolia.reader4.data.reaction.ReactionUnit;

/** A reaction's icon, and its background: shown while the reaction is the user's own. */
public final class ReactionHelper {
    private ReactionHelper() {
    }

    public static int getIconRes(ReactionUnit reaction) {
        return reaction.getType() == 50 ? R.drawable.app_icon_dislike : R.drawable.app_icon_like;
    }

    public static void applyBackground(ReactionUnit reaction, View background) {
        background.setBackgroundResource(R.drawable.app_reaction_bg);
        background.setVisibility(reaction.isOn() ? View.VISIBLE : View.INVISIBLE);
    }
}
