/*
 * Keeps a record of an interrupted publish so that it can be recovered later. A boolean preference
 * "upload-ing" marks a publish in progress, and a serialized UgcDraftsBean is stored in a hidden
 * file under the directory taken from ExternalPathProvider. The flow is: startPorcessRecorder sets
 * the flag, savePrcessRecorder writes the draft, and endProcessReocder clears both.
 * hasProcessingRecorder and getProcessRecorder read them back. Every method except synchronous
 * hasProcessingRecorder only submits a ThreadPool task, so the work finishes after the call
 * returns.
 */
package com.brabevel.duibusiness.business.sing.publish;

import android.content.Context;
import android.util.Log;

import bean.UgcDraftsBean;

import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.brabevel.karaoke.prefs.PreferenceStore;
import com.brabevel.karaoke.storage.impl.ExternalPathProvider;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PublishLocalPresenter {
    /**
     * Appended to DIR to form the draft path, DIR + "/.publish_data"; the leading dot hides it in
     * normal directory listings.
     */
    private static final String file="/.publish_data";
    /**
     * Read once in the constructor, so a later change to the provider's path is not seen by the
     * existing instance.
     */
    private String DIR ;
    private PreferenceStore sharedPreferencesManager = SharedPrefsStore.getInstance();
    private static PublishLocalPresenter publishLocalPresenter;

    /**
     * Only the context passed on first creation opens the store; contexts given to later
     * getInstance calls are ignored.
     */
    private PublishLocalPresenter(Context context){
        sharedPreferencesManager.open(context);
        DIR = ExternalPathProvider.getInstance().getKey();
    }
    public static  PublishLocalPresenter getInstance(Context context){
        if (publishLocalPresenter==null){
            synchronized (PublishLocalPresenter.class) {
                if (publishLocalPresenter == null) {
                    publishLocalPresenter = new PublishLocalPresenter(context);
                }
            }
        }
        return publishLocalPresenter;
    }
    public void startPorcessRecorder(){
        Log.v("PublishLocalPrsenter"," startPorcessRecorder  set upload-img true");
        // The flag is written on a pool thread, so a caller cannot assume it is already set when
        // this method returns.
        ThreadPool.normalPool.submit( new Runnable() {
            @Override
            public void run() {
                Log.v("PublishLocalPrsenter"," startPorcessRecorder inthread set upload-img true");
                sharedPreferencesManager.setBoolean("upload-ing",true);
            }
        } );

    }
    /**清除上传标记，并删除数据文件*/
    public void endProcessReocder(){
        Log.v("PublishLocalPrsenter"," endProcessReocder set upload-img false");
        ThreadPool.normalPool.submit( new Runnable() {
            @Override
            public void run() {
                Log.v("PublishLocalPrsenter"," endProcessReocder inthread set upload-img false");
                // Clearing the flag and deleting the file in one task keeps a later check from
                // finding a stale draft after a finished publish.
                sharedPreferencesManager.setBoolean("upload-ing",false);
                File file1 = new File(DIR+file);
                if (file1.exists()){
                    file1.delete();
                }
            }
        } );


    }
    /**
     * Works in two modes. With a callback, it reports true only when the flag is set and the file
     * exists, from a pool thread. Without a callback, it reads just the flag on the calling thread
     * and does not check the file.
     */
    public boolean hasProcessingRecorder(CallBack callBack){
        if (callBack!=null){
            ThreadPool.normalPool.submit(new Runnable() {
                @Override
                public void run() {
                    if (sharedPreferencesManager.getBoolean2("upload-ing",false)){
                        File file1 = new File(DIR+file);
                        if (!file1.exists()){
                            callBack.call(false);
                        }else{

                            callBack.call(true);
                        }

                    }else{
                        callBack.call(false);
                    }
                }
            });
            // In callback mode the return value carries no answer; the result comes only through
            // the callback.
            return false;
        }else{
            return sharedPreferencesManager.getBoolean2("upload-ing",false);
        }
    }

    /**
     * 把上传数据写入磁盘*/
    public void savePrcessRecorder(UgcDraftsBean ugcDraftsBean){
        // A null bean is dropped without submitting a task, so the previous draft stays on disk.
        if (ugcDraftsBean!=null){
            ThreadPool.normalPool.submit(new Runnable() {
                @Override
                public void run() {
                    File file1 = new File(DIR+file);
                    if (!file1.exists()){
                        try {
                            file1.createNewFile();
                        }catch (IOException e){
                            e.printStackTrace();
                            // If the file cannot be created, the task stops and nothing is
                            // written.
                            return;
                        }
                    }
                    ObjectOutputStream oos = null;
                    try {
                         // FileOutputStream truncates the file, so each save replaces the previous
                         // draft and only one draft is kept.
                         oos  = new ObjectOutputStream(new FileOutputStream(file1));
                          oos.writeObject(ugcDraftsBean);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                    try {
                        if (oos!=null){
                            oos.close() ;
                        }
                    } catch (IOException e) {

                    }
                }

                }
            });
        }

    }
/**
 * 获取可能终断的上传数据*/
    public void getProcessRecorder(CallBack callBack){
        ThreadPool.submitHigh(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the task; with no callback the task does nothing.
                if (callBack!=null){
                    File file1 = new File(DIR+file);
                    if (file1.exists()){
                        ObjectInputStream ois = null;
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file1);
                            ois = new ObjectInputStream(fis);
                            // The callback gets the bean only on a successful non-null read; a
                            // missing file, IO error, unknown class or null object all lead to the
                            // no-argument call.
                            UgcDraftsBean ugcDraftsBean=(UgcDraftsBean) ois.readObject();
                            if (ugcDraftsBean!=null){
                                callBack.call(ugcDraftsBean);
                            }else{
                                callBack.call();
                            }
                        }catch (IOException IoE){
                            IoE.printStackTrace();
                            callBack.call();
                        }catch (ClassNotFoundException classException){

                            callBack.call();
                        }finally {
                            try {
                                // Closing the ObjectInputStream also closes fis; fis is closed
                                // directly only when building the ObjectInputStream failed.
                                if (ois!=null){
                                    ois.close();
                                } else if (fis!=null){
                                    fis.close();
                                }
                            } catch (IOException e) {

                            }
                        }
                    }else{
                        callBack.call();
                    }
                }
            }
        });
    }
    /**
     * Saves the cover id under the preference key "coverResourceId" on a high-priority pool task.
     */
    public void  setCoverResource(String coverResourceId){
        ThreadPool.submitHigh(new Runnable() {
            @Override
            public void run() {
                sharedPreferencesManager.setString("coverResourceId",coverResourceId);
            }
        });
    }
}
