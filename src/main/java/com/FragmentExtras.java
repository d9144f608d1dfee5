package com;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

/** The default view-model extras of a fragment (its application, itself as owner, its arguments). */
public final class FragmentExtras {
    private FragmentExtras() {
    }

    public static CreationExtras defaultViewModelCreationExtras(Fragment fragment) {
        return ViewModelExtras.defaultExtras(fragment);
    }

    public static CreationExtras defaultExtras(Fragment fragment) {
        return ViewModelExtras.defaultExtras(fragment);
    }
}
