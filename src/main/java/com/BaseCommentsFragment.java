package com;

import androidx.fragment.app.Fragment;

/** Base of the app's content fragments. */
public class BaseCommentsFragment extends Fragment {
    /** Added to an activity that is not finishing, and not being removed. */
    public final boolean isFragmentActive() {
        return isAdded() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }
}
