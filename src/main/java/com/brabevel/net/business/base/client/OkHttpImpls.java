/*
 * Runs HTTP requests through one OkHttpClient held by an eager singleton. Private helpers build a
 * GET, a form POST or a JSON POST request. Each public method then either executes it on the
 * calling thread or enqueues it and forwards the outcome to an IHttpCallBack on OkHttp's
 * background thread. The blocking stream and byte methods turn a non-2xx reply into null, while
 * the Response-returning methods hand back the reply whatever its status.
 */
package com.brabevel.net.business.base.client;

import android.text.TextUtils;

import com.brabevel.http.RequestInterceptor;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpImpls implements IHttpUtils {
    /**
     * Media type for the JSON POST body; buildPostRequest(String, String) is its only user.
     */
    static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Created when the class loads; with the private constructor, getInstance is the only way in,
     * so every caller shares one client, along with its connection pool and settings.
     */
    private static final OkHttpImpls ourInstance = new OkHttpImpls();
    /**
     * Connect, read and write each time out after 10000 ms, that is 10 seconds; XDns resolves
     * hosts, and with retryOnConnectionFailure(false) a failed connection reaches the caller as an
     * IOException instead of being retried.
     */
    private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).dns(new XDns(5000)).readTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(10000, TimeUnit.MILLISECONDS).addNetworkInterceptor(new RequestInterceptor()).retryOnConnectionFailure(false).build();

    private OkHttpImpls() {
    }

    public static OkHttpImpls getInstance() {
        return ourInstance;
    }

    /**
     * Request.Builder defaults to GET, so no method is set here.
     */
    private Request buildRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    private Request buildPostRequest(String url, Map<String, String> params) {
        return new Request.Builder().url(url).post(buildRequestBody(params)).build();
    }

    private Request buildPostRequest(String url, String jsonStr) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, jsonStr)).build();
    }

    /**
     * params must not be null, since entrySet is called on it. Entries with a null or empty value
     * are dropped, and addEncoded takes keys and values as already URL-encoded, so callers must
     * encode them first: a map with a=1 and b empty yields the body a=1.
     */
    private RequestBody buildRequestBody(Map<String, String> params) {
        FormBody.Builder parambuilder = new FormBody.Builder();
        for (Map.Entry<String, String> str : params.entrySet()) {
            if (!TextUtils.isEmpty(str.getValue())) {
                parambuilder.addEncoded(str.getKey(), str.getValue());
            }
        }
        return parambuilder.build();
    }

    public InputStream getForInputStream(String url) throws IOException {
        return executeInputStream(buildRequest(url));
    }

    public InputStream postForInputStream(String url, Map<String, String> params) throws IOException {
        return executeInputStream(buildPostRequest(url, params));
    }

    /**
     * Logs the URL, then returns the raw Response for any status; the caller checks isSuccessful
     * and must close the body.
     */
    public Response getForString(String url) throws IOException {
        DebugLogger.getInstance().log("net--开始请求 ", "-get-url== " + url);
        return executeReturnString(buildRequest(url));
    }

    public byte[] getForBytes(String url) throws IOException {
        return executeReturnByte(buildRequest(url));
    }

    /**
     * Same as getForString but with a form body; it calls execute itself instead of going through
     * executeReturnString, with the same result.
     */
    public Response postForString(String url, Map<String, String> params) throws IOException {
        DebugLogger.getInstance().log("net--开始请求 ", "-post-url== " + url);
        Request request = buildPostRequest(url, params);
        return this.client.newCall(request).execute();
    }

    private Response executeReturnString(Request request) throws IOException {
        return this.client.newCall(request).execute();
    }

    private byte[] executeReturnByte(Request request) throws IOException {
        Response response = this.client.newCall(request).execute();
        // On a non-2xx status the body is closed unread, and null is returned.
        if (!response.isSuccessful()) {
            response.body().close();
            return null;
        }
        return response.body().bytes();
    }

    private InputStream executeInputStream(Request request) throws IOException {
        Response response = this.client.newCall(request).execute();
        // The returned stream owns the connection, so the caller has to close it. A non-2xx
        // response is closed and returned as null.
        if (!response.isSuccessful()) {
            response.body().close();
            return null;
        }
        return response.body().byteStream();
    }

    /**
     * A null callBack still sends the request but drops the outcome. onResponse passes the status
     * for every reply, non-2xx included, and hands over the body stream, which the callback must
     * close.
     */
    private void enqueueCallBackInputStream(final IHttpCallBack<InputStream> callBack, Request request) {
        this.client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onFailureInBackgroud(e);
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (callBack != null) {
                    callBack.onResponseInBackgroud(response.code(), response.body().contentLength(), response.body().byteStream());
                }
            }
        });
    }

    /**
     * Unlike the stream variant, string() reads the whole body and closes it before the callback
     * runs, so the callback gets the full text for any status.
     */
    private void enqueueCallBackString(final IHttpCallBack<String> callBack, Request request) {
        this.client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onFailureInBackgroud(e);
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (callBack != null) {
                    callBack.onResponseInBackgroud(response.code(), response.body().contentLength(), response.body().string());
                }
            }
        });
    }

    public void getAsynchronousCallBackInputStream(String url, IHttpCallBack<InputStream> callBack) {
        enqueueCallBackInputStream(callBack, buildRequest(url));
    }

    public void postAsynchronousCallBackInputStream(String url, Map<String, String> params, IHttpCallBack<InputStream> callBack) {
        enqueueCallBackInputStream(callBack, buildPostRequest(url, params));
    }

    public void getAsynchronousCallBackString(String url, IHttpCallBack<String> callBack) {
        enqueueCallBackString(callBack, buildRequest(url));
    }

    public void postAsynchronousCallBackString(String url, Map<String, String> params, IHttpCallBack<String> callBack) {
        enqueueCallBackString(callBack, buildPostRequest(url, params));
    }

    /**
     * Logs the URL and posts jsonStr unchanged as a JSON body, returning the raw Response for the
     * caller to check and close.
     */
    public Response postForStringByJson(String url, String jsonStr) throws IOException {
        DebugLogger.getInstance().log("net--开始请求 ", "-post-url== " + url);
        Request request = buildPostRequest(url, jsonStr);
        return this.client.newCall(request).execute();
    }
}
