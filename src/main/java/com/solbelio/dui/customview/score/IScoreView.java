/*
 * Defines what a pitch-scoring view offers its host: feeding reference and sung pitch, play
 * position, volume and line score; setting colours, sizes and the marker bitmap; start, stop,
 * release and access to the underlying View. Most methods share names and signatures with
 * DrawTask's own.
 */
package com.solbelio.dui.customview.score;

import android.graphics.Bitmap;
import android.view.View;

import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;

public interface IScoreView {
    public void setSingPitch(SingMI pitch) ;

    public void setBasePitch(MI basePitch) ;

    public void drawScore();

    public void onVolumChange(int data) ;

    public void setSimpleScore(int score) ;

    public void setValidLineColor(int validLineColor) ;

    public void setValidWidth(int validWidth) ;

    public void setBoundLineColor(int boundLineColor) ;

    public void setBaseLineColor(int baseLineColor) ;

    public void setBaseLineH(int baseLineH) ;

    public void setBoundLineW(int boundLineW) ;

    /**
     * DrawTask's method of the same name takes the milliseconds spanned by the full view width.
     */
    public void setTimeRate(int rate) ;

    public void setPosition(int position) ;

    public void setPitchBitmap(Bitmap bitmap) ;

    public void setPitchBitmapSize(int pitchBitmapSize) ;
    public void start() ;

    public void stop() ;

    public void release() ;

    public  View getView();
    public void setDbColor(int dbColor);

    public void setDbRadius(int dbRadius);
    public void setScoreTextFomat(String scoreTextFomat);

    public void setScoreTextColor(int scoreTextColor);


    public void setScoreTextSize(int scoreTextSize);

}
