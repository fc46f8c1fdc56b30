/*
 * Lets callers obtain a ScoreController without naming its implementation; each create call builds
 * a new ScoreControllerImpl bound to the given context.
 */
package com.ralnenix.karaoke.score.factory;

import android.content.Context;

import com.ralnenix.karaoke.score.ScoreController;
import com.ralnenix.karaoke.score.impl.ScoreControllerImpl;

public class ScoreControllerFactory {

    /**
     * 创建一个分数处理
     *
     * @param context 上下文
     * @return ScoreController
     */
    public static ScoreController create(Context context) {
        return new ScoreControllerImpl(context);
    }
}
