/*
 * Native URL and id lookups. init loads the named library and must run before any native method,
 * which otherwise throws UnsatisfiedLinkError.
 */
package com.ralnenix.libs;

public class UrlGeneraler {

    public void init(String lib){
        System.loadLibrary(lib);
    }
    public native String buildURL(String serverName, String filePath,
			String fileFlag, String taskId);
	
	public native String getURL(String localUrl);
	
	public native  long getServerId(String serverName);
	
	public native  long getMimeTypeId(String suffix);
}
