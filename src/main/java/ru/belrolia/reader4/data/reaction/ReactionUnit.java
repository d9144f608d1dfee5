package ru.belrolia.reader4.data.reaction;

import java.io.Serializable;

/** One kind of reaction (5 like, 10 haha, 20 wow, 30 sad, 40 angry, 50 dislike), its count and whether it is the user's. */
public class ReactionUnit implements Serializable {
    private final int type;
    private final int number;
    private boolean on;

    public ReactionUnit(int type, int number, boolean on) {
        this.type = type;
        this.number = number;
        this.on = on;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
