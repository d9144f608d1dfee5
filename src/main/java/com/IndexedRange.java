/*
 * Immutable record of an index, an associated value, and a start, end and size. The fields are
 * public, and size has no getter, so it is read through the field.
 */
package com;

public final class IndexedRange {

    public final int i;

    public final Object v;
    public final int start;
    public final int end;
    public final int size;

    public IndexedRange(int index, Object value, int start, int end, int size) {
        this.i = index;
        this.v = value;
        this.start = start;
        this.end = end;
        this.size = size;
    }

    public final int getIndex() {
        return this.i;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final Object getValue() {
        return this.v;
    }
}
