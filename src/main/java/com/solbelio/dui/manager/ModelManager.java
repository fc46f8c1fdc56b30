/*
 * Keeps the on-device copy of '.dui' model files and a cache mapping each model id to version info
 * parsed from the file names. The files live in a 'dui' folder under the app's files directory.
 * initModelFile fills that folder from the 'dui' asset folder on first run or when forced, then
 * rebuilds the cache. Lookups go through getModelInfo, which scans the folder lazily, and
 * updateModel moves a downloaded file into place and patches the cache. One shared instance holds
 * the storage path and the cache, so every caller sees the same state.
 */
package com.solbelio.dui.manager;

import android.content.Context;

import com.ralnenix.karaoke.context.AppContext;
import com.solbelio.dui.bean.VersionInfo;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.update.RegisterModelManager;
import com.solbelio.dui.utils.FileUitls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModelManager {
    /**
     * Set by initModelStorageDir; while null, getModelStorageDir fills it from the application
     * context.
     */
    private String modelStorageDir;
    /**
     * Created on the first instance() call and returned on every later one.
     */
    private static ModelManager ins = null;
    /**
     * Keyed by model id; a null or empty map makes getModelInfo rescan the folder.
     */
    private Map<String, VersionInfo.Element> modelInfoCache;

    private ModelManager() {
    }

    /**
     * Replaces the whole storage folder with the files under assets/dui. Everything stored before
     * is deleted first, including models added by updateModel.
     */
    private void initModelFileFromAssets(Context context) {
        File outFile = new File(this.getModelStorageDir());
        FileUitls.delectFilePath(outFile);
        outFile.mkdirs();

        String fromPath = "dui";
        try {
            // Lists only the top level of the asset folder, and each entry is copied under the
            // same name into the storage folder.
            String[] files = context.getAssets().list(fromPath);
            if(files != null && files.length >= 1) {
                String[] names = files;
                int count = files.length;

                for(int i = 0; i < count; ++i) {
                    String file = names[i];
                    FileUitls.copyFileFromAssets(context, fromPath + "/" + file, outFile.getAbsolutePath() + "/" + file);
                }

                DUI.logInfo("initLocalModelFromAssets() fromPath=" + "assets/" + fromPath + "/" + " toPath=" + outFile.getAbsolutePath());
                return;
            }

            // With no asset files, the freshly created folder is left empty.
            DUI.logInfo("initLocalModelFromAssets() assets haven\'t file");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    public static ModelManager instance() {
        if(ins == null) {
            ins = new ModelManager();
        }

        return ins;
    }

    /**
     * Builds a fresh map from file names only, never reading file contents. A missing or empty
     * folder yields an empty map, and files not ending in '.dui' are skipped.
     */
    public Map<String, VersionInfo.Element> createModelInfo(boolean registerModel) {
        Map<String, VersionInfo.Element> modelInfoMap = new HashMap();
        File rootModelDir = new File(this.getModelStorageDir());
        if(!rootModelDir.exists()) {
            DUI.logInfo("Local model dir not exists!");
            return modelInfoMap;
        } else {
            File[] modelFiles = rootModelDir.listFiles();
            if(modelFiles != null && modelFiles.length >= 1) {
                File[] files = modelFiles;
                int count = modelFiles.length;

                for(int i = 0; i < count; ++i) {
                    File modelFile = files[i];
                    String fileName = modelFile.getName();
                    if(fileName.endsWith(".dui")) {
                        // Cuts at the last '.' (char 46), dropping the extension.
                        int indexEx = fileName.lastIndexOf(46);
                        if(indexEx != -1) {
                            fileName = fileName.substring(0, indexEx);
                        }

                        VersionInfo.Element modelInfo = new VersionInfo.Element();
                        // Names follow id-version or id-version-name, so '1001-123-home.dui' gives
                        // id '1001', version '123' and name 'home'. A name without '-' makes
                        // splits[1] throw, and with more than three parts name stays unset.
                        String[] splits = fileName.split("-");
                        modelInfo.id = splits[0];
                        modelInfo.version = splits[1];
                        if(splits.length == 3) {
                            modelInfo.name = splits[2];
                        }

                        // Ids starting with '1' mark common models: '1001' is common, '2001' is
                        // not.
                        modelInfo.isCommon = modelInfo.id.startsWith("1");
                        // If two files share an id, only the one listed later by listFiles stays
                        // in the map.
                        modelInfoMap.put(modelInfo.id, modelInfo);
                        if(registerModel) {
                            RegisterModelManager.registerModel(modelInfo.id);
                        }
                    }
                }

                return modelInfoMap;
            } else {
                DUI.logInfo("Not found local model file!");
                return modelInfoMap;
            }
        }
    }

    /**
     * Returns the common model ids in the map's iteration order, which HashMap leaves unspecified.
     */
    public String[] getCommonIds() {
        Map<String, VersionInfo.Element> stringElementMap = getCommonModelInfo();
        int length = stringElementMap.size();
        String[] commonIds = new String[length];
        int i = 0;
        Iterator iterator = stringElementMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            commonIds[i] = ((VersionInfo.Element)entry.getValue()).id;
            i++;
        }

        return commonIds;
    }

    /**
     * Rekeys the common entries by name, not id. Two common models with the same name keep only
     * the last one seen, and entries without a name share the null key.
     */
    public Map<String, VersionInfo.Element> getCommonModelInfo() {
        Map<String, VersionInfo.Element> all = this.getModelInfo();
        Map<String, VersionInfo.Element> common = new HashMap();
        Iterator iterator = all.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            VersionInfo.Element element = all.get(key);
            if(element.isCommon) {
                common.put(element.name, element);
            }
        }

        return common;
    }

    public String getModelAbsolutePath(VersionInfo.Element info) {
        return this.getModelStorageDir() + "/" + this.getModelFileName(info);
    }

    /**
     * Reverses the parsing in createModelInfo with dots stripped from the version, so id '1001',
     * version '1.2.3' and name 'home' give '1001-123-home.dui'. A null name is written as 'null'.
     */
    public String getModelFileName(VersionInfo.Element info) {
        return info.id + "-" + info.version.replace(".", "") + "-" + info.name + ".dui";
    }

    /**
     * A cache miss triggers a full rescan with registration, so a file placed in the folder after
     * the cache was built is still found. An id that is still absent returns null.
     */
    public VersionInfo.Element getModelInfo(String modelId) {
        VersionInfo.Element modelInfo = this.getModelInfo().get(modelId);
        if(modelInfo == null) {
            this.updateModelInfoCache(true);
            modelInfo = this.modelInfoCache.get(modelId);
        }

        return modelInfo;
    }

    /**
     * Rebuilds the cache, without registering models, whenever it is null or empty.
     */
    public Map<String, VersionInfo.Element> getModelInfo() {
        if(this.modelInfoCache == null || this.modelInfoCache.isEmpty()) {
            this.modelInfoCache = this.createModelInfo(false);
        }

        return this.modelInfoCache;
    }

    public String getModelStorageDir() {
        if(this.modelStorageDir == null) {
            Context context = AppContext.getInstance().getAppContext();
            this.initModelStorageDir(context);
        }

        return this.modelStorageDir;
    }

    /**
     * Sets the storage path from the given context, so later calls do not fall back to AppContext.
     * Unless forced, copying is skipped when the folder has any entry, and the cache is rebuilt
     * with registration either way.
     */
    public void initModelFile(Context context, boolean isForce) {
        DUI.logInfo("初始化默认DUI：从Asset中拷贝到本地 ...");
        this.initModelStorageDir(context);
        if(!isForce && this.isInitModelFile()) {
            DUI.logInfo("无需初始化DUI");
        } else {
            this.initModelFileFromAssets(context);
            DUI.logInfo("初始化默认DUI完成");
        }

        this.updateModelInfoCache(true);
    }

    public void initModelStorageDir(Context context) {
        this.modelStorageDir = context.getFilesDir().getAbsolutePath() + "/" + "dui";
    }

    /**
     * True when the folder exists and holds at least one entry of any kind.
     */
    public boolean isInitModelFile() {
        File modelFilesPath = new File(this.getModelStorageDir());
        if(!modelFilesPath.exists()) {
            return false;
        } else {
            String[] fileList = modelFilesPath.list();
            return fileList != null && fileList.length > 0?true:false;
        }
    }

    /**
     * Renames the temp file to the name built from info and updates the cached entry. Returns
     * false on null input, a missing temp file or a failed rename, and true otherwise.
     */
    public boolean updateModel(VersionInfo.Element info, String tempFilePath) {
        if(info != null && tempFilePath != null) {
            File tempFile = new File(tempFilePath);
            if(!tempFile.exists()) {
                return false;
            } else {
                VersionInfo.Element oldInfo = this.getModelInfo().get(info.id);
                // The old entry is looked up by the new info's id; if that id is not cached,
                // a new entry is created for it.
                String newModelPath = this.getModelAbsolutePath(info);
                File newModelFile = new File(newModelPath);
                // The old file is only deleted after the rename succeeds, so a failed rename
                // leaves the old model in place.
                if(!tempFile.renameTo(newModelFile)) {
                    return false;
                } else {
                    if(oldInfo != null) {
                        String oldModelPath = this.getModelAbsolutePath(oldInfo);
                        File oldModelFile = new File(oldModelPath);
                        // Deletes the previous file only when its path differs, as after a version
                        // change, since an equal path now holds the new file.
                        if(!oldModelPath.equals(newModelPath) && oldModelFile.exists()) {
                            oldModelFile.delete();
                        }
                    } else {
                        // An id not yet cached gets a new entry, marked common by the same id rule
                        // as createModelInfo.
                        oldInfo = new VersionInfo.Element();
                        oldInfo.id = info.id;
                        oldInfo.isCommon = oldInfo.id.startsWith("1");
                    }

                    // Stored dotless, matching what a rescan would parse from the new file name.
                    oldInfo.version = info.version.replace(".", "");
                    oldInfo.name = info.name;
                    this.getModelInfo().put(oldInfo.id, oldInfo);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Replaces the cache with a fresh scan; passing true also registers each model id found.
     */
    public void updateModelInfoCache(boolean isRegisterModel) {
        this.modelInfoCache = this.createModelInfo(isRegisterModel);
    }
}
