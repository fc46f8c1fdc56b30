/*
 * Collects user-action log entries as JSON strings, buffers them in memory, moves them in batches
 * into one counting file under the app cache directory, and uploads the file content once enough
 * entries pile up. submit builds each entry with a page path from the fragment stack and an MD5
 * key, and submitToMemory buffers it. Every tenth buffered entry triggers submitToDisk, which
 * copies and clears the buffer and hands the copy to a pool thread. That thread, holding
 * readWriteSync, appends to the file; when the file's running count reaches the disk threshold, it
 * reads, deletes and posts the content. exit flushes the buffer to disk without uploading.
 */
package com.solbelio.dui.Statistics;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.karaoke.context.AppContext;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.FragmentRecord;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.setting.impls.ReportOperationParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportOperation {
    /**
     * Entry count at which the disk file is read, deleted and uploaded; it is compared with the
     * running count kept in the file name.
     */
    private final static int CACHE_COUNT_DISK = 50;
    /**
     * Number of buffered entries that triggers a write to disk.
     */
    private final static int CACHE_COUNT_MEMORY = 10;
    private static final String DISK_CACHE_PATH_NAME = "ReportOperation"; // 磁盘缓存路径名
    private static ReportOperation mInstance = new ReportOperation();
    private List<String> logCache = new ArrayList<>(CACHE_COUNT_MEMORY);
    /**
     * Scratch list reused by getPagePath and cleared at the start of each call.
     */
    private List<String> pagePath = new ArrayList<>();
    /**
     * Lock held by each pool task so that appends, reads and deletes of the cache file from
     * different batches do not interleave.
     */
    private Object readWriteSync = new Object();

    private ReportOperation() {
    }

    private void flush() {
        submitToDisk(false);
    }

    public static ReportOperation getInstance() {
        return mInstance;
    }

    private String getPagePath(String pageName) {
        String path = pageName;
        if (TextUtils.isEmpty(pageName))
            return path;
        pagePath.clear();
        Stack fragmentStack = DUIFragmentManager.get().getFragmentStack();
        int size = fragmentStack.size();
        if (size == 0)
            return path;
        boolean match = false;
        for (int i = size - 1; i >= 0; i--) {
            FragmentRecord fragmentRecord = (FragmentRecord) fragmentStack.get(i);
            String fragmentModelId = fragmentRecord.modelID;
            String childId = null;
            String grandChildId = null;
            if (fragmentRecord.hasFragment()) {
                BaseFragment baseFragment = fragmentRecord.getFragment().childFragment;
                if (baseFragment != null) {
                    childId = baseFragment.modelId;
                    if (baseFragment.childFragment != null) {
                        grandChildId = baseFragment.childFragment.modelId;
                    }
                }
            }
            if (!match) {
                if (grandChildId != null) {
                    if (pageName.equals(grandChildId)) {
                        match = true;
                    } else {
                        grandChildId = null;
                    }
                }
                if (!match) {
                    if (childId != null) {
                        if (pageName.equals(childId)) {
                            match = true;
                        } else {
                            childId = null;
                        }
                    }
                }
                if (!match) {
                    if (pageName.equals(fragmentModelId) || pageName.startsWith("@window")) {
                        match = true;
                    }
                }
            }
            if (match) {
                if (grandChildId != null)
                    pagePath.add(grandChildId);
                if (childId != null)
                    pagePath.add(childId);
                pagePath.add(fragmentModelId);
            }
        }
        StringBuffer pathBuffer = new StringBuffer();
        int len = pagePath.size() - 1;
        for (int i = len; i >= 0; i--) {
            pathBuffer.append(pagePath.get(i));
            if (i != 0)
                pathBuffer.append("=>");
        }
        return pathBuffer.toString();
    }

    /**
     * 1，当日志条数达到指定私数时就获取本地磁盘日志
     * 2，获取到之后就从文件系统中删除该日志
     */
    private String readFromFile() {
        Context context = AppContext.getInstance().getAppContext();
        if (context == null) return null;
        // Only the first entry from listFiles is read; writeToFile creates a file only when this
        // directory is empty.
        String cacheFileStr = context.getCacheDir().getAbsolutePath() + File.separator + DISK_CACHE_PATH_NAME;
        File cacheFile = new File(cacheFileStr);
        if (!cacheFile.exists())
            return null;
        File[] files = cacheFile.listFiles();
        if (files == null || files.length == 0)
            return null;
        File file = files[0];
        if (!file.exists() || file.length() == 0)
            return null;

        String fileContentString = null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            byte[] bs = new byte[1024];
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(bs)) != -1) {
                outputStream.write(bs, 0, len);
            }
            outputStream.flush();
            fileContentString = outputStream.toString();
            // The result is a comma-separated run of JSON objects with no enclosing brackets.
            if (fileContentString.endsWith(","))
                fileContentString = fileContentString.substring(0, fileContentString.length() - 1);
        } catch (IOException e) {
            // After a read error the content may be null or partial, and the file is still deleted
            // below, so those entries are not sent.
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 删除该文件
        file.delete();

        return fileContentString;
    }

    private void submitToDisk(boolean submitToNet) {
        // 将内存中的缓冲日志写入文件系统缓存中
        final List<String> logs = new ArrayList<>(logCache);
        logCache.clear();
        ThreadPool.normalPool.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (readWriteSync) {
                    int count = writeToFile(logs);
                    // writeToFile returns -1 for an empty batch or a failure, which is below the
                    // threshold, and flush passes false, so it only writes. For example, a file
                    // named 40 plus 10 entries gives 50, which triggers the upload.
                    if (count < CACHE_COUNT_DISK || !submitToNet)
                        return;
                    // 将文件系统中的日志读取出来
                    String log = readFromFile();
                    if (log == null)
                        return;
                    // 向上报服务器记录用户行为, 如果失败，是否再次上传，不用再次上传
                    submitToNet(log);
                }
            }
        });
    }

    private void submitToMemory(String json) {
        if (TextUtils.isEmpty(json)){
            return;
        }
        logCache.add(json);
        // With a limit of 10, the tenth buffered entry triggers a disk write with upload allowed.
        if (logCache.size() >= CACHE_COUNT_MEMORY) {
            // 上传到磁盘
            submitToDisk(true);
        }
    }

    private void submitToNet(String log) {
        ReportOperationParams operationParams = new ReportOperationParams(log);

        // Both callbacks only log the outcome; readFromFile has already deleted the content from
        // disk.
        NetFactory.getInstance().getSettingNet().reportUserOperationLog(operationParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse responseInfo) {
                DebugLogger.getInstance().log("ReportOperation", "submitToNet() succed");
            }
            @Override
            public void onFailCallBack(String reasonCode, String reason) {
                DebugLogger.getInstance().log("ReportOperation", "submitToNet() failed");
            }
        });
    }

    /**
     * The file name holds the number of entries in the file: a new file starts as 0, and after a
     * batch is appended the file is renamed to the old count plus the batch size, so 30 plus 10
     * becomes 40. Returns that new count, or -1 when the batch is null or empty, there is no
     * context, or writing fails.
     */
    private int writeToFile(List<String> logs) {
        if (logs == null)
            return -1;
        int logsSize = logs.size();
        if (logsSize == 0)
            return -1;
        Context context = AppContext.getInstance().getAppContext();
        if (context == null) return -1;
        // 日志缓存目录
        String diskCacheStr = context.getCacheDir().getAbsolutePath() + File.separator
                + DISK_CACHE_PATH_NAME;
        File diskCacheFile = new File(diskCacheStr);
        if (!diskCacheFile.exists()) {
            diskCacheFile.mkdirs();
        }

        // 日志缓存文件
        File logFile;
        File[] files = diskCacheFile.listFiles();
        if (files == null || files.length == 0) {
            logFile = new File(diskCacheFile, "0");
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            logFile = files[0];
        }
        int count = 0;
        try {
            // A file name that is not a number leaves the count at 0.
            count = Integer.parseInt(logFile.getName());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            // 追加模式
            out = new FileOutputStream(logFile, true);
            for (int i = 0; i < logsSize; i++) {
                String log = logs.get(i);
                out.write(log.getBytes());
                // every entry gets a trailing comma; the last one is dropped when the file is read
                out.write(',');
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        count += logsSize;
        logFile.renameTo(new File(diskCacheFile, String.valueOf(count)));
        return count;
    }

    public void exit() {
        flush();
    }

    /**
     * Builds the hex digest through BigInteger, so leading zero digits are dropped and the string
     * can be shorter than 32 characters. Returns null if hashing throws, which includes null text.
     */
    public String getMD5Str(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] byteArray = messageDigest.digest();
        BigInteger bigInt = new BigInteger(1, byteArray);
        return bigInt.toString(16);
    }

    /**
     * Clears only the in-memory buffer; entries already on disk stay.
     */
    public void init() {
        logCache.clear();
    }

    /**
     * 行为日志上报
     *
     * @param pageName
     * @param target
     * @param action
     */
    public void submit(String pageName, String target, String action) {
        UserModel userModel = UserInfoUtil.userModel();
        if (userModel == null)
            return;
        String uid = userModel.getUid();
        // 用户身份ID为空时不上报行为日志
        if (TextUtils.isEmpty(uid))
            return;
        // uniqueIdentify hashes path, target and action together, so the same action on the same
        // path and target yields the same key for every user.
        String viewPath = getPagePath(pageName);
        String key = viewPath + target + action;
        String userOperationKeyMD5Str = getMD5Str(key);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("pageName", pageName);
            jsonObject.put("viewPath", viewPath);
            jsonObject.put("target", target);
            jsonObject.put("action", action);
            jsonObject.put("uniqueIdentify", userOperationKeyMD5Str);
        } catch (JSONException e) {
            // After a JSONException, the partly filled object is still buffered.
            e.printStackTrace();
        }
        submitToMemory(jsonObject.toString());
    }
}
