package com;

import android.view.View;

/** Looks a view up by id below a root (null when absent), as the view bindings do. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View root, int id) {
        return root.findViewById(id);
    }
}
