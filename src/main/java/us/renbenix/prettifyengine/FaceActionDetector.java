/*
 * Detects an open mouth and a raised eyebrow from face landmarks across recent frames and reports
 * each as a string to an ActionListener. Callers feed frames through onFrame, which keeps up to 40
 * cloned landmark arrays newest-first plus the latest Face, then call process, which runs the
 * mouth test when its flag is set and more than 500 ms have passed since the last mouth report,
 * and the eyebrow test on every call with stored frames. Landmark arrays hold point k at indices
 * 2k and 2k+1 and need at least 168 values, since point 83 is read. One shared instance comes from
 * getInstance.
 */
package us.renbenix.prettifyengine;

import android.support.v4.util.ArrayMap;

import us.renbenix.facedetector.Face;

public class FaceActionDetector {
    private static final int FRAME_COUNT = 40;
    /**
     * Bit 1 requests the mouth test and bit 2 the eyebrow test; bits are only ever set, never
     * cleared.
     */
    private int actionFlags = 0;

    /**
     * Last report time in milliseconds per action name, read by isActionReady for the 500 ms gap.
     */
    private ArrayMap<String, Long> actionTimes = new ArrayMap<String, Long>();
    private Face faceInfo;
    private ActionListener listener = null;
    private static FaceActionDetector instance;
    private static final long ACTION_INTERVAL = 500;

    /**
     * Index 0 is the newest frame because BoundedList.add prepends.
     */
    private BoundedList<float[]> history = new BoundedList<float[]>(FRAME_COUNT);

    private FaceActionDetector() {

    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized FaceActionDetector getInstance() {
        instance = instance == null ? new FaceActionDetector() : instance;
        return instance;
    }

    /**
     * True for an action never reported, otherwise only when strictly more than 500 ms have
     * passed; at exactly 500 ms it stays false.
     */
    private boolean isActionReady(String action) {
        Long time = actionTimes.get(action);
        if (time == null) {
            return true;
        }

        return (System.currentTimeMillis() - actionTimes.get(action)) > ACTION_INTERVAL;
    }

    /**
     * Runs only when isStable holds, and reports RAISE_EYEBROW at most once per call.
     */
    private void checkEyebrowRaise() {
        // If the head's motion is stable, check which eyebrow is raised.
        if (!isStable()) {
            return;
        }


        // Running sums of four relative eyebrow distances; sum3 collects the change of the fifth
        // ratio, relDis5.
        float sum1 = 0;
        float sum2 = 0;
        float sum3 = 0;
        float sum4 = 0;

        // The index advances inside the body, so each pass pairs frame i with frame i+1, and the
        // oldest frame ends the loop without a pair.
        for(int i = 0 ; i < history.size() ; ){
            float[] preFaceData = history.get(i);
            float[] leftEye1 = { preFaceData[2 * 43], preFaceData[2 * 43 + 1] };
            float[] leftEye2 = { preFaceData[2 * 44], preFaceData[2 * 44 + 1] };
            float[] leftEyebrow1 = { preFaceData[2 * 35], preFaceData[2 * 35 + 1] };
            float[] leftEyebrow2 = { preFaceData[2 * 36], preFaceData[2 * 36 + 1] };
            // Point 72, at indices 144 and 145, serves as the nose reference for the left-eyebrow
            // distances.
            float[] nose =	{ preFaceData[144], preFaceData[145] };

            float dist1 = (float) Math.sqrt(Math.pow(leftEyebrow1[0] - nose[0], 2.0) + Math.pow(leftEyebrow1[1] - nose[1], 2.0));
            float dist2 = (float) Math.sqrt(Math.pow(leftEyebrow2[0] - nose[0], 2.0) + Math.pow(leftEyebrow2[1] - nose[1], 2.0));
            float eyeDis1 = (float) Math.sqrt(Math.pow(leftEye1[0] - leftEye2[0], 2.0) + Math.pow(leftEye1[1] - leftEye2[1], 2.0));
            // Dividing by the eye distance keeps the ratios independent of how large the face
            // appears.
            float relDis1 = dist1 / eyeDis1;
            float relDis2 = dist2 / eyeDis1;

            float[] rightEye1 =	{ preFaceData[2 * 40], preFaceData[2 * 40 + 1] };
            float[] rightEye2 = { preFaceData[2 * 39], preFaceData[2 * 39 + 1] };
            float[] rightEyebrow	= { preFaceData[2 * 75], preFaceData[2 * 75 + 1] };

            float dist4 = (float) Math.sqrt(Math.pow(rightEyebrow[0] - rightEye1[0], 2.0) + Math.pow(rightEyebrow[1] - rightEye1[1], 2.0));
            float dist5 = (float) Math.sqrt(Math.pow(rightEyebrow[0] - rightEye2[0], 2.0) + Math.pow(rightEyebrow[1] - rightEye2[1], 2.0));
            float relDis4 = dist4 / eyeDis1;
            float relDis5 = dist5 / eyeDis1;
            if((++i) < history.size()){
                float[] faceData = history.get(i);

                float[] nowLeftEye1 = { preFaceData[2 * 43], preFaceData[2 * 43 + 1] };
                float[] nowLeftEye2 = { faceData[2 * 44], faceData[2 * 44 + 1] };
                float[] nowLeftEyebrow1 = { preFaceData[2 * 35], preFaceData[2 * 35 + 1] };
                float[] nowLeftEyebrow2 = { preFaceData[2 * 36], preFaceData[2 * 36 + 1] };
                float[] nowNose = { preFaceData[144], preFaceData[145] };

                float nowDist1 = (float) Math.sqrt(Math.pow(nowLeftEyebrow1[0] - nowNose[0], 2.0) + Math.pow(nowLeftEyebrow1[1] - nowNose[1], 2.0));
                float nowDist2 = (float) Math.sqrt(Math.pow(nowLeftEyebrow2[0] - nowNose[0], 2.0) + Math.pow(nowLeftEyebrow2[1] - nowNose[1], 2.0));
                float nowEyeDis1 = (float) Math.sqrt(Math.pow(nowLeftEye1[0] - nowLeftEye2[0], 2.0) + Math.pow(nowLeftEye1[1] - nowLeftEye2[1], 2.0));
                float nowRelDis1 = nowDist1 / nowEyeDis1;
                float nowRelDis2 = nowDist2 / nowEyeDis1;

                float[] nowRrightEye1 =	{ preFaceData[2 * 40], preFaceData[2 * 40 + 1] };
                float[] nowRightEye2 = { preFaceData[2 * 39], preFaceData[2 * 39 + 1] };
                float[] nowRightEyebrow	= { preFaceData[2 * 75], preFaceData[2 * 75 + 1] };

                float nowDist4 = (float) Math.sqrt(Math.pow(nowRightEyebrow[0] - nowRrightEye1[0], 2.0) + Math.pow(nowRightEyebrow[1] - nowRrightEye1[1], 2.0));
                float nowDist5 = (float) Math.sqrt(Math.pow(nowRightEyebrow[0] - nowRightEye2[0], 2.0) + Math.pow(nowRightEyebrow[1] - nowRightEye2[1], 2.0));
                float nowRelDis4 = nowDist4 / nowEyeDis1;
                float nowRelDis5 = nowDist5 / nowEyeDis1;

                float nRelChange1 = relDis1 - nowRelDis1;
                sum1 += nRelChange1;
                float nRelChange2 = relDis2 - nowRelDis2;
                sum2 += nRelChange2;
                float nRelChange4 = relDis4 - nowRelDis4;
                sum4 += nRelChange4;
                float nRelChange5 = relDis5 - nowRelDis5;
                sum3 += nRelChange5;

                // Any negative step ends the walk before the threshold is tested for that pair, so
                // only an unbroken run of non-negative changes back from the newest frame can add
                // up.
                if (nRelChange1 < 0 || nRelChange2 < 0 || nRelChange4 < 0 || nRelChange5 < 0) {
                    break;
                }
                // Example: step changes of 0.25, 0.20 and 0.20 in one ratio give sums 0.25, 0.45
                // and 0.65, so the third pair triggers the report.
                if (sum1 > 0.6f || sum4 > 0.6f || sum2 > 0.6f || sum3 > 0.6f) {
                    actionTimes.put("RAISE_EYEBROW", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onAction("RAISE_EYEBROW");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads faceInfo directly, so process needs onFrame to have stored a non-null Face first.
     */
    private void checkMouthOpen() {
        // Compare the distance between the upper and bottom lip middle points
        // with a reference distance on the face.
        float[] upperMidPos = { faceInfo.upperLipX, faceInfo.upperLipY };
        float[] bottomMidPos = { faceInfo.lowerLipX, faceInfo.lowerLipY };

        double dis = Math.sqrt(Math.pow(upperMidPos[0] - bottomMidPos[0], 2.0)
                + Math.pow(upperMidPos[1] - bottomMidPos[1], 2.0));

        float[] nosePos = { faceInfo.noseX, faceInfo.noseY };
        float[] forehead = { faceInfo.foreheadX, faceInfo.foreheadY };
        double noseDis = Math.sqrt(Math.pow(nosePos[0] - forehead[0], 2.0)
                + Math.pow(nosePos[1] - forehead[1], 2.0));
        // Example: a lip gap of 30 against a nose-to-forehead distance of 90 gives 0.33, which
        // reaches 0.3 and reports OPEN_MOUSE.
        float disRatio = (float) dis / (float) noseDis;
        if (disRatio >= 0.3f) {
            // Open mouse action found.
            actionTimes.put("OPEN_MOUSE", System.currentTimeMillis());
            if (listener != null) {
                listener.onAction("OPEN_MOUSE");
            }
        }
    }

    /**
     * Measures head motion over the newest frames as the ratio of the point 43 to 45 distance to
     * the point 82 to 83 distance in each frame, compared with the next older frame.
     */
    private boolean isStable() {
        // Judge the head stable by motion.
        float variance = 0.0f;

        // At most five frames are visited; with 40 held that yields five differences, with exactly
        // five held only four, since the last visited frame then has no older neighbour.
        int frameCount = history.size() <= 5 ? history.size() : 5;

        for (int i = 0; i < frameCount; i += 1) {
            float[] faceData = history.get(i);

            float[] lepos = { faceData[2 * 43], faceData[2 * 43 + 1] };
            float[] repos = { faceData[2 * 45], faceData[2 * 45 + 1] };

            float[] lepos2 = { faceData[2 * 82], faceData[2 * 82 + 1] };
            float[] repos2 = { faceData[2 * 83], faceData[2 * 83 + 1] };

            float temp = (float) Math.sqrt(Math.pow(lepos[0] - repos[0], 2.0)
                    + Math.pow(lepos[1] - repos[1], 2.0))
                    / (float) Math.sqrt(Math.pow(lepos2[0] - repos2[0], 2.0)
                    + Math.pow(lepos2[1] - repos2[1], 2.0));


            if ((i + 1) < history.size()) {
                float[] faceData2 = history.get(i + 1);

                float[] lepos1_2 = { faceData2[2 * 43], faceData2[2 * 43 + 1] };
                float[] repos1_2 = { faceData2[2 * 45], faceData2[2 * 45 + 1] };

                float[] lepos2_2 = { faceData2[2 * 82], faceData2[2 * 82 + 1] };
                float[] repos2_2 = { faceData2[2 * 83], faceData2[2 * 83 + 1] };

                temp -= (float) Math.sqrt(Math.pow(lepos1_2[0] - repos1_2[0], 2.0)
                        + Math.pow(lepos1_2[1] - repos1_2[1], 2.0))
                        / (float) Math.sqrt(Math.pow(lepos2_2[0] - repos2_2[0], 2.0)
                        + Math.pow(lepos2_2[1] - repos2_2[1], 2.0));

                variance += Math.abs(temp);
            }
        }

        // Example: ratios 1.00, 0.99 and 1.01 give |0.01| + |-0.02| = 0.03, within 0.05, so the
        // head counts as stable; a single stored frame gives 0 and is stable too.
        if (variance <= 0.05f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unknown names leave the flags unchanged; returning this lets calls be chained.
     */
    public FaceActionDetector addPendingAction(String actionName) {
        if ("OPEN_MOUSE".equals(actionName)) {
            actionFlags |= 1;
        } else if ("RAISE_EYEBROW".equals(actionName)) {
            actionFlags |= 2;
        }
        return this;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Cloning keeps the stored frame intact when the caller reuses its buffer; a null array skips
     * history but still replaces faceInfo, even with null.
     */
    public void onFrame(float[] data, Face faceInof) {
        if (data != null) {
            history.add(data.clone());
        }

        this.faceInfo = faceInof;
    }

    public void process() {
        // Detect whatever actions was set in actionFlags currently.
        if (history.size() == 0) {
            return;
        }

        long curTime = System.currentTimeMillis();
        // Only bit 1 is tested here; the eyebrow test below runs whatever the flags hold.
        if ((actionFlags & 1) != 0) {
            // Check whether open mouse action is ready to continue.
            if (isActionReady("OPEN_MOUSE")) {
                checkMouthOpen();
            }
        }
        checkEyebrowRaise();

    }

    /**
     * Receives "OPEN_MOUSE" or "RAISE_EYEBROW" synchronously on the thread that called process.
     */
    public interface ActionListener {
        void onAction(String action);
    }
}
