package com;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/** Base of the app's view models bound into layouts. */
public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }
}
