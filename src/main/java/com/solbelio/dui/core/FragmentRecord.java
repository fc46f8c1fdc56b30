/*
 * Holds one navigation stack entry: model id, a private copy of the open params, the animation
 * type, a fragment that may be null after trimming, and back params left by a page closed above
 * it. generateFragment builds the fragment from modelID and params, so a trimmed record can be
 * rebuilt later.
 */
package com.solbelio.dui.core;

import android.os.Bundle;

import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.utils.FragmentTransitionAnim;

/**
 * fragment的相关record，保存了每个fragment的相关信息
 */
public class FragmentRecord {
	private int animType = FragmentTransitionAnim.ANIM_TYP_HORIZONTAL;//go & back anim
	private BaseFragment mFragment;
	public String modelID;
	private Bundle params;
	private Bundle backParams;
	private boolean execBackListener;
	
	private FragmentRecord( String modelID,Bundle params ){
		this.modelID = modelID;
		if( params != null ){
			// Copies the mappings, so later puts into the caller's bundle do not reach a rebuilt
			// fragment.
			this.params = new Bundle(params);// 自持
		}
	}
	public static BaseFragment createFragment( String modelID, int animType ){
		return createFragment( modelID, animType, null );
	}
	/**
	 * Builds a throwaway record and returns only its fragment, which still points to that record.
	 */
	private static BaseFragment createFragment( String modelID, int animType, Bundle params ){
		return createRecord( modelID, animType, params, true ).mFragment;
	}
	
	public static FragmentRecord createRecord( String modelID, int animType ) {
		return createRecord(modelID, animType, null, true);
	}
	public static FragmentRecord createRecord(String modelID, int animType, Bundle params, boolean createFragment) {
		FragmentRecord record = new FragmentRecord(modelID, params);
		record.animType = animType;
		if( createFragment ){
			record.generateFragment();
		}
		return record;
	}
	public void clearBack(){
		backParams = null;
		execBackListener = false;
	}
	public boolean execBackListener(){
		return execBackListener;
	}
	/**
	 * Replaces any existing fragment and links the new one back to this record.
	 */
	public void generateFragment(){
		mFragment = DUIFragment.newInstance( modelID, params );
		mFragment.setRecord( this );
	}
	/**
	 * Indices 0 and 1 of the animation array are applied when opening, and 2 and 3 when this page
	 * is popped.
	 */
	public int getBackEnterAnim(){
		return FragmentTransitionAnim.getAnim( animType )[2];
	}
	public int getBackExitAnim(){
		return FragmentTransitionAnim.getAnim( animType )[3];
	}
	public Bundle getBackParams(){
		return backParams;
	}
	public BaseFragment getFragment(){
		return mFragment;
	}
	public int getGoEnterAnim(){
		return FragmentTransitionAnim.getAnim( animType )[0];
	}
	public int getGoExitAnim(){
		return FragmentTransitionAnim.getAnim( animType )[1];
	}
	public boolean hasFragment(){
		return mFragment != null;
	}
	/**
	 * Also raises execBackListener; clearBack resets both.
	 */
	public void setBackParams( Bundle backParams ){
		this.backParams = backParams;
		this.execBackListener = true;
	}

	public void setFragment( BaseFragment fragment ){
		mFragment = fragment;
	}
}
