package com.solbelio.dui.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers keyed by path; implementations return false, 0 or null for an empty or missing path
 * rather than throwing.
 */
public interface IFileManager {

    File createFile(String path);

    boolean deleteDirs(String path);
    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    boolean deleteFile(String filePath);

    long getFileLength(String file);

    String getSdcardPath();

    /**
     * 从Asset中读取文件
     *
     * @param mContext 上下文
     * @param fileName 文件名
     */
    String getStringFromAssetFile(Context mContext, String fileName);

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    boolean isFileExist(String filePath);

    /**
     * 只创建目录
     */
    boolean makeDirs(String path);

    boolean renameFile(File oldFile, String newName);
}
