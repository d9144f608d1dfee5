/*
 * Callback fired when a native ad view is attached to a window.
 */
package ru.belrolia.inosmi.banner;

public interface IOnAdViewAttachedListener {
    void onAttached();
}
