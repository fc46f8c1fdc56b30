package com.brabevel.net.business.base.configs;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.libs.UrlGeneraler;

import java.util.ArrayList;
import java.util.List;

public class ResourceIdConverterHttpUrl {
	private static ResourceIdConverterHttpUrl instance;

	/**
	 * Build the url present the resource.<br>
	 * 
	 * @param cdnDomain   : cdn domain the resource is served from
	 * @param MD5Id       : MD5Id : resource file md5 value
	 * @param serverId    : SeverId : present the resource file save in witch server.
	 * @param floderId    : floderId : not use this float. it is reserved
	 * @return String     : Direct access resource address : cdnDomain + "/" +
	 *         ConverterId + "w" + serverId + "w" + floderId + "/" + MD5Id.
	 */
	public String buildURL(String cdnDomain, String MD5Id, String serverId, String floderId) {
		if (isNativeMethed) {
			return generaler.buildURL(cdnDomain, MD5Id, serverId, floderId);
		}
		StringBuilder sb = new StringBuilder();
		// Built as cdnDomain/1wSERVERwFOLDER/MD5, e.g. ("h", "m", "2", "0") gives "h/1w2w0/m".
		// Arguments are appended as given, so a null becomes the text "null".
		sb.append(cdnDomain).append(pathSeparator).append(getConverterId()).append(idSeparator).append(serverId)
				.append(idSeparator).append(floderId).append(pathSeparator).append(MD5Id);
		return sb.toString();
	}

	/**
	 * Double-checked lazy creation; instance is not volatile, so this relies on the lock for the
	 * first creation.
	 */
	static public ResourceIdConverterHttpUrl getInstance() {
		if (instance == null) {
			synchronized (ResourceIdConverterHttpUrl.class) {
				if (instance == null) {
					instance = new ResourceIdConverterHttpUrl();
				}
			}
		}
		return instance;
	}

	public void changeCdn(String url, int index) {
		long serverId = 0;
		serverId = getInstance().getServerId(url);
		ServerDomainNameConfig.changeCdn(serverId, index);
	}

	public int getCdnIndex(String url) {
		long serverId = 0;
		serverId = getInstance().getServerId(url);
		return ServerDomainNameConfig.getCdnIndex(serverId);
	}

	public int getCdnLength(String url) {
		long serverId = 0;
		serverId = getInstance().getServerId(url);
		return ServerDomainNameConfig.getCdnLength(serverId);
	}

	/**
	 * get converter Id
	 * @return converterid int
	 */
	public int getConverterId() {
		return 1;
	}

	public String getHttpUrl(String url) {
		long serverId = 0;
		serverId = getInstance().getServerId(url);
		// If no CDN is registered for this server id, the host is "" and the result starts with
		// "/".
		return ServerDomainNameConfig.getReourceCdnList(serverId) + "/" + getInstance().getUrl(url);

	}

	/**
	 * 
	 * @param URL
	 *            : resource id whose "w"-separated fields hold serverId,
	 *            mimeTypeId, floderId and MD5Id.<br>
	 * @return long : Returns the resource file type id.
	 */
	public long getMimeTypeId(String URL) {
		if (isNativeMethed) {
			return generaler.getMimeTypeId(URL);
		}

		String values[] = URL.split(idSeparator);
		// Field 3 is read in base 32, so "a" gives 10. Throws if the id has fewer than four
		// "w"-separated fields.
		return (long) Integer.parseInt(values[3], radix);
	}

	public long getServerId(String URL) {
		long serverId = 0;
		if (isNativeMethed) {
			// Once init(String) has set up the native generaler, every lookup goes through it
			// instead of splitting the id.
			serverId += generaler.getServerId(URL);
		} else {
			String values[] = URL.split(idSeparator);
			// Field 2 is read in base 32, so "11" gives 33. This id keys the CDN maps in
			// ServerDomainNameConfig.
			serverId += Integer.parseInt(values[2], radix);
		}
		return serverId;
	}

	public URLInfo getURLInfo(String url) {
		URLInfo info = new URLInfo();
		String values[] = url.split(idSeparator);
			// Always splits the id here, even in native mode; only the url goes through buildURL,
			// which may use the native generaler. Needs at least six fields.
			info.url = buildURL(values[0], values[5], values[2], values[4]);
			info.mimeTypeId = Integer.parseInt(values[3], radix);
			info.serverId = Integer.parseInt(values[2], radix);
		return info;
	}

	public ArrayList getURLInfos(List urls) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < urls.size(); i++) {
			result.add(getURLInfo((String) urls.get(i)));
		}
		return result;
	}

	public ArrayList getURLInfos(String url[]) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < url.length; i++) {
			result.add(getURLInfo(url[i]));
		}
		return result;
	}
	
	public String getUrl(String URL) {
		if (isNativeMethed) {
			return generaler.getURL(URL);
		}

		String values[] = URL.split(idSeparator);

		return buildURL(values[0], values[5], values[2], values[4]);
	}

	public void init(Context context) {
	}

	public void init(String libConfig) {
		// A null or empty config keeps the Java splitting path; once enabled, native mode is never
		// switched back off.
		if (!TextUtils.isEmpty(libConfig)) {
			generaler = new UrlGeneraler();
			generaler.init(libConfig);
			isNativeMethed = true;
		}
	}

	private ResourceIdConverterHttpUrl() {
	}

	private static final int radix = 32;
	private static final String idSeparator = "w";
	private static final String pathSeparator = "/";
	private UrlGeneraler generaler;
	private boolean isNativeMethed = false;

	public class URLInfo {
		public int serverId;
		public int mimeTypeId;
		public String url;
	}
}
