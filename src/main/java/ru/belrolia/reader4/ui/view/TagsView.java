/*
 * Renders an article's tag block as a vertical, centered stack of TagsRowView children, one per
 * TagRow. Setup reads a default text size and creates one TagClickListener; bindTags clears the
 * old rows and gives that same size and listener to every new row before binding its data.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;
import com.DimenRes;
import com.TagClickListener;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.TagRow;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;

public final class TagsView extends LinearLayout {

    public View.OnClickListener clickListener;
    public float defaultTypefaceSize;

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        setup(context);
    }

    /**
     * Called once from the constructor; Resources.getDimension returns the size already converted
     * to pixels for the current display.
     */
    public final void setup(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        this.defaultTypefaceSize = context.getResources().getDimension(DimenRes.tags_default_typeface_size);
        this.clickListener = new TagClickListener();
    }


    /**
     * Rebinding replaces all previous rows, and an empty row list leaves the view with no
     * children. It throws if clickListener has been set to null or if any row is null.
     */
    public final void bindTags(TagsBodyItem pTagsBody) {
        Intrinsics.checkNotNullParameter(pTagsBody, "pTagsBody");
        removeAllViews();

        ArrayList<TagRow> rows;
        rows = pTagsBody.getTagRows();
        Intrinsics.checkNotNullExpressionValue(rows, "getTagRows(...)");

        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            TagRow row = rows.get(i);
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            TagsRowView rowView = new TagsRowView(context);

            rowView.setDefaultTypefaceSize(defaultTypefaceSize);
            View.OnClickListener onClickListener = clickListener;
            Intrinsics.checkNotNull(onClickListener);
            rowView.setListener(onClickListener);

            addView(rowView);

            Intrinsics.checkNotNull(row);
            rowView.bindRow(row);
        }

    }
}
