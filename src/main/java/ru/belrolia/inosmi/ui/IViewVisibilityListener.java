/*
 * Callbacks AdCheckerView uses to report its view coming into or going out of sight.
 */
package ru.belrolia.inosmi.ui;

public interface IViewVisibilityListener {
    void onVisibleView();

    void onInvisibleView();
}
