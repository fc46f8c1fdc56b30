/*
 * Draws a karaoke pitch-scoring strip onto a caller's Canvas. Reference notes scroll as bars past
 * a vertical line at one third of the width, the sung pitch shows as a marker on that line, and
 * on-pitch stretches are painted over each bar. The host feeds in the melody, sung samples, play
 * position, volume and score, and calls onSizeChange before drawing, then onDraw each frame.
 * Inside onDraw, drawPitchLine sets mPitch, the matched note pitch that drawPitch snaps to. Hits
 * post messages to a main-looper Handler that fires star particle bursts at the marker.
 */
package com.solbelio.dui.customview.score;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.particle.ParticleSystem;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DrawTask {

    public void setDbColor(int dbColor) {
        this.dbColor = dbColor;
    }

    public void setDbRadius(int dbRadius) {
        this.dbRadius = dbRadius;
    }

    /**
     * Play positions in milliseconds at which the singer matched one reference note; drawPitchLine
     * turns them into highlighted segments over that note's bar.
     */
    class Point {
        public List<Integer> positions = new ArrayList<Integer>();
    }

    Context mContext;

    /**
     * Reference melody as parallel arrays: pitch, Start and End hold each note's pitch and time
     * span at the same index.
     */
    MI basePitch;
    SingMI pitch;
    RectF baseLine;
    Paint paint;
    Bitmap pitchBitmap;

    int pitchBitmapSize = 20;
    int playPosition = 0;
    int timeRate = 6 * 1000;// 窗口时间范围。

    /**
     * X of the vertical now-line; onSizeChange puts it at width / 3, and bars and marker are
     * placed relative to it.
     */
    float boundLineX = 0;
    float boundLineW = 3f;
    int boundLineColor = Color.WHITE;
    int baseLineColor = Color.WHITE;
    float baseLineH = SizeFormula.size(mContext, "3dp");

    int minPitch;
    int maxPitch;

    float width;
    float height;

    /**
     * Hit lists keyed by note index; an entry is dropped once its note has scrolled out of the
     * window.
     */
    HashMap<Integer, Point> validPitchs = new HashMap<Integer, Point>();
    int validLineColor = Color.RED;
    float validWidth = 10;
    /**
     * Unicode-escaped Chinese label; drawScoreText puts the line score in place of its %d.
     */
    private String scoreTextFomat = "\u5355\u53e5\u5f97\u5206%d";
    private int scoreTextSize = 24;
    int simpleScore = 0;
    private int scoreTextColor = Color.BLACK;
    int dbRadius = 10;
    int dbColor = Color.RED;
    Bitmap pitchDefautBitmap;
    /**
     * Last in-range sung pitch, clamped to maxPitch; drawPitch lowers it by one per frame while
     * the sample is out of range, so the marker sinks instead of jumping.
     */
    int lastPitch;

    public DrawTask(Context context) {
        super();
        this.mContext = context;
        baseLine = new RectF();
        paint = new Paint();

        // 默认
        pitchDefautBitmap = Bitmap.createBitmap(pitchBitmapSize, pitchBitmapSize, Bitmap.Config.ARGB_8888);
        pitchDefautBitmap.eraseColor(Color.parseColor("#FF0000"));

        Bitmap bitmap = Bitmap.createBitmap(pitchBitmapSize, pitchBitmapSize, Bitmap.Config.ARGB_8888);// 构建一个bitmap
        Canvas canvas = new Canvas(bitmap);// 以bitmap创建一个画布
        BitmapShader bitmapShader = new BitmapShader(pitchDefautBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);// 设置着色器
        canvas.drawCircle(pitchBitmapSize / 2, pitchBitmapSize / 2, pitchBitmapSize / 2, paint);
        pitchDefautBitmap = bitmap;
        // paint is shared by every draw method; leaving the shader set would paint later bars,
        // lines and text with the red texture.
        paint.setShader(null); // 最后置空

    }

    public void setValidLineColor(int validLineColor) {
        this.validLineColor = validLineColor;
    }

    public void setSimpleScore(int score) {
        this.simpleScore = score;
    }

    public void setValidWidth(int validWidth) {
        this.validWidth = validWidth;
    }

    public void setScoreTextFomat(String scoreTextFomat) {
        this.scoreTextFomat = scoreTextFomat;
    }

    public void setScoreTextColor(int scoreTextColor) {
        this.scoreTextColor = scoreTextColor;
    }

    public void setScoreTextSize(int scoreTextSize) {
        this.scoreTextSize = scoreTextSize;
    }

    public void setBoundLineColor(int boundLineColor) {
        this.boundLineColor = boundLineColor;
    }

    public void setBaseLineColor(int baseLineColor) {
        this.baseLineColor = baseLineColor;
    }

    public void setBaseLineH(int baseLineH) {
        this.baseLineH = baseLineH;
    }

    public void setBoundLineW(int boundLineW) {
        this.boundLineW = boundLineW;
    }

    public void setTimeRate(int timeRate) {
        this.timeRate = timeRate;
    }

    private void drawBoundLine(Canvas canvas) {
        paint.setColor(boundLineColor);
        paint.setStrokeWidth(boundLineW);
        canvas.drawLine(boundLineX, 0, boundLineX, height, paint);
    }

    public void setCurPosition(int position) {
        // An earlier position means a backward seek; drawPitchLine only scans forward from
        // startShowIndex, so scanning restarts at the first note.
        if (position < playPosition) {
            startShowIndex = 0;
        }

        this.playPosition = position;
    }

    public void setBasePitch(MI basePitch) {
        this.basePitch = basePitch;
        // With no melody or an empty pitch array, minPitch and maxPitch keep their previous
        // values.
        if (basePitch == null) {
            return;
        }
        short[] p = basePitch.pitch;
        if (p == null || p.length == 0) {
            return;
        }

        // The range of all reference pitches sets the vertical scale: minPitch maps to the bottom
        // of the view, maxPitch to the top.
        short max = p[0];
        short min = p[0];
        for (int i = 0, T = p.length; i < T; i++) {
            if (p[i] > max) {
                max = p[i];
            }
            if (p[i] < min) {//获取到音乐pitch的最小值,作为所有音符的最低值
                min = p[i];
            }
        }
        maxPitch = max;
        minPitch = min;
        DebugLogger.getInstance().log("dai--","minY==" + min+"--minPitch=="+minPitch);
    }

    public void setSingPitch(SingMI pitch) {
        this.pitch = pitch;
        if (pitch != null) {
            DebugLogger.getInstance().log("dai-2-", "pitch.pitch==" + pitch.pitch + "--minPitch==" + minPitch);
        }
        // Only samples above minPitch update lastPitch, and higher ones are clamped, e.g. 90 with
        // maxPitch 80 stores 80.
        if (pitch != null && pitch.pitch > minPitch) {
            lastPitch = pitch.pitch < maxPitch ? pitch.pitch : maxPitch;
        }
    }

    public void setPitchBitmap(Bitmap pitchBitmap) {
        this.pitchDefautBitmap = pitchBitmap;
    }

    public void onSizeChange(float w, float h) {
        width = w;
        height = h;
        boundLineX = width / 3f;
    }

    public void setPitchBitmapSize(int pitchBitmapSize) {
        this.pitchBitmapSize = pitchBitmapSize;
    }

    private Bitmap getPitchBitmap() {
        // Scaling to a pitchBitmapSize square only happens while pitchBitmap is null; afterwards
        // the cached copy is returned.
        if (pitchBitmap == null) {

            int width = pitchDefautBitmap.getWidth();
            int height = pitchDefautBitmap.getHeight();
            int newWidth = pitchBitmapSize;

            Matrix matrix = new Matrix();
            matrix.postScale((float) newWidth / width, (float) newWidth / height);

            pitchBitmap = Bitmap.createBitmap(pitchDefautBitmap, 0, 0, width, height, matrix, true);

        }
        return pitchBitmap;
    }

    int locationX;
    int locationY = -1;

    public void onDraw(Canvas canvas, View view) {
        // Window X and Y are read once, on the first draw, and used to place particles in window
        // coordinates.
        if (locationY < 0) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            locationX = location[0];
            locationY = location[1];
        }

        // Order sets layering, with the now-line at the back and the marker drawn last on top;
        // drawPitchLine must precede drawPitch because it sets mPitch for this frame.
        getPitchBitmap();
        drawBoundLine(canvas);
        drawPitchLine(canvas);
        drawScoreText(canvas);
        drawDb(canvas);
        drawPitch(canvas);

    }

    /**
     * Match tolerance as a fraction of the note pitch: for a note of 60, sung pitches strictly
     * between 30 and 90 count as on pitch.
     */
    double score_d_value = 0.5;

    /**
     * 绘制用户唱出来的音符
     */
    private void drawPitch(Canvas canvas) {
        if (pitchBitmap == null) {
            pitchBitmap = getPitchBitmap();
        }

        float top = 0;
        // No sample, or one outside the reference range, shows the sinking lastPitch, or the
        // bottom when pitch is null or lastPitch is not positive; an in-range sample is drawn at
        // the matched note or at its own height.
        if (pitch == null || pitch.pitch < minPitch || pitch.pitch > maxPitch) {
            if (pitch != null && lastPitch > 0) {
                lastPitch--;
                if (lastPitch < minPitch) {
                    lastPitch = minPitch;
                }
                top = height - pitchBitmap.getHeight();
                // Maps pitch to y keeping the bitmap inside the view: height 200, marker 20,
                // minPitch 40, maxPitch 80 and pitch 60 give 180 - 20 * 180 / 40 = 90.
                top -= (lastPitch - minPitch) * (height - pitchBitmap.getHeight()) / (maxPitch - minPitch);
                canvas.drawBitmap(pitchBitmap, boundLineX - (pitchBitmap.getWidth() / 2), top, paint);
            } else {
                top = height - pitchBitmap.getHeight();
                canvas.drawBitmap(pitchBitmap, boundLineX - (pitchBitmap.getWidth() / 2), top, paint);
            }
        } else {
            // When the current note was matched this frame, the marker snaps onto that note's
            // height instead of following small wobbles.
            if (mPitch > 0 && Math.abs(pitch.pitch - mPitch) < mPitch * score_d_value) {
                top = height - pitchBitmap.getHeight();
                top -= (mPitch - minPitch) * (height - pitchBitmap.getHeight()) / (maxPitch - minPitch);
                canvas.drawBitmap(pitchBitmap, boundLineX - (pitchBitmap.getWidth() / 2), top, paint);
            } else {
                top = height - pitchBitmap.getHeight();
                top -= (pitch.pitch - minPitch) * (height - pitchBitmap.getHeight()) / (maxPitch - minPitch);
                canvas.drawBitmap(pitchBitmap, boundLineX - (pitchBitmap.getWidth() / 2), top, paint);
            }
        }
    }

    int startShowTime = 5000;
    int endShowTime = 1000;

    /**
     * 绘制音符进度
     *
     * @param canvas
     */
    private void drawPitchLine(Canvas canvas) {
        if (basePitch == null || basePitch.pitch == null || basePitch.Start == null || basePitch.End == null) {
            return;
        }

        short[] pitches = basePitch.pitch;
        int[] starts = basePitch.Start;
        int[] ends = basePitch.End;

        // The window runs from 2 s behind to 5 s ahead of the play position.
        int startTime = playPosition;
        int endTime = playPosition;
        startTime = startTime - 2000;
        endTime = endTime + 5000;

        int T = pitches.length;
        mPitch = 0;
        // Begins at the first note that may still be visible, relying on Start and End being in
        // ascending order.
        for (int i = startShowIndex; i < T; i++) {

            int pStart = starts[i];
            int pEnd = ends[i];

            // The note ended before the window: its hits are discarded and the next frame resumes
            // from this index.
            if (pEnd < startTime) {
                validPitchs.remove(i);
                startShowIndex = i;
                continue;

            }
            // With ascending starts every later note also begins after the window, so the scan
            // stops.
            if (pStart > endTime) {
                break;
            }

            short pitch = pitches[i];

            int start = playPosition;

            // Time maps to width / timeRate pixels per millisecond from the now-line: width 600,
            // timeRate 6000 and boundLineX 200 put a note starting 1000 ms ahead at x 300.
            float startX = (pStart - start) * width / timeRate + boundLineX;// 起点计算
            float endX = (pEnd - start) * width / timeRate + boundLineX;// 终点计算
            // Same vertical scale as the marker, offset by half its height so the bar's top edge
            // sits level with the marker's centre.
            float top = height - getPitchBitmap().getHeight() / 2;
            top -= (pitch - minPitch) * (height - getPitchBitmap().getHeight()) / (maxPitch - minPitch);

            // 画背景条。
            paint.setColor(baseLineColor);
            baseLine.set(startX, top, endX, top + baseLineH);
            canvas.drawRect(baseLine, paint);

            // 滑动显示有效的份数。

            Point point = validPitchs.get(i);

            // 当前时间是否在音符的时间区域内
            if (start > pStart && start < pEnd) {
                // Runs only while the play position is strictly inside the note; a sample within
                // tolerance sets mPitch, records a hit and may request a particle burst.
                if (this.pitch != null && Math.abs(this.pitch.pitch - pitch) < pitch * score_d_value) {
                    mPitch = pitch;
                    if (point == null) {
                        point = new Point();
                        validPitchs.put(i, point);
                    }
                    point.positions.add(playPosition);

                    // At most one particle request per 50 ms, however often frames are drawn.
                    if (System.currentTimeMillis() - lastTime > 50) {
                        // Window coordinates: the view's window offset plus the now-line x less
                        // half the marker size, and the bar y raised by one marker height.
                        handler.obtainMessage(1, (int)(locationX + boundLineX - pitchBitmapSize / 2), (int)(locationY + top - getPitchBitmap().getHeight())).sendToTarget();
                        lastTime = System.currentTimeMillis();
                    }

                } else {
                    // A miss clears the snap so drawPitch follows the raw sung pitch.
                    mPitch = 0;
                }
            }

            // 如果这个音符存在有效点列表，绘制有效点。
            if (point != null) {
                // Walks the hits in order, drawing one segment each; index tracks the list
                // position so a midpoint can be inserted before the current hit.
                ListIterator<Integer> iterator = point.positions.listIterator();
                int index = 0;
                float lastX = 0;
                while (iterator.hasNext()) {
                    int cpos = iterator.next();
                    // Hits ahead of the current time, as after a backward seek, or outside the
                    // note's span are removed instead of drawn.
                    if (cpos > start || (cpos <= pStart || cpos > pEnd)) {
                        iterator.remove();
                        index++;
                        continue;
                    }

                    float cposx = (cpos - start) * width / (timeRate * 1f) + boundLineX;
                    paint.setColor(validLineColor);
                    boolean need = false;
                    float diff = cposx - lastX;
                    // Hits no more than two segment widths apart are joined by extending this
                    // segment back to the previous one.
                    if (diff <= validWidth * 2) {
                        need = true;
                    }

                    float left;
                    // The left edge clamps to the bar start near the note's beginning, joins lastX
                    // when close to the previous hit, and otherwise starts validWidth before the
                    // hit.
                    if (cposx - ((validWidth * 2)) < startX) {
                        left = startX;
                    } else {
                        if (need && lastX > 0) {
                            left = lastX;
                        } else {
                            left = (cposx - validWidth);
                        }
                    }

                    float right;
                    // The right edge is the hit itself, or the bar end when a full validWidth
                    // would overrun it.
                    if (cposx + validWidth > endX) {
                        right = endX;
                    } else {
                        right = cposx;
                    }
                    baseLine.set(left, top, right, top + baseLineH);
                    canvas.drawRect(baseLine, paint);
                    boolean need2 = false;
                    if (cposx - lastX > validWidth) {
                        need2 = true;
                    }
                    lastX = cposx;
                    // 相邻两点间隔偏大时补一个中间点
                    if (need && need2 && index > 0) {
                        // A gap between one and two segment widths gets a hit at the midpoint of
                        // this and the previous entry, e.g. 1000 and 1100 add 1050, filling the
                        // gap on later frames.
                        Integer pre = point.positions.get(index - 1);
                        int midPos = (cpos + pre) / 2;
                        // Steps back so add() lands before the current hit, then next() passes it
                        // again so the walk continues after it.
                        iterator.previous();
                        iterator.add(midPos);
                        iterator.next();
                        index++;
                    }

                    index++;
                }
            }

        }

    }

    /**
     * First note index drawPitchLine scans from; it advances as notes end and is reset by a
     * backward setCurPosition.
     */
    int startShowIndex = 0;
    int endshowIndex = 0;
    final int maxdb = 7;

    private void drawDb(Canvas canvas) {

        // Draws up to maxdb dots stacked upward from the bottom left; levels above 7 are clamped
        // and the stored volum is overwritten.
        if (volum > 0) {
            if (volum > maxdb) {
                volum = maxdb;
            }

            float v = height;
            int i = 0;
            while (i < volum) {
                paint.setColor(dbColor);
                // Dots are 3 radii apart at x = 4 radii: with dbRadius 10 the centres sit at
                // height - 30, height - 60 and so on.
                canvas.drawCircle(4 * dbRadius, v - (dbRadius * 3) * (i + 1), dbRadius, paint);
                i++;
            }

        }
    }

    private void drawScoreText(Canvas canvas) {
        paint.setColor(scoreTextColor);
        paint.setTextSize(scoreTextSize);
        if (!TextUtils.isEmpty(scoreTextFomat)) {
            // Nothing is drawn for a null or empty format; otherwise the text baseline sits 5 px
            // above the bottom at x 80.
            canvas.drawText(String.format(scoreTextFomat, simpleScore), 80, height - 5, paint);
        }
    }

    Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    drawParticleAnimation(msg.arg1, msg.arg2);
                    break;
            }
        }

    };
    long lastTime = 0;

    /**
     * 绘制烟花火星划过的效果
     *
     * @param endX
     * @param endY
     */
    private void drawParticleAnimation(final float endX, final float endY) {
        // At most one burst every 30 ms; the ParticleSystem is created on first use and kept until
        // stop().
        if (System.currentTimeMillis() - spaceTime > 30) {
            if (particleSystem == null) {

                // The cast throws ClassCastException when the context is not an Activity.
                particleSystem = new ParticleSystem((Activity)mContext, getStarDrawable());
                particleSystem.setSpeedModuleAndAngleRange(0.5f, 1.0f, 260, 340).setRotationSpeed(100);
            }
            particleSystem.shot((int)endX, (int)endY, 2, 10000);
            spaceTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (particleSystem != null) {
            particleSystem.release();
            particleSystem = null;
        }
    }

    ParticleSystem particleSystem;

    int[] colors = new int[]{0xffd391ff, 0xfff9467a, 0xff7dffbc, 0xffff9077, 0xff65ebe9, 0xffff6fc3, 0xff70e7bf, 0xff7996ff};

    private ShapeDrawable[] getStarDrawable() {
        ShapeDrawable[] drawables = new ShapeDrawable[colors.length];
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            // Outer radius 100 / cos 18° makes the star exactly 200 wide, matching the 200 by 200
            // PathShape, since outer points at 18° and 162° land at x 0 and 200.
            float max = (float)(100 / Math.cos(rad(18)));
            Path path = nStarPath(5, max, max / 2);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, 100 * 2, 100 * 2));
            shapeDrawable.getPaint().setColor(color);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.setIntrinsicWidth(pitchBitmapSize / 2);
            shapeDrawable.setIntrinsicHeight(pitchBitmapSize / 2);
            drawables[i] = shapeDrawable;
        }
        return drawables;
    }

    private Path nStarPath(int num, float maxRadius, float minRadius) {

        Path path = new Path();
        // For five points integer division gives 72° between points and an 18° offset; rou is 45,
        // so inner points sit 36° after each outer point, halfway to the next.
        float preAngle = 360 / num;
        float offsetAngle = preAngle / 2 / 2;
        float rou = 360 / (num - 1) / 2;
        float strokerOffsetAngle = rou - offsetAngle / 2;
        int currentAngle = 0;
        // The centre is (maxRadius · cos 18°, maxRadius) with y negated because canvas y grows
        // downward; the outer point at 90° lands at y 0, the star's top.
        path.moveTo((float)(maxRadius * Math.cos(rad(currentAngle * preAngle + offsetAngle)) + maxRadius * Math.cos(rad(offsetAngle))), (float)(-maxRadius * Math.sin(rad(currentAngle * preAngle + offsetAngle)) + maxRadius));
        for (int i = 0; i < num; i++) {
            path.lineTo((float)(maxRadius * Math.cos(rad(i * preAngle + offsetAngle)) + maxRadius * Math.cos(rad(offsetAngle))), (float)(-maxRadius * Math.sin(rad(i * preAngle + offsetAngle)) + maxRadius));
            path.lineTo((float)(minRadius * Math.cos(rad(i * preAngle + strokerOffsetAngle + offsetAngle)) + maxRadius * Math.cos(rad(offsetAngle))), (float)(-minRadius * Math.sin(rad(i * preAngle + strokerOffsetAngle + offsetAngle)) + maxRadius));
        }
        path.close();
        return path;
    }

    public static float rad(float degrees) {
        return (float)(degrees * Math.PI / 180.0f);
    }

    private int volum;
    long spaceTime = 0;

    /**
     * 话筒的声音变化
     *
     * @param Vlume
     */
    void onVolumChange(int Vlume) {
        this.volum = Vlume;
    }

    /**
     * Pitch of the reference note the singer matches now, or 0; reset and set by drawPitchLine
     * each frame, read by drawPitch.
     */
    short mPitch = 0;

}
