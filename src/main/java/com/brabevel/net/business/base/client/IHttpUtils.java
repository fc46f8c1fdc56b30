/*
 * Declares GET and POST helpers in two styles: blocking calls that return a byte array, a stream
 * or the raw Response, and asynchronous calls that pass a string or stream body to an
 * IHttpCallBack. POST data is either a string map or a JSON string.
 */
package com.brabevel.net.business.base.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public interface IHttpUtils {
    void getAsynchronousCallBackInputStream(String url, IHttpCallBack<InputStream> callBack);

    void getAsynchronousCallBackString(String url, IHttpCallBack<String> callBack);

    byte[] getForBytes(String url) throws IOException;

    InputStream getForInputStream(String url) throws IOException;

    Response getForString(String url) throws IOException;

    void postAsynchronousCallBackInputStream(String url, Map<String, String> params, IHttpCallBack<InputStream> callBack);

    void postAsynchronousCallBackString(String url, Map<String, String> params, IHttpCallBack<String> callBack);

    InputStream postForInputStream(String url, Map<String, String> params) throws IOException;

    Response postForString(String url, Map<String, String> params) throws IOException;

    Response postForStringByJson(String url, String jsonStr) throws IOException;
}
