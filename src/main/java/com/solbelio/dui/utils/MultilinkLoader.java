/*
 * Loads one resource by trying the server's CDN domains in turn. Static helpers map a resource id
 * to a server id and a relative path through ResourceIdConverterHttpUrl. They shuffle the server's
 * domains and move the domain cached in excellentCdnDomains to the front. An instance runs one
 * load: execute resolves the domains and calls doTask with the first URL. The subclass then
 * reports back through notifyFail, which moves on to the next domain until the list runs out and
 * onFailed fires, or through notifySucce, which caches the working domain for that server and
 * calls onSuccess.
 */
package com.solbelio.dui.utils;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.system.model.ResourceCdnModel;

import java.util.ArrayList;
import java.util.Collections;

public abstract class MultilinkLoader {

	private static final String TAG = "MultilinkLoader";

	/**
	 * Returns null when the server has no CDN entries; a single entry is used as is, without
	 * shuffling.
	 */
	public static ArrayList<String> generateCdnDomainList(String serverId) {
		ArrayList<ResourceCdnModel> resources = (ArrayList) ServerDomainNameConfig
				.getReourceCdnList().get(serverId);

		if (resources == null || resources.isEmpty()) {
			DebugLogger.getInstance().d(TAG,
					"generateCdnDomainList error, not found ResourceCdnModel!");
			return null;
		}
		ArrayList<String> cdnDomains = new ArrayList<>();
		int len = resources.size();
		if (len == 1) {
			cdnDomains.add(resources.get(0).cdnDomain);

		} else {
			// shuffle algorithm random sort
			Collections.shuffle(resources);
			for (int i = 0; i < len; i++) {
				cdnDomains.add(resources.get(i).cdnDomain);
			}

			// move to first, cache tested excellent cdn domain
			String excellentCdnDomain = excellentCdnDomains.get(serverId);
			if (!TextUtils.isEmpty(excellentCdnDomain)) {
				int index = cdnDomains.indexOf(excellentCdnDomain);
				if (index != -1 && index != 0) {
					// For a shuffled [b,a,c] with a cached, index is 1 and the list becomes
					// [a,b,c].
					cdnDomains.add(0, cdnDomains.remove(index));
				}
			}
		}

		return cdnDomains;
	}

	private int index = 0;
	private ArrayList<String> cdnDomains;
	private String serverId;
	private String path;
	/**
	 * Server id to the domain that last succeeded for it; all loaders share it.
	 */
	private static volatile ArrayMap<String, String> excellentCdnDomains = new ArrayMap<>(8);

	private String getAbsoluteUrl() {
		return cdnDomains.get(index) + "/" + path;
	}

	/**
	 * With a cached domain, the URL is built from it directly; otherwise it is the first URL of a
	 * freshly shuffled list, or null when there is none.
	 */
	public static String getExcellentUrl(String resourceId) {
		String serverId = getServerId(resourceId);
		String excellentCdnDomain = excellentCdnDomains.get(serverId);
		if (!TextUtils.isEmpty(excellentCdnDomain)) {
			String resourceUrl = ResourceIdConverterHttpUrl.getInstance()
					.getUrl(resourceId);
			return excellentCdnDomain + "/" + resourceUrl;
		} else {
			String[] urls = parseResourceId(resourceId);
			if (urls == null || urls.length == 0) {
				return null;
			} else {
				return urls[0];
			}
		}
	}

	public static String getServerId(String resourceId) {
		return ResourceIdConverterHttpUrl.getInstance().getServerId(resourceId)
				+ "";
	}

	public static String[] parseResourceId(String resourceId) {
		String serverId = getServerId(resourceId);
		ArrayList<String> cdnDomains = generateCdnDomainList(serverId);
		if (cdnDomains == null || cdnDomains.isEmpty()) {
			return null;
		}
		String resourceUrl = ResourceIdConverterHttpUrl.getInstance().getUrl(
				resourceId);
		String[] urls = new String[cdnDomains.size()];
		for (int i = 0, len = urls.length; i < len; i++) {
			urls[i] = cdnDomains.get(i) + "/" + resourceUrl;
		}
		return urls;
	}

	public abstract void doTask(String url, int index);

	/**
	 * Must run before notifyFail or notifySucce, which read the cdnDomains, serverId and index set
	 * here.
	 */
	public void execute(String loaderId) {
		parseResourceIdInternal(loaderId);
		if (cdnDomains == null || cdnDomains.isEmpty() || path == null) {
			onFailed();
			return;
		}
		index = 0;
		doTask(getAbsoluteUrl(), index);
	}

	private void parseResourceIdInternal(String resourceId) {
		serverId = getServerId(resourceId);
		cdnDomains = generateCdnDomainList(serverId);
		path = ResourceIdConverterHttpUrl.getInstance().getUrl(resourceId);
	}

	/**
	 * With three domains, two failures try index 1 and then 2, and the third failure calls
	 * onFailed.
	 */
	public void notifyFail(Object... args) {
		index++;
		if (index >= cdnDomains.size()) {
			onFailed(args);
		} else {
			doTask(getAbsoluteUrl(), index);
		}
	}

	/**
	 * Caches the domain at the current index, the one the successful task used.
	 */
	public void notifySucce(Object... args) {
		String cachedCdn = excellentCdnDomains.get(serverId);
		String validCdn = cdnDomains.get(index);
		if (TextUtils.isEmpty(cachedCdn) || !cachedCdn.equals(validCdn)) {
			excellentCdnDomains.put(serverId, validCdn);
		}
		onSuccess(args);
	}

	public abstract void onFailed(Object... args);

	public void onSuccess(Object... args){}

}
