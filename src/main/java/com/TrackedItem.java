/*
 * Base for named items. Its constructor records every instance, of either subclass, in a shared
 * static set.
 */
package com;

import java.util.HashSet;
import java.util.Set;

public abstract class TrackedItem {
    /**
     * Neither this class nor the subclasses here override equals or hashCode, so membership is by
     * identity and each new instance is added.
     */
    public static final Set<TrackedItem> instances = new HashSet<>();

    public final String primaryName;
    public final String secondaryName;

    public TrackedItem(String primaryName, String secondaryName) {
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        instances.add(this);
    }

    public static class TrackedItemPrimary extends TrackedItem {
        public TrackedItemPrimary(String primaryName, String secondaryName) {
            super(primaryName, secondaryName);
        }
    }

    public static class TrackedItemSecondary extends TrackedItem {
        public TrackedItemSecondary(String primaryName, String secondaryName) {
            super(primaryName, secondaryName);
        }
    }
}
