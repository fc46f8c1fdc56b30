/*
 * Declares a progress query, a seven-int process call and release.
 */
package com.ralnenix.player.callback;

public interface AudioProcessor2 {
    int getProgress();

    int process(int first, int second, int third, int fourth, int fifth, int sixth, int seventh);

    void release();
}
