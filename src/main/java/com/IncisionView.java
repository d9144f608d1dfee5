package com;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.article.body.Incision;

/** Shows an incision (title and text) in the expanded incision layout; theme 1 is the dark one. */
public class IncisionView {
    private final View root;
    private final TextView title;
    private final TextView description;

    public IncisionView(View root) {
        this.root = root;
        title = root.findViewById(R.id.incision_title_text_view);
        description = root.findViewById(R.id.incision_descr_text_view);
    }

    public void setTheme(int theme) {
        boolean dark = theme == 1;
        root.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        int text = dark ? Color.WHITE : Color.BLACK;
        title.setTextColor(text);
        description.setTextColor(text);
    }

    public void setIncision(Incision incision) {
        title.setText(incision == null ? "" : incision.getTitle());
        description.setText(incision == null || incision.getBody() == null ? ""
                : Html.fromHtml(incision.getBody(), Html.FROM_HTML_MODE_LEGACY));
    }
}
