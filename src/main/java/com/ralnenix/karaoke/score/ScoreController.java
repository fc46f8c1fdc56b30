/*
 * Contract for one scoring session. In the shown implementation the score file path must be set
 * before initScoring, and startScoring reads audio only once a nonzero buffer handle is set.
 */
package com.ralnenix.karaoke.score;

public interface ScoreController {
    /**
     * 设置分数feedback
     */
    void setListener(ScoreListener l);

    /**
     * 设置媒体 id
     */
    void setMediaId(String mediaId);

    /**
     * 初始化打分
     */
    void initScoring();

    /**
     * 设置环形buffer的句柄
     */
    void setLoopBufferHandle(long loopBufferHandle);

    void setRfTone(int r);

    void seekScore(long seek);

    void setScoreFilePath(String scoreFilePath);

    void stopScoring();

    void setLastLrcIndex(int mLastLrcIndex);

    void startScoring();

}
