/*
 * Contract for screens built by Navigation: Set and SetBack pass each one its destination params,
 * and the two methods mark the end of its opening and back animations.
 */
package ru.belrolia.inosmi.navigation;

import java.util.ArrayList;

public interface INavigationItem {
    void setParameters(ArrayList<String> params);
    void onEndFirstAnimation();
    void onEndBackAnimation();
}
