package com;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.belrolia.reader5.ui.view.ReaderImageView;

/** The progress view's layout, merged into its parent. */
public final class ProgressViewBinding {
    public final ReaderImageView centerAnimatedView;

    private ProgressViewBinding(ViewGroup parent) {
        this.centerAnimatedView = parent.findViewById(R.id.center_animated_view);
    }

    public static ProgressViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(LayoutIds.progress_view_ino, parent, true);
        return new ProgressViewBinding(parent);
    }
}
