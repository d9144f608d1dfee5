package com;

/** The lifecycle library's LiveData observer, under the name the observers use. */
public interface Observer<T> extends androidx.lifecycle.Observer<T> {
}
