/*
 * Starts and runs karaoke chorus mode against an existing UGC recording. One static
 * enterChorusMode overload fetches the UGC by resource id and user id and passes the first result
 * to the other overload. That overload waits on LinkMaiChorusStateManager, checks the
 * accompaniment permission, and then realEnterMode fetches the song and opens DUI "40002b" with
 * the song, the UGC and mode 4. On the opened screen, completeShow defers the base setup until the
 * BootpageUitl.chorusmode callback, then picks camera or audio from the UGC type. ready records
 * history on a pool thread, and start replaces the screen with "40003", passing the same song, UGC
 * and mode.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;

import bean.HistoryDao;
import bean.SongInfo;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.bootpage.BootpageUitl;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusStateManager;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.base.ModeBusinessSuper;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SongInfoParam;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcModel;

/**
 * 合唱
 **/
public class ChorusMode extends ModeBusinessSuper {

    //合唱mode
    public static void enterChorusMode(final BusinessSuper business, final UgcModel ugc) {

        // The permission check and the entry run inside the callback given to whenWaiting, not
        // immediately.
        LinkMaiChorusStateManager.getInstance().whenWaiting(new CallBack() {
            @Override
            public void call(Object... args) {


                // Results -1, 1 and 2 go on to enter the mode, 0 shows an area-unsupported dialog
                // and stops, and any other value stops without a message.
                int canSing = getAccompanyPermission();
                switch (canSing) {
                    case -1:
                        break;
                    case 0:
                        new OneButtonDialog(business).setTitle("@string/common_toast_area_unsupport").setOk("@string/common_popup_btn_ok").create();
                        return;
                    case 1:
                    case 2:
                        break;
                    default:
                        return;
                }
                realEnterMode(ugc);
            }
        });
    }

    //合唱mode
    public static void enterChorusMode(final BusinessSuper business, String ugcResourceId, String userId) {
        NetFactory.getInstance().getUgcNet().ugcGet(new UgcGetParams(ugcResourceId, userId), new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModel> ugcRelevanceResponse) {
                // A null response, content or UGC list ends silently; otherwise only the first UGC
                // is used.
                if (ugcRelevanceResponse != null && ugcRelevanceResponse.getContent() != null
                        && ugcRelevanceResponse.getContent().getUgcs() != null) {
                    UgcModel ugcModel = ugcRelevanceResponse.getContent().getUgcs().get(0);
                    enterChorusMode(business, ugcModel);
                }
            }
        });
    }

    //合唱mode
    private static void realEnterMode(final UgcModel ugcModel) {
        // The song id is parsed with Integer.parseInt, so it must be a decimal integer string or a
        // NumberFormatException is thrown.
        KaraokeNet.getInstance().getSongInfo(new SongInfoParam(Integer.parseInt(ugcModel.getSongId())), new BusinessCallBack<BaseHttpResponse<KSongModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<KSongModel> songModelHttpResponseBaseHttpResponse) {
                // The screen opens only when song content is present.
                if (songModelHttpResponseBaseHttpResponse.getContent() != null) {
                    KSongModel song = songModelHttpResponseBaseHttpResponse.getContent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KSongModel", song);
                    bundle.putParcelable("UgcModel", ugcModel);
                    DUI.log("ddddd40002bWEI1SONG--ugc-" + ugcModel);

                    // The same mode value 4 is passed again by start() when moving on to "40003".
                    bundle.putInt("mode", 4);
                    Window.openDui("40002b", bundle);
                }
            }
        });
    }

    public void addHistory(final KSongModel song) {
        // History is skipped when the inherited mode is 2 or 7; otherwise the UGC's user id, UGC
        // id and resource id are stored as the cover, path and label.
        if (mode != 2 && mode != 7) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSong(song);
            songInfo.setCover(ugc.getUserId());
            songInfo.setPath(ugc.getUgcId());
            songInfo.setLabel(ugc.getUgcResourceId());
            HistoryDao.getInstance().saveHistory(songInfo);
        }
    }


    @Override
    public void completeShow(final Bundle params) {
        // Base setup does not run here; ChorusMode.super.completeShow is called later from inside
        // the BootpageUitl.chorusmode callback.
        super.autoInit = false;

        findView("ugc_icon").setValue("src", UserInfoUtil.getIcon(ugc.getUserModel()));
        BootpageUitl.chorusmode(this, new CallBack() {
            @Override
            public void call(Object... objects) {
                // The camera flag is set from the UGC type, compared to "AUDIO" without regard to
                // case, before the deferred super.completeShow runs.
                if ("AUDIO".equalsIgnoreCase(ugc.getUgcType())) {
                    CameraBusinessSuper.setCamera(false);
                } else {
                    CameraBusinessSuper.setCamera(true);
                }
                ChorusMode.super.completeShow(params);

                if ("AUDIO".equalsIgnoreCase(ugc.getUgcType())) {
                    switchCameraFalse();
                    findView("switchMode").setValue("isRight", false);
                } else {
                    findView("ugcBg").setValue("visibility", View.VISIBLE);
                    findView("ugcBg").setValue("src", ugc.getCoverResourceId());
                    findView("switchMode").setValue("isRight", CameraBusinessSuper.getCamera());
                    // For a video UGC, granting the camera permission turns the camera on and sets
                    // the switch to the right, and refusing it leaves the screen through
                    // back(null).
                    com.brabevel.duibusiness.utils.Permission.checkCameraPermission(ChorusMode.this, new Permission.onResult() {
                        @Override
                        public void allow() {
                            CameraBusinessSuper.setCamera(true);
                            switchCameraTrue();
                            findView("switchMode").setValue("isRight", true);
                        }

                        @Override
                        public void notAllow() {
                            back(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onSwitchCameraFalse() {
        super.onSwitchCameraFalse();
        // The UGC author's icon and its background are shown while the camera is off and hidden
        // while it is on.
        findView("ugc_icon_bg").setValue("visibility", View.VISIBLE);
        findView("ugc_icon").setValue("visibility", View.VISIBLE);
    }

    @Override
    public void onSwitchCameraTrue() {
        super.onSwitchCameraTrue();
        findView("ugc_icon_bg").setValue("visibility", View.GONE);
        findView("ugc_icon").setValue("visibility", View.GONE);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The chorus guide is dismissed whenever the screen pauses.
        BootpageUitl.dismissChorusmode();
    }

    @Override
    public void ready() {
        super.ready();

        // History is saved on normalPool rather than on the calling thread.
        ThreadPool.normalPool.execute(new Runnable() {
            @Override
            public void run() {
                addHistory(song);
            }
        });
    }

    @Override
    public void initCamera() {
    }

    @Override
    public void start() {
        // The current params bundle is reused and changed in place before it is handed to the
        // replacing screen.
        Bundle bundle = getParams();
        bundle.putParcelable("KSongModel", song);
        bundle.putParcelable("UgcModel", ugc);
        bundle.putInt("mode", 4);
        Window.replaceDui("40003", bundle);
    }
}
