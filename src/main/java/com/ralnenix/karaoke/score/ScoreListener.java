/*
 * Callbacks through which a scoring controller reports the reference pitch, line and running total
 * scores, sung pitch points, a rating tier, init completion and finish.
 */
package com.ralnenix.karaoke.score;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;

public interface ScoreListener {

    void onReceiveBasePitch(MI baseMi);

    void onReceiveGoodType(int type);

    void onReceiveScore(int id, int score);

    void onReceiveTotalScore(int totalScore);

    void onReceiveSingPitch(SingMI singMi);

    void onScoreInitCompleted(boolean hasScoreDat);

    void onScoreFinish();
}
