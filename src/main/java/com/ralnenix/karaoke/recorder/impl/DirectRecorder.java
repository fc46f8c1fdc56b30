/*
 * Uses BaseRecorder unchanged; the factory returns it for DirectRecorder.
 */
package com.ralnenix.karaoke.recorder.impl;

public class DirectRecorder extends BaseRecorder{
}
