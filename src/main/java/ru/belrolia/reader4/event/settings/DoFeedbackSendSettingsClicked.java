package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/** The feedback form's send button was tapped. */
public class DoFeedbackSendSettingsClicked extends BaseEvent {
    public DoFeedbackSendSettingsClicked() {
    }
}
