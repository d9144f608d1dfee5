package app.support;

import ru.belrolia.reader4.data.reaction.ReactionUnit;

/** The server's names of the reaction kinds (5 like, 10 haha, 20 wow, 30 sad, 40 angry, 50 dislike). */
public final class ReactionTypes {
    private ReactionTypes() {
    }

    public static String toApiValue(ReactionUnit unit) {
        switch (unit == null ? 0 : unit.getType()) {
            case 5: return "like";
            case 10: return "haha";
            case 20: return "wow";
            case 30: return "sad";
            case 40: return "angry";
            case 50: return "dislike";
            default: return null;
        }
    }
}
