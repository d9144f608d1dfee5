package com;

import java.util.Map;

public final class MapEntryIterator extends BaseIterator {

    public final ParentMapIterator parentIterator;

    public MapEntryIterator(ParentMapIterator parentIterator) {
        super();
        NullChecks.checkNotNullParameter(parentIterator, "parentIterator");
        this.parentIterator = parentIterator;
    }

    @Override
    public Map.Entry next() {
        // Checked before advancing, so the position never moves past the last stored pair.
        StateAssertions.checkState(hasNextKey());

        // keys and values are stored next to each other, so each entry spans two slots
        setPosition(position() + 2);
        // The position has already moved two slots ahead. For example, starting from 4, the key is
        // at 4, the value at 5, and the next entry starts at 6.
        return new MapEntryImpl(parentIterator, table()[position() - 2],
                table()[position() - 1]);
    }
}
