/*
 * Uses AudioRecordRecorder unchanged; the factory returns it for VivoRecorder.
 */
package com.ralnenix.karaoke.recorder.impl;

public class VivoRecorder  extends AudioRecordRecorder {
}
