/*
 * Keeps the singing mode (0, 1 or 2) and two volumes in SharedPrefsStore and mirrors them onto a
 * PlayLogicControl and the screen's views. The constructor applies the stored mode and volumes to
 * the player, and the three mode handlers change the player, save the new type and redraw the
 * icons. The saved type is shared state: updateUI picks the highlighted icon from it and sing_seek
 * picks the volume a slider move changes, so it must be saved before either runs.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;

import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class ReadySing extends PlayerIconBusinessSuper{
	private static String musicTypeKey="musicType";
	private static String originVolumeKey="originVolume";
	private static String teachingVolumeKey="teachingVolume";
	
	
	/**
	 * Static so the type can be read without an instance; 0 is the fallback when nothing is
	 * stored, which the constructor maps to accompaniment mode.
	 */
	public static int getMusicType(){
		return SharedPrefsStore.getInstance().getInt2(musicTypeKey, 0);
	}
	/**
	 * Origin and teaching volumes both fall back to 40.
	 */
	public static int getOriginVolume(){
		return SharedPrefsStore.getInstance().getInt2(originVolumeKey, 40);
	}
	 public static int getTeachingVolume(){
		return SharedPrefsStore.getInstance().getInt2(teachingVolumeKey, 40);
	}
	 
	
	public static void saveMusicType(int type){
		 SharedPrefsStore.getInstance().setInt(musicTypeKey, type);
	}
	public static void saveOriginVolume(int type){
		 SharedPrefsStore.getInstance().setInt(originVolumeKey, type);
	}
	public static void setTeachingVolumeKey(int type){
		 SharedPrefsStore.getInstance().setInt(teachingVolumeKey, type);
	}
	
	
	private PlayLogicControl playLogic;

	
	/**
	 * A null player leaves only the UI side working: the constructor returns early, and the
	 * handlers still save and redraw. A stored type outside 0 to 2 sets no mode, but the volumes
	 * are still applied.
	 */
	public ReadySing(PlayLogicControl _playLogic) {
		playLogic=_playLogic;
		if(playLogic==null){
			return;
		}
		int type=getMusicType();
		switch(type){
		case 0:
			playLogic.setAccompanyMode();
			break;
		case 1:
			playLogic.setOriginalMode();
			break;
		case 2:
			playLogic.setTeachingMode();
			break;
		}
		playLogic.setOriginVolume(getOriginVolume());
		playLogic.setTeachingVolume(getTeachingVolume());
	}


	public void sing_accompany(ViewSuper view) {
		if (TEST) {
			DUI.log("test设置伴唱");
		}
		if(playLogic!=null){
			playLogic.setAccompanyMode();	
		}
		// Saved before updateUI, which reads the stored type to choose the highlighted icon.
		saveMusicType(0);
		updateUI();
	}
	
	public void sing_original(ViewSuper view) {
		if (TEST) {
			DUI.log("test设置原唱");
		}
		if(playLogic!=null){
			playLogic.setOriginalMode();
		}
		saveMusicType(1);
		updateUI();
	}
	
	public void sing_guide(ViewSuper view) {
		if (TEST) {
			DUI.log("test设置导唱");
		}
		if(playLogic!=null){
			playLogic.setTeachingMode();
		}
		
		// Tapping guide while type 2 is already stored opens the trim panel instead, and the
		// player has still been set to teaching mode just above.
		if(getMusicType()==2){
			sing_guide_trim(view);
			return;
		}
		saveMusicType(2);
		updateUI();
	}
	
	public void sing_guide_trim(ViewSuper view){
		view = findView("trim");
		view.setValue("visibility", View.VISIBLE);
		view = findView("trim_text");
		view.setValue("text","@string/singing_btn_original_volume2");
		view = findView("sing_progress");
		// The slider starts at the saved teaching volume, so sing_seek under type 2 continues from
		// it.
		view.setValue("progress", getTeachingVolume());
	}
	
	public void sing_original_trim(ViewSuper view){
		view = findView("trim");
		view.setValue("visibility", View.VISIBLE);
		view = findView("trim_text");
		view.setValue("text","@string/singing_btn_original_volume");
		
		view = findView("sing_progress");
		view.setValue("progress", getOriginVolume());
	}
	
public void close_trim(ViewSuper view) {
		
		view = findView("trim");
		// Only hides the panel; the slider value and the stored volumes stay as they are.
		view.setValue("visibility", View.GONE);
		
	}

/**
 * For example, with type 2 stored and p at 55, the player's teaching volume becomes 55 and 55 is
 * saved for the next constructor.
 */
public void sing_seek(ViewSuper view,int p){
	
	// Type 0 ignores the slider. Type 1 writes the origin volume shown by sing_original_trim, type 2
	// the teaching volume.
	switch (getMusicType()) {
	case 0:
		break;
	case 1:
		if(playLogic!=null){
			playLogic.setOriginVolume(p);
		}
		saveOriginVolume(p);
		if(TEST){
			DUI.log("test设置原唱音量"+p);
		}
		break;
	case 2:
		if(playLogic!=null){
			playLogic.setTeachingVolume(p);
		}
		setTeachingVolumeKey(p);
		if(TEST){
			DUI.log("test设置导唱音量"+p);
		}
		break;
	}
	
	
}


@Override
public void postShow(Bundle bundle) {
	super.postShow(bundle);
	// Redraws after the parent's postShow so the icons match the saved type each time the screen
	// is shown.
	updateUI();
}


/**
 * The selected button gets its image ending in _se and the other two get the plain one. The
 * icon_trim check runs on the guide view, and returning when it is missing only skips that last
 * step.
 */
void updateUI(){
	ViewSuper v;
	switch (getMusicType()) {
	
	case 0:
		v=findView("accompany");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/custom_effect_accompany_se.png");
		v=findView("original");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/original.png");
		v=findView("guide");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/custom_effect_guide.png");
		if(v.findView("icon_trim")==null)return;
		v.findView("icon_trim").setValue("visibility", View.GONE);
		break;
	
	case 1:
		v=findView("accompany");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/custom_effect_accompany.png");
		v=findView("original");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/original_se.png");
		v=findView("guide");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/custom_effect_guide.png");
		if(v.findView("icon_trim")==null)return;
		v.findView("icon_trim").setValue("visibility", View.GONE);
		break;
	case 2:
		v=findView("accompany");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/custom_effect_accompany.png");
		v=findView("original");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/original.png");
		// Type 2 highlights "guide", and it is the only type that shows icon_trim.
		v=findView("guide");
		if(v.findView("icon")!= null)
			v.findView("icon").setValue("src", "@img/custom_effect_guide_se.png");
		if(v.findView("icon_trim")==null)return;
		v.findView("icon_trim").setValue("visibility", View.VISIBLE);
		break;
	}
}
	boolean TEST = false;
}
