/*
 * Shows one-time guide popups ahead of the boot flow and then hands control back through a
 * callback. Each public show method checks a persisted flag, clears it, opens a popup, and calls
 * the callback when that popup closes; when the flag is already cleared it calls the callback at
 * once. after chains two popups, a shared first one and then a video or audio variant chosen by
 * the camera state. The dismiss methods close these popups by their window ids.
 */
package com.brabevel.duibusiness.business.bootpage;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class BootpageUitl {

    /**
     * Preference keys for the shown-once flags; the video and audio variants of the after guide
     * have separate flags, so each can show once.
     */
    private static String ugcKey = "boot_ugc";
    private static String solomodeKey = "boot_solomode";
    private static String chorusmodeKey = "boot_chorusmode";
    private static String videoAfterKey = "boot_videoAfterNew";
    private static String audioAfterKey = "boot_audioAfterNew";

    public static void dismissAfter() {
        Window.closePop("@window/afterFirst");
    }

    public static void dismissUgc() {
        Window.closePop("@window/ugc");
    }


    public static void dismissSolomode() {
        Window.closePop("@window/solomode");
    }

    public static void dismissChorusmode() {
        Window.closePop("@window/chorusmode");
    }

    /**
     * The flag is cleared before the popup opens, so a later call goes straight to the callback
     * even if this popup is never closed. In the popup's onClose the callback runs before the base
     * close, and a null callback just skips that step.
     */
    public static void ugc(final BusinessSuper business, final CallBack callBack) {
        if (SharedPrefsStore.getInstance().getBoolean2(ugcKey, true)) {
            SharedPrefsStore.getInstance().setBoolean(ugcKey, false);
            Window.openDUIPop(business, "44001", "@window/ugc", new BusinessSuper() {
                @Override
                public void onClose() {
                    if (callBack != null) {
                        callBack.call();
                    }
                    super.onClose();
                }
            });
        } else {
            if (callBack != null) {
                callBack.call();
            }
        }
    }

    /**
     * Same once-only pattern as ugc, keyed on the solo mode flag.
     */
    public static void solomode(final BusinessSuper business, final CallBack callBack) {
        if (SharedPrefsStore.getInstance().getBoolean2(solomodeKey, true)) {
            SharedPrefsStore.getInstance().setBoolean(solomodeKey, false);
            Window.openDUIPop(business, "44001", "@window/solomode", new BusinessSuper() {
                @Override
                public void onClose() {
                    if (callBack != null) {
                        callBack.call();
                    }
                    super.onClose();
                }
            });
        }else {
            if (callBack != null) {
                callBack.call();
            }
        }
    }

    /**
     * Same once-only pattern as ugc, keyed on the chorus mode flag.
     */
    public static void chorusmode(final BusinessSuper business, final CallBack callBack) {
        if (SharedPrefsStore.getInstance().getBoolean2(chorusmodeKey, true)) {
            SharedPrefsStore.getInstance().setBoolean(chorusmodeKey, false);
            Window.openDUIPop(business, "44001", "@window/chorusmode", new BusinessSuper() {
                @Override
                public void onClose() {
                    if (callBack != null) {
                        callBack.call();
                    }
                    super.onClose();
                }
            });
        } else {
            if (callBack != null) {
                callBack.call();
            }
        }
    }

    /**
     * CameraBusinessSuper.getCamera() picks the flag: true uses the video flag, false the audio
     * flag. Example: with the camera on and the video flag still true, afterFirst opens, its close
     * opens afterVideo, and only when that closes does the caller's callback run. A later call
     * with the camera on skips both popups, while a call with the camera off can still show the
     * audio pair once.
     */
    public static void after(final BusinessSuper business, final CallBack callBack) {
        if (CameraBusinessSuper.getCamera()) {
            if (SharedPrefsStore.getInstance().getBoolean2(videoAfterKey, true)) {
                SharedPrefsStore.getInstance().setBoolean(videoAfterKey, false);
                afterFirst(business, new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        afterVideo(business, callBack);
                    }
                });
            } else {
                if (callBack != null) {
                    callBack.call();
                }
            }
        } else {
            if (SharedPrefsStore.getInstance().getBoolean2(audioAfterKey, true)) {
                SharedPrefsStore.getInstance().setBoolean(audioAfterKey, false);
                afterFirst(business, new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        afterAudio(business, callBack);
                    }
                });
            } else {
                if (callBack != null) {
                    callBack.call();
                }
            }
        }

    }

    /**
     * Opens the first popup of the chain; the given callback, which opens the second popup, runs
     * when it closes.
     */
    private static void afterFirst(final BusinessSuper business, final CallBack callBack) {
        Window.openDUIPop(business, "44001", "@window/afterFirst", new BusinessSuper() {
            @Override
            public void onClose() {
                if (callBack != null) {
                    callBack.call();
                }
                super.onClose();
            }
        });
    }


    /**
     * The drafts layout is used only when the config value drafts_on is exactly the string 1;
     * putting the constant first in equals also handles a missing value. The video variant hides
     * photostream and relabels special.
     */
    private static void afterVideo(final BusinessSuper business, final CallBack callBack) {
        Window.openDUIPop(business, "44001", "1".equals(TVConfigResponse.off.get("drafts_on"))?"@window/boot_after_drafts":"@window/boot_after", new BusinessSuper() {
            @Override
            public void postShow(Bundle saveInstance) {
                super.postShow(saveInstance);
                // INVISIBLE, so the view keeps its space in the layout; findView is assumed to
                // find both ids in either layout.
                findView("photostream").setValue("visibility", View.INVISIBLE);
                findView("special").setValue("text","@string/singmode_title_change_beauty");
            }

            @Override
            public void onClose() {
                if (callBack != null) {
                    callBack.call();
                }
                super.onClose();
            }
        });
    }

    /**
     * Audio counterpart of afterVideo with the same layout choice; it hides beautify instead of
     * photostream and gives special a different label.
     */
    private static void afterAudio(final BusinessSuper business, final CallBack callBack) {
        Window.openDUIPop(business, "44001", "1".equals(TVConfigResponse.off.get("drafts_on"))?"@window/boot_after_drafts":"@window/boot_after", new BusinessSuper() {

            @Override
            public void postShow(Bundle saveInstance) {
                super.postShow(saveInstance);
                findView("beautify").setValue("visibility", View.INVISIBLE);
                findView("special").setValue("text","@string/release_btn_change_pic_speed");
            }

            @Override
            public void onClose() {
                if (callBack != null) {
                    callBack.call();
                }
                super.onClose();
            }
        });
    }

}
