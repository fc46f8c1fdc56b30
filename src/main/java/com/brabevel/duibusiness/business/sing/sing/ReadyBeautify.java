/*
 * Beauty-camera settings panel that drives either a recording play logic, through its camera
 * effect, or a live play logic. Each constructor immediately pushes the values stored in
 * CameraFilterHandler onto the given logic: filter, face shape, skin color, softening and the
 * selected sticker. postShow creates a CameraFilterHandler for whichever logic was supplied and
 * fills the filter list. Slider and selection callbacks forward to that handler with both logic
 * fields, and only the one set by the constructor can be non-null. The four tab methods each show
 * one settings layout, hide the other three, and some of them sync sliders or load sticker data.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.ImageManager;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.CameraFilterHandler;
import com.brabevel.net.business.karaoke.impls.Camera360StickerModel;

import java.io.File;

public class ReadyBeautify extends PlayerIconBusinessSuper {
    /**
     * Set only by the PlayLogicControl constructor; livePlayLogic is set only by the other
     * constructor.
     */
    private PlayLogicControl playLogic;
    private LiveLogicControl livePlayLogic;

    private CameraFilterHandler cameraFilterHandler;

    ViewSuper ready_beautiful_group;

    /**
     * Does nothing when the logic or its camera effect is null. The redden value is divided by
     * 100f, so 50 becomes 0.5.
     */
    public ReadyBeautify(PlayLogicControl playLogic) {
        this.playLogic = playLogic;
        if (playLogic != null && playLogic.getCameraEffect() != null) {
            playLogic.getCameraEffect().setFilter(CameraFilterHandler.getFilterSelected(), CameraFilterHandler.getFilterValue());
            playLogic.getCameraEffect().setFaceShape(CameraFilterHandler.getBigEyeStrength(), CameraFilterHandler.getThinFaceStrength());
            playLogic.getCameraEffect().setSkinColor(CameraFilterHandler.getPinkValue(), CameraFilterHandler.getWhitenValue() / 100, CameraFilterHandler.getReddenValue() / 100f);
            playLogic.getCameraEffect().setSkinSoften(CameraFilterHandler.getSoftenValue());
            // A sticker is applied only when the list is non-empty. getStickerSelect indexes into
            // that list; an empty cover URL clears the sticker, and any other value names a file
            // under the sticker directory.
            if (CameraFilterHandler.stickerModelList != null && CameraFilterHandler.stickerModelList.size() > 0) {
                Camera360StickerModel stickerModel = CameraFilterHandler.stickerModelList.get(CameraFilterHandler.getStickerSelect());
                if (TextUtils.isEmpty(stickerModel.getCoverUrl())) {
                    playLogic.getCameraEffect().clearSticker();
                } else {
                    playLogic.getCameraEffect().applySticker(ImageManager.instance().getStickerDir() + File.separator + stickerModel.getCoverUrl());
                }
            }
        }
    }

    /**
     * Applies the same stored settings as the other constructor, but calls the live logic directly
     * instead of going through a camera effect.
     */
    public ReadyBeautify(LiveLogicControl playLogic) {
        this.livePlayLogic = playLogic;
        if (playLogic != null) {
            playLogic.setFilter(CameraFilterHandler.getFilterSelected(), CameraFilterHandler.getFilterValue());
            playLogic.setFaceShape(CameraFilterHandler.getBigEyeStrength(), CameraFilterHandler.getThinFaceStrength());
            playLogic.setSkinColor(CameraFilterHandler.getPinkValue(), CameraFilterHandler.getWhitenValue() / 100, CameraFilterHandler.getReddenValue() / 100f);
            playLogic.setSkinSoften(CameraFilterHandler.getSoftenValue());
            if (CameraFilterHandler.stickerModelList != null && CameraFilterHandler.stickerModelList.size() > 0) {
                Camera360StickerModel stickerModel = CameraFilterHandler.stickerModelList.get(CameraFilterHandler.getStickerSelect());
                if (TextUtils.isEmpty(stickerModel.getCoverUrl())) {
                    playLogic.clearSticker();
                } else {
                    playLogic.applySticker(ImageManager.instance().getStickerDir() + File.separator + stickerModel.getCoverUrl());
                }
            }
        }
    }

    public void postShow(Bundle params) {
        // The handler is created once and reused by later postShow calls; it binds to playLogic
        // when that is set, and otherwise to livePlayLogic.
        if (cameraFilterHandler == null) {
            if (playLogic != null) {
                cameraFilterHandler = new CameraFilterHandler(this, playLogic);
            } else if (livePlayLogic != null) {
                cameraFilterHandler = new CameraFilterHandler(this, livePlayLogic);
            }
        }
        TlkgRecyclerView cameraFilterList = (TlkgRecyclerView) findView("camera_filter_list");
        cameraFilterHandler.prepareCameraFilterData(cameraFilterList);
    }

    public void onClose() {
        super.onClose();
    }

    public void close_trim(ViewSuper v) {
        findView("filter_trim").setValue("visibility", View.GONE);
    }

    /**
     * The text label changes even when there is no handler yet; the strength itself is applied
     * only through the handler.
     */
    public void setColorFilterStrength(ViewSuper v, int value) {
        findView("filter_trim_progress").setValue("text", value);
        if (cameraFilterHandler != null) {
            cameraFilterHandler.setColorFilterStrength(playLogic, livePlayLogic, value);
        }
    }

    /**
     * Only logs the name; the sticker is not changed here.
     */
    public void setSticker(String stickerName) {
        DUI.log("test:setColorFilterStrength:" + stickerName);
    }

    public void onFilterTypeChange(int selectedIndex) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.onFilterTypeChange(playLogic, livePlayLogic, selectedIndex);
        }
    }

    //美肤强度
    public void onSkinSoftenStrength(ViewSuper v, final int skinValue) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.onSkinSoftenStrength(playLogic, livePlayLogic, skinValue);
        }
    }

    //红润程度
    public void onReddenStrengthChanged(ViewSuper v, int reddenValue) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.onReddenStrengthChanged(playLogic, livePlayLogic, reddenValue);
        }
        DUI.log("test:setSkinColor:" + reddenValue);
    }

    //美白程度
    public void onWhiteningStrengthChanged(ViewSuper v, float whitenValue) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.onWhiteningStrengthChanged(playLogic, livePlayLogic, whitenValue);
        }
    }

    //美形参数
    public void onFaceShapingParam(ViewSuper v, int thinValue) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.onFaceShapingParam(playLogic, livePlayLogic, thinValue);
        }
    }

    //大眼参数
    public void onBigEyeStrength(ViewSuper v, int bigEyeValue) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.onBigEyeStrength(playLogic, livePlayLogic, bigEyeValue);
        }
    }

    //add stickers
    public void readyStickerData(Context context) {
        if (cameraFilterHandler != null) {
            cameraFilterHandler.readyStickerData(context);
        }
    }

    /**
     * Only logs; no sticker is removed here.
     */
    public void removeSticker() {
        DUI.log("test:removeSticker:");
    }

    /**
     * The filter tab: shows filter_layout and hides face, whitening and prop.
     */
    public void filter(ViewSuper v) {
        findView("filter_layout").setValue("visibility", View.VISIBLE);
        findView("face_layout").setValue("visibility", View.GONE);
        findView("whitening_layout").setValue("visibility", View.GONE);
        findView("prop_layout").setValue("visibility", View.GONE);
    }

    public void face(ViewSuper v) {
        findView("filter_layout").setValue("visibility", View.GONE);
        findView("face_layout").setValue("visibility", View.VISIBLE);
        findView("whitening_layout").setValue("visibility", View.GONE);
        findView("prop_layout").setValue("visibility", View.GONE);
        // Before display, the face tab sets both sliders from the stored thin-face and big-eye
        // strengths.
        findView("face_progress").setValue("progress", CameraFilterHandler.getThinFaceStrength());
        findView("eye_progress").setValue("progress", CameraFilterHandler.getBigEyeStrength());
    }

    public void whitening(ViewSuper v) {
        findView("filter_layout").setValue("visibility", View.GONE);
        findView("face_layout").setValue("visibility", View.GONE);
        findView("whitening_layout").setValue("visibility", View.VISIBLE);
        findView("prop_layout").setValue("visibility", View.GONE);
        // Before display, the whitening tab sets the whitening, ruddy and skin-softening sliders
        // from the stored values.
        findView("whitening_progress").setValue("progress", CameraFilterHandler.getWhitenValue());
        findView("ruddy_progress").setValue("progress", CameraFilterHandler.getReddenValue());
        findView("skin_progress").setValue("progress", CameraFilterHandler.getSoftenValue());
    }

    public void sticker(ViewSuper v) {
        findView("filter_layout").setValue("visibility", View.GONE);
        findView("face_layout").setValue("visibility", View.GONE);
        findView("whitening_layout").setValue("visibility", View.GONE);
        findView("prop_layout").setValue("visibility", View.VISIBLE);
        // Sticker data is loaded with the application context rather than the screen's own
        // context.
        readyStickerData(getContext().getApplicationContext());
    }

}
