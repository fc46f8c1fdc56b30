/*
 * Plays a queued, rate-limited entry banner for users joining a live room. The public
 * startEnterAnimation applies a five-minute limit per room and user, and queues the message if a
 * banner is already in progress. Otherwise it finds the background image on a pool thread through
 * getAniType1Path, which downloads and unzips the animation archive into the app's files directory
 * when the archive is not there yet. The private startEnterAnimation shows that image on the main
 * thread with a slide-in/slide-out AnimatorSet, and when the set ends it pulls the next queued
 * message. isEnterAnimation, enterAniList and enterLimit are shared state, and init must run first
 * so the storage directory is set.
 */
package com.brabevel.duibusiness.business.live.msg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.solbelio.dui.utils.ScreenUitls;

import com.solbelio.dui.utils.ZipUtils;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.im.msg.live.LiveEnterIMContent;
import com.brabevel.karaoke.network.listener.DownloadListener;
import com.brabevel.karaoke.network.download.FileDownloader;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 入场动画控制类
 */
public class EnterAniHelper {
    Context     context;
    AnimatorSet animationSet;
    /**
     * True from the moment a message is accepted for display until its animation ends or is
     * cancelled, or until its image cannot be obtained; while it is true, new messages wait in
     * enterAniList.
     */
    boolean                        isEnterAnimation  = false;
    /**
     * FIFO queue of messages that arrived while a banner was busy; items are taken with poll and
     * restarted with checkLimit false, because their limit time was already recorded before they
     * were queued.
     */
    LinkedList<LiveEnterIMContent> enterAniList      = new LinkedList<>();
    /**
     * Maps the room id joined with the user uid to the elapsedRealtime of that user's last
     * accepted entry; entries are never removed in this class.
     */
    HashMap<String, Long>          enterLimit        = new HashMap<>();
    public static final String     STORAGE_CAMERA_STICKER_PATH = "enter_ani/";
    private FileDownloader fileDownloadHelper;
    private CallBack  downloadCallBack;
    private String    enterAniDir;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EnterAniHelper single;

    private EnterAniHelper() {
    }

    public static EnterAniHelper getInstance() {
        if (single == null) {
            synchronized (EnterAniHelper.class) {
                if (single == null) {
                    single = new EnterAniHelper();
                }
            }
        }
        return single;
    }

    /**
     * Must run before startEnterAnimation: enterAniDir becomes <filesDir>/enter_ani/, which is the
     * base for every archive path and for the isInsideAniDir check.
     */
    public void init(final Context context) {
        this.context = context;
        enterAniDir = context.getFilesDir().getAbsolutePath() + File.separator + STORAGE_CAMERA_STICKER_PATH;
    }

    /**
     * 开始入场动画(有特效,有频率控制)
     *
     * @param checkLimit 是否检查用户频率限制
     * @param content    后台消息
     * @param rootView   动画控制根view
     * @param textView   显示用户名view
     */
    public void startEnterAnimation(boolean checkLimit, final LiveEnterIMContent content, final View rootView, final TextView textView) {
        // Messages without an archive id are dropped before the rate limit, so they never record a
        // time in enterLimit.
        if (TextUtils.isEmpty(content.getFlashZip())) return;
        if (checkLimit) {
            long nowTime = SystemClock.elapsedRealtime();
            Long lastTime = enterLimit.get(RoomConfig.getRoomId() + content.getUser().getUid());
            // Example: a user entered at elapsed 100000 ms; an entry at 350000 ms gives 250000 ≤
            // 300000 and is skipped, while one at 450000 ms passes and overwrites the stored time.
            // A stored value of zero or below always blocks.
            if (lastTime != null && (lastTime <= 0 || nowTime - lastTime <= 5 * 60 * 1000)) {
                return;
            } else {
                // The time is recorded as soon as the message passes, even if its image later
                // fails to load.
                enterLimit.put(RoomConfig.getRoomId() + content.getUser().getUid(), nowTime);
            }
        }
        if (isEnterAnimation) {
            enterAniList.add(content);
            return;
        }
        // The flag is set here, before the task is submitted, so a later call queues behind it.
        isEnterAnimation = true;
        // Path lookup and any download run off the main thread; all view work is posted back
        // through MainThreadHandler.
        ThreadPool.submitNormal(new Runnable() {
            @Override
            public void run() {
                getInstance().getAniType1Path(content, new CallBack() {
                    @Override
                    public void call(final Object... objects) {
                        // A non-null array carries the PNG path in objects[0]; null means the
                        // archive or the image could not be obtained.
                        if (objects != null) {
                            MainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startEnterAnimation(UserInfoUtil.getName(content.getUser()), (String) objects[0], rootView, textView);
                                }
                            });
                        } else {
                            // On failure the queue is drained on the main thread, so the next item
                            // starts its own pool task.
                            MainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isEnterAnimation = false;
                                    if (!enterAniList.isEmpty()) {
                                        startEnterAnimation(false, enterAniList.poll(), rootView, textView);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示入场动画
     */
    private void startEnterAnimation(String userName, String bkgPath, final View rootView, TextView textView) {
        // Decoding here is the last check: an unreadable file clears the flag and moves on to the
        // next queued message, so the queue does not stall.
        Bitmap bitmap = BitmapFactory.decodeFile(bkgPath);
        if (bitmap == null) {
            isEnterAnimation = false;
            if (!enterAniList.isEmpty()) {
                startEnterAnimation(false, enterAniList.poll(), rootView, textView);
            }
            return;
        }
        // A bitmap that carries a valid nine-patch chunk is wrapped so it stretches around the
        // user name; otherwise it is set as a plain bitmap background.
        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()))
            rootView.setBackground(new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null));
        else rootView.setBackground(new BitmapDrawable(bitmap));
        // The welcome string resource is looked up by its key, and userName is put into it through
        // Tools.replace.
        String packageName = Tools.replace(Manager.StringManager().findAndExecute("@string/ranking_title_screen_welcome", null), userName);
        textView.setText(packageName);
        // The set, its two animators and its listener are built once and keep the rootView and
        // textView from this first call until stopAnimation drops the set; later calls reuse them.
        if (animationSet == null) {
            animationSet = new AnimatorSet();
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isEnterAnimation = false;
                    rootView.setVisibility(View.GONE);
                    // Chains to the next queued message; the public overload runs the pool path
                    // again without a limit check.
                    if (!enterAniList.isEmpty()) {
                        startEnterAnimation(false, enterAniList.poll(), rootView, textView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling clears the flag and hides the banner but does not take anything
                    // from the queue here.
                    isEnterAnimation = false;
                    rootView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            int width = ScreenUitls.getMinScreenSide(context);
            int start = ScreenUitls.dp2px(context, 13.0F);
            // Slides in from one screen-side width off to the right to 13 dp from the left edge;
            // for example, on a 1080 px side at density 3 it moves from 1080 to 39 px.
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, width, start);
            animator.setDuration(500);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, start, -width);
            // The banner rests at its slide-in position for 3000 ms before sliding out the same
            // distance to the left.
            animator2.setStartDelay(3000);
            animator2.setDuration(500);
            animationSet.playSequentially(animator, animator2);
            animationSet.setInterpolator(new LinearInterpolator());
            // The set's duration overrides each child's, so both slides take 500 ms; the start
            // delay on the second is kept, which gives about 4000 ms in total.
            animationSet.setDuration(500);
        }
        // Resets the set in case it is still running, then plays it again for the new message.
        animationSet.cancel();
        animationSet.start();
    }

    /**
     * Empties the queue and cancels the running banner; dropping the set means the next animation
     * builds a new one with the views passed at that time. A pool task that has already started
     * still posts its result afterwards.
     */
    public void stopAnimation() {
        enterAniList.clear();
        if (animationSet != null) {
            animationSet.cancel();
            animationSet = null;
        }
    }

    /**
     * 获取path
     * @param content  消息体
     * @param callBack 回调
     */
    private void getAniType1Path(final LiveEnterIMContent content, final CallBack callBack) {
        // The expected image inside the unzipped archive; for example, flashId "7" and flashZip
        // "abc" give <enterAniDir>7/abc/1/1.png.
        final String path = enterAniDir + content.getFlashId() + File.separator + (content.getFlashZip() + File.separator + 1) + File.separator + 1 + ".png";
        // Both the image path and the archive path must resolve under enterAniDir; if either
        // leaves it, for instance through ".." in the ids, the result is null and nothing is
        // downloaded.
        if (!isInsideAniDir(path) || !isInsideAniDir(enterAniDir + content.getFlashId() + File.separator + content.getFlashZip() + ".zip")) {
            callBack.call((Object[]) null);
            return;
        }
        // An existing unzip folder counts as downloaded, so a folder without 1/1.png fails instead
        // of being fetched again.
        if (isDownload(content)) {
            if (new File(path).exists()) {
                callBack.call(path);
            } else {
                callBack.call((Object[]) null);
            }
        } else {
            downLoadFile(content, new CallBack() {
                @Override
                public void call(Object... objects) {
                    // objects[0] is the Boolean reported by the download listener; success still
                    // needs the image to exist after unzipping.
                    if ((boolean) objects[0] && new File(path).exists()) {
                        callBack.call(path);
                    } else {
                        callBack.call((Object[]) null);
                    }
                }
            });
        }
    }

    private boolean isInsideAniDir(String path) {
        try {
            // Canonical paths resolve ".." and links, and the added separator keeps a sibling such
            // as enter_ani2 from matching the prefix.
            String base = new File(enterAniDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /*检查本地是否已下载**/
    private boolean isDownload(LiveEnterIMContent animationObj) {
        // Checks the folder the archive unzips into, not the zip itself, because the zip is
        // deleted after extraction.
        String path = enterAniDir + animationObj.getFlashId() + File.separator + animationObj.getFlashZip();
        File zipFile = new File(path);
        return zipFile.exists();
    }

    /**
     * Downloads the archive into <enterAniDir><flashId>/<flashZip>.zip, unzips it next to the zip
     * and reports true or false through callBack.
     */
    private void downLoadFile(final LiveEnterIMContent animationObj, final CallBack callBack) {
        // the listener is registered once, so it reports to the callback of the latest download
        downloadCallBack = callBack;
        if (fileDownloadHelper == null) {
            fileDownloadHelper = new FileDownloader();
            fileDownloadHelper.setListener(new DownloadListener() {
                @Override
                public void onCompletedDownload(String zipPath) {
                    try {
                        // Removing ".zip" gives the target folder; for example, .../7/abc.zip
                        // unzips into .../7/abc, the folder that isDownload and getAniType1Path
                        // look for.
                        String targetFilePath = zipPath.replace(".zip", "");
                        if (!isInsideAniDir(targetFilePath)) {
                            new File(zipPath).delete();
                            downloadCallBack.call(false);
                            return;
                        }
                        ZipUtils.UnZipFolder(new FileInputStream(zipPath), targetFilePath);
                        // The archive is deleted after extraction; only the unzipped folder marks
                        // the animation as present.
                        new File(zipPath).delete();
                        downloadCallBack.call(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        downloadCallBack.call(false);
                    }
                }

                @Override
                public void onDownloadProgress(long completedSize) {

                }

                @Override
                public void onStartDownload(long fileSize) {

                }

                @Override
                public void onDowanloadFailured(int code) {
                    downloadCallBack.call(false);
                }

                @Override
                public void onPauseDownload() {

                }
            });
        }
        if (animationObj != null && !TextUtils.isEmpty(animationObj.getFlashZip())) {
            String animationUrl = animationObj.getFlashZip();
            // An archive id that is not already a URL is built into one from the CDN host that
            // ServerDomainNameConfig returns for its server id, plus the path that
            // ResourceIdConverterHttpUrl maps it to.
            if (!animationObj.getFlashZip().startsWith("http")) {
                String animationUrlHead = ServerDomainNameConfig.getReourceCdnList(ResourceIdConverterHttpUrl.getInstance().getServerId(animationObj.getFlashZip()));
                animationUrl = animationUrlHead + "/" + ResourceIdConverterHttpUrl.getInstance().getUrl(animationObj.getFlashZip());
            }
            fileDownloadHelper.startDownload(animationUrl, enterAniDir + animationObj.getFlashId(), animationObj.getFlashZip() + ".zip");
        }
    }
}
