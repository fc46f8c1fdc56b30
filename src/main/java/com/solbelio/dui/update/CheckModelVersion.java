/*
 * Decides whether a server element should be downloaded by comparing its version with the
 * installed copy and a base version, each read as an integer after removing its dots.
 */
package com.solbelio.dui.update;

import android.text.TextUtils;

import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.manager.ModelManager;

class CheckModelVersion {
	
	// 检查资源版本
	/**
	 * 新版本是否可以更新
	 * @param e 待更新的 资源
	 * @param baseVer
	 * @return boolean(是否可以更新)
	 */
	public static boolean checkVersion(VersionInfo.Element e, String baseVer){
		//设备中没有该模块 则可以直接更新下载
		String localVer = getLocalVersion(e.id);
		if(localVer == null){
			return true;
		}
		
		// Dots are removed before parsing, so "1.2.3" becomes 123.
		int localVerInt = Integer.parseInt(localVer.replace(".", ""));
		int baseVerInt = Integer.parseInt((TextUtils.isEmpty(baseVer) ? "0" : baseVer).replace(".", ""));
		
		// An installed copy older than the base version is not updated by this element-level
		// check.
		if(localVerInt < baseVerInt){ 
			return false;
		}
		else{
			int newVerInt = Integer.parseInt(e.version.replace(".", ""));
			// Only a strictly newer version qualifies; an equal version is skipped.
			return newVerInt > localVerInt ? true : false;
		}
	}
	
	/**
	 * 获取 当前设备资源库中 指定模块资源 版本号
	 * @param modelId
	 * @return
	 */
	private static String getLocalVersion(String modelId){
		VersionInfo.Element e = ModelManager.instance().getModelInfo().get(modelId);
		if(e == null) return null;
		return e.version;
	}
}
