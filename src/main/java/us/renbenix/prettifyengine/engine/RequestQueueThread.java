/*
 * Runs queued engine actions one at a time on its own thread, in arrival order, and wakes each
 * action's waiter after it has run. Producers add actions through enqueue into a queue of capacity
 * 10, and stopThread ends the loop.
 */
package us.renbenix.prettifyengine.engine;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 依次执行队列中的请求，执行完后唤醒等待者
 */
public class RequestQueueThread extends Thread {
    private boolean running = true;

    private BlockingQueue<EngineAction> requestQueue = new ArrayBlockingQueue<EngineAction>(10);

    public void stopThread() {
        running = false;
        if(!isInterrupted()) {
            interrupt();
        }
    }

    public synchronized void enqueue(EngineAction action) {
        boolean interrupted = false;
        // put blocks while the queue holds 10 actions; an interrupt does not drop the action, the
        // loop retries, and the interrupt status is restored once it is queued.
        while (true) {
            try {
                requestQueue.put(action);
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        while (running) {
            EngineAction action = null;
            try {
                action = requestQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(action != null) {
                action.run();
                synchronized (action) {
                    action.notify();
                }
            }
        }
    }

}
