/*
 * Holds two process-wide, insertion-ordered sets. The getters return the live sets, so changes
 * made through them are seen by every caller.
 */
package com;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SharedItemSets {
    public static final Set<Object> registeredItems = new LinkedHashSet<>();
    public static final Set<Object> pendingItems = new LinkedHashSet<>();

    public static final Set<Object> getRegisteredItems() {
        return registeredItems;
    }

    public static final Set<Object> getPendingItems() {
        return pendingItems;
    }

}
