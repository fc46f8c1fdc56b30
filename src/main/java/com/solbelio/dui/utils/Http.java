/*
 * Accepts a POST-style request with a URL and parameters, logs it, and answers asynchronously
 * through callbacks without any network I/O. An AsyncTask waits 500 ms on a background thread,
 * then, on the main thread, compares the exact URL string with three known values. It calls
 * successCallback or failureCallback with a fixed string, or with the file content MockReqData
 * reads for the list URL. Any other URL gets no callback at all.
 */
package com.solbelio.dui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;

import java.util.Map;

public class Http {

    /**
     * The lint suppression covers the anonymous AsyncTask, which keeps references to the enclosing
     * Http and to the context until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public void reqHttpPost(final Context context, final String url, final Map<String, String> params, final CallBack successCallback, final CallBack failureCallback) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("httpPost ");
        stringBuilder.append(" url:");
        stringBuilder.append(url);
        stringBuilder.append(" bundleParams:");
        // params must be non-null; each entry is logged as key:value, followed by a space.
        for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
            stringBuilder.append(stringStringEntry.getKey());
            stringBuilder.append(":");
            // keep passwords out of the log
            stringBuilder.append("password".equals(stringStringEntry.getKey()) ? "***" : stringStringEntry.getValue());
            stringBuilder.append(" ");
        }

        DUI.logInfo(stringBuilder.toString());
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The login branch checks username before password, so when both are empty only
                // the username message is reported. Neither callback is null-checked, so whichever
                // one is invoked must be supplied.
                if (url.equals("www.baidu.com?Login")) {
                    if (TextUtils.isEmpty(params.get("username"))) {
                        failureCallback.call("账号不能为空");
                    } else if (TextUtils.isEmpty(params.get("password"))) {
                        failureCallback.call("密码不能为空");
                    } else {
                        successCallback.call("{\"user_info\":{\"session\":\"!@#$%^&*()\",\"nickname\":\"昵称\"}}");
                    }
                } else if (url.equals("www.baidu.com?recommend_list")) {
                    successCallback.call("{\"list\":[{\"name\":\"歌名1 \",\"singer\":\"歌手1 \"},{\"name\":\"歌名2 \",\"singer\":\"歌手2 \"},{\"name\":\"歌名3 \",\"singer\":\"歌手3\"}]}");
                } else if (url.equals("www.baidu.com?list")) {
                    String data = MockReqData.get(context, "mock_data/list.json");
                    successCallback.call(data);
                }
            }
        }.execute();
    }


}
