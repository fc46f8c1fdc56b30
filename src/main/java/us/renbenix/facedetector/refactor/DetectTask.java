package us.renbenix.facedetector.refactor;

//Base for the tasks that run on the detector's worker thread
public abstract class DetectTask implements Task {
    /**
     * Shared engine; every task runs on the single worker thread, so engine calls are serialized.
     */
    protected final FaceEngine detector;
    protected ResultListener listener;

    public DetectTask(FaceEngine detector) {
        this.detector = detector;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Raw use by callers means T is often Object and needs a cast on receipt.
     */
    public interface ResultListener<T> {
        void onResult(T result, int orientation);
    }
}
