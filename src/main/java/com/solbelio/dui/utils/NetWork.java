/*
 * Fetches version information and downloads package files, either over HTTP or from bundled
 * assets, depending on the DUI.CHECK_NOCK_REQUEST and DUI.CHECK_NOCK_DOWNFILE flags. requestUrl
 * turns the response body into a VersionInfo, and asyncNet runs that off the UI thread.
 * downLoadAndVerify reuses or downloads a file through downFile, then accepts it only when
 * CheckModelSafe passes its MD5 check. Every method is static and blocking except asyncNet, and
 * failures are logged or printed rather than thrown.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.update.CheckModelSafe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWork {
    /**
     * Returns whatever VersionInfo.create builds from the body and host. It blocks on network I/O,
     * so asyncNet is the way to call it from the UI thread.
     */
    public static VersionInfo requestUrl(Context context, String requestUrl, String host) {
        String v = null;
        if (DUI.CHECK_NOCK_REQUEST) {
            v = mockRequest(context);
            DUI.logInfo("requestUrl requestUrl=1=>" + v);
        } else {
            // execRequest yields null on a non-200 response or an IOException, and
            // TextUtils.isEmpty treats null and "" alike, so a failed or empty first attempt gets
            // exactly one more try. v can still be null after both attempts.
            v = execRequest(requestUrl);
            if (TextUtils.isEmpty(v)) {
                v = execRequest(requestUrl);
            }
            DUI.logInfo("requestUrl requestUrl2==>" + v);
        }
        return VersionInfo.create(v, host);
    }

    /**
     * 下载文件并与TAC验证,返回文件okpath
     *
     * @param url                下载地址
     * @param path               下载目录
     * @param filename           文件名
     * @param download_callback  下载进度回调
     * @param complete_callback  下载完成回调
     * @param verify_again_count 验证失败再次下载次数
     * @return 下载成功并且验证成功okPath，否则null
     */

    public static String downLoadAndVerify(String url, String path, String filename, String md5, int verify_again_count, CallBack download_callback, CallBack complete_callback) {
        //读取本地
        String okPath = path + File.separator + filename;
        // This is the same location execDownFile writes to, because new File(path, filename) also
        // joins with the separator. So the MD5 checks below read the file that downFile just
        // produced.
        File package_file = new File(okPath);
        String msg = null;
        // An existing file is reused only if it passes the MD5 check against md5. Otherwise it is
        // deleted so that it is always downloaded again.
        if (package_file.exists()) {
            boolean is_model_safe = CheckModelSafe.isModelSafe(okPath, md5);
            if (!is_model_safe) {
                package_file.delete();
            } else {
                msg = "downLoadAndVerify()-> Package exists, and verify finish.";
                DUI.logInfo(msg);
                return okPath;
            }
        }

        // i counts download attempts, so verify_again_count is a limit on downloads rather than on
        // re-downloads. With 3, the attempts run for i = 0, 1 and 2, and the fourth check (3 >= 3)
        // returns null. With 0 or less, nothing is downloaded and null is returned at once.
        int i = 0;
        while (true) {
            if (i++ >= verify_again_count) {
                return null;
            }
            // downFile swallows its own I/O errors, so success is judged only by the MD5 check
            // that follows. complete_callback runs after each attempt that reaches the end of the
            // body, including attempts that then fail verification.
            downFile(url, path, filename, download_callback, complete_callback);
            msg = "downLoadAndVerify()-> Package download finish.";
            DUI.logInfo(msg);

            boolean is_model_safe = CheckModelSafe.isModelSafe(okPath, md5);

            if (is_model_safe) {
                msg = "downLoadAndVerify()-> Package verify finish.";
                break;
            } else {
                msg = "downLoadAndVerify()-> Package verify fail.";
                DUI.logInfo(msg);
            }
        }
        // When the loop breaks, msg holds the "verify finish" text set just before the break.
        DUI.logInfo(msg);
        return okPath;
    }

    /**
     * Performs a GET with 10 s connect and read timeouts and buffers the whole body in memory. It
     * returns null on any non-200 status or IOException, and the finally block disconnects on
     * every path.
     */
    private static String execRequest(String urlPath) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            //获取服务器数据
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[2048];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = is.read(buffer)) > -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                String response = baos.toString();
                DUI.logInfo("verRequest:" + response);
                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns the JSON from the assets file mock_data/check_version.json through MockReqData,
     * after a 500 ms pause that gives the response the delay of a network call.
     */
    private static String mockRequest(Context context) {
        String json = "";
        String assets_path = "mock_data/check_version.json";
        json = MockReqData.get(context, assets_path);
        DUI.logInfo("mockRequest InfoJson==>" + json);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 下载文件
     *
     * @param url               下载地址
     * @param path              下载目录
     * @param filename          文件名
     * @param process_callback  进度回调
     * @param complete_callback 完成回调
     */

    public static void downFile(String url, String path, String filename, CallBack process_callback, CallBack complete_callback) {
        // In the asset branch, url and both callbacks are ignored, so no progress or completion is
        // reported.
        if (DUI.CHECK_NOCK_DOWNFILE) {
            mockDownFile(path, filename);
        } else {
            execDownFile(url, path, filename, process_callback, complete_callback);
        }
    }

    /**
     * Copies assets/mock_data/<filename> to Mockpath/<filename>, creating the directory first if
     * needed.
     */
    public static void mockDownFile(String Mockpath, String filename) {
        String assets_path = "mock_data/" + filename;
        DUI.logInfo("mockDownFile assetsPath==>" + assets_path);
        File file = new File(Mockpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String targetPath = Mockpath + "/" + filename;
        FileUitls.copyFileFromAssets(AppContext.getInstance().getAppContext(), assets_path, targetPath);
    }

    /**
     * Streams the body into "<filename>.temp" and renames it to the final name only after the
     * stream ends. A transfer broken by an IOException therefore leaves no file under the final
     * name, since any old copy and any stale temp file are deleted first.
     */
    public static void execDownFile(String url, String path, String filename, CallBack process_callback, CallBack complete_callback) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File all_file = new File(path, filename);
        if (all_file.exists()) {
            all_file.delete();
        }

        String temp_download_file_path = all_file.getAbsolutePath() + ".temp";
        File temp_download_file = new File(temp_download_file_path);
        if (temp_download_file.exists()) {
            temp_download_file.delete();
        }
        InputStream is = null;
        FileOutputStream fis = null;
        try {
            // The temp file is opened before connecting, so a connection failure or a non-200
            // status leaves an empty .temp file and no callbacks.
            fis = new FileOutputStream(temp_download_file);
            URL url_ob = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url_ob.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength() returns -1 when the server sends no length. percent then
                // stays 0, which equals oldPercent, so no progress callback fires at all.
                int length = connection.getContentLength();
                is = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                int total_len = 0;
                int oldPercent = 0;
                while ((len = is.read(buffer)) != -1) {
                    fis.write(buffer, 0, len);
                    total_len += len;
                    // The long multiplication keeps total_len * 100 from overflowing int on bodies
                    // above about 21 MB. For example, a length of 2,000,000 and 500,000 bytes read
                    // gives 25.
                    int percent = length > 0 ? (int) (total_len * 100L / length) : 0;
                    // Reporting only on change limits progress callbacks to at most one per
                    // percent value, which is at most 100 per download.
                    if (percent != oldPercent) {
                        oldPercent = percent;
                        DUI.logInfo("down progress..." + percent + "%");
                        if (process_callback != null) {
                            process_callback.call(percent);
                        }
                    }
                }
                fis.flush();
                temp_download_file.renameTo(all_file);
                if (complete_callback != null) {
                    // The completion callback gets the absolute final path on the calling thread,
                    // not the UI thread.
                    complete_callback.call(all_file.getAbsolutePath());
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断网络是否连接
     *
     * @return true网络已连接，否则false
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // returns the active network's isAvailable().
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isAvailable();
            }
        }
        return false;
    }

    //异步网络请求返回Bean对象
    public static void asyncNet(Context context, String url, String host, CallBack call) {
        // doInBackground runs the blocking requestUrl on a worker thread. onPostExecute then hands
        // the VersionInfo, possibly null, to call on the UI thread, so call must not be null.
        AsyncTask asyncTask = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return requestUrl(context, url, host);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                call.call(result);
            }
        };
        asyncTask.execute();
    }


    /**
     * Plays back assets/mock_new_dui/<filename> as a download, with progress reports. It writes
     * straight to the final file, with no temp step, and pauses 200 ms at each percent change so
     * the progress is visible.
     */
    public static void mockDown(String url, String path, String filename, CallBack process_callback, CallBack complete_callback) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File all_file = new File(path, filename);
        if (all_file.exists()) {
            all_file.delete();
        }

        InputStream is = null;
        FileOutputStream fis = null;
        try {
            fis = new FileOutputStream(all_file);
            // Removing ".temp" lets callers pass either the final name or the temp name and still
            // reach the same asset.
            String assets_path = "mock_new_" + "dui" + "/" + filename.replace(".temp", "");
            is = AppContext.getInstance().getAppContext().getAssets().open(assets_path);
            int fileSize = is.available(); //Available bytes without blocking
            byte[] buffer = new byte[512];
            int byteCount = 0;
            int totalCount = 0;
            int oldPercent = 0;
            int percent = 0;
            while ((byteCount = is.read(buffer)) != -1) {//循环读取Asset文件内容
                fis.write(buffer, 0, byteCount);//写到目标文件
                totalCount += byteCount;
                // The percent uses the available() size measured at the start as the total. With
                // fileSize 2048 and a 512-byte buffer, the values go 25, 50, 75, 100, and each
                // step adds a 200 ms pause.
                percent = 100 * totalCount / fileSize;
                if (percent != oldPercent) {
                    oldPercent = percent;
                    if (process_callback != null) {
                        process_callback.call(percent);
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            fis.flush();
            if (complete_callback != null) {
                complete_callback.call(all_file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
