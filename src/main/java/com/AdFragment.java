package com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A gallery page that holds a native ad, named by its wrapper's hash code. The ad service is a stand-in that
 * fills no ad, so the page stays empty.
 */
public class AdFragment extends Fragment {
    public static AdFragment newInstance(int adWrapperHashCode, int position) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putInt("ad_wrapper", adWrapperHashCode);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
