/*
 * Wraps Android's CountDownTimer so that one stored timer at a time passes its ticks and its
 * finish to a listener, through a lazily created shared instance.
 */
package utils;

import android.os.CountDownTimer;

public class CountdownHelper {

    private static CountdownHelper instance = null;
    CountDownTimer timer;
    public CountdownHelper(){}

    public static CountdownHelper getInstance() {
        if (instance == null) {
            instance = new CountdownHelper();
            return instance;
        }
        return instance;
    }

    /**
     * Starting again cancels the stored timer before replacing it, so only the new one keeps
     * firing; listener must not be null.
     */
    public void start(long overTime, long during, final CountdownListener listener){
        cancel();
        // overTime is the total length and during is the tick interval, both in milliseconds; 3000
        // and 1000 give ticks about a second apart and onFinish after about three seconds.
        timer = new CountDownTimer(overTime, during) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };

        timer.start();
    }

    /**
     * Stops the stored timer but keeps the reference; when no timer was started it does nothing.
     */
    public void cancel(){
        if (timer != null){
            timer.cancel();
        }
    }

    public interface CountdownListener{
        void onTick(long countdown);
        void onFinish();
    }
}
