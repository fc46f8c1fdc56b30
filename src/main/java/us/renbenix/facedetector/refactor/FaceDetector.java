/*
 * Runs face detection on one worker thread. The constructor starts the thread and queues an
 * InitTask; detect queues DetectFrameTasks, rotate queues a RotateTask and quit queues a QuitTask.
 * The worker takes these from a two-slot blocking queue and executes each against one FaceEngine.
 * A frame's result returns through the task listener, which may call onFailure on the worker
 * thread and then posts onSuccess to the main looper. add throws when two tasks are already
 * waiting, and every caller swallows that, so extra frames and rotations are dropped rather than
 * blocking.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetector {

    /**
     * Shared across instances and appended from several threads, each append under its lock.
     */
    public static ArrayList<String> log = new ArrayList<>();

    private DetectCallback callback;

    private AtomicBoolean running = new AtomicBoolean(true);

    /**
     * When true, detect drops frames and the worker waits on its own monitor before taking another
     * task.
     */
    private volatile boolean paused = false;

    private Handler mainHandler;

    private FaceEngine engine;

    public FaceDetector(Context context, int orientation, int format, boolean needMirror) {
        // quit sets this to null, which stops later results from being posted.
        mainHandler = new Handler(Looper.getMainLooper());
        engine = new FaceEngine();
        // taskQueue and workerThread are field initializers, which run before this body even
        // though they are declared later, so the queue already exists when the worker starts.
        workerThread.start();

        InitTask initTask = new InitTask(engine);
        // orientation and format end up in InitTask's width and height fields.
        initTask.setParams(context, orientation, format, needMirror);
        try {
            // Clearing first frees both slots so the InitTask fits. A failure is only logged, and
            // frames then yield null faces because the engine was never created.
            taskQueue.clear();
            taskQueue.add(initTask);
            synchronized (log) { log.add("FaceD--init"); }
        } catch (IllegalStateException e) {
            synchronized (log) { log.add("FaceD--init--full"); }
        }
    }

    public synchronized void quit() {
        QuitTask quitTask = new QuitTask(engine);
        try {
            // Pending work is discarded so that the QuitTask can get a slot.
            taskQueue.clear();
            taskQueue.add(quitTask);
            synchronized (log) { log.add("FaceD--quit"); }
        } catch (IllegalStateException e) {
        }
        mainHandler = null;
        running.set(false);
    }

    public void rotate(int orientation) {
        synchronized (log) { log.add("FaceD--fig"); }
        RotateTask rotateTask = new RotateTask(engine);
        rotateTask.angle = orientation;
        try {
            // Keeps a pending InitTask, so the rotation is queued behind it instead of replacing
            // it.
            clearPendingTasks();
            taskQueue.add(rotateTask);
        } catch (IllegalStateException e) {
        }
    }

    public void setCallback(DetectCallback callback) {
        this.callback = callback;
    }

    public synchronized void detect(Frame<byte[]> frame, int orientation) {
        if (paused || !running.get()) {
            return;
        }

        DetectFrameTask frameTask = new DetectFrameTask(engine);
        frameTask.frame = frame;
        frameTask.orientation = orientation;
        frameTask.setListener(new DetectTask.ResultListener() {
            @Override
            public void onResult(Object result, int orientation) {
                dispatchResult((DetectResult) result, orientation);
            }

            public void dispatchResult(final DetectResult<byte[]> result, final int orientation) {
                // Runs on the worker thread before the main-thread post, only for a result with no
                // faces; the success post below still follows for every result.
                if (callback != null && result.faces == null) callback.onFailure(result, orientation);
                if (mainHandler != null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // callback is read when the post runs, so calling clearCallback before
                            // then suppresses onSuccess.
                            if (callback != null) {
                                callback.onSuccess(result, orientation);
                            }
                        }
                    });
            }
        });
        try {
            // When the queue is full, add throws and this frame is skipped.
            taskQueue.add(frameTask);
        } catch (IllegalStateException e) {
        }
    }

    public synchronized void clearPendingTasks() {
        // The queue's iterator is weakly consistent, so removing tasks during iteration does not
        // throw.
        Iterator<Task> iterator = taskQueue.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task instanceof InitTask) {
                continue;
            }
            taskQueue.remove(task);
        }
    }

    public void clearCallback() {
        synchronized (this) {
            callback = null;
        }
    }

    private final LinkedBlockingQueue<Task> taskQueue = new LinkedBlockingQueue<>(2);

    private WorkerThread workerThread = new WorkerThread();

    private class WorkerThread extends Thread {
        @Override
        public void run() {
            while (running.get()) {
                if (paused) {
                    synchronized (this) {
                        if (paused) {
                            try {
                                // Waits on the WorkerThread's own monitor. An interrupt ends the
                                // thread.
                                wait();
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }

                Task t = null;
                try {
                    // Blocks until a task arrives. An interrupt is printed and the loop checks
                    // running again.
                    t = taskQueue.take();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    continue;
                }
                t.execute();
                // Nothing is taken after a QuitTask, so no task runs against the released engine.
                if (t instanceof QuitTask) {
                    break;
                }
            }
        }
    }

    public interface DetectCallback {
        void onSuccess(DetectResult result, int orientation);

        void onFailure(DetectResult result, int orientation);
    }
}
