/*
 * Maps an animation type constant to four fragment transition animation resource ids. getAnim
 * returns the static array for each known type and a new array of zeros for any other value,
 * including ANIM_TYP_NON.
 */
package com.solbelio.dui.utils;

import com.solbelio.dui.R;

public class FragmentTransitionAnim {

    /**
     * 不使用动画
     */
    public static final int ANIM_TYP_NON = 0;
    /**
     * 渐变动画
     */
    public static final int ANIM_TYP_ALPHA = 1;
    /**
     * 水平横移
     */
    public static final int ANIM_TYP_HORIZONTAL = 2;
    /**
     * 垂直移动
     */
    public static final int ANIM_TYP_VERTICAL = 3;
    /**
     * 垂直全屏移动
     */
    public static final int ANIM_TYP_VERTICAL_FULL_NEXT = 4;
    /**
     * 垂直全屏移动
     */
    public static final int ANIM_TYP_VERTICAL_FULL_PREV = 5;

    /**
     * Each array lists four resources in the order their names read: go-enter, go-exit,
     * back-enter, back-exit. The alpha set puts fragment_no_anim in the go-exit and back-enter
     * slots.
     */
    private static final int[] animations_alpha = new int[]{
            R.anim.fragment_go_enter_alpha,
            R.anim.fragment_no_anim,

            R.anim.fragment_no_anim,
            R.anim.fragment_back_exit_alpha
    };

    private static final int[] animations_horizontal = new int[]{
            R.anim.fragment_go_enter_h,
            R.anim.fragment_go_exit_h,

            R.anim.fragment_back_enter_h,
            R.anim.fragment_back_exit_h
    };

    private static final int[] animations_vertical = new int[]{
            R.anim.fragment_go_enter_v,
            R.anim.fragment_go_exit_v,

            R.anim.fragment_back_enter_v,
            R.anim.fragment_back_exit_v
    };
    /**
     * The two full-screen sets differ only in their first two entries; for the back direction both
     * reuse the horizontal back animations.
     */
    private static final int[] animations_vertical_full_next = new int[]{
            R.anim.fragment_go_enter_v_full,
            R.anim.fragment_go_exit_v_full,

            R.anim.fragment_back_enter_h,
            R.anim.fragment_back_exit_h
    };
    private static final int[] animations_vertical_full_prev = new int[]{
            R.anim.fragment_back_enter_v_full,
            R.anim.fragment_back_exit_v_full,

            R.anim.fragment_back_enter_h,
            R.anim.fragment_back_exit_h
    };

    /**
     * Callers receive the static arrays themselves, so writing into a returned array changes what
     * later calls return for that type.
     */
    public static int[] getAnim(int typ) {
        int[] anim;

        switch (typ) {
            case ANIM_TYP_ALPHA:
                anim = animations_alpha;
                break;

            case ANIM_TYP_HORIZONTAL:
                anim = animations_horizontal;
                break;

            case ANIM_TYP_VERTICAL:
                anim = animations_vertical;
                break;

            case ANIM_TYP_VERTICAL_FULL_NEXT:
                anim = animations_vertical_full_next;
                break;

            case ANIM_TYP_VERTICAL_FULL_PREV:
                anim = animations_vertical_full_prev;
                break;


            // ANIM_TYP_NON has no case and lands here along with unknown values; 0 is not a valid
            // resource id, so every slot is empty.
            default:
                anim = new int[]{
                        0,0,
                        0,0
                };
        }

        return anim;
    }

}
