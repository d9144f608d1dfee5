/*
 * White full-screen overlay that blocks touches to the views beneath it and can show a "try again"
 * button on request.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import ru.belrolia.inosmi.R;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;

public class UiWaiting extends SettingHelper.BindedRelativeLayout {

    Button button;

    public UiWaiting(Context context, final OnClickListener on_click) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // swallow clicks so they don't reach views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        inflate(getContext(), R.layout.ui_waiting, this);
        button = (Button) findViewById(R.id.button_refresh);
        // Hidden until RequestTryAgain makes it visible.
        button.setVisibility(INVISIBLE);
        button.setText(Q.getStr(R.string.try_again).toUpperCase());
        // With a null callback the button never gets a click handler, so tapping it does nothing.
        if (on_click != null)
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the button again before calling back, so it stays hidden until the
                    // next RequestTryAgain.
                    v.setVisibility(INVISIBLE);
                    on_click.onClick(v);
                }
            });
    }

    public void RequestTryAgain() {
        button.setVisibility(VISIBLE);
    }

    @Override
    public void handle(Integer event, Object message) {
    }
}
