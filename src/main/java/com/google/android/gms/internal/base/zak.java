/*
 * Defines a CapacityBase subclass whose no-argument constructor always passes 10 upward.
 */
package com.google.android.gms.internal.base;

import com.CapacityBase;

public final class zak extends CapacityBase {
    public zak() {
        super(10);
    }
}
