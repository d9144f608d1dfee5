package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;
import android.content.Intent;

/** An activity result reached a settings host. */
public class DoSettingsOnActivityResult extends BaseEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public DoSettingsOnActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
