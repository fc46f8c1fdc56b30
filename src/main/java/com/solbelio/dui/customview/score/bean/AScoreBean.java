/*
 * Mutable holder for a point (x, y) with a rotation angle and an end x, exposed through plain
 * getters and setters with no checks or derived values.
 */
package com.solbelio.dui.customview.score.bean;

public class AScoreBean {

    /**
     * The only float field; the other three are double.
     */
    private float endX;
    private double rotationAngle;
    private double y;
    private double x;
    public float getEndX() {
        return endX;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
