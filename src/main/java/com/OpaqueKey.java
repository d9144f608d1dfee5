/*
 * Value wrapper around a non-null string key. Equality, hash and string form all derive from that
 * key, and a null key throws in the constructor.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

public final class OpaqueKey {
    public final String key;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpaqueKey)) {
            return false;
        }
        OpaqueKey opaqueKey = (OpaqueKey) obj;
        return Intrinsics.areEqual(this.key, opaqueKey.key);
    }

    public int hashCode() {
        return this.key.hashCode();
    }

    public String toString() {
        return "OpaqueKey(key=" + this.key + ')';
    }

    public OpaqueKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }
}
