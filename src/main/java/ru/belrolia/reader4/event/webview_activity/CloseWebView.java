package ru.belrolia.reader4.event.webview_activity;

import ru.belrolia.reader4.event.BaseEvent;

/** Asks the web view screen to close. */
public class CloseWebView extends BaseEvent {
    public CloseWebView() {
    }
}
