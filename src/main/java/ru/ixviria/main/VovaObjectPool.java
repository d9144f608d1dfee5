/*
 * Reuses objects. getObject takes the first free object, or creates one with newObject when none
 * is free. closeObject and closeObjects hand objects back to the free list. Every method is
 * synchronized on the pool.
 */
package ru.ixviria.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Управление пуллом объектов
 */
public abstract class VovaObjectPool<T> {

    private ArrayList<T> locked;

    private ArrayList<T> unlocked;

    public VovaObjectPool(){
        locked = new ArrayList<>();
        unlocked = new ArrayList<>();
    }

    public synchronized T getObject() {
        T temp;
        if (unlocked.size() > 0) {
            temp = unlocked.remove(0);
        } else {
            temp = newObject();
            locked.add(temp);
        }
        return temp;
    }

    /**
     * Null is ignored. Closing the same object twice adds it twice to the free list, so two later
     * getObject calls can return it.
     */
    public synchronized void closeObject(T temp) {
        if (temp != null) {
            locked.remove(temp);
            unlocked.add(temp);
        }
    }

    public synchronized void closeObjects(List<T> tlist) {
        if (tlist != null) {
            for (T t : tlist) {
                locked.remove(t);
                unlocked.add(t);
            }
        }
    }

    /**
     * Subclasses create a fresh instance here; it is called only when no free object is left.
     */
    protected abstract T newObject();

}
