package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/** The text style settings changed; views apply them again. */
public class DoResetStyle extends BaseEvent {
    public DoResetStyle() {
    }
}
