/*
 * Draws a radar chart on a white background. It draws rowNum concentric polygons with corner
 * vertices, spaced rowSpace pixels apart, and a coloured dot on each outer vertex. Over them goes
 * a data polygon whose vertex distances are current[c] / max of the outer radius, filled with a
 * diagonal gradient at insideAlpha and outlined with a second gradient. init() takes the center
 * and size from the view on the first draw, and pointOnCircle places every vertex by angle with 0
 * at the top.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.View;

public class NDimensionalGraph extends View{


    public NDimensionalGraph(Context context) {
        super(context);
    }





    int centerY=0;
    int centerX;
    int width;
    int height;

    /**
     * Built by init(); onDraw uses it and pointColor, so init() has to run first.
     */
    Point center;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    //对内(border and center)配置
    int corner = 5;

    //外围部分配置
    int rowSpace = 38;                    //间距
    int rowNum = 4;                       //行数
    int lineColor = Color.parseColor("#E0E0E0");
    int point1Color = Color.parseColor("#6EBDFF");
    int point2Color = Color.parseColor("#FFCD6E");
    int point3Color = Color.parseColor("#62E89B");
    int point4Color = Color.parseColor("#FF5265");
    int point5Color = Color.parseColor("#B96EFF");
    int[] pointColor;
    int pointRadius = 19;
    int max = 10;

    //内容配置
    float[] current = {3.5f,6.7f,4.4f,2.1f,3.2f};
    /**
     * 0.8 opacity, which is 204.
     */
    int insideAlpha = (int)(0.8f * 255);
    int inside1Color = Color.parseColor("#FF7AB5");
    int inside2Color = Color.parseColor("#EE5BFF");
    int border1Color = Color.parseColor("#F5538D");
    int border2Color = Color.parseColor("#E254D7");

    void init(){
        // While width is still 0 (no layout yet) this repeats on each draw; once it is set, a
        // later size change is not picked up.
        if (width==0){
            width = getWidth();
            height = getHeight();
            centerX= width/2;
            centerY= height/2;
            center = new Point(centerX,centerY);

            pointColor = new int[]{point1Color, point2Color, point3Color, point4Color, point5Color};
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        init();

        canvas.drawColor(Color.WHITE);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        for (int i = 1; i<=rowNum; i++){
            Path path = new Path();
            for (int c=0;c<corner;c++) {
                // Ring i has radius i * rowSpace, which gives 38, 76, 114 and 152 with the
                // defaults; vertices sit every 360 / corner degrees, 72 for 5 corners.
                PointF point = pointOnCircle(center, i * rowSpace, 360f / corner * c);
                if (c == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            path.close();

            canvas.drawPath(path, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i<corner; i++){
            // Corners beyond the five palette colours get black dots.
            int color =  i<pointColor.length?pointColor[i]:Color.BLACK;
            mPaint.setColor(color);

            PointF point = pointOnCircle(center, rowSpace * rowNum, 360f / corner * i);
            canvas.drawCircle(point.x,point.y, pointRadius, mPaint);
        }

        if (current==null){
            return;
        }
        Path path = new Path();
        for (int c=0;c<corner;c++){
            // A missing value counts as max, which puts that vertex on the outer ring.
            float count = c<current.length?current[c]:max;
            // The radius is truncated to int: with the defaults, 6.7 gives 152 * 6.7 / 10 =
            // 101.84, drawn at 101 px. Values above max reach past the outer ring.
            PointF point = pointOnCircle(center, (int)(rowSpace*rowNum*count/max), 360f / corner * c);
            if (c==0){
                path.moveTo(point.x,point.y);
            } else {
                path.lineTo(point.x,point.y);
            }
        }
        path.close();


        mPaint.setStrokeWidth(2);
        // Paint alpha is applied on top of the shader, so the fill is drawn at about 80% opacity.
        mPaint.setAlpha(insideAlpha);
        mPaint.setStyle(Paint.Style.FILL);
        // The gradient runs corner to corner across the square that bounds the outer ring, and is
        // clamped outside it.
        mPaint.setShader(new LinearGradient(center.x-rowSpace*rowNum,center.y-rowSpace*rowNum,center.x+rowSpace*rowNum,center.y+rowSpace*rowNum,inside1Color,inside2Color, Shader.TileMode.CLAMP));
        canvas.drawPath(path,mPaint);

        // Back to opaque for the outline.
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);
        // The shader is cleared after this draw, so the next frame's grid lines are drawn
        // with lineColor, not with this gradient.
        mPaint.setShader(new LinearGradient(center.x-rowSpace*rowNum,center.y-rowSpace*rowNum,center.x+rowSpace*rowNum,center.y+rowSpace*rowNum,border1Color,border2Color, Shader.TileMode.CLAMP));
        canvas.drawPath(path,mPaint);
        mPaint.setShader(null);
    }

    PointF pointOnCircle(Point center, int radius, float angle){
        // 0 degrees points straight up
        double radian = (float) ((angle - 90F) * Math.PI / 180);
        // Screen y grows downward, so increasing angles go clockwise; angle 0 gives (center.x,
        // center.y - radius).
        float x = center.x + radius * (float) Math.cos(radian);
        float y = center.y + radius * (float) Math.sin(radian);
        return new PointF(x,y);
    }

    public void setCurrent(float[] current) {
        // The array is kept by reference; null leaves only the grid and the dots drawn.
        this.current = current;
        invalidate();
    }
}
