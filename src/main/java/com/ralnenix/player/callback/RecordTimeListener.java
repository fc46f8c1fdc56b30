/*
 * A single callback that receives the recording time as an int.
 */
package com.ralnenix.player.callback;

public interface RecordTimeListener {
    void onRecordTimeChanged(int time);
}
