/*
 * Shows and clears four caches on one settings page: downloaded songs plus play history, the image
 * cache folder, the app's internal cache directory, and the drafts root folder. completeShow
 * resolves the two folder paths, queues one size read per cache and registers the four row tags. A
 * tap then goes through onViewSuperClick to the matching clear method. Each clear asks for
 * confirmation, deletes on a ThreadPool worker, posts a success toast to the main thread and
 * queues a fresh size read. The size and clear tasks read imgPath and draftsPath, so they depend
 * on completeShow having set those fields first.
 */
package com.brabevel.duibusiness.business.me;

import android.os.Bundle;

import bean.HistoryDao;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.IDownloadService;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.download.impls.DownloadManager;
import com.ralnenix.karaoke.playlogic.storage.PlayerFilePaths;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;

import java.io.File;

/**
 * 清理缓存业务
 */
public class Cache extends PlayerIconBusinessSuper {
    /**
     * Image cache folder from ImageManager, set in completeShow. Both clearImageCache and
     * getSetImgCacheSize read it from worker threads.
     */
    private String imgPath;
    /**
     * Root folder from PlayerFilePaths. clearUgcDrafts passes the whole folder to
     * deleteFolderFile, and getUgcDraftsSize measures the same folder.
     */
    private String draftsPath;

    /**
     * 清理歌曲缓存
     */
    private void clearAlreadyCache() {
        // The callback is attached only to the dialog's OK button, so nothing is cleared unless
        // the user confirms.
        showDialog("@string/qlhc_popup_btn_clear_singcache", new CallBack() {
            @Override
            public void call(Object... os) {
                ThreadPool.submitNormal(new Runnable() {
                    @Override
                    public void run() {
                        // Play history is cleared on the worker thread before the asynchronous
                        // song clear starts. History is therefore cleared even if the song clear
                        // never reports success.
                        HistoryDao.getInstance().clearHistory();
                        // The listener handles only success, so the toast and the size refresh
                        // happen only after the download manager reports that all songs were
                        // removed.
                        DownloadFactory.getDownloadManager().asynClearAllSongs(new IDownloadService.IClearAllSongsListener() {
                            @Override
                            public void onClearAllSongsSuccess() {
                                //loading关闭
                                LoadingDialog.close();
                                // Toast.show is posted through MainThreadHandler, so it runs on
                                // the main thread whichever thread delivers the listener call.
                                MainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.show(Cache.this, "@string/qlhc_btn_clear_success");
                                    }
                                });
                                // Queues a new size query so the song row's label shows the size
                                // after the clear.
                                getSetAlreadyCacheSize();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 清空图片缓存
     */
    private void clearImageCache() {
        showDialog("@string/qlhc_popup_btn_clear_imagecache", new CallBack() {
            @Override
            public void call(Object... os) {
                ThreadPool.submitNormal(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes under the image cache folder on the worker thread, and only then
                        // posts the toast and queues the refresh.
                        DataCleanManager.deleteFolderFile(imgPath, true);
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.show(Cache.this, "@string/qlhc_btn_clear_success");
                            }
                        });
                        // getSetImgCacheSize submits its own task, so the refreshed size arrives
                        // as a separate queued job after this one.
                        getSetImgCacheSize();
                    }
                });
            }
        });
    }

    /**
     * 清理系统缓存
     */
    private void clearSystemCache() {
        showDialog("@string/qlhc_popup_btn_clear_systemcache", new CallBack() {
            @Override
            public void call(Object... os) {
                ThreadPool.submitNormal(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh below measures getContext().getCacheDir(), so the label
                        // shows whatever is left in that directory after this call.
                        DataCleanManager.cleanInternalCache(getContext());
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.show(Cache.this, "@string/qlhc_btn_clear_success");
                            }
                        });
                        getSetSystemSize();
                    }
                });
            }
        });
    }

    /**
     * 清理草稿箱
     */
    private void clearUgcDrafts() {
        showDialog("@string/qlhc_popup_clear_loaclsong", new CallBack() {
            @Override
            public void call(Object... os) {
                // Submitted with submitHighAlt, while the other three clears use submitNormal.
                ThreadPool.submitHighAlt(new Runnable() {
                    @Override
                    public void run() {
                        DataCleanManager.deleteFolderFile(draftsPath, true);
                        // The size refresh is queued before the toast is posted. The two then run
                        // on different threads, so their relative order on screen is not fixed.
                        getUgcDraftsSize();
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.show(Cache.this, "@string/qlhc_btn_clear_success");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取设置歌曲缓存大小
     */
    private void getSetAlreadyCacheSize() {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                // Two threads are involved: the pool task only starts the asynchronous query, and
                // the size comes back through the listener. The literal 1 is passed as given.
                DownloadManager.getInstance().asynGetSongsCacheSize(1, new IDownloadManager.IGetSongsCacheSizeListener() {
                    @Override
                    public void onGetSongsCacheSizeSuccess(int cacheSize) {
                        DUI.log("Cache getSongSize i = " + cacheSize);
                        // getFormatSize turns the integer size into the display string for the
                        // row.
                        String formatSize = DataCleanManager.getFormatSize(cacheSize);
                        // Each size method writes the child tagged "secondTitle-ii" inside its own
                        // row: here "clear_singcache", and for the others "clear_imagecache",
                        // "clear_systemcache" and "clear_ugcDrafts".
                        findView("clear_singcache").findView("secondTitle-ii").setValue("text", formatSize);
                    }
                });
            }
        });
    }

    /**
     * 获取设置图片缓存大小
     */
    private void getSetImgCacheSize() {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                try {
                    // The size is computed on the worker thread. If getCacheSize throws, the trace
                    // is printed and the label keeps its previous text.
                    final String size = DataCleanManager.getCacheSize(new File(imgPath));
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The size string is declared final so the posted main-thread Runnable
                            // can capture it.
                            findView("clear_imagecache").findView("secondTitle-ii").setValue("text", size);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取设置系统缓存大小
     */
    private void getSetSystemSize() {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                // Measures the Android internal cache directory of the current context.
                File files = getContext().getCacheDir();
                try {
                    final String sysCache = DataCleanManager.getCacheSize(files);
                    DUI.log("Cache  sysCache :" + sysCache);
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            findView("clear_systemcache").findView("secondTitle-ii").setValue("text", sysCache);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取草稿缓存
     */
    private void getUgcDraftsSize() {
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                // Builds a File from draftsPath, so this depends on completeShow having set that
                // field.
                File file = new File(draftsPath);
                try {
                    final String sysCache = DataCleanManager.getCacheSize(file);
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            findView("clear_ugcDrafts").findView("secondTitle-ii").setValue("text", sysCache);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a two-button dialog with the given title key and a fixed OK label. Only OK carries
     * the callback.
     */
    private void showDialog(String title, CallBack callback) {
        new TwoButtonDialog(this).setTitle(title).setOk("@string/setting_popup_btn_ok", callback).create();
    }

    @Override
    public void completeShow(Bundle b) {
        // The base class runs first, before the page starts reading paths and views.
        super.completeShow(b);
        // Both paths are assigned before any size task is queued, because those tasks read the
        // fields on worker threads.
        imgPath = ImageManager.instance().getImgCachePath(getContext());
        draftsPath = PlayerFilePaths.getRootDir();
        getSetImgCacheSize();
        getSetAlreadyCacheSize();
        getSetSystemSize();
        getUgcDraftsSize();
        // Registers the four row tags so that taps on them reach onViewSuperClick.
        addToViewClickListener("clear_imagecache", "clear_singcache", "clear_systemcache", "clear_ugcDrafts");
    }

    @Override
    public void onViewSuperClick(String tag, ViewSuper v) {
        // Each registered tag opens its own confirmation flow. Any other tag falls through to the
        // base class.
        switch (tag) {
            case "clear_imagecache":
                clearImageCache();
                break;
            case "clear_singcache":
                clearAlreadyCache();
                break;
            case "clear_systemcache":
                clearSystemCache();
                break;
            case "clear_ugcDrafts":
                clearUgcDrafts();
                break;
            default:
                super.onViewSuperClick(tag, v);
                break;
        }
    }
}
