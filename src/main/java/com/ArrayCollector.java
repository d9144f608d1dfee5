/*
 * Collects elements into a growable list. It takes them one at a time, or spreads them in from an
 * array, collection, iterable or iterator, and can copy them out to a typed array. The backing
 * list is public and final, so callers can read or change it directly.
 */
package com;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ArrayCollector<T> {
    public final ArrayList<T> items;

    public ArrayCollector(int capacity) {
        this.items = new ArrayList<>(capacity);
    }

    public void add(T item) {
        items.add(item);
    }

    /**
     * Branch order matters: Collection is tested before Iterable, so collections take the bulk
     * addAll path. Primitive arrays such as int[] are not Object[], so they fall through to the
     * exception.
     */
    @SuppressWarnings("unchecked")
    public void addAll(Object arrayOrCollector) {
        if (arrayOrCollector == null) {
            // noop
        } else if (arrayOrCollector instanceof Object[]) {
            ArrayList<T> list = items;
            final Object[] array = (Object[]) arrayOrCollector;
            final int len = array.length;
            if (len > 0) {
                // Reserving room once avoids repeated growth. For example, 3 held plus 5 new
                // reserves 8. The cast to T[] below is unchecked, so element types are not
                // verified here.
                list.ensureCapacity(list.size() + len);
                Collections.addAll(items, (T[]) array);
            }
        } else if (arrayOrCollector instanceof Collection) {
            items.addAll((Collection<? extends T>) arrayOrCollector);
        } else if (arrayOrCollector instanceof Iterable) {
            for (T item : (Iterable<? extends T>) arrayOrCollector) {
                items.add(item);
            }
        } else if (arrayOrCollector instanceof Iterator) {
            Iterator iterator = (Iterator) arrayOrCollector;
            while (iterator.hasNext()) {
                items.add((T) iterator.next());
            }
        } else {
            throw new UnsupportedOperationException("Don't know how to spread " + arrayOrCollector.getClass());
        }
    }

    public int size() {
        return items.size();
    }

    /**
     * Behaves like ArrayList.toArray: it fills outArray if it is large enough, and otherwise
     * returns a new array of the same runtime type.
     */
    public T[] toArray(T[] outArray) {
        return items.toArray(outArray);
    }
}
