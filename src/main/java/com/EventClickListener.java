package com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import ru.belrolia.reader4.data.article.body.EventBodyItem;

/** The event row's button: adds the event (title, start, place) to the user's calendar. */
public final class EventClickListener implements View.OnClickListener {
    private EventBodyItem event;

    public void bind(EventBodyItem event) {
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartAt() * 1000);
        if (event.getLocation() != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation().getTitle());
        }
        try {
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }
}
