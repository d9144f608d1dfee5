/*
 * Holder that adds no fields or binding; it only passes its item view to BaseHolder, after the
 * view is checked to be non-null.
 */
package ru.belrolia.reader5.holder;

import android.view.View;

import com.BaseHolder;
import kotlin.jvm.internal.Intrinsics;

public final class TitleStubHolder extends BaseHolder {

    public final static int $stable = 0;

    public TitleStubHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }
}
