/*
 * Wraps java.io.File operations on path strings behind IFileManager, with a lazily created
 * instance handed out by getInstance. Most methods return false, 0 or null for an empty path
 * instead of throwing. Where they catch exceptions they print and swallow them, so callers learn
 * of failures only from return values. Directory removal recurses through deleteDirs, and the
 * static storage-size helper reads the external storage root through StatFs.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 通用文件操作管理类
 */
public class FileManager implements IFileManager {
    /**
     * Created on the first getInstance call, inside a block synchronized on FileManager.class, and
     * reused afterwards.
     */
    private static IFileManager fileManager;


    public static IFileManager getInstance() {
        if (fileManager == null) {
            synchronized (FileManager.class) {
                if (fileManager == null) {
                    fileManager = new FileManager();
                }
            }
        }
        return fileManager;
    }


    /**
     * 获取存储卡的  可用的容量
     *
     * @return 存储卡的可用的容量
     */
    public static long getSystemStorageAvailSize() {
        // StatFs measures the volume that holds the external storage root; getAvailableBytes
        // reports bytes usable by the app, not the total capacity.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        stat.getAvailableBytes();
        return stat.getAvailableBytes();
    }


    public File createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try {
            // createNewFile returns false when the file already exists, so an existing file is
            // left untouched. The File object is returned even if creation failed.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public boolean deleteDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        // A plain file is deleted directly and its result returned. A directory has its children
        // removed depth-first first, because File.delete only removes empty directories.
        if (file.isFile()) {
            return file.delete();
        }
        // listFiles returns null when the directory cannot be listed; that counts as no children.
        File[] files = file.listFiles();
        if (files == null) {
            files = new File[0];
        }
        for (File f : files) {
            deleteDirs(f.getAbsolutePath());
        }
        // The results of this delete and of the recursive calls are ignored, so true here only
        // means that the path existed.
        file.delete();
        return true;
    }

    @Override
    public boolean deleteFile(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public long getFileLength(String path) {
        // Only null is checked; an empty path becomes a File that does not exist, which also gives
        // 0.
        if (path == null){
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;

    }


    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


    /**
     * 从Asset中读取文件
     *
     * @param mContext 上下文
     * @param fileName 文件名
     */
    public String getStringFromAssetFile(Context mContext, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            // Each line gets a trailing newline, so the result ends with "\n" even if the asset
            // does not; null signals an open or read failure.
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line + "\n";
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    @Override
    public boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 只创建目录
     */
    public boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // Anything at the path that is not a directory, such as a plain file, is deleted first so
        // that mkdirs can create the directory there; true is returned whatever mkdirs reports.
        if (!file.isDirectory()) {
            if (file.exists())
                file.delete();

            file.mkdirs();
        }
        return true;
    }

    @Override
    public boolean renameFile(File oldFile, String newName) {
        if (null != oldFile && oldFile.exists() && !TextUtils.isEmpty(newName)) {
            File newFile = new File(newName);
            // The result of renameTo is not used, so true only means the inputs were valid.
            // newName is taken as a full path, not as a name relative to the old file's folder.
            oldFile.renameTo(newFile);
        } else {
            return false;
        }
        return true;
    }


}
