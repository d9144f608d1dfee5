package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.body.Incision;

/** Opens an incision (an inset block of an article) expanded. */
public class IncisionDataExpandEvent extends BaseEvent {
    private final Incision incision;
    private final int theme;

    public IncisionDataExpandEvent(Incision incision, int theme) {
        this.incision = incision;
        this.theme = theme;
    }

    public Incision getIncision() {
        return incision;
    }

    public int getTheme() {
        return theme;
    }
}
