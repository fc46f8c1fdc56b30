/*
 * Holds default drawing values as public static constants: colours packed as ARGB ints, pixel
 * sizes and offsets, a dot count, a 0 to 1 position fraction and a scroll time in milliseconds.
 */
package com.solbelio.dui.customview.score;

public class CustomConstance {

    //默认圆点颜色
    public static final int ROUND_DOT_COLOR = 0xFFFF0000;
    //默认导航打分竖线颜色
    public static final int VERTICAL_LINE_COLOR = 0xFF000099;
    //默认显示第一个圆点距离顶部动画进行的位置（0-1之间的小数 ）
    public static final float VERTICAL_LINE_PERCENT = 0.5f;
    //默认垂直线的宽度
    public static final int VERTICAL_LINE_WIDTH = 0;
    //默认每个圆点的半径
    public static final float ROUND_DOT_RADIUS = 20;
    //默认圆点在屏幕中距离左侧的初始距离
    public static final float ROUND_DOT_START_X = 20;
    //默认的圆点个数
    public static final int ROUND_DOT_COUNT = 7;
    //默认圆点从屏幕顶端滚到底部的时间
    public static final long ROUND_DOT_TIME = 3000;
    //默认圆点距离顶端和底部的距离
    public static final int ROUND_TOP_BOTTOM_MARGIN = 20;

    //OK对号得分滑动移动初始位置x
    public static final int HOR_LINE_START_X = 50;
    //OK对号得分滑动移动初始位置y
    public static final int HOR_LINE_START_Y = 50;
    //对号的长度
    public static final int HOR_LINE_STOP_X = 100;
    //默认水平提示线的高度
    public static final int HOR_LINE_HEIGHT = 5;
    //默认水平数据线的圆角
    public static final float HOR_LINE_CORNER = 20;
    //默认数据线的颜色
    public static final int HOR_LINE_COLOR = 0xFFFFFFFF;
    //超过指定位置的数据导航线的颜色
    public static final int HOR_LINE_OVER_COLOR = 0xFFFF0000;

    //默认的评分文字大小
    public static final int SCORE_TEXT_SIZE = 20;
    /**
     * Default score text colour, opaque black; every colour constant here carries 0xFF alpha, so
     * none is translucent.
     */
    public static final int SCORE_TEXT_COLOR = 0xff000000;

}
