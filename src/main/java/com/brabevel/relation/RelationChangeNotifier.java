/*
 * A static registry shared by the whole process; notifyRelationChanged calls each registered
 * listener in the order it was added.
 */
package com.brabevel.relation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that the relation to a user changed (follow, unfollow, block).
 */
public class RelationChangeNotifier {

    public interface ChangeListener {
        void change(String targetId, int relation);
    }

    /**
     * Copy-on-write, so a listener may add or remove itself inside change() without disturbing the
     * loop in progress.
     */
    private static final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(ChangeListener listener) {
        // Skips a listener that is already registered, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public static void notifyRelationChanged(String targetId, int relation) {
        for (ChangeListener l : listeners) {
            l.change(targetId, relation);
        }
    }
}
