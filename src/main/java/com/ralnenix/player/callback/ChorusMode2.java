/*
 * Maps each mode to a fixed int, from CREATECHORUS at 0 up to PREVIEW_AFTER_PROCESSING at 6;
 * getValue returns that int.
 */
package com.ralnenix.player.callback;

public enum ChorusMode2 {
    PREVIEW_AFTER_PROCESSING(6),
    JOINCHORUS_ONLY_AUDIO(5),
    CREATECHORUS_ONLY_AUDIO(4),
    PREVIEW(3),
    NORMAL(2),
    JIONCHORUS(1),
    CREATECHORUS(0);

    public int value;

    private ChorusMode2(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
