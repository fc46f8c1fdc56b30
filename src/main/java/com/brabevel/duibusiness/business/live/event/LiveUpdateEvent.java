/*
 * Generic event made of an int type code and a variable-length payload, both replaceable through
 * setters. The varargs array is stored by reference, so an array passed directly by the caller is
 * shared rather than copied.
 */
package com.brabevel.duibusiness.business.live.event;

public class LiveUpdateEvent {
    int type;
    Object[] objects;

    public LiveUpdateEvent(int type, Object... objects) {
        this.type = type;
        this.objects = objects;
    }

    public Object[] getObjects() {
        return objects;
    }

    public int getType() {
        return type;
    }

    public void setObjects(Object[] objects) {
        this.objects = objects;
    }

    public void setType(int type) {
        this.type = type;
    }
}
