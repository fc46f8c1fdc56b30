/*
 * Keeps the state of an unfinished recording on disk so that it can be rebuilt later as a Bundle.
 * A preference flag under the key "after-ing" marks that a session is under way. Three files in
 * the player root directory hold its data: a serialized Recorder, a serialized effect map, and a
 * newline-separated list of photo paths. The expected order is startPorcessRecorder to raise the
 * flag, the save methods to write the files, hasProcessingRecorder and getProcessRecorder to
 * detect and rebuild the session, and endProcessReocder to clear the flag and delete the files.
 * File work runs in ThreadPool tasks, and the callbacks are invoked on those pool threads.
 */
package com.brabevel.duibusiness.business.sing.sing.base;

import android.content.Context;
import android.os.Bundle;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.libs.LyricModel;
import com.tallazo.singscore.SingMI;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.utils.ObjectUtil;
import com.brabevel.karaoke.prefs.PreferenceStore;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared through getInstance. Its two instance fields are assigned only in the
 * constructor and afterwards only read, so the pool tasks read them without locking.
 */
public class AfterLocalPresenter {
    /**
     * Holds the "after-ing" flag. It is opened once with the first caller's Context before any
     * read or write.
     */
    private PreferenceStore sharedPreferencesManager;
    /**
     * Root directory, read once at construction. Each file path is this string plus a name that
     * starts with "/", for example DIR + "/.record_effect".
     */
    private String DIR;
    /**
     * Name of the Recorder snapshot file. Methods that declare a local File named file must
     * qualify this as AfterLocalPresenter.file, because inside the local's own initializer the
     * bare name refers to the local.
     */
    private static final String file = "/.record_data";
    private static volatile AfterLocalPresenter afterLocalPresenter;

    private AfterLocalPresenter(Context context) {
        sharedPreferencesManager = SharedPrefsStore.getInstance();
        sharedPreferencesManager.open(context);
        // A later change to the root directory is not seen, because every path below is built from
        // this captured value.
        DIR = PlayerFilePaths.getRootDir();
    }

    /**
     * Double-checked lazy singleton. The field is volatile, so a caller that sees it sees it built.
     * The Context passed on the first call opens the preference store and later Contexts are
     * ignored.
     */
    public static AfterLocalPresenter getInstance(Context context) {
        if (afterLocalPresenter == null) {
            synchronized (AfterLocalPresenter.class) {
                if (afterLocalPresenter == null) {
                    afterLocalPresenter = new AfterLocalPresenter(context);
                }
            }
        }
        return afterLocalPresenter;
    }

    /**
     * Snapshot of the Bundle written by savePrcessRecorder and rebuilt by getProcessRecorder. It
     * declares no serialVersionUID, so adding, removing or retyping a field makes older
     * .record_data files fail to deserialize with InvalidClassException. Every non-transient
     * field's runtime value must itself be Serializable, or writeObject throws.
     */
    public static class Recorder implements Serializable {
        public int mode;
        public KSongModel song;
        protected UgcModel ugc;
        private Song downloadSong;// 下载对象
        private long record_start_time;// 录制开始时间
        private long record_duration;// 录制时长
        protected int startTime;
        private int endTime;
        private boolean addVideo;
        /**
         * Travels in the Bundle as a string under "scorelist". ObjectUtil converts it in each
         * direction.
         */
        private Map<Integer, Integer> scoreMap;
        public LyricModel lrcList;
        protected int startIndex;
        protected int endIndex;
        public int songTotalScore;
        private List<SingMI> pitch;
        private boolean originCamera;
        /**
         * Copied to and from the Bundle key "after_current" unchanged.
         */
        public int after_current;
        private Integer pitchMax;
        /**
         * The four media paths are kept only as strings. The files they name are not touched by
         * this class.
         */
        protected String camera_path;
        protected String music_file_path;
        protected String mic_file_path;
        protected String trick_file_path;
        protected int totalScore;
        /**
         * Video width and height are copied as ints. A missing key in the saved Bundle gives 0.
         */
        public int videoW;
        public int videoH;
    }


    /**
     * Synchronous read of the effect file. Returns null when the file is absent or when opening,
     * reading or casting fails, because every exception is swallowed. A caller on the main thread
     * should use the callback overload instead.
     */
    private HashMap<Integer, EffectContentModel> getEffectSet() {
        File file = new File(DIR + "/.record_effect");
        if (!file.exists()) {
            return null;
        }
        HashMap<Integer, EffectContentModel> models = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The generic cast is unchecked, so only a non-HashMap object fails here. The entry
            // types are not verified.
            models = (HashMap<Integer, EffectContentModel>) objectInputStream.readObject();
        } catch (Exception e) {
        } finally {
            try {
                // Closing the ObjectInputStream also closes the FileInputStream under it. The else
                // branch covers the case where the ObjectInputStream constructor failed, for
                // example on a bad stream header.
                if (objectInputStream != null)
                    objectInputStream.close();
                else if (fileInputStream != null)
                    fileInputStream.close();
            } catch (Exception e) {
            }
        }
        return models;
    }

    /**
     * Synchronous read of the photo list, one entry per line, decoded with the platform default
     * charset. For example, a file holding "a.jpg\nb.jpg\n" gives [a.jpg, b.jpg], because readLine
     * strips terminators. Returns null if the file is missing or a read fails, and an empty list
     * for an empty file.
     */
    private ArrayList<String> getPhotoList() {
        File file = new File(DIR + "/.record_photolist");
        if (!file.exists()) {
            return null;
        }
        String read = null;
        ArrayList<String> list = new ArrayList<>();
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            while ((read = bufferedReader.readLine()) != null) {
                list.add(read);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Closing the underlying FileInputStream releases the file handle that the reader
                // wraps.
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Reads the effect map on the high-priority pool and passes the map, or null, to the callback.
     * With a null callback no task is submitted.
     */
    public void getEffectSet(final CallBack callBack) {
        if (callBack != null) {
            ThreadPool.highPriorityPool.submit(new Runnable() {
                @Override
                public void run() {
                    HashMap<Integer, EffectContentModel> models = getEffectSet();
                    callBack.call(models);
                }
            });
        }
    }

    /**
     * Same pattern as the effect overload but on the low-priority pool. The callback receives the
     * list or null.
     */
    public void getPhotoList(final CallBack callBack) {
        if (callBack != null) {
            ThreadPool.lowPriorityPool.submit(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> list = getPhotoList();
                    callBack.call(list);
                }
            });
        }
    }

    /**
     * Clears the session. The flag is reset first, then each of the three files is deleted if
     * present, and the delete results are ignored.
     */
    public void endProcessReocder() {
        ThreadPool.lowPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
                Logger.log("AfterLocalPresenter"," set after-ing  =false");
                // hasProcessingRecorder with a callback needs both this flag and the snapshot
                // file, so clearing the flag alone is enough for it to report false.
                sharedPreferencesManager.setBoolean("after-ing", false);
                File file = new File(DIR + AfterLocalPresenter.file);
                if (file.exists()) {
                    file.delete();
                }
                File file1 = new File(DIR + "/.record_photolist" );
                if (file1.exists()) {
                    file1.delete();
                }
                File file2 = new File(DIR + "/.record_effect" );
                if (file2.exists()) {
                    file2.delete();
                }
            }
        });
    }

    /**
     * Rebuilds the saved session on a normal-priority task. The callback receives a Bundle when
     * the snapshot deserializes to a non-null Recorder. It is called with no arguments when the
     * file is missing, the read fails, or the object is null. With a null callback the task does
     * nothing.
     */
    public void getProcessRecorder(final CallBack callBack) {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    File file = new File(DIR + AfterLocalPresenter.file);
                    if (file.exists()) {
                        FileInputStream fileInputStream = null;
                        ObjectInputStream objectInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(file);
                            objectInputStream = new ObjectInputStream(fileInputStream);
                            // An InvalidClassException from a changed Recorder layout is an
                            // IOException, so it ends in the first catch below and the callback
                            // gets no arguments.
                            Recorder recorder = (Recorder) objectInputStream.readObject();
                            if (recorder != null) {
                                Bundle bundle = new Bundle();
                                // The keys match those savePrcessRecorder reads, so the rebuilt
                                // Bundle has the same shape as the one that was saved.
                                bundle.putInt("mode", recorder.mode);
                                // Always true in a rebuilt Bundle. savePrcessRecorder never reads
                                // this key.
                                bundle.putBoolean("isRepair", true);
                                bundle.putBoolean("addVideo", recorder.addVideo);
                                bundle.putParcelable("KSongModel", recorder.song);
                                bundle.putParcelable("UgcModel", recorder.ugc);
                                bundle.putSerializable("Song", recorder.downloadSong);
                                bundle.putLong("record_start_time", recorder.record_start_time);
                                bundle.putLong("record_duration", recorder.record_duration);
                                bundle.putLong("record_duration", recorder.record_duration);
                                // Turns the map back into the string form that savePrcessRecorder
                                // decoded with string2serializable.
                                bundle.putString("scorelist",
                                        ObjectUtil.object2string((Serializable) recorder.scoreMap));
                                bundle.putSerializable("lrcList", recorder.lrcList);
                                bundle.putInt("startTime", recorder.startTime);
                                bundle.putInt("endTime", recorder.endTime);
                                bundle.putInt("startIndex", recorder.startIndex);
                                bundle.putInt("endIndex", recorder.endIndex);
                                bundle.putInt("songTotalScore", recorder.songTotalScore);
                                bundle.putSerializable("pitch", (Serializable) recorder.pitch);
                                bundle.putString("camera_path", recorder.camera_path);
                                bundle.putString("music_file_path", recorder.music_file_path);
                                bundle.putString("mic_file_path", recorder.mic_file_path);
                                bundle.putString("trick_file_path", recorder.trick_file_path);
                                bundle.putInt("videoW",recorder.videoW);
                                bundle.putInt("videoH",recorder.videoH);
                                bundle.putBoolean("originCamera", recorder.originCamera);
                                bundle.putInt("after_current", recorder.after_current);
                                // When both the UGC model and the download record exist, a
                                // download of that song is requested through the download manager
                                // before the Bundle is delivered.
                                if (recorder.ugc != null && recorder.downloadSong != null) {
                                    DownloadFactory.getDownloadManager().downloadSong(recorder.downloadSong.songId,
                                            recorder.ugc.getUgcResourceId(), -1);
                                }
                                // The effect and photo data come from their own files. When a file
                                // is absent its key is left out, so a reader of the Bundle gets
                                // null for "effects" or "PhotoList".
                                if (getEffectSet() != null) {
                                    bundle.putSerializable("effects", AfterLocalPresenter.this.getEffectSet());
                                }
                                ArrayList<String> photoList = getPhotoList();
                                if (photoList != null) {
                                    bundle.putStringArrayList("PhotoList", photoList);
                                }
                                // The callback runs on the pool thread, not the caller's thread.
                                callBack.call(bundle);
                            } else {
                                callBack.call();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            callBack.call();
                        } catch (ClassNotFoundException e) {
                            callBack.call();
                        } finally {
                            try {
                                // As in getEffectSet, closing the object stream closes the file
                                // stream. The else branch handles a failed ObjectInputStream
                                // constructor.
                                if (objectInputStream != null)
                                    objectInputStream.close();
                                else if (fileInputStream != null)
                                    fileInputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        // Missing snapshot file. This is the same no-argument signal as a failed
                        // read.
                        callBack.call();
                    }
                }
            }
        });
    }

    /**
     * Works in two modes. With a callback, the high-priority pool reports true only when the flag
     * is set and the snapshot file exists. Without one, the flag alone is read on the caller's
     * thread and the file is not checked. For example, with the flag true and the file deleted,
     * the callback gets false but the synchronous call returns true.
     */
    public boolean hasProcessingRecorder(final CallBack callBack) {
        if (callBack != null) {
            ThreadPool.highPriorityPool.submit(new Runnable() {
                @Override
                public void run() {
                    boolean b = sharedPreferencesManager.getBoolean2("after-ing", false);
                    Logger.log("AfterLocalPresenter", " has after-ing =" + b);
                    if (b) {
                        File file = new File(DIR + AfterLocalPresenter.file);
                        if (!file.exists()) {
                            Logger.log("AfterLocalPresenter", " has after-ing  f=false");
                            callBack.call(false);
                        }else
                        {
                            Logger.log("AfterLocalPresenter", " has after-ing  f=true");
                            callBack.call(true);
                        }

                    } else {
                        callBack.call(false);
                    }
                }
            });
            // In callback mode this false carries no answer. The result arrives only through the
            // callback.
            return false;
        }
        // Synchronous read with a default of false when the key was never written.
        return sharedPreferencesManager.getBoolean2("after-ing", false);
    }

    /**
     * Replaces the effect file on the low-priority pool. An empty map deletes the file and stops.
     * Any other map, including null, is serialized over the old content. A null map is read back
     * as null by getEffectSet.
     */
    public void saveEffectSet(final HashMap<Integer, EffectContentModel> effectes) {
        ThreadPool.lowPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(DIR + "/.record_effect");
                if (effectes != null && effectes.size() == 0) {
                    if(file.exists())
                    {
                        try {
                            file.delete();
                        }catch (Exception e)
                        {

                        }
                    }
                    return;
                }
                // If the file cannot be created, the task returns without writing.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                ObjectOutputStream objectOutputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Opening a FileOutputStream truncates the file, so the previous map is fully
                    // replaced rather than appended to.
                    fileOutputStream = new FileOutputStream(file);
                    objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(effectes);
                } catch (IOException e) {
                } finally {
                    // Closing the object stream flushes it and closes the file stream beneath.
                    if (objectOutputStream != null)
                        try {
                            objectOutputStream.close();
                        } catch (IOException e) {

                        }
                }
            }
        });
    }

    /**
     * Replaces the photo list on the low-priority pool. A null or empty list deletes the file.
     * Otherwise each path is written with the default charset followed by '\n', which matches how
     * getPhotoList reads it back. A path that contains a newline would come back as two entries.
     */
    public void savePhotoList(final ArrayList<String> photoList) {
        ThreadPool.lowPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(DIR + "/.record_photolist");
                if (photoList == null || photoList.size() == 0) {
                    if (file.exists()) {
                        try{file.delete();}catch (Exception e){}
                    }
                    return;
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                BufferedOutputStream bufferedOutputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    for (String s : photoList) {
                        bufferedOutputStream.write(s.getBytes());
                        bufferedOutputStream.write('\n');
                    }
                    // Needed because the finally block closes only the FileOutputStream, which
                    // does not drain the BufferedOutputStream's buffer. Without this flush the
                    // buffered tail of the list would be lost.
                    bufferedOutputStream.flush();
                } catch (Exception e) {
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Copies the known keys of the Bundle into a Recorder and serializes it over the snapshot file
     * on the low-priority pool. A null Bundle is ignored. Missing int, long and boolean keys
     * become 0 or false. The flag is not set here, so detection also needs startPorcessRecorder.
     */
    public void savePrcessRecorder(final Bundle params) {
        if (params != null) {
            ThreadPool.lowPriorityPool.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.log("AfterLocalPresenter", " save after-ing model ");
                    Recorder recorder = new Recorder();
                    recorder.mode = params.getInt("mode", 0);
                    recorder.song = params.getParcelable("KSongModel");
                    recorder.ugc = params.getParcelable("UgcModel");
                    recorder.downloadSong = (Song) params.getSerializable("Song");
                    recorder.record_start_time = params.getLong("record_start_time");
                    recorder.record_duration = params.getLong("record_duration");
                    recorder.addVideo = params.getBoolean("addVideo");
                    // Decodes the "scorelist" string back into the score map. getProcessRecorder
                    // performs the reverse step.
                    recorder.scoreMap = (Map<Integer, Integer>) ObjectUtil
                            .string2serializable(params.getString("scorelist"));
                    recorder.lrcList = (LyricModel) params.getSerializable("lrcList");
                    // The default camera value is evaluated on every call, even when the key is
                    // present, because Java evaluates arguments before the lookup.
                    recorder.originCamera = params.getBoolean("originCamera", CameraBusinessSuper.getCamera());
                    recorder.startTime = params.getInt("startTime");
                    recorder.endTime = params.getInt("endTime");
                    recorder.startIndex = params.getInt("startIndex");
                    recorder.endIndex = params.getInt("endIndex");
                    recorder.songTotalScore = params.getInt("songTotalScore");
                    recorder.pitch = (List<SingMI>) params.getSerializable("pitch");
                    recorder.camera_path = params.getString("camera_path");
                    recorder.music_file_path = params.getString("music_file_path");
                    recorder.mic_file_path = params.getString("mic_file_path");
                    recorder.trick_file_path = params.getString("trick_file_path");
                    recorder.videoW = params.getInt("videoW");
                    recorder.videoH = params.getInt("videoH");
                    recorder.after_current = params.getInt("after_current");
                    File file = new File(DIR + AfterLocalPresenter.file);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    ObjectOutputStream objectOutputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(recorder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the object stream also closes the file stream. The else branch
                        // closes the bare file stream when the ObjectOutputStream constructor
                        // failed while writing its header.
                        if (objectOutputStream != null)
                            try {
                                objectOutputStream.close();
                            } catch (IOException e) {

                            }
                        else if (fileOutputStream != null)
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {

                            }
                    }
                }
            });
        }
    }

    /**
     * Marks a session as under way. The log line runs on the caller's thread, while the flag write
     * is queued on the low-priority pool, so the flag may not be set yet when this method returns.
     */
    public void startPorcessRecorder() {
        Logger.log("AfterLocalPresenter"," set after-ing model =true");
        ThreadPool.lowPriorityPool.submit(new Runnable() {
            @Override
            public void run() {
                Logger.log("AfterLocalPresenter"," set inthread after-ing model =true");
                sharedPreferencesManager.setBoolean("after-ing", true);
            }
        });
    }

}
