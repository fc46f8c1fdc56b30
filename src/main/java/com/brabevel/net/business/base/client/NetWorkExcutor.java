/*
 * Runs configured HTTP business calls and hands their parsed responses to callbacks on the Android
 * main thread. A caller passes an action key to doTask, which goes to doTaskNext. doTaskNext runs
 * doworker either on the caller's thread or, when the params ask for it, on a pool thread through
 * TLRunnable. doworker first looks for a cached response in the CacheDao table or in shared
 * preferences and may post it early. It then calls getRequestResulteString, which builds the URL
 * from ServerPathConfig and ServerDomainNameConfig, sends a GET or an optionally encrypted POST
 * with OkHttp, and moves through hosts on failure. Successful responses are normalized by
 * parserString and handleResultCode, written back to both caches, and routed by toBack to a
 * callback; the static mainHandler and the lazily created cacheDao are shared by all these paths.
 */
package com.brabevel.net.business.base.client;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.configs.ServerPathConfig;
import com.brabevel.net.business.base.encrypt.EncryptHttp;
import com.brabevel.net.business.base.impls.ServerDomainNameModel;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.parser.IParser;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.base.parser.TlcyParser;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.base.utils.EmojiTextUtil;
import com.brabevel.net.business.base.utils.NetResultCodeHandle;
import com.brabevel.net.business.base.utils.UrlReplacer;
import com.brabevel.net.business.cache.CacheDao;
import com.brabevel.net.business.cache.CacheModel;
import com.brabevel.net.business.log.InfoReportUtils;
import com.brabevel.net.business.login.LoginManager;

import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call the doTask overloads; every request shares the static parser and main-thread
 * handler declared below.
 */
public abstract class NetWorkExcutor {

    /**
     * Result codes passed to onFailCallBack: NETWORK_ERROR when no response bean exists,
     * BUSINESS_ERROR when delivering a result threw.
     */
    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    public static final String BUSINESS_ERROR = "BUSINESS_ERROR";
    /**
     * The failure texts are not final, so other code may reassign them; they are read each time a
     * failure is delivered.
     */
    public static String NETWORK_ERROR_TXT = "net failed";
    public static String BUSINESS_ERROR_TXT = "data error";
    public static String UNKNOWN_ERROR_TXT = "return failed";

    /**
     * Default parser used by parserString whenever the caller supplies no outParser.
     */
    static IParser gson = ParserFactory.getInstance().getGsonParser();

    // what == 1000 delivers a cancel, any other value delivers a response
    static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message posted in this class carries a two-element array {callback, payload};
            // shorter or missing arrays are dropped silently. A cancel message carries a null
            // payload, which is why the check is on length rather than on the second element.
            Object[] obj = (Object[]) msg.obj;
            if (obj == null || obj.length <= 1) {
                return;
            }
            BusinessCallBack back = (BusinessCallBack) obj[0];
            try {
                if (msg.what == 1000) {
                    back.cancelCallback();
                } else {
                    toBack((BaseHttpResponse) obj[1], back);
                }
            } catch (Exception e) {
                // Exceptions thrown by the callback itself or by the casts end up here and are
                // turned into a BUSINESS_ERROR failure; that failure call is not itself guarded.
                e.printStackTrace();
                if (back instanceof BusinessCallBackNew) {
                    BusinessCallBackNew backNew = (BusinessCallBackNew) back;
                    backNew.onFailCallBack(BUSINESS_ERROR, BUSINESS_ERROR_TXT, null);
                } else {
                    back.onFailCallBack(BUSINESS_ERROR, BUSINESS_ERROR_TXT);
                }
            }
        }
    };


    /**
     * Shortest overload: no custom parser and an empty cache key, so only the CacheDao cache can
     * apply. Returns the pool's Future on the asynchronous path, otherwise null.
     */
    public <T extends BaseHttpResponse> Future doTask(BusinessCallBack<T> callBack, String actionUrl, TLBaseParamas json, Type clazz, boolean isASync, boolean post) {
        return doTask(callBack, actionUrl, json, clazz, isASync, post, null, "");
    }

    public <T extends BaseHttpResponse> Future doTask(BusinessCallBack<T> callBack, String actionUrl, TLBaseParamas json, Type clazz, boolean isASync, boolean post, IParser outParser) {
        return doTask(callBack, actionUrl, json, clazz, isASync, post, outParser, "");
    }


    /**
     * All overloads end here; the choice of thread in doTaskNext is made from json.isASync.
     */
    public <T extends BaseHttpResponse> Future doTask(BusinessCallBack<T> callBack, String actionUrl, TLBaseParamas json, Type clazz, boolean isASync, boolean post, IParser outParser, String cachKey) {
        return doTaskNext(callBack, actionUrl, json, clazz, isASync, post, outParser, cachKey);
    }


    public <T extends BaseHttpResponse> Future doTask(BusinessCallBack<T> callBack, String actionUrl, TLBaseParamas json, Type clazz, boolean isASync, boolean post, String cachKey) {
        return doTask(callBack, actionUrl, json, clazz, isASync, post, null, cachKey);
    }

    /**
     * Created on first use by whichever method needs it; shared by cache reads, writes and
     * deletes.
     */
    private CacheDao cacheDao;

    /**
     * Removes the cache rows stored for actionUrl on a new thread, so the caller does not wait on
     * storage; no result is reported back.
     */
    public void deleteCache(final String actionUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cacheDao == null)
                    cacheDao = new CacheDao();
                cacheDao.deleteByRequestUrl(actionUrl);
            }
        }).start();
    }

    /**
     * Returns a cached, already normalized response, or null. Two sources are tried in order: the
     * CacheDao row keyed by getCacheKey, which needs a positive cache time from ServerPathConfig
     * and must pass hasCache, then the shared-preferences string under cachKey. Both sources
     * require json.isReturnCach. A parse failure in the first source falls through to the second
     * instead of failing the request.
     */
    private <T extends BaseHttpResponse> T doCache(String actionUrl, TLBaseParamas json, Type clazz, IParser outParser, String cachKey) {
        T resultBean = null;
        SettingNoteModel smodel = ServerPathConfig.getServerFilePathModel(actionUrl);
        if (smodel != null && json.isReturnCach) {
            String key = getCacheKey(actionUrl, json);
            long time = smodel.getCacheTime();
            // A cache time of zero or less turns the table cache off for this interface.
            if (time > 0) {
                if (cacheDao == null) {
                    cacheDao = new CacheDao();
                }
                CacheModel cacheModel = cacheDao.query(new CacheModel(key));
                if (cacheModel != null && cacheModel.hasCache(time)) {
                    String cach = cacheModel.cacheValue;
                    if (!TextUtils.isEmpty(cach)) {
                        try {
                            resultBean = parserString(clazz, outParser, cach);
                            handleResultCode(resultBean);
                            resultBean.assignment();
                            DebugLogger.getInstance().log("net--cach-1" , "--url== " + actionUrl + "\n" + "--result== " + cach);
                            return resultBean;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Reached when the table cache missed or failed to parse; this branch has no age check, so
        // a stored string is used whatever its age.
        if (!TextUtils.isEmpty(cachKey) && json.isReturnCach) {
            String cach = getCachString(cachKey);
            if (!TextUtils.isEmpty(cach)) {
                try {
                    resultBean = parserString(clazz, outParser, cach);
                    handleResultCode(resultBean);
                    resultBean.assignment();
                    DebugLogger.getInstance().log("net--cach" , "--url== " + actionUrl + "\n" + "--result== " + cach);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultBean;
    }

    /**
     * Reads with an empty default; callers treat an empty string as a miss.
     */
    private String getCachString(String cachKey) {
        return SharedPrefsStore.getInstance().getString2(cachKey, "");
    }

    /**
     * Uses the full GET URL with parameters as the key, so the same interface called with
     * different params is cached separately. For example, a configured path P under current host H
     * gives buildGetRequestUrl(H + P). Returns null for unknown interfaces, for absolute http
     * paths, and when json or its params are null.
     */
    private String getCacheKey(String actionUrl, TLBaseParamas json) {
        SettingNoteModel smodel = ServerPathConfig.getServerFilePathModel(actionUrl);
        if (smodel == null || TextUtils.isEmpty(smodel.value)) {
            return null;
        }
        ServerDomainNameModel nmodel = ServerDomainNameConfig.getHost(smodel.extend);
        if (nmodel == null && !smodel.value.startsWith("http")) {
            return null;
        }
        String url = smodel.value;
        if (!url.startsWith("http")) {
            url = nmodel.getCurrentHost() + url;
            if (json != null && json.params != null) {
                return json.buildGetRequestUrl(url);
            }
        }
        return null;
    }

    /**
     * Runs one full request cycle for doTaskNext: cache lookup, optional early delivery of the
     * cached bean, network fetch, parsing and cache write. Throws CancelException when the fetch
     * was interrupted, or when only the cached result was to be delivered, so the caller reports a
     * cancel instead of a second result.
     */
    private <T extends BaseHttpResponse> T doworker(BusinessCallBack<T> callBack, String actionUrl, TLBaseParamas json, Type clazz, boolean post, IParser outParser, String cachKey) throws CancelException {
        T resultBean = null;
        SettingNoteModel smodel = ServerPathConfig.getServerFilePathModel(actionUrl);
        // With no interface config the EncryptHttp is built from null; it is still needed for the
        // isResponseEncrypt checks below.
        EncryptHttp httpEncrypt = new EncryptHttp(smodel == null ? null : smodel.getHttpEncrypt());
        resultBean = doCache(actionUrl, json, clazz, outParser, cachKey);
        // A cache-only request with a hit returns the cached bean without touching the network;
        // the caller delivers it.
        if (!json.isRequestNet  && resultBean != null && json.isReturnCach) {
            return resultBean;
        }
        // On a cache hit while the network is also queried, the cached bean is posted now so the
        // callback sees it before the fresh result. mainHandler treats any what other than 1000 as
        // a response.
        if (resultBean != null && json.isReturnCach && callBack != null) {
            if (mainHandler != null) {
                Message msg = mainHandler.obtainMessage();
                msg.what = 666;
                msg.obj = new Object[]{callBack, resultBean};
                mainHandler.sendMessage(msg);
            }
        }
        boolean isReturnNet = false;
        // isReturnNet says whether the network result should be delivered: true when the params
        // ask for it or when nothing cached was delivered.
        if (json.isReturnNet || resultBean == null) {
            isReturnNet = true;
        }
        String resultString = null;
        boolean isCancle = false;
        try {
            // For an unknown action key, logs and returns whatever the cache gave, possibly null,
            // which toBack turns into NETWORK_ERROR.
            if (smodel == null || TextUtils.isEmpty(smodel.value)) {
                Log.e("net--error== " , actionUrl + "--未找到对应接口");
                return resultBean;
            }
            // The HTTP method here comes from smodel.isPost(); the post argument of doworker is
            // not passed on.
            resultString = getRequestResulteString(smodel, json, smodel.isPost(), httpEncrypt);
            // An empty or null result means every host attempt failed; returning null makes the
            // caller report NETWORK_ERROR.
            if (TextUtils.isEmpty(resultString))
                return null;
            // The literal "cancel" is the marker getRequestResulteString returns for an
            // interrupted call.
            if (!resultString.equals("cancel")) {
                resultBean = parserString(clazz, outParser, resultString);
            } else {
                isCancle = true;
            }
        } catch (Exception e) {
            // If the main parse path throws, the raw string is retried with TlcyParser; a second
            // failure leaves resultBean as it was, which may still be the cached bean.
            e.printStackTrace();
            try {
                if (!TextUtils.isEmpty(resultString))
                    resultBean = (T) TlcyParser.getInstance().parser(resultString, clazz);
            } catch (Exception e2) {
            }
        }
        // Thrown before the cache write, so a fetched result that is not delivered is not stored
        // either.
        if (isCancle || !isReturnNet) {
            throw new CancelException();
        }

        if (resultBean != null) {
            try {
                // Sets result and message from the s code before isSucc is consulted.
                handleResultCode(resultBean);
                resultBean.assignment();
                if (resultBean.isSucc()) {
                    // Successful responses that are not response-encrypted go to both caches: the
                    // shared-preferences string under cachKey when one was given, and the CacheDao
                    // row keyed by URL and stamped with the current time.
                    if (!TextUtils.isEmpty(cachKey)) {
                        if (!httpEncrypt.isResponseEncrypt())
                            SharedPrefsStore.getInstance().setString(cachKey, resultString);
                    }
                    if (!httpEncrypt.isResponseEncrypt()) {
                        String key = getCacheKey(actionUrl, json);
                        CacheModel cacheModel = new CacheModel(key);
                        cacheModel.cacheTime = String.valueOf(System.currentTimeMillis());
                        cacheModel.cacheValue = resultString;
                        cacheModel.requestUrl = actionUrl;
                        if (cacheDao == null) {
                            cacheDao = new CacheDao();
                        }
                        // Deletes before inserting, so the row for this key holds only the newest
                        // response.
                        cacheDao.delete(cacheModel);
                        cacheDao.insert(cacheModel);
                    }
                }
            } catch (Exception e) {
                // Failures during normalization or cache writes are only printed, and the bean is
                // still returned.
                e.printStackTrace();
            }
        }
        return resultBean;
    }

    /**
     * Sets result to 1 when the s code counts as success and otherwise leaves it unchanged.
     * message is always replaced with the text NetResultCodeHandle gives for s.
     */
    private <T extends BaseHttpResponse> void handleResultCode(T resultBean) {
        if (NetResultCodeHandle.isSuccess(resultBean.s)) {
            resultBean.result = 1;
        }
        resultBean.message = NetResultCodeHandle.getMessage(resultBean.s);
    }

    /**
     * Work run off the main thread by TLRunnable; throwing CancelException means a cancel is
     * delivered instead of a result.
     */
    public static interface SyncTask<T> {

        public T doTask() throws CancelException;

    }

    /**
     * Runs a SyncTask on a pool thread and posts its outcome to mainHandler. It posts what 666
     * with the result, which may be null and then becomes NETWORK_ERROR in toBack, or what 1000 on
     * cancel. Exceptions other than CancelException are not caught here, so no callback is posted
     * for them.
     */
    public class TLRunnable<T> implements Runnable {

        BusinessCallBack<T> callback;
        SyncTask<T> task;

        public TLRunnable(BusinessCallBack<T> callback, SyncTask<T> task) {
            this.callback = callback;
            this.task = task;
        }

        @Override
        public void run() {
            T result = null;
            try {
                result = task.doTask();
                if (callback != null) {
                    if (mainHandler != null) {
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 666;
                        msg.obj = new Object[]{callback, result};
                        mainHandler.sendMessage(msg);
                    }
                }
            } catch (CancelException e) {
                android.util.Log.d("netTask", "socket-cancenl");
                if (callback != null) {
                    if (mainHandler != null) {
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 1000;
                        msg.obj = new Object[]{callback, null};
                        mainHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Returns the Future from submitting to the shared pool, which callers may keep to track or
     * cancel the task.
     */
    public <T> Future doTaskASynchronous(BusinessCallBack<T> callback, SyncTask<T> task) {
        return ThreadPool.normalPool.submit(new TLRunnable<T>(callback, task));
    }


    /**
     * Chooses the thread from json.isASync. On the asynchronous path, the pool's Future is
     * returned and every callback arrives through mainHandler. On the synchronous path, doworker
     * runs on the calling thread, the final callback is invoked directly on that thread and null
     * is returned, while an early cached result is still posted through mainHandler.
     */
    public <T extends BaseHttpResponse> Future doTaskNext(final BusinessCallBack<T> callBack, final String actionUrl, final TLBaseParamas json, final Type clazz, boolean isASync, final boolean post, final IParser outParser, final String cachKey) {
        if (json.isASync) {
            return doTaskASynchronous(callBack, new SyncTask<T>() {

                public T doTask() throws CancelException {
                    return doworker(callBack, actionUrl, json, clazz, post, outParser, cachKey);
                }

            });
        }
        try {
            BaseHttpResponse resultBean = doworker(callBack, actionUrl, json, clazz, post, outParser, cachKey);
            if (callBack != null) {
                toBack(resultBean, (BusinessCallBack) callBack);
            }
        } catch (CancelException e) {
            if (callBack != null) {
                callBack.cancelCallback();
            }
        }
        return null;
    }

    /**
     * Sends the request and returns the body string, null on failure, or "cancel" on interruption.
     * It makes one attempt per configured host, or a single attempt for an absolute URL. It stops
     * after the first success, or after the first failure when the interface does not allow
     * retries.
     */
    private String getRequestResulteString(SettingNoteModel smodel, TLBaseParamas json, boolean post, EncryptHttp httpEncrypt) {
        String result = null;
        if (smodel == null)
            return null;
        ServerDomainNameModel nmodel = ServerDomainNameConfig.getHost(smodel.extend);
        if (nmodel == null && !smodel.value.startsWith("http")) {
            Log.e("net--error== " ,smodel.value + "--未找到对应域名");
            return null;
        }
        for (int i = 0; i < (nmodel == null ? 1 : nmodel.getLength()); i++) {
            long time = 0;
            boolean isSucceed;
            String requestUrl = "";
            String requestBody = "";
            int code_result = -1;
            // The host index is captured before the request, so resetHost is given the index this
            // attempt started with.
            int index = nmodel == null ? 0 : nmodel.getHostIndex();
            String url = smodel.value;
            if (!url.startsWith("http"))
                url = nmodel.getCurrentHost() + url;
            // For GET the parameters are appended to the URL here; POST keeps the raw template and
            // extracts its parameters below.
            if (!post) {
                url = json.buildGetRequestUrl(url);
            }
            try {
                if (post) {
                    if (!TextUtils.isEmpty(url)) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        String[] parameters;
                        // The text after the first '?' is read as a query template, and splitting
                        // on '=' with limit 2 keeps any '=' inside a value. Each key and value has
                        // its placeholders filled from json.params, and pairs whose key or value
                        // is empty, before or after filling, are left out. For example,
                        // a=1&b=&c=x=y gives a→1 and c→x=y.
                        parameters = url.replace("?", "#,#").split("#,#");
                        if (parameters.length > 1) {
                            if (!TextUtils.isEmpty(parameters[1])) {
                                String[] es = parameters[1].split("&");
                                for (int k = 0; k < es.length; k++) {
                                    String[] keys = es[k].split("=", 2);
                                    if (keys.length > 1) {
                                        if (!TextUtils.isEmpty(keys[0])) {
                                            if (!TextUtils.isEmpty(keys[1])) {
                                                String key = new UrlReplacer(keys[0], json.params).replace();
                                                String value =  new UrlReplacer(keys[1], json.params).replace();
                                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                                    // Values are emoji-encoded, then URI-encoded, before
                                                    // going into the form map.
                                                    hashMap.put(key, Uri.encode(EmojiTextUtil.encode(value)));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // a non-Map request body is sent as encrypted JSON
                        boolean isHttpEncrypt = false;
                        // The return type of encodeHttp decides the body format: a Map is posted
                        // as form fields, anything else as a JSON string whose response is then
                        // decoded. A null return sends nothing and leaves result unchanged.
                        Object objectRequestEncrypt = httpEncrypt.encodeHttp(hashMap);
                        if (objectRequestEncrypt != null) {
                            if (objectRequestEncrypt instanceof Map) {
                                // The POST URL is the part before '?', with its own placeholders
                                // filled from json.params.
                                requestUrl = new UrlReplacer(url.split("\\?")[0], json.params).replace();
                                requestBody = objectRequestEncrypt.toString();
                                time = System.currentTimeMillis();
                                Response response = OkHttpImpls.getInstance().postForString(requestUrl, (Map<String, String>) objectRequestEncrypt);
                                time = System.currentTimeMillis() - time;
                                code_result = response.code();
                                // A non-2xx response is closed and counted as a failure, reported
                                // with code 2.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    result = null;
                                    log(2, smodel.key, code_result, requestUrl, requestBody, null, time);
                                } else {
                                    result = response.body().string();
                                    log(0, smodel.key, code_result, requestUrl, requestBody, result, time);
                                }
                            } else {
                                requestUrl = new UrlReplacer(url.split("\\?")[0], json.params).replace();
                                requestBody = objectRequestEncrypt.toString();
                                time = System.currentTimeMillis();
                                Response response = OkHttpImpls.getInstance().postForStringByJson(requestUrl, (String) objectRequestEncrypt);
                                time = System.currentTimeMillis() - time;
                                code_result = response.code();
                                if (!response.isSuccessful()) {
                                    response.close();
                                    result = null;
                                    log(2, smodel.key, code_result, requestUrl, requestBody, null, time);
                                } else {
                                    result = response.body().string();
                                    if (httpEncrypt != null)
                                        result = httpEncrypt.decodeHttp(result);
                                    log(0, smodel.key, code_result, requestUrl, requestBody, result, time);
                                }
                                isHttpEncrypt = true;
                            }
                        }
                        // The debug log shows the full parameter URL even for POST; result is null
                        // on failure.
                        logGetRequest("post--isHttpEncrypt=" + isHttpEncrypt, result, json.buildGetRequestUrl(url));
                    }
                } else {
                    requestUrl = url;
                    time = System.currentTimeMillis();
                    Response response = OkHttpImpls.getInstance().getForString(url);
                    time = System.currentTimeMillis() - time;
                    code_result = response.code();
                    if (!response.isSuccessful()) {
                        response.close();
                        result = null;
                        log(2, smodel.key, code_result, url, "", null, time);
                    } else {
                        result = response.body().string();
                        log(0, smodel.key, code_result, url, "", result, time);
                    }
                    logGetRequest("get", result, url);
                }
                // A null result, whether from an HTTP error or from an empty URL, also leads to
                // resetHost for the index this attempt used.
                if (result == null) {
                    if (nmodel != null)
                        nmodel.resetHost(index);
                }
                isSucceed = result != null;
            } catch (Exception e) {
                // An interrupted read that is not a timeout counts as a cancel and ends all
                // retries at once; timeouts and other errors count as a failed attempt.
                if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                    return "cancel";
                }
                // Turns the stored start time into an elapsed duration for the report.
                time = System.currentTimeMillis() - time;
                log(1, smodel.key, code_result, requestUrl, requestBody, result, time);
                if (nmodel != null)
                    nmodel.resetHost(index);
                if (post) {
                    logExcepiton(post, json.buildGetRequestUrl(url), e);
                } else {
                    logExcepiton(post, url, e);
                }
                isSucceed = false;
            }
            if (isSucceed || !smodel.reTry()) {
                break;
            }
        }
        return result;
    }

    /**
     * Reports one attempt to InfoReportUtils, except for the three log-upload interface keys,
     * which are skipped. Result codes are 0 for HTTP success, 1 for an exception, 2 for an HTTP
     * error, and 3 when a successful body carries an s code that is not success.
     */
    private void log(int result, String interfaceKey, int code, String requestUrl, String requestBody, String resultb, long time) {
        if (TextUtils.equals(interfaceKey, "log_up_statisticsLog") || TextUtils.equals(interfaceKey, "log_upClientInfoLog") || TextUtils.equals(interfaceKey, "log_up_giftUpLog")) {
            return;
        }
        String result_code = "";
        if (result == 0 && !TextUtils.isEmpty(resultb)) {
            try {
                // Only bodies that parse as JSON and contain an s field supply result_code; all
                // others leave it empty.
                JSONObject resultJson = new JSONObject(resultb);
                if (resultJson.has("s")) {
                    String resultStatus = resultJson.getString("s");
                    result_code = resultStatus;
                    if (!NetResultCodeHandle.isSuccess(resultStatus)) {
                        result = 3;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // uid is sent empty when LoginManager has no user model.
        InfoReportUtils.getInfoReportUtils().addinterfaceUp(ServerParamsUtils.deviceOSType + "", ServerParamsUtils.imei, System.currentTimeMillis() + "", result + "",
                requestUrl, requestBody,
                code + "", interfaceKey, ServerParamsUtils.softwareVersion + "", LoginManager.getManager().getUserModel() != null ? LoginManager.getManager().getUserModel().getUid() : "", time + "",
                result_code);
    }

    private void logExcepiton(boolean post, String url, Exception e) {
        DebugLogger.getInstance().log("net--Exception== " , e.getMessage() +"--: " + url);
    }

    private void logGetRequest(String post, String result, String url) {
        DebugLogger.getInstance().log("net--method== " , post + "--url== " + url + "\n" + "--result== " + result);
    }


    /**
     * Decodes emoji escapes, then strips the c field before parsing. When s is not a success code,
     * c is set aside and later stored on the bean as errorC; an empty c is simply dropped. For
     * example, a body with a failing s and an object c parses without c, and errorC holds that
     * object. Text that is not JSON skips this step and is parsed as it is.
     */
    private <T extends BaseHttpResponse> T parserString(Type clazz, IParser outParser, String resultString) {
        resultString = EmojiTextUtil.decode(resultString);

        Object errorC = null;
        try {
            JSONObject obj = new JSONObject(resultString);
            if (obj.has("s") && obj.has("c")) {
                if (!NetResultCodeHandle.isSuccess(obj.getString("s"))) {
                    errorC = obj.get("c");
                    obj.remove("c");
                    resultString = obj.toString();
                }
                if (obj.has("c")) {
                    if (TextUtils.isEmpty(obj.getString("c"))) {
                        obj.remove("c");
                        resultString = obj.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        T resultBean = null;
        try {
            // outParser overrides the shared Gson parser. If parsing throws, TlcyParser gets the
            // same text, and errorC is then not set.
            IParser parser = outParser != null ? outParser : gson;
            resultBean = parser.parser(resultString, clazz);
            if (resultBean != null) {
                resultBean.errorC = errorC;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultBean = ParserFactory.getInstance().getTlcyParser().parser(resultString, clazz);
        }
        return resultBean;
    }

    /**
     * Routes a bean to the callback: null becomes NETWORK_ERROR, and a bean whose isSucc is false
     * passes its own code and text. BusinessCallBackNew also receives errorC. Exceptions thrown
     * from the callbacks become BUSINESS_ERROR.
     */
    private static void toBack(BaseHttpResponse bean, BusinessCallBack<Object> callBack) {
        try {
            if (bean == null || !bean.isSucc()) {
                if (bean == null) {
                    if (callBack instanceof BusinessCallBackNew) {
                        BusinessCallBackNew backNew = (BusinessCallBackNew) callBack;
                        backNew.onFailCallBack(NETWORK_ERROR, NETWORK_ERROR_TXT, null);
                    } else {
                        callBack.onFailCallBack(NETWORK_ERROR, NETWORK_ERROR_TXT);
                    }
                } else {
                    if (callBack instanceof BusinessCallBackNew) {
                        BusinessCallBackNew backNew = (BusinessCallBackNew) callBack;
                        backNew.onFailCallBack(bean.getResultCode(), bean.getText(), bean.errorC);
                    } else {
                        callBack.onFailCallBack(bean.getResultCode(), bean.getText());
                    }
                }
            } else {
                if (callBack != null)
                    callBack.onSucCallBack(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack instanceof BusinessCallBackNew) {
                BusinessCallBackNew backNew = (BusinessCallBackNew) callBack;
                backNew.onFailCallBack(BUSINESS_ERROR, BUSINESS_ERROR_TXT, null);
            } else {
                callBack.onFailCallBack(BUSINESS_ERROR, BUSINESS_ERROR_TXT);
            }
        }
    }
}
