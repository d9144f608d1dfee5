/*
 * Tracks whether the fragment is between resume and pause in a flag that subclasses can read.
 */
package ru.belrolia.reader5.fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

public abstract class BaseHeavyFragment extends BaseViewStubFragment {

    public static final int $stable = 8;
    private boolean mIsFragmentActive;

    @Override
    public void onPause() {
        // Cleared before super.onPause, so code running during the pause already sees the fragment
        // as inactive.
        mIsFragmentActive = false;
        super.onPause();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only after super.onResume finishes, so it reads false while that call runs.
        mIsFragmentActive = true;
    }

    /** True between onResume and onPause. */
    public final boolean isFragmentActive() {
        return mIsFragmentActive;
    }
}
