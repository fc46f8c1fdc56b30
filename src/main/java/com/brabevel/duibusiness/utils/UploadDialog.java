/*
 * Shows a progress popup while a list of files is uploaded one after another, and reports the
 * resulting resource ids to a callback. Setters are chained before create(), which opens the
 * popup; its preShow applies texts and cancel visibility, and its postShow calls upload().
 * UploadRunnable then uploads each file in order on ThreadPool, writing per-file percentages into
 * progress and ids into resourceIds, and updateProgress averages them into setProgress. When the
 * average reaches 100, setProgress picks success or failure by strictMode and closes the popup.
 * cancelPop and finish() clear showing, which turns later setProgress calls into no-ops and stops
 * the next file from being queued.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.upload.UpLoadManager;
import com.brabevel.net.business.upload.UploadResultModel;
import com.brabevel.net.business.upload.impls.UploadParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadDialog {

    /**
     * Compared in photoAdapter against the first four bytes of a file read as a big-endian int;
     * for JPG only the upper 16 bits take part.
     */
    public static final int JPG = 0xffd8ffe0;
    public static final int PNG = 0x89504e47;

    /**
     * Popup controller built in create(). preShow and the non-final branch of setProgress use it,
     * so create() must have run first.
     */
    BusinessSuper business;

    String preText;

    String cancel;
    /**
     * 是否可取消
     */
    boolean cancelable = true;

    /**
     * Called with no arguments from setProgress when a run ends without enough successes for the
     * current mode.
     */
    CallBack onUploadFail;

    /**
     * 取消
     */
    CallBack onCancel;

    private CallBack onFinish;
    /**
     * 上传文件后回调
     */
    private onUploadSuccess onUpload;
    private boolean strictMode = false;

    /**
     * Shared by the cancel button and onClose. It clears showing first, so later setProgress calls
     * return early, UploadRunnable stops queueing the next file, and onClose does not call this a
     * second time.
     */
    CallBack cancelPop = new CallBack() {
        @Override
        public void call(Object... args) {
            showing = false;
            if (upLoadManager != null) upLoadManager.cancelUpload();
            Window.closePop("@window/upload_dialog");
            if (onCancel != null) onCancel.call();
        }
    };

    /**
     * True from construction until the run completes, is cancelled or finish() is called; each of
     * those paths sets it false and nothing sets it back.
     */
    private boolean showing = true;

    /**
     * Files to upload in order; each entry is replaced by the result of fileAdapter when its
     * upload starts.
     */
    UploadFile[] file;

    UpLoadManager upLoadManager;

    public UploadDialog(BusinessSuper business) {
        // The null is taken as the success callback and no files are passed, so file is an empty
        // array and upload() starts nothing.
        this(business, null);
    }

    public UploadDialog(BusinessSuper business, onUploadSuccess call, UploadFile... file) {
        onUpload = call;
        // The host is kept in local for opening the popup and getting a Context; business stays
        // null until create().
        this.local = business;
        this.file = file;
    }

    /**
     * 文件上传回调
     */
    public interface onUploadSuccess {

        /**
         * @param waitUpload 这个方法会将需要上传的文件路径传递进来，如果需要处理，请修改里面的内容。如果处理后的路径不变，不能返回null，可以直接将waitUpload返回
         */
        UploadFile fileAdapter(UploadFile waitUpload);

        void onUpload(String... ids);
    }

    private BusinessSuper local;

    public UploadDialog setPreText(String text) {
        preText = text;
        return this;
    }

    public UploadDialog setCancel(String text) {
        cancel = text;
        return this;
    }

    public UploadDialog setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    /**
     * 取消回调
     */
    public UploadDialog setCancel(CallBack call) {
        this.onCancel = call;
        return this;
    }

    @SuppressWarnings("unused")
    public UploadDialog setOnFinish(CallBack onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    /**
     * 上传失败回调
     */
    public UploadDialog setOnUploadFail(CallBack onUploadFail) {
        this.onUploadFail = onUploadFail;
        return this;
    }

    /**
     * 严格模式，全部成功，才会触发onUpload(文件上传回调)
     *
     * @param strictMode false 有任何一张图片上传成功，就会回调onUpload
     *                   <p>
     *                   true  全部成功，才会回调onUpload，否则回调onUploadFail
     */
    public UploadDialog setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
        return this;
    }

    /**
     * One percentage per file, indexed like file. Failed files are also set to 100, so the average
     * can still reach 100.
     */
    private int[] progress;

    /**
     * Integer average of all entries, e.g. three files at 100, 50 and 0 give 150 / 3 = 50. It
     * reaches 100 only when every file has finished, and that is what drives setProgress into its
     * completion branch.
     */
    private void updateProgress() {
        int maxProcess = 0;
        for (int i = 0; i < progress.length; i++) {
            maxProcess += progress[i];
        }
        maxProcess = maxProcess / progress.length;
        setProgress(maxProcess);
    }

    /**
     * Resource id per file index, left null for files whose upload failed.
     */
    private String[] resourceIds;

    /**
     * 传入进度0-100，如果为percent==100，则表示上传成功，会启动上传回调，会关闭进度条
     * <br\>
     * 如果用快速创建的方式，请禁止使用这个方法
     */
    public UploadDialog setProgress(float percent) {
        // Ignores updates once the run has completed or been cancelled.
        if (!showing) {
            return this;
        }
        if (percent >= 100) {
            showing = false;
            // With no files, progress is null, so only onFinish and the popup close run.
            if (progress != null && progress.length != 0) {
                int succeed = 0;
                for (String resourceId : resourceIds) {
                    if (resourceId != null) succeed++;
                }
                // Example with three files, two of them succeeding: in strict mode succeed is 2,
                // not 3, so the failure branch runs; in non-strict mode the two ids are passed in
                // file order, with the null gap removed.
                if (strictMode && succeed == progress.length) {
                    if (onUpload != null) {
                        onUpload.onUpload(resourceIds);
                    }
                } else if (!strictMode && succeed != 0) {
                    if (onUpload != null) {//非严格模式，支持1张图片上传成功，就会回调onUpload
                        List<String> ids = new ArrayList<>();
                        for (String resourceId : resourceIds) {
                            if (resourceId != null) ids.add(resourceId);
                        }
                        String[] result = new String[ids.size()];
                        ids.toArray(result);
                        onUpload.onUpload(result);
                    }
                } else {
                    // Also reached in non-strict mode when every file failed.
                    if (onUploadFail != null) onUploadFail.call();
                    Toast.show(business, "@string/release_toast_uploading_fail");
                }
            }
            if (onFinish != null) onFinish.call(this);
            Window.closePop("@window/upload_dialog");
        } else {
            // Below 100, only the progress view is updated.
            business.findView("progress").setValue("progress", percent);
        }
        return this;
    }

    /**
     * @return PNG/JPG文件直接返回原路径，其他格式转换为PNG后返回新路径，无法处理时返回原路径
     */
    public static String photoAdapter(String target, Context context) {
        // A missing or unreadable path is returned unchanged.
        File file = new File(target);
        if (!file.exists() || !file.canRead()) {
            return target;
        }
        try {
            InputStream is = new FileInputStream(file);
            byte[] b = new byte[4];
            try {
                is.read(b);
                // Builds a big-endian int from the four header bytes; each mask drops the sign
                // extension Java applies when a negative byte is shifted.
                int h = 0xff000000 & (b[0] << 24);
                h = h | 0x00ff0000 & (b[1] << 16);
                h = h | 0x0000ff00 & (b[2] << 8);
                h = h | 0x000000ff & b[3];
                System.out.printf("header is %x,and h =%d\r\n", h, h);
                System.out.printf("JPG is %x,and h =%d\r\n", JPG, JPG);
                // PNG must match all four bytes and JPG only its first two, so any header that
                // starts with those two JPG bytes is kept as is.
                if (h == PNG || (h >>> 16) == (JPG >>> 16)) {//不需要转文件
                    return target;
                } else {//目前就是以上格式
                    // Closing here and nulling the reference keeps the finally block from closing
                    // the stream a second time.
                    is.close();
                    is = null;
                    Bitmap bitmap = BitmapFactory.decodeFile(target);
                    // Content that BitmapFactory cannot decode falls back to the original path.
                    if (bitmap == null) {
                        return target;
                    }
                    // Converted output always goes to the same file name in the external cache, so
                    // each conversion overwrites the previous one.
                    String path = context.getExternalCacheDir().getAbsolutePath() + "/audio_temp.png";
                    FileOutputStream os = new FileOutputStream(new File(path));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    bitmap.recycle();
                    os.close();
                    return path;
                }
            } catch (IOException e) {
                // Read or write failures, including failing to open the output file, fall back to
                // the original path.
                return target;
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } catch (FileNotFoundException e) {
            return target;
        }
    }

    /**
     * Call after the setters, because preShow reads preText, cancel and cancelable when the popup
     * is shown.
     */
    public UploadDialog create() {
        business = new BusinessSuper() {

            @Override
            public boolean back(ViewSuper target) {
                // When not cancelable, back returns true without calling super, so the default
                // back handling is skipped.
                return cancelable ? super.back(target) : true;
            }

            @Override
            public void onClose() {
                super.onClose();
                if (upLoadManager != null) upLoadManager.release();
                // Closing while still showing counts as a cancel, so the upload is stopped and
                // onCancel runs. After completion or finish(), showing is already false and
                // nothing more happens.
                if (showing && cancelPop != null) {
                    cancelPop.call();
                }
                showing = false;
            }

            @Override
            public void postShow(Bundle args) {
                super.postShow(args);
                // Uploads start only once the popup has been shown.
                upload();
            }

            @Override
            public void preShow(Bundle args) {
                super.preShow(args);
                if (!TextUtils.isEmpty(preText))
                    business.findView("progress").setValue("preText", preText);
                if (!TextUtils.isEmpty(cancel))
                    business.findView("cancel").setValue("text", cancel);
                // Without cancel, the button is removed (GONE) while the divider is hidden but
                // keeps its space (INVISIBLE).
                business.findView("cancel").setValue("visibility",
                        cancelable ? View.VISIBLE : View.GONE);
                business.findView("line").setValue("visibility",
                        cancelable ? View.VISIBLE : View.INVISIBLE);
                ((View) business.findView("cancel")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        cancelPop.call();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        Window.openPop(local, "@window/upload_dialog", business);
        return this;
    }

    @SuppressWarnings("unused")
    public UploadDialog finish() {
        // Clearing showing first means onClose will not treat this close as a cancel, so onCancel
        // is not called.
        showing = false;
        Window.closePop("@window/upload_dialog");
        return this;
    }

    /**
     * 实现加载文件的操作
     */
    void upload() {
        // With a null or empty list nothing starts and no completion is reported.
        if (file != null && file.length > 0) {
            progress = new int[file.length];
            resourceIds = new String[file.length];
            // Fresh arrays are sized to the file count on each call. A single runnable is
            // submitted, and it queues itself again for each following file.
            upLoadManager = new UpLoadManager(local.getContext());
            ThreadPool.submitHigh(new UploadRunnable(file.length));
        }
    }

    /**
     * 上传顺序保持不变，这个runnable会递归调用，已完成上一张图片，再完成下一张
     */
    class UploadRunnable implements Runnable {

        /**
         * Index of the file currently uploading; it advances only in the failed and success
         * callbacks, after that file's progress has been set to 100.
         */
        int index;
        int count;

        UploadRunnable(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            progress[index] = 0;
            if (onUpload != null) {
                // The adapter may swap in a converted file. Its result must not be null, because
                // its file and type are read next.
                file[index] = onUpload.fileAdapter(file[index]);
            }
            upLoadManager.startUpload(new UploadParams(file[index].type), file[index].file
                    , new UpLoadManager.OnUploadListener() {
                        @Override
                        public void failed(String msg, int type) {
                            // A failed file still counts as finished, so the average can reach 100
                            // and end the run.
                            progress[index] = 100;
                            updateProgress();
                            Log.i("done", "failed: s=" + msg);
                            DebugLogger.getInstance().d("qiniu", "上传失败,原因=" + msg + " ,type=" + type);
                            index++;
                            // Stops queueing further files once the dialog has been cancelled or
                            // has completed.
                            if (index < count && showing) {
                                ThreadPool.submitHigh(UploadRunnable.this);
                            }
                        }

                        @Override
                        public void progress(int i) {
                            // A report of 100 is ignored here, so completion is counted only after
                            // success or failure has recorded the outcome for this index.
                            if (i != 100) {//不在此处完结
                                progress[index] = i;
                                updateProgress();
                            }
                        }

                        @Override
                        public void success(UploadResultModel uploadResultModel) {
                            // The id is stored before updateProgress, because for the last file
                            // that update triggers the success count in setProgress.
                            resourceIds[index] = uploadResultModel.getResourceId();
                            progress[index] = 100;
                            updateProgress();
                            index++;
                            if (index < count && showing) {
                                ThreadPool.submitHigh(UploadRunnable.this);
                            }

                        }
                    });

        }
    }

    /**
     * A path plus the upload type passed to UploadParams; the one-argument constructor uses
     * UploadParams.Temp.
     */
    public static class UploadFile {
        public String file;
        public int type;

        public UploadFile(String file) {
            this(UploadParams.Temp, file);
        }

        public UploadFile(int type, String file) {
            this.file = file;
            this.type = type;
        }
    }

    /**
     * 将文件路径数组转换为相同上传类型的UploadFile数组
     */
    @SuppressWarnings("unused")
    public static UploadFile[] createUploadFiles(int type, String... files) {
        // Null input gives null, not an empty array.
        if (files == null) return null;
        UploadFile[] result = new UploadFile[files.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new UploadFile(type, files[i]);
        }
        return result;
    }


}
