/*
 * Holds shared static host tables and fills them from configuration. serverMap maps a server key
 * to a host model: a "setting" entry is added when the class loads, and more come from the
 * settings tree given to setServerModel. That tree can also carry interface paths, which go to
 * ServerPathConfig. initResourceCdnList groups CDN records by server id into resourceServerMap and
 * builds one host model per id in resourceCdnMap. The CDN lookups key that map by the server id's
 * decimal string and return defaults when no model exists.
 */
package com.brabevel.net.business.base.configs;

import com.brabevel.net.business.base.impls.ServerDomainNameModel;
import com.brabevel.net.business.system.model.ResourceCdnModel;
import com.brabevel.net.business.system.model.SettingChildModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/***********
 * 域名配置
 */
public class ServerDomainNameConfig {
	public static HashMap<String, ServerDomainNameModel> serverMap = new HashMap<String, ServerDomainNameModel>();
	public static final String SERVER_LIST = "server_list";
	public static final String INTERFACE_LIST = "interface_list";
	public static HashMap<String, ServerDomainNameModel> resourceCdnMap = new HashMap<String, ServerDomainNameModel>();
	public static HashMap<String, ArrayList<ResourceCdnModel>> resourceServerMap = new HashMap<String, ArrayList<ResourceCdnModel>>();
	public static boolean isInitResourceServer = false;

	private static boolean isGetHosting = false;
	private static int GetHostNum = 0;

	static {
		// Runs at class load, so serverMap already holds a "setting" entry before any settings
		// have been parsed.
		init("http://config.service.example");
	}

	public static int getRand(int len) {
		return 0;
	}

	public static void addServer(String key, String serverName[]) {
		serverMap.put(key, new ServerDomainNameModel(key, serverName));
	}

	public static void changeCdn(long serverId, int index) {
		// The key is built as "" + serverId, the same decimal string initResourceCdnList stores;
		// for example, server id 7 looks up "7".
		ServerDomainNameModel model = resourceCdnMap.get("" + serverId);
		if (model != null) {
			model.resetHost(index);
		}
	}

	public static int getCdnIndex(long serverId) {
		ServerDomainNameModel model = resourceCdnMap.get("" + serverId);
		if (model != null) {
			return model.getHostIndex();
		}
		// An unknown server id reports index 0.
		return 0;
	}

	public static int getCdnLength(long serverId) {
		ServerDomainNameModel model = resourceCdnMap.get("" + serverId);
		if (model != null) {
			return model.getLength();
		}
		// An unknown server id reports one host rather than zero.
		return 1;
	}

	public static ServerDomainNameModel getHost(String key) {
		return serverMap.get(key);
	}

	/***********
	 * 获取指定cdn地址
	 *
	 * @param serverId
	 */
	public static String getReourceCdnList(long serverId) {
		ServerDomainNameModel model = resourceCdnMap.get("" + serverId);
		if (model != null) {
			return model.getCurrentHost();
		}
		// With no model this returns "", so getHttpUrl yields just "/" followed by the converted
		// path.
		return "";
	}

	public static HashMap<String, ArrayList<ResourceCdnModel>> getReourceCdnList() {
		return resourceServerMap;
	}

	public static void init(String v) {
		setAllSettingHost(v);
	}

	/**********************
	 * Groups the cdn domains by server id and builds a host model per server.
	 * 
	 * @param cdnModels
	 */
	public static void initResourceCdnList(ArrayList<ResourceCdnModel> cdnModels) {
		// The flag is set even for a null or empty list, in which case the existing maps are left
		// unchanged.
		isInitResourceServer = true;
		if (cdnModels != null && cdnModels.size() > 0) {
			// Both maps are cleared only when a non-empty list arrives, so servers missing from
			// the new list disappear.
			resourceServerMap.clear();
			resourceCdnMap.clear();
			for (ResourceCdnModel model : cdnModels) {
				// Records are grouped by server id in input order; for example, (1, a), (2, b),
				// (1, c) give "1" -> [a, c] and "2" -> [b].
				ArrayList<ResourceCdnModel> models = resourceServerMap.get(String.valueOf(model.serverId));
				if (models == null) {
					models = new ArrayList<ResourceCdnModel>();
					models.add(model);
					resourceServerMap.put("" + model.serverId, models);
				} else {
					models.add(model);
				}
			}
			Iterator<Map.Entry<String, ArrayList<ResourceCdnModel>>> iter = resourceServerMap.entrySet().iterator();
			Map.Entry<String, ArrayList<ResourceCdnModel>> entry;
			while (iter.hasNext()) {
				entry = iter.next();
				ArrayList<ResourceCdnModel> val = entry.getValue();
				String hosts[] = new String[val.size()];
				for (int i = 0; i < val.size(); i++) {
					hosts[i] = val.get(i).cdnDomain;
				}
				// The host array keeps the order of the grouped records; any earlier model for the
				// same key was removed by the clear above.
				resourceCdnMap.put(entry.getKey(), new ServerDomainNameModel(entry.getKey(), hosts));
			}

		}

	}

	public static void resetFilePathList(ArrayList<SettingChildModel> settingInterfaceNode) {
		if (settingInterfaceNode != null && settingInterfaceNode.size() > 0) {
			for (SettingChildModel model : settingInterfaceNode) {
				if (model.node != null && model.node.size() > 0) {
					for (int i = 0; i < model.node.size(); i++) {
						// Each child node is registered under its own key, and a later node with
						// the same key overwrites an earlier one.
						ServerPathConfig.putServerFilePathModel(model.node.get(i).key, model.node.get(i));
					}
				}
			}
		}
	}

	public static void resetServerMap(ArrayList<SettingChildModel> settingServerNode) {
		if (settingServerNode != null && settingServerNode.size() > 0) {
			for (SettingChildModel model : settingServerNode) {
				if (model.node != null && model.node.size() > 0) {
					String hosts[] = new String[model.node.size()];
					for (int i = 0; i < model.node.size(); i++) {
						hosts[i] = model.node.get(i).value;
					}
					// Host names are the node values in node order; addServer replaces any model
					// already stored under this key.
					addServer(model.key, hosts);
				}
			}
		}
	}

	public static void setAllSettingHost(String v) {
		serverMap.put("setting", new ServerDomainNameModel("setting", new String[] { v }));
	}

	public static void setServerModel(SettingChildModel settingModel) {
		// Acts only when the root key is INTERFACE_LIST; children keyed SERVER_LIST refill the
		// hosts, children keyed INTERFACE_LIST refill the paths, and other children are ignored.
		if (settingModel != null && INTERFACE_LIST.equals(settingModel.key) && settingModel.child != null
				&& settingModel.child.size() > 0) {
			for (SettingChildModel model : settingModel.child) {
				if (SERVER_LIST.equals(model.key)) {
					resetServerMap(model.child);
				} else if (INTERFACE_LIST.equals(model.key)) {
					resetFilePathList(model.child);
				}
			}
		}

	}
}
