/*
 * Recorder states; the worker loops poll this value and exit on stop.
 */
package com.ralnenix.karaoke.recorder;

public enum RecordStatus {
    stop, prepare, recording, pause, error
}
