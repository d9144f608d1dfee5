/*
 * Bottom sheet that shows one incision through an ArticleIncisionItemHolder. Data can arrive
 * through bind() before or after onCreateView creates the holder. Both paths call doBind, and
 * doBind only acts once both the holder and the event are present, so whichever call comes second
 * fills the view. The sheet sizes itself to its content and takes its peek height from a dimension
 * resource.
 */
package ru.belrolia.reader5.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BaseBottomSheetDialog;
import androidx.lifecycle.viewmodel.CreationExtras;
import com.FontRes;
import com.DimenRes;
import kotlin.jvm.internal.Intrinsics;
import com.LayoutIds;

import ru.belrolia.radioSp21.obsolete.article.ArticleIncisionItemHolder;
import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.event.IncisionDataExpandEvent;

public final class IncisionExpandedBottomSheetDialog extends BaseBottomSheetDialog
{
    public static final int $stable = 8;
    private IncisionDataExpandEvent incisionData;
    private ArticleIncisionItemHolder holder;

    private final void doBind() {
        // Does nothing until onCreateView has built the holder and an event has been set.
        if (holder != null && incisionData != null) {
            // Copied into locals so the checks and the bind use one consistent snapshot of the
            // fields.
            ArticleIncisionItemHolder articleIncisionItemHolder = holder;
            Incision incision = null;
            IncisionDataExpandEvent incisionDataExpandEvent = incisionData;
            if (incisionDataExpandEvent != null) {
                incision = incisionDataExpandEvent.getIncision();
            }
            // Throws if the view exists and an event with a null incision has been set.
            Intrinsics.checkNotNull(incision);
            articleIncisionItemHolder.bind(incision);
        }
    }

    /**
     * Stores the event and binds right away if the view already exists. Otherwise the stored event
     * is bound later, in onCreateView.
     */
    public final void bind(IncisionDataExpandEvent incisionData) {
        Intrinsics.checkNotNullParameter(incisionData, "incisionData");
        this.incisionData = incisionData;
        doBind();
    }

    @Override
    public int getDlgHeight() {
        // WRAP_CONTENT makes the sheet's height follow the inflated incision layout.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPeekHeight() {
        // Requires the dialog to be attached, because a null context fails the check.
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        return context.getResources().getDimensionPixelSize(DimenRes.bottom_dialog_incision_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework attaches the returned view itself.
        View v = inflater.inflate(LayoutIds.bottom_sheet_incision_expanded, container, false);
        Intrinsics.checkNotNull(v);
        // A new holder is made for each created view, so a recreated view is rebound from the
        // stored event.
        holder = new ArticleIncisionItemHolder(v);
        doBind();
        return v;
    }

    @Override
    public int theme() {
        return FontRes.DimmedBottomSheetDialogStyle;
    }

    public final ArticleIncisionItemHolder getHolder() {
        return holder;
    }

    public final IncisionDataExpandEvent getIncisionData() {
        return incisionData;
    }

    /**
     * Unlike bind(), these setters do not call doBind. A value set here shows only after the next
     * bind() or onCreateView.
     */
    public final void setHolder(ArticleIncisionItemHolder articleIncisionItemHolder) {
        this.holder = articleIncisionItemHolder;
    }

    public final void setIncisionData(IncisionDataExpandEvent incisionDataExpandEvent) {
        this.incisionData = incisionDataExpandEvent;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }
}
