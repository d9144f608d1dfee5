package com;

import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.article.body.Incision;

/** An incision shown whole (title and text) in the expanded sheet, in the article's theme. */
public final class IncisionView {
    private final TextView title;
    private final TextView description;
    private final View readAlso;
    private int theme;

    public IncisionView(View view) {
        title = view.findViewById(ResourceIds.incision_title_text_view);
        description = view.findViewById(ResourceIds.incision_descr_text_view);
        readAlso = view.findViewById(ResourceIds.incision_view_read_also_text_view);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setIncision(Incision incision) {
        readAlso.setVisibility(View.GONE);
        title.setText(incision.getTitle());
        title.setVisibility(incision.getTitle() == null || incision.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        description.setText(DensityUtils.formatText(incision.getBody()));
    }
}
