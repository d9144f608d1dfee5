package com;

import ru.belrolia.reader4.event.BaseEvent;

/** A full article was loaded for a page of the article pager (its page takes no action on it). */
public class FullArticleEvent2 extends BaseEvent {
}
