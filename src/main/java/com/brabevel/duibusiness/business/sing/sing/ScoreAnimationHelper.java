/*
 * Lazily created single instance that prepares a score animation view from pitch data.
 * setInitScoreData scans the bean's pitch array for its highest and lowest values and hands the
 * bean and that range to the view. A null bean, null pitch or empty pitch array returns early and
 * leaves the view untouched.
 */
package com.brabevel.duibusiness.business.sing.sing;

import com.tallazo.singscore.MI;
import com.solbelio.dui.customview.score.ScoreAnimationView;

public class ScoreAnimationHelper {
    private static ScoreAnimationHelper instance;
    private static final String TAG = ScoreAnimationHelper.class.getSimpleName() + "&&---------------------##\n";

    private ScoreAnimationHelper() {
    }

    public static ScoreAnimationHelper getInstance() {
        if (instance == null) {
            instance = new ScoreAnimationHelper();
        }
        return instance;
    }


    /**
     * 初始化打分动画
     */
    public void setInitScoreData(ScoreAnimationView mi_view, MI MIBean) {

        if (MIBean == null) {
            return;
        }
        if (MIBean.pitch == null) {

            return;
        }


        int[] start = MIBean.Start;

        int[] end = MIBean.End;

        //没有音高数据的话就return
        short[] pitch = MIBean.pitch;

        if (pitch == null || pitch.length == 0) {
            return;
        }


        short maxY = pitch[0];


        short minY = pitch[0];

        // Read before any check on End, so a non-empty pitch array with a null or empty End throws
        // here.
        int maxX = end[0];

        // Example: pitch {50, 62, 48} gives maxY 62 in this loop and minY 48 in the next.
        for (int i = 0, length = pitch.length; i < length; i++) {
            if (pitch[i] > maxY) {
                maxY = pitch[i];
            }

        }

        for (int i = 0, length = pitch.length; i < length; i++) {
            if (pitch[i] < minY) {
                minY = pitch[i];
            }

        }

        for (int i = 0; i < end.length; i++) {
            if (end[i] > maxX) {
                maxX = end[i];
            }
        }

        mi_view.setMIHorLine(MIBean);


        mi_view.setMaxY(maxY);

        mi_view.setMinY(minY);

    }


}
