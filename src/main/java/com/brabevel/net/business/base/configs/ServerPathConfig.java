/*
 * Maps request keys to path models whose query templates hold ${...} placeholders. The map starts
 * with two settings requests and is extended or overwritten through putServerFilePathModel as
 * settings arrive.
 */
package com.brabevel.net.business.base.configs;

import com.brabevel.net.business.base.impls.ServerFilePathModel;
import com.brabevel.net.business.base.impls.SettingNoteModel;

import java.util.HashMap;

/*******
 * 添加模块后在此添加接口地址
 */
public class ServerPathConfig {
	/**
	 * A single static map; putting an existing key replaces its model, and get returns null for a
	 * key never added.
	 */
	public static final HashMap<String, SettingNoteModel> serverPaths = new HashMap<String, SettingNoteModel>();
	private static String GET_SERVER_LIST_TYPE = "/setting/getServerListType?softwareVersion=${softwareVersion}&osSkdVersion=${osSkdVersion}&deviceOSType=${deviceOSType}&channel=${channel}&language=${language}&platform=${platform}&manufacturer=${manufacturer}&chipType=${chip}&areaCode=${areaCode}&deviceType=${deviceType}";
	private static String GET_ALL_SETTING = "/setting/getAllSetting?softwareVersion=${softwareVersion}&osSkdVersion=${osSkdVersion}&deviceOSType=${deviceOSType}&channel=${channel}&language=${language}&platform=${platform}&manufacturer=${manufacturer}&chipType=${chip}&areaCode=${areaCode}&deviceType=${deviceType}";
	static {
		// Both presets use the host key "setting", the same name ServerDomainNameConfig places in
		// serverMap when it loads.
		serverPaths.put("getServerListType", new ServerFilePathModel("setting",GET_SERVER_LIST_TYPE));
		serverPaths.put("setting_getAllSetting", new ServerFilePathModel("setting",GET_ALL_SETTING));
	}
	
	public static SettingNoteModel getServerFilePathModel(String key){
		return serverPaths.get(key);
	}
	public static void putServerFilePathModel(String key,SettingNoteModel model){
		serverPaths.put(key, model);
	}
	
	static boolean isGetHosting ;
	static int GetHostNum ;
	
}
