/*
 * Holds, as one process-wide instance, the lyric role chosen for a duet and two avatar image
 * values, and applies them to a LrcView. setMode and setLrcSelectedRole must be called before
 * setKarokeLrcView, which reads both. With mode 3 or 4 and a role other than "def",
 * setKarokeLrcView turns head images on; in every other case it hides them.
 */
package com.brabevel.duibusiness.business.sing.sing;

import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.brabevel.net.business.login.LoginManager;

public class KaraokeHelper {

    /**
     * Defaults to 0, which matches neither 3 nor 4, so setKarokeLrcView hides head images until
     * setMode is called.
     */
    int mode;

    /** 互动角色选择*/
    public static final String roleA = "A";
    public static final String roleB = "B";

    public static final String roleDef = "def";
    /**
     * Starts as roleDef, meaning no role is chosen, so no head images are shown until a role is
     * set.
     */
    protected String lrcSelectedRole = roleDef;

    public String getImgA() {
        return imgA;
    }

    public void setImgA(String imgA) {
        this.imgA = imgA;
    }

    public String getImgB() {
        return imgB;
    }

    public void setImgB(String imgB) {
        this.imgB = imgB;
    }

    /**
     * Read only in mode 4, where both singers' avatars come from these fields.
     */
    private String imgA;
    private String imgB;

    public void setLrcSelectedRole(String lrcSelectedRole) {
        this.lrcSelectedRole = lrcSelectedRole;
    }

    public boolean isSelectA() {
        return roleA.equals(this.lrcSelectedRole);
    }

    public boolean isSelectB() {
        return roleB.equals(this.lrcSelectedRole);
    }

    //显示头像
    public boolean isShowLrcRole() {
        return !roleDef.equals(this.lrcSelectedRole);
    }

    public String getLrcSelectedRole() {
        return lrcSelectedRole;
    }


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static KaraokeHelper single;

    public static KaraokeHelper getInstance() {
        if (single == null) {
            synchronized (KaraokeHelper.class) {
                if (single == null) {
                    single = new KaraokeHelper();
                }
            }
        }
        return single;
    }

    private KaraokeHelper() {
    }

    public void setKarokeLrcView(boolean showRole, LrcView singLrcView) {
        // Evaluates as showRole & (mode == 3). In mode 3 the logged-in user's icon goes on the
        // selected role's side, and that role is marked as initiator.
        if (showRole & mode == 3 && isShowLrcRole()) {
            singLrcView.setValue("showHeadImg", true);
            singLrcView.setValue("defHeadImg", "@img/lrc_def_head.png");
            if (KaraokeHelper.getInstance().isSelectA()) {
                singLrcView.setValue("initiatorRole", "A");
                singLrcView.setValue("headAImg", LoginManager.getManager().getUserModel().getIco());
            } else {
                singLrcView.setValue("initiatorRole", "B");
                singLrcView.setValue("headBImg", LoginManager.getManager().getUserModel().getIco());
            }
        } else if (showRole & mode == 4 && isShowLrcRole()) {
            // Mode 4 takes both avatars from imgA and imgB and marks the role opposite the
            // selected one as initiator.
            singLrcView.setValue("showHeadImg", true);
            singLrcView.setValue("defHeadImg", "@img/lrc_def_head.png");
            singLrcView.setValue("headAImg", imgA);
            singLrcView.setValue("headBImg", imgB);
            //被邀请者选A
            if (KaraokeHelper.getInstance().isSelectA()) {
                singLrcView.setValue("initiatorRole", "B");
            } else {
                singLrcView.setValue("initiatorRole", "A");
            }
        } else {
            // Any other mode, an unset role, or showRole false hides head images.
            singLrcView.setValue("showHeadImg", false);
        }
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

}
