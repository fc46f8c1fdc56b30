/*
 * A View that draws only once a face is set. While face is null, onDraw returns right after the
 * superclass call; otherwise it calls the five draw helpers in a fixed order.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.facedetector.Face;

public class FaceResultView extends View {
    private Face face;

    public FaceResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawFaces(Canvas canvas) {

    }

    private void drawContour() {
    }

    private void drawMouth() {

    }

    private void drawEyes() {

    }

    private void drawNose() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (face == null) {
            return;
        }
        drawFaces(canvas);
        drawContour();
        drawMouth();
        drawEyes();
        drawNose();
    }
}
