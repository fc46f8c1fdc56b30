/*
 * Runs karaoke scoring: initScoring prepares the shared KaraokeScore engine on an AsyncTask from
 * the score file path, and startScoring starts a worker thread that reads 4096-byte chunks from a
 * native loop buffer and scores them. Each seven-short result is posted as message 300 to a
 * main-looper Handler, where handleScoreData updates the model, the running totals and a linked
 * chain of sung-pitch points, and calls the listener. stopScoring only clears active; the worker
 * then drains the buffer, scores silence until the last lyric line is scored, and releases the
 * buffer handle it retained.
 */
package com.ralnenix.karaoke.score.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.score.ScoreController;
import com.ralnenix.karaoke.score.ScoreListener;
import com.ralnenix.libs.KaraokeScore;
import com.ralnenix.libs.LoopBuffer;
import com.tallazo.singscore.KaraokeScoreModel;
import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;

public class ScoreControllerImpl implements ScoreController {

    private Context context;

    /**
     * 分数模型
     */
    private KaraokeScoreModel scoreModel;
    /**
     * 分数消息
     */
    private Handler handler;
    /**
     * 为 false 时表示已请求停止打分
     */
    private volatile boolean active;
    /**
     * Keeps the worker loop alive; startScoring sets it, and the loop clears it itself once active
     * is false and nothing remains to score.
     */
    private volatile boolean running;
    /**
     * 分数环形buffer的句柄
     */
    private long loopBufferHandle;
    private ScoreListener listener;
    private String scoreFilePath;
    private String mediaId;
    private AsyncTask initTask;
    /**
     * Engine singleton, assigned on the AsyncTask thread and read by the worker loop, which skips
     * scoring while it is still null.
     */
    private KaraokeScore scorer;
    /**
     * Sum of line scores, and 100 added per scored line in maxScore; doRelease resets both, so
     * they cover one session from initScoring on.
     */
    int totalScore = 0;
    int maxScore = 0;

    public ScoreControllerImpl(Context context) {
        this.context = context;
        scoreModel = new KaraokeScoreModel();
    }

    /**
     * 根据当前音高通知演唱评价等级
     *
     * @param data 生成的点
     */
    private void notifyGoodType(final short[] data) {
        // The pitch just stored by handleScoreData is mapped to a tier on a new thread, so this
        // listener call is not on the main thread; bounds are exclusive and gaps give 0, so 77
        // yields 2 while 74, 80 or 85 yield 0.
        final double pitch = scoreModel.getPitch();
        new Thread(new Runnable() {

            @Override
            public void run() {
                int wink = 0;
                if (pitch > 60 && pitch < 74) {
                    wink = 1;
                } else if (pitch > 75
                        && pitch < 80) {
                    wink = 2;
                } else if (pitch > 90
                        && pitch < 100) {
                    wink = 3;
                }
                if (listener != null) {
                    listener.onReceiveGoodType(wink);
                }
            }
        }).start();
    }

    /**
     * 处理打分数据
     *
     * @param data 分数
     */
    private void handleScoreData(short[] data, int lrcPosition) {
        // The result holds seven shorts: pitch flag, pitch, pitch level, score flag, score id,
        // score and finish flag; the finish flag is stored only when a score is present.
        scoreModel.setDuration(1024);
        scoreModel.setPosition(lrcPosition);
        scoreModel.setHasPitch(data[0] == 1);
        scoreModel.setPitch(data[1]);
        scoreModel.setPithLevl(data[2]);
        scoreModel.setHasScore(data[3] == 1);
        scoreModel.setScoreId(data[4]);
        scoreModel.setScore(data[5]);
        notifyGoodType(data);
        // Only results carrying a score change the totals; for example scores 80 then 90 report
        // totals 80 and 170 while maxScore reaches 200.
        if (data[3] == 1) {
            notifyScore(data);
            totalScore += scoreModel.getScore();
            maxScore += 100;
            scoreModel.setFinish(data[6] == 1);
            notifyTotalScore(totalScore);
        }
        try {
            // The first point gets a start from the position, an end 23 later and index 0; each
            // later point links back to the previous one with the next index. The chain advances
            // even with no listener, since the early return comes after lastPitch is assigned.
            if (lastPitch == null) {
                lastPitch = new SingMI();
                lastPitch.Start = lrcPosition;
                lastPitch.End = lastPitch.Start + 23;
                lastPitch.link = null;
                lastPitch.pitch = (short) scoreModel.getPitch();
                lastPitch.pitchLevl = scoreModel.getPithLevl();
                lastPitch.index = 0;
                if (listener == null) {
                    return;
                }
                listener.onReceiveSingPitch(lastPitch);
            } else {
                SingMI mi = new SingMI();
                mi.pitch = (short) scoreModel.getPitch();
                mi.pitchLevl = scoreModel.getPithLevl();
                mi.index = lastPitch.index + 1;
                mi.link = lastPitch;
                lastPitch = mi;
                if (listener == null) {
                    return;
                }
                listener.onReceiveSingPitch(lastPitch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SingMI lastPitch;

    /**
     * 通知当前分数
     *
     * @param data 数据
     */
    private void notifyScore(short[] data) {
        // Records the latest scored line id, which the worker loop compares with lastLrcIndex
        // after a stop to decide whether lines are still unscored.
        scoreId = data[4];
        if (listener != null) {
            listener.onReceiveScore(data[4], data[5]);
        }
    }

    /**
     * 通知累计总分
     *
     * @param totalScore 累计总分
     */
    private void notifyTotalScore(int totalScore) {
        if (listener != null) {
            listener.onReceiveTotalScore(totalScore);
        }
    }

    /**
     * 释放资源
     */
    private void doRelease() {
        Logger.debug("dai-1Score==", "--doRelease--" + scoreModel.hasScore());
        // Cancels any pending init and drops queued results so a stale message cannot add to the
        // fresh totals; since initScoring calls this first, listeners get onScoreFinish on each
        // init as well.
        KaraokeScore.doRelease();
        totalScore = 0;
        maxScore = 0;
        lastPitch = null;

        if (handler != null) {
            handler.removeMessages(300);
        }
        if (initTask != null) {
            initTask.cancel(true);
        }
        if (listener != null) {
            listener.onScoreFinish();
        }
    }


    private void runScoreLoop() {
        // One read unit of 4096 bytes, while each scoring call is given a length of 2048.
        byte[] buf = new byte[1024 * 4];
        KaraokeLog.logWithTag("ScoreO--handleScore1==", "--handleScore-");
        // Becomes 1 once, after a stop, ten reads in a row found no data, about 100 ms; from then
        // on reads are skipped and ret stays -1, so the outer loop moves to draining or exit.
        int resultHandle = 0;
        while (running) {
            KaraokeLog.logWithTag("dai-1-==", "--startScore-ret-" + resultHandle);
            // With no handle there is nothing to read; the loop spins until one is set or, after a
            // stop, ends because running takes the value of active.
            if (loopBufferHandle == 0) {
                running = active;
                continue;
            }
            int retryCount = 0;
            int ret = -1;
            while (running) {
                if (resultHandle != 0) {
                    break;
                }
                ret = LoopBuffer.read(buf, buf.length, loopBufferHandle);
                KaraokeLog.logWithTag("dai-1-==", "--startScore-ret-" + resultHandle);
                // Any result other than -1 ends the retry, but only 0 is scored below; -1 is
                // retried every 10 ms.
                if (ret != -1) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retryCount++;
                if (!active && retryCount >= 10) {
                    KaraokeLog.logWithTag("dai-1-==", "--startScore-ret-" + resultHandle);
                    resultHandle = 1;
                    break;
                }
            }
            if (ret != 0) {
                // After a stop with a score file, while the last scored id is below lastLrcIndex,
                // a zeroed buffer is scored each pass so the engine moves through the remaining
                // lines; with lastLrcIndex 0 this step is skipped.
                if (!active && KaraokeScore.hasScoreFile && lastLrcIndex != 0 && scoreId < lastLrcIndex) {
                    Message message;
                    byte[] bytes = new byte[1024 * 4];
                    short[] result2 = new short[7];
                    KaraokeLog.logWithTag("ScoreO--stopscore1==", "--startScore--" + scoreId + "--" + lastLrcIndex);
                    if (scorer != null) {
                        scorer.doScoring(bytes, 512 * 4, result2);
                    }
                    message = new Message();
                    message.what = 300;
                    message.obj = result2;
                    if (handler == null) {
                        continue;
                    }
                    handler.sendMessage(message);
                    continue;
                }
                // Stopped and nothing left to score, so the loop ends; while still active it waits
                // 10 ms and reads again.
                if (!active) {
                    running = false;
                    continue;
                } else {
                    Logger.debug("test111--!isRealStop==", "--isRealStop--" + scoreId + "--" + lastLrcIndex);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            } else {
                int len = buf.length;
                // Scoring needs an initialized score file; without one, data read from the buffer
                // is discarded.
                if (KaraokeScore.hasScoreFile) {
                    short[] result2 = new short[7];
                    if (scorer != null) {
                        scorer.doScoring(buf, 512 * 4, result2);
                    }
                    if (handler == null) {
                        continue;
                    }
                    Message msg = new Message();
                    msg.obj = result2;
                    msg.what = 300;
                    handler.sendMessage(msg);
                    continue;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
        }
        // Releases the handle retained by setLoopBufferHandle once the loop no longer reads from
        // it.
        if (loopBufferHandle != 0) {
            LoopBuffer.release(loopBufferHandle);
        }
    }

    private void initHandler() {
        // Results are handled on the main thread, so model updates and most listener calls happen
        // there; the position passed is always 0.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                short[] result2 = (short[]) msg.obj;
                if (msg.what == 300) {
                    handleScoreData(result2, 0);
                }
            }
        };
    }

    @Override
    public void startScoring() {
        // The handler must exist and both flags must be raised before the worker starts, so its
        // first checks see them.
        initHandler();
        running = true;
        active = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runScoreLoop();
            }
        }).start();
    }

    private int lastLrcIndex;

    @Override
    public void setLastLrcIndex(int lastLrcIndex) {
        this.lastLrcIndex = lastLrcIndex;
        Logger.debug("test111--lastLrcIndex==", "" + lastLrcIndex);
    }

    @Override
    public void setLoopBufferHandle(long loopBufferHandle) {
        // A zero handle is ignored and any earlier handle stays; a nonzero one is retained here
        // and released when the worker loop ends.
        if (loopBufferHandle != 0) {
            this.loopBufferHandle = loopBufferHandle;
            LoopBuffer.retain(loopBufferHandle);
        }
    }

    @Override
    public void setListener(ScoreListener l) {
        this.listener = l;
    }

    @Override
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void initScoring() {
        // A previous init still running is cancelled and session state reset before the new task
        // reads scoreFilePath, which must already be set.
        if (initTask != null) {
            initTask.cancel(true);
        }
        doRelease();
        initTask = new AsyncTask<Void, Void, MI>() {
            @Override
            protected MI doInBackground(Void... voids) {
                scorer = KaraokeScore.getInstance();
                // An empty or null path disables scoring; hasScoreFile is static, so this holds
                // for every controller, and a failed init also clears it.
                KaraokeScore.hasScoreFile = !TextUtils.isEmpty(scoreFilePath);
                KaraokeScore.KaraokeScoreFormat scorerFormat = scorer.getFormat();
                KaraokeScore.setLog(false);
                // Only the multi-file path is given; the dat and trc names are blanked and degree
                // and tone reset before init.
                scorerFormat.datFilename = "";
                scorerFormat.trcFilename = "";
                scorerFormat.multFilename = scoreFilePath;
                scorerFormat.degree = -1;
                scorerFormat.RFtone = 0;
                MI mi = null;
                if (KaraokeScore.hasScoreFile) {
                    try {
                        DebugLogger.getInstance().log("dai-1-", System.currentTimeMillis() + "");
                        mi = KaraokeScore.doInit(scorerFormat, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        KaraokeScore.hasScoreFile = false;
                    }
                }
                return mi;
            }

            @Override
            protected void onPostExecute(MI result) {
                super.onPostExecute(result);
                // Runs on the main thread; result is null when there is no score file or init
                // threw.
                if (listener != null) {
                    listener.onReceiveBasePitch(result);
                }
                if (listener != null) {
                    listener.onScoreInitCompleted(KaraokeScore.hasScoreFile);
                }

            }
        }.execute();
    }

    @Override
    public void setRfTone(int rt) {
        // Goes straight to the engine's static setting, shared by every controller.
        KaraokeScore.setRftone(rt);
    }

    @Override
    public void seekScore(long seek) {
        Logger.debug("ScoreO---simpleScore==", "--scoreSeek--" + seek);
        KaraokeScore.scoreSeek(seek);
    }

    @Override
    public void setScoreFilePath(String scorePath) {
        this.scoreFilePath = scorePath;
    }

    /**
     * Volatile because it is written on the main thread and read by the worker loop.
     */
    private volatile int scoreId;

    @Override
    public void stopScoring() {
        // Clearing active lets the loop drain remaining audio and unscored lines; the loop clears
        // running itself once that is done.
        active = false;
    }
}
