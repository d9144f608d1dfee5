package com;

import android.view.View;

import de.greenrobot.event.EventBus;

/** Posts a new event of the given class on the bus when clicked. */
public class PostEventClickListener implements View.OnClickListener {
    private final Class<?> eventClass;

    public PostEventClickListener(Class<?> eventClass) {
        this.eventClass = eventClass;
    }

    @Override
    public void onClick(View view) {
        try {
            EventBus.getDefault().post(eventClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
