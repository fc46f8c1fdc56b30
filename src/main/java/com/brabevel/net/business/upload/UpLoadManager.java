/*
 * Uploads local files, byte arrays or compressed pictures to cloud storage, either singly or as a
 * batch, and reports the outcome on the main thread. Each start method first checks the input and
 * the login state. It then asks the server for a storage key and an upload token through
 * getUploadInfo and hands the data to the SDK client that initLoad builds. Every outcome from the
 * SDK, the token request or Luban compression becomes a Message with a code from 0 to 7, and
 * mHandler turns that message into listener calls. The batch counters are shared by every upload
 * of one instance, so starting a new batch resets the counters of any batch still running.
 */
package com.brabevel.net.business.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import android.net.Uri;

import top.zibin.luban.Luban;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.brabevel.net.business.R;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.upload.impls.UploadModel;
import com.brabevel.net.business.upload.impls.UploadParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class UpLoadManager {

    /**
     * Type codes for startMultiUpload. A batch goes through Luban compression only when the type
     * equals TYPE_PIC and open_pic_compress is enabled; any other value uploads the items as
     * given.
     */
    public static int TYPE_PIC = 1;
    public static int TYPE_OTHER = 2;
    /**
     * Read once from the open_pic_compress resource in the constructor. It gates compression only
     * for batches; uploadZipPic compresses without checking it.
     */
    private boolean mOpenPicCompress;
    /**
     * The pic_max_size resource, passed to Luban's ignoreBy for every compression call.
     */
    private int mMaxSize;

    /**
     * Callbacks for one upload. Most calls arrive through mHandler on the main thread, but the
     * parse failure in setData calls failed directly on the SDK callback thread. failed receives
     * code 0 for SDK or parse errors, 1 for a missing or empty input, 2 when not logged in, 3 when
     * the token request fails and 5 when compression fails.
     */
    public interface OnUploadListener {
        void success(UploadResultModel uploadResultModel);

        void failed(String msg, int error);

        void progress(int progress);
    }

    /**
     * Callbacks for a batch. failed fires once for each item that fails, and progress reports a
     * percentage across the whole batch. success fires once, with only the successful results,
     * when successes plus failures equal the batch size.
     */
    public interface OnMultiUploadListener {
        void success(ArrayList<UploadResultModel> uploadResultList);

        void failed(String msg, int error);

        void progress(int progress);
    }

    private ResponseInfo data;
    /**
     * Defaults to FixedZone.zoneAs0, and the constructor switches it to the test upload host (the
     * host setting, over plain http) only when the qiniu_upload_debug resource is true.
     */
    private Zone zone = FixedZone.zoneAs0;
    /**
     * Set together with the debug zone. It turns off https in both client configurations in
     * initLoad.
     */
    private boolean mUploadDebug;
    private com.qiniu.android.storage.UploadManager mUploadManager;
    /**
     * Polled by the cancellation signal of every upload. Nothing here resets it, so uploads
     * started later on this instance also see it as cancelled.
     */
    private boolean mIsCancel = false;
    private Context mContext;
    /**
     * A value above zero marks batch mode, and the handler then reports to mMultiUploadListener
     * instead of the per-call listener. The count returns to zero once the batch completes.
     */
    private int mTheUploadCount = 0;
    /**
     * The batch size times 100, which is the denominator in getProgress.
     */
    private int mTotalProgress = 0;
    /**
     * The running sum of per-file percentage increases across the batch, reset to 0 by
     * startMultiUpload.
     */
    private int mCurrentProgress = 0;
    /**
     * Failed batch items, counted by setFailedCount and reset by startMultiUpload.
     */
    private int mUploadFailedCount = 0;
    /**
     * Successful batch results in the order mHandler receives them. A new list is created for each
     * batch, and the same list instance is handed to success.
     */
    private ArrayList<UploadResultModel> mResultList;
    private OnMultiUploadListener mMultiUploadListener;
    private OnUploadListener onUploadListener;

    /**
     * The resources are read before initLoad because initLoad builds the client from zone and
     * mUploadDebug, which must already hold their final values.
     */
    public UpLoadManager(Context context) {
        mContext = context;
        boolean needLogger = context.getResources()
                .getBoolean(R.bool.qiniu_upload_debug);
        mMaxSize = context.getResources().getInteger(R.integer.pic_max_size);

        mOpenPicCompress = context.getResources().getBoolean(R.bool.open_pic_compress);

        if (needLogger == true) {
            // Only the authority, meaning host and port, of the host URL becomes the single upload
            // host of the debug zone.
            zone = new FixedZone(new String[]{Uri.parse(context.getString(R.string.host)).getAuthority()});
            mUploadDebug = true;
        }
        initLoad();

    }

    /**
     * If the cache directory cannot be created, the IOException is printed and the upload client
     * is built without the recorder, so uploads cannot resume.
     */
    private void initLoad() {
        // The FileRecorder constructor can throw IOException, which sends control to the fallback
        // client without resume support.
        try {
            // getExternalCacheDir can return null when external storage is unavailable, and the
            // internal cache directory is used then.
            File cacheDir = mContext.getExternalCacheDir();
            String directory = (cacheDir != null ? cacheDir : mContext.getCacheDir()).getAbsolutePath() + "/uploadCache";
            // Builds resume-record keys from the upload key plus the reversed absolute path, so
            // each key and file pair gets its own record. For key a and path /x/y.jpg the record
            // key is a_._gpj.y/x/.
            com.qiniu.android.storage.KeyGenerator keyGen = new com.qiniu.android.storage.KeyGenerator() {
                @Override
                public String gen(String key, File file) {

                    StringBuffer sb = new StringBuffer(file.getAbsolutePath());
                    return key + "_._" + sb.reverse();
                }
            };
            FileRecorder recorder = new FileRecorder(directory);
            // Builder values: 512 KiB chunks, 1 MiB put threshold, 10 s connect, https (but plain
            // http to the test host), and 60 s response, plus the recorder and key generator for
            // resumable uploads.
            com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder().chunkSize(512 * 1024)
                    .putThreshhold(1024 * 1024).connectTimeout(10).useHttps(!mUploadDebug).responseTimeout(60)
                    .recorder(recorder)
                    .recorder(recorder, keyGen)
                    .zone(zone).build();

            mUploadManager = new com.qiniu.android.storage.UploadManager(config);
        } catch (IOException e) {
            e.printStackTrace();
            mUploadManager = new com.qiniu.android.storage.UploadManager(new com.qiniu.android.storage.Configuration.Builder().chunkSize(512 * 1024)
                    .putThreshhold(1024 * 1024).connectTimeout(10).useHttps(!mUploadDebug).responseTimeout(60)
                    .zone(zone).build());
        }
    }

    /**
     * Builds an UploadResultModel from the JSON object stored under "c" in r.response; the result
     * parameter is not read. It then posts the model as message 0. A missing key or a value of the
     * wrong type throws into the catch block, which reports code 0 without going through the
     * handler.
     */
    private void setData(ResponseInfo r, JSONObject result, OnUploadListener onUploadListener) {
        UploadResultModel uploadModel = new UploadResultModel();
        try {
            JSONObject jsonObject = r.response.getJSONObject("c");
            uploadModel.setFileType((String) jsonObject.get("fileType"));
            uploadModel.setFileExt((String) jsonObject.get("fileExt"));
            uploadModel.setFileHash((String) jsonObject.get("fileHash"));
            uploadModel.setFileName((String) jsonObject.get("fileName"));
            uploadModel.setFilePath((String) jsonObject.get("filePath"));
            // The Integer cast needs fileSize to be parsed as an int. A larger number that is
            // parsed as a Long, or a decimal number, throws ClassCastException and is reported as
            // a failure.
            uploadModel.setFileSize((Integer) jsonObject.get("fileSize"));
            uploadModel.setResourceId((String) jsonObject.get("resourceId"));

            // The request id, server ip and timestamp come from the ResponseInfo rather than from
            // the JSON body.
            uploadModel.setId(r.id);
            uploadModel.setIp(r.ip);
            uploadModel.setTimeStamp(r.timeStamp);

            // mHandler is null after release, and then the parsed result is dropped without a
            // callback.
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = onUploadListener;
                Bundle bundle = new Bundle();
                bundle.putParcelable("content", uploadModel);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // In batch mode the parse failure also counts toward completion, so the batch can
            // still reach success.
            if (mTheUploadCount > 0) {
                mMultiUploadListener.failed("", 0);
                setFailedCount(mMultiUploadListener);
            } else {
                if (onUploadListener != null) {
                    onUploadListener.failed("", 0);
                }
            }
        }
    }

    /**
     * 记录一次上传失败，并通知多文件上传结果或进度
     *
     * @param multiUploadListener 多文件上传结果监听
     */
    private void setFailedCount(OnMultiUploadListener multiUploadListener) {
        // Completion is checked here as well as in message 0, because otherwise a batch whose last
        // item fails would never report success. For example, with 3 files, 2 successes and then 1
        // failure give 1 + 2 == 3, so the count resets and success receives the 2 results. When
        // the batch is not yet complete, the failed file is credited 100 points so the batch
        // percentage still moves forward.
        mUploadFailedCount++;
        //上传失败个数＋成功个数＝总个数，提示上传结束
        if ((mUploadFailedCount + mResultList.size()) == mTheUploadCount) {
            // Setting the count to zero leaves batch mode, so any later message is handled as a
            // single upload.
            mTheUploadCount = 0;
            multiUploadListener.success(mResultList);
        } else {
            //上传结束，执行一次进度条
            multiUploadListener.progress(getProgress(100));
        }
    }

    /**
     * 获得上传进度
     */
    private int getProgress(int progress) {
        // Adds to the running batch total. For 3 files, mTotalProgress is 300, so after 150 points
        // this returns 50. Callers pass the increase since a file's previous update.
        mCurrentProgress += progress;
        // Integer division truncates, so 299 points out of 300 return 99. A single call can be
        // larger than the points a file has left, because setFailedCount always passes 100.
        return mCurrentProgress * 100 / mTotalProgress;
    }

    /**
     * Sends a file to the SDK under the key and token that the server returned. UploadOptions gets
     * no custom params, no MIME type and checkCrc set to false. It also gets a new progress
     * handler for each upload and a cancellation signal backed by mIsCancel.
     */
    private void upload(final File file, String key, String token,
                        final OnUploadListener uploadListener) {
        mUploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo r, JSONObject result) {
                        // Success is parsed on the upload callback's thread before its result is
                        // posted, while failures are posted to the main-thread handler directly.
                        if (r.isOK()) {
                            setData(r, result, uploadListener);
                        } else {
                            if (mHandler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = uploadListener;
                                Bundle bundle = new Bundle();
                                bundle.putString("content", r.error);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);

                            }

                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Lives inside the progress handler created for this upload, so the
                            // increase for one file is never mixed with another file's increase.
                            // Reports of 0.25 and then 0.6 give arg1 25, arg2 25 and then arg1 60,
                            // arg2 35.
                            private int mLastPercent = 0;

                            @Override
                            public void progress(String key, double percent) {
                                if (mHandler != null) {
                                    // The percent value from 0 to 1 is scaled to an int from 0 to
                                    // 100 and carried in arg1, with the increase since the last
                                    // update in arg2.
                                    int current = (int) (100 * percent);
                                    mHandler.obtainMessage(2, current, current - mLastPercent, uploadListener)
                                            .sendToTarget();
                                    mLastPercent = current;
                                }
                            }
                        }, new UpCancellationSignal() {

                    @Override
                    public boolean isCancelled() {
                        return mIsCancel;
                    }
                }));
    }

    /**
     * Works the same as the three-argument file upload, but it can delete the uploaded file. This
     * overload is only reached from compression, which passes its isNew flag as isNewFile.
     */
    private void upload(final File file, String key, String token,
                        final OnUploadListener uploadListener, final boolean isNewFile) {
        mUploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo r, JSONObject result) {
                        if (r.isOK()) {
                            // The delete runs only on success and before setData, so a failed
                            // upload keeps the file on disk.
                            if (isNewFile) {
                                //上传成功删除文件
                                file.delete();
                            }
                            setData(r, result, uploadListener);
                        } else {
                            if (mHandler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = uploadListener;
                                Bundle bundle = new Bundle();
                                bundle.putString("content", r.error);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            private int mLastPercent = 0;

                            @Override
                            public void progress(String key, double percent) {
                                if (mHandler != null) {
                                    int current = (int) (100 * percent);
                                    mHandler.obtainMessage(2, current, current - mLastPercent, uploadListener)
                                            .sendToTarget();
                                    mLastPercent = current;
                                }
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return mIsCancel;
                    }
                }));
    }

    /**
     * Variant for in-memory bytes, with the same completion, progress and cancellation handling as
     * the file uploads.
     */
    private void upload(final byte[] file, String key, String token,
                        final OnUploadListener uploadListener) {
        mUploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo r, JSONObject result) {
                        if (r.isOK()) {
                            setData(r, result, uploadListener);
                        } else {
                            if (mHandler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = uploadListener;
                                Bundle bundle = new Bundle();
                                bundle.putString("content", r.error);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            private int mLastPercent = 0;

                            @Override
                            public void progress(String key, double percent) {
                                if (mHandler != null) {
                                    int current = (int) (100 * percent);
                                    mHandler.obtainMessage(2, current, current - mLastPercent, uploadListener)
                                            .sendToTarget();
                                    mLastPercent = current;
                                }
                            }
                        }, new UpCancellationSignal() {

                    @Override
                    public boolean isCancelled() {
                        return mIsCancel;
                    }
                }));
    }

    /**
     * Only sets the flag. The SDK asks isCancelled on each upload in progress to decide whether to
     * stop.
     */
    public void cancelUpload() {
        mIsCancel = true;
    }

    /**
     * Runs on the main looper, so listener calls and the batch counters are handled on one thread,
     * except in the setData catch block. The codes are: 0 success with the result in the bundle, 1
     * SDK failure with r.error, 2 progress with the percent in arg1 and the increase in arg2, 3
     * missing or empty input, 4 not logged in, 5 token failure, 6 mapped to error code 4, and 7
     * compression failure. When mTheUploadCount is above zero, messages go to
     * mMultiUploadListener.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    UploadResultModel data = msg.getData().getParcelable("content");
                    // Batch items are started with a null listener, so a late message for a batch
                    // that has already finished carries a null obj and is dropped.
                    if (mTheUploadCount > 0) {
                        // 多文件上传
                        mResultList.add(data);
                        // When no item has failed, the first condition is the same as the second.
                        // In every case the batch ends once successes plus failures equal its
                        // size.
                        if (mResultList.size() == mTheUploadCount
                                || (mResultList.size() + mUploadFailedCount) == mTheUploadCount) {
                            mTheUploadCount = 0;
                            if (mMultiUploadListener != null) {
                                mMultiUploadListener.success(mResultList);
                            }
                        }

                    } else if (msg.obj != null) {
                        ((OnUploadListener) msg.obj).success(data);
                    }
                    break;
                case 1:
                    String dataFail = msg.getData().getString("content");
                    if (mTheUploadCount > 0) {
                        mMultiUploadListener.failed(dataFail, 0);
                        setFailedCount(mMultiUploadListener);
                    } else if (msg.obj != null) {

                        ((OnUploadListener) msg.obj).failed(dataFail, 0);
                    }
                    break;

                case 2:
                    // Single uploads receive this file's absolute percent. Batch mode uses the
                    // increase in arg2 instead, so several files can add to one running total.
                    int progress = msg.arg1;
                    if (mTheUploadCount > 0) {
                        mMultiUploadListener.progress(getProgress(msg.arg2));
                    } else if (msg.obj != null) {

                        ((OnUploadListener) msg.obj).progress(progress);
                    }
                    break;

                case 3:
                    if (mTheUploadCount > 0) {
                        // Code 1 marks a missing file, an empty file or an empty byte array.
                        mMultiUploadListener.failed("文件不存在或为空", 1);
                        setFailedCount(mMultiUploadListener);
                    } else if (msg.obj != null) {

                        ((OnUploadListener) msg.obj).failed("文件不存在或为空", 1);
                    }
                    break;

                case 4:
                    // The login failure is counted, so the batch can still reach success.
                    if (mTheUploadCount > 0) {
                        mMultiUploadListener.failed("登录状态不对", 2);
                        setFailedCount(mMultiUploadListener);
                    } else if (msg.obj != null) {

                        ((OnUploadListener) msg.obj).failed("登录状态不对", 2);
                    }
                    break;
                case 5:
                    // Carries the token failure text that startUpload builds, including the server
                    // code and message.
                    String dataFail5 = msg.getData().getString("content");
                    if (mTheUploadCount > 0) {
                        mMultiUploadListener.failed(dataFail5, 3);
                        setFailedCount(mMultiUploadListener);
                    } else if (msg.obj != null) {

                        ((OnUploadListener) msg.obj).failed(dataFail5, 3);
                    }
                    break;
                case 6:
                    // Turns message 6 into error code 4, using the text from the bundle.
                    String dataFail6 = msg.getData().getString("content");
                    if (mTheUploadCount > 0) {
                        mMultiUploadListener.failed(dataFail6, 4);
                        setFailedCount(mMultiUploadListener);
                    } else if (msg.obj != null) {

                        ((OnUploadListener) msg.obj).failed(dataFail6, 4);
                    }
                    break;
                case 7:
                    // Code 7 has two senders. The batch compressor puts the text in msg.obj. The
                    // single-file compressor puts the listener in obj and the text in the bundle.
                    // The branch therefore decides where the text is read from.
                    if (mTheUploadCount > 0) {
                        String dataFail7 = (String) msg.obj;
                        mMultiUploadListener.failed(dataFail7, 5);
                        setFailedCount(mMultiUploadListener);
                    } else if (msg.obj != null) {
                        String dataFail7 = msg.getData().getString("content");
                        ((OnUploadListener) msg.obj).failed(dataFail7, 5);
                    }
            }
            // Returning false lets the Handler's own handleMessage run after this callback, and
            // that method does nothing for a plain Handler.
            return false;
        }
    });

    // 转换文件地址为File，并且开始上传方法
    public void startUpload(final UploadParams uploadParams, String path,
                            final OnUploadListener onUploadListener) {
        // The checks run in order: the file must exist and be non-empty (otherwise code 3), then
        // the user must be logged in (otherwise code 4), then the token is requested. The upload
        // itself starts only in the token success callback, which uses the server's filePath as
        // the storage key.
        final File finalFile = new File(path);

        if (finalFile.exists()
                && finalFile.length() > 0) {

            if (!LoginManager.getManager().isLogin()) {
                if (mHandler != null) {
                    mHandler.obtainMessage(4, onUploadListener)
                            .sendToTarget();
                }
                return;
            }

            NetFactory.getInstance().getUpLoadNet().getUploadInfo(uploadParams, new BusinessCallBack<BaseHttpResponse<UploadModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<UploadModel> baseHttpResponse) {
                    upload(finalFile, baseHttpResponse.getContent().getFilePath(), baseHttpResponse.getContent().getUploadToken(), onUploadListener);
                }

                @Override
                public void onFailCallBack(String code, String message) {
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = onUploadListener;
                        Bundle bundle = new Bundle();
                        // The server's code and message are joined into the single text that
                        // failed receives with error code 3.
                        bundle.putString("content", "获取上传token失败，code=" + code + ",message=" + message);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                }
            });
        } else {
            if (mHandler != null) {
                mHandler.obtainMessage(3, onUploadListener)
                        .sendToTarget();
            }
        }
    }

    // 上传压缩后的文件，isNewFile为true时上传成功后删除该文件
    private void startUpload(final UploadParams uploadParams, final File finalFile,
                             final OnUploadListener onUploadListener, final boolean isNewFile) {

        // Runs the same checks and token request as the public overloads, but it calls the upload
        // variant that can delete a compressed file after success.
        if (finalFile.exists()
                && finalFile.length() > 0) {

            if (!LoginManager.getManager().isLogin()) {
                if (mHandler != null) {
                    mHandler.obtainMessage(4, onUploadListener)
                            .sendToTarget();
                }
                return;
            }

            NetFactory.getInstance().getUpLoadNet().getUploadInfo(uploadParams, new BusinessCallBack<BaseHttpResponse<UploadModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<UploadModel> baseHttpResponse) {
                    upload(finalFile, baseHttpResponse.getContent().getFilePath(), baseHttpResponse.getContent().getUploadToken(), onUploadListener, isNewFile);
                }

                @Override
                public void onFailCallBack(String code, String message) {
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = onUploadListener;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", "获取上传token失败，code=" + code + ",message=" + message);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                }
            });
        } else {
            if (mHandler != null) {
                mHandler.obtainMessage(3, onUploadListener)
                        .sendToTarget();
            }
        }
    }

    // 开始上传文件
    public void startUpload(UploadParams uploadParams, File finalFile,
                            final OnUploadListener onUploadListener) {

        // Also used by every uncompressed batch item, which passes a null listener.
        if (finalFile.exists()
                && finalFile.length() > 0) {
            if (!LoginManager.getManager().isLogin()) {
                if (mHandler != null) {
                    mHandler.obtainMessage(4, onUploadListener).sendToTarget();
                }
                return;
            }

            NetFactory.getInstance().getUpLoadNet().getUploadInfo(uploadParams, new BusinessCallBack<BaseHttpResponse<UploadModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<UploadModel> baseHttpResponse) {
                    upload(finalFile, baseHttpResponse.getContent().getFilePath(), baseHttpResponse.getContent().getUploadToken(), onUploadListener);
                }

                @Override
                public void onFailCallBack(String code, String message) {
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = onUploadListener;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", "获取上传token失败，code=" + code + ",message=" + message);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                }
            });
        } else {
            if (mHandler != null) {
                mHandler.obtainMessage(3, onUploadListener).sendToTarget();
            }
        }
    }

    // 上传字节数据
    public void startUpload(UploadParams uploadParams, final byte[] file,
                            final OnUploadListener onUploadListener) {

        // A null or zero-length array posts code 3 without contacting the server.
        if (file != null && file.length > 0) {
            if (!LoginManager.getManager().isLogin()) {
                if (mHandler != null) {
                    mHandler.obtainMessage(4, onUploadListener).sendToTarget();
                }
                return;
            }

            NetFactory.getInstance().getUpLoadNet().getUploadInfo(uploadParams, new BusinessCallBack<BaseHttpResponse<UploadModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<UploadModel> baseHttpResponse) {
                    upload(file, baseHttpResponse.getContent().getFilePath(), baseHttpResponse.getContent().getUploadToken(), onUploadListener);
                }

                @Override
                public void onFailCallBack(String code, String message) {
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = onUploadListener;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", "获取上传token失败，code=" + code + ",message=" + message);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                }
            });
        } else {
            if (mHandler != null) {
                mHandler.obtainMessage(3, onUploadListener).sendToTarget();
            }
        }
    }

    // 转换文件地址为File，并且多文件上传方法
    @SuppressWarnings("unchecked")
    public <T> void startMultiUpload(final int type, final UploadParams uploadParams,
                                     final ArrayList<T> data, OnMultiUploadListener multiUploadListener) {
        // The listener is stored before the empty check, and an empty or null list then returns
        // without any callback.
        mMultiUploadListener = multiUploadListener;
        if (data == null || data.size() == 0) {
            return;
        }
        // All batch state is reset before the first item starts. For 4 items mTotalProgress
        // becomes 400, and each file can add up to 100 points.
        mResultList = new ArrayList<>();
        mUploadFailedCount = 0;
        mCurrentProgress = 0;
        mTheUploadCount = data.size();
        mTotalProgress = mTheUploadCount * 100;

        // With compression, Luban walks the list itself, and onSuccess starts one upload for each
        // item it delivers.
        if (type == TYPE_PIC && mOpenPicCompress) {
            uploadZipPic(uploadParams, data);
        } else {
            // The loop runs the file checks and token requests off the caller's thread.
            // AsyncTask.SERIAL_EXECUTOR is shared across the whole process and runs one task at a
            // time.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (T val : data) {
                        File finalFile = null;
                        // String items are treated as paths. Each item is started with a null
                        // listener, so its result reaches the batch only through the counters in
                        // mHandler.
                        if (val instanceof String) {
                            finalFile = new File((String) val);
                            startUpload(uploadParams, finalFile, null);
                        } else if (val instanceof File) {
                            finalFile = (File) val;
                            startUpload(uploadParams, finalFile, null);
                        }

                    }
                }
            });
        }
    }


    public <T> void startMultiUpload(final int type, final UploadParams uploadParams,
                                     final T[] data, OnMultiUploadListener multiUploadListener) {
        // Copies the array into an ArrayList and delegates to the list overload, which holds the
        // batch logic. An empty array returns without storing the listener.
        if (data.length > 0) {
            startMultiUpload(type, uploadParams, new ArrayList<T>(Arrays.asList(data)), multiUploadListener);
        }
    }

    /**
     * Removes pending messages and clears mHandler. Every sender checks for null, so callbacks
     * that arrive after this are discarded and no listener is called.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * 获得SD上保存照片的目录
     */
    private String getPath() {
        //创建拍照上传的目录
        String picPathName = Environment.getExternalStorageDirectory()
                + "/uploadCache/image/";
        // mkdirs returns false when the directory already exists, and the path is returned either
        // way. Compressed copies are written under the shared external storage root.
        File filePicDir = new File(picPathName);
        if (filePicDir.mkdirs()) {
            //创建文件夹
        }
        return picPathName;
    }


    private void uploadZipPic(final UploadParams uploadParams, File file,
                              final OnUploadListener onUploadListener) {
        // Compresses one picture and uploads the output through the private startUpload, passing
        // on Luban's isNew flag. An error posts code 7 with the listener in obj and the text in
        // the bundle.
        Luban.with(mContext).load(file).ignoreBy(mMaxSize)
                .setTargetDir(getPath())
                .setFocusAlpha(false)
                .filter(new top.zibin.luban.CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths are rejected, and paths ending in .gif are rejected in any
                        // letter case, because the path is lowercased before the check.
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                }).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file, boolean isNew) {
                // isNew becomes isNewFile, which decides whether the file is deleted after a
                // successful upload.
                startUpload(uploadParams, file, onUploadListener, isNew);
            }

            @Override
            public void onError(final Throwable e) {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = onUploadListener;
                    Bundle bundle = new Bundle();
                    bundle.putString("content", "图片压缩异常" + e.toString());
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }

            }
        }).launch();
    }


    private <T> void uploadZipPic(final UploadParams uploadParams, ArrayList<T> data) {
        // onSuccess may run once for each item, and each upload starts with a null listener so
        // that batch counters track it. A compression error posts code 7 with the text itself as
        // obj, which is where mHandler reads it in batch mode.
        Luban.with(mContext).load(data).ignoreBy(mMaxSize)
                .setTargetDir(getPath())
                .setFocusAlpha(false)
                .filter(new top.zibin.luban.CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                }).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file, boolean isNew) {
                startUpload(uploadParams, file, null, isNew);
            }

            @Override
            public void onError(final Throwable e) {
                if (mHandler != null) {
                    mHandler.obtainMessage(7, "图片压缩异常" + e.toString())
                            .sendToTarget();
                }

            }
        }).launch();
    }


    /**
     * Public entry for compressing one picture. A data value that is neither a String path nor a
     * File does nothing and never calls the listener.
     */
    public <T> void uploadZipPic(UploadParams uploadParams, T data, OnUploadListener onUploadListener) {
        if (data instanceof String) {
            uploadZipPic(uploadParams, new File((String) data), onUploadListener);
        } else if (data instanceof File) {
            uploadZipPic(uploadParams, (File) data, onUploadListener);
        }
    }
}
