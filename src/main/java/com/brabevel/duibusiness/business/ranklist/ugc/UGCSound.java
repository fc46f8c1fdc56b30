/*
 * Shows the sound settings of the UGC business's current work in five labelled cells of a popup.
 * Choosing "use" closes the popup and has the UGC business save those settings through saveSound.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class UGCSound extends PlayerIconBusinessSuper {

    private UGC mUgcBusiness;

    public UGCSound(UGC businessSuper){
        mUgcBusiness = businessSuper;
    }


    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        setSoundData();
    }

    private void setSoundData(){
        // The effect cell is filled with the model's song id. The numeric values below are joined
        // to "" so they are set as text.
        findView("cell_config_effect").findView("tv_value").setValue("text",mUgcBusiness.getCurUgcModel().getSongId());
        findView("cell_config_equipment").findView("tv_value").setValue("text",mUgcBusiness.getCurUgcModel().getDevice());
        findView("cell_config_fine_tuning").findView("tv_value").setValue("text",""+mUgcBusiness.getCurUgcModel().getTune());
        findView("cell_config_voice").findView("tv_value").setValue("text",""+mUgcBusiness.getCurUgcModel().getVocal());
        findView("cell_config_accompaniment").findView("tv_value").setValue("text",""+mUgcBusiness.getCurUgcModel().getAccompanyVolume());
    }

    public void onUseClick(ViewSuper view){
        Window.closePop("@window/ugc_save_sound_pop");
        mUgcBusiness.saveSound();

    }
}
