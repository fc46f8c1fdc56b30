/*
 * Keeps a LinkedList with the newest items at the front: plain add prepends, and each overridden
 * insert first drops the last, oldest element when the size equals the capacity.
 */
package us.renbenix.prettifyengine;

import java.util.LinkedList;

public class BoundedList<T> extends LinkedList<T> {
    private int capacity = 0;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Only exact equality triggers removal, so one insert removes at most one item.
     */
    private void evictOldest() {
        if (size() == capacity) {
            removeLast();
        }
    }

    @Override
    public void add(int index, T element) {
        evictOldest();
        super.add(index, element);
    }

    @Override
    public boolean add(T collection) {
        addFirst(collection);
        return true;
    }

    @Override
    public void addFirst(T object) {
        evictOldest();
        super.addFirst(object);
    }

    @Override
    public void addLast(T object) {
        evictOldest();
        super.addLast(object);
    }
}
