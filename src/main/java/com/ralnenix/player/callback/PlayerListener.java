/*
 * Declares callbacks for buffering, preparing, seeking, completion, errors with a code and
 * message, position and duration changes, video size, recording start and finish, scoring,
 * synthesis progress and voice level.
 */
package com.ralnenix.player.callback;

import com.tallazo.singscore.MI;

public interface PlayerListener {
    void onBufferEnd();

    void onBufferStart();

    void onError(String code, String message);

    void onPlayComplete();

    void onPlayDurationChanged(int duration);

    void onPlayPositionChanged(int position);

    void onPrepare();

    void onRecordFinished();

    void onRecordStarted();

    void onScoreFinish();

    void onScoreInit(MI info);

    void onSeek();

    void onVideoSizeChanged(int width, int height);

    void synthesisFinished();

    void synthesisProcess(int progress);

    void updateScore(int score, int totalScore, int index);

    void updateVoiceLevel(int level, int maxLevel);
}
