/*
 * Shows the post-song score screen and builds a shareable poster from it. postShow reads the
 * grade, total score and song from the bundle and params, fills the name, score and icon views,
 * and asks the ranking benchmark service for data that score2rank turns into a "defeated X%" line.
 * Unless the bundle sets "skip" or the grade is "sss", "ss" or "s", the back and share buttons are
 * hidden and back(null) runs after 5000 ms. Share taps pass a permission check, then share renders
 * a 720x1280 poster once, caches its saved path in url, and dispatches it by share item type. back
 * posts "scoreClose" on the EventBus at most once, guarded by hasend.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.BitmapUitl;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.configs.ServerPathConfig;
import com.brabevel.net.business.base.impls.ServerDomainNameModel;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.ugc.impls.RankingBenchmarkFilesParams;
import com.brabevel.net.business.ugc.impls.RankingBenchmarkFilesResponse;
import com.brabevel.net.business.ugc.impls.UgcNet;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

import utils.ShareItem;
import utils.ShareListHelper;

public class AfterScore extends PlayerIconBusinessSuper implements ShareListHelper.ShareListener {

    /**
     * Grade from the bundle; it picks the icon file, the text colours and whether the screen
     * closes itself, and postShow dereferences it, so the bundle must carry "scoreString".
     */
    private String scoreString;
    private int totalScore;
    /**
     * Set on the first back call so that the timed close and a user press together post
     * "scoreClose" only once.
     */
    private boolean hasend = false;
    /**
     * Saved poster path; it stays null until the first share, and after that every share channel
     * reuses the same file without rendering again.
     */
    String url = null;

    KSongModel song;

    private TlkgRecyclerView rvShare;

    /**
     * Registers this screen as the confirm listener, so a tap on a share item arrives in
     * onShareClick.
     */
    private void initShareView() {

        rvShare = (TlkgRecyclerView) findView("rv_common_share");

        ShareListHelper.create2(this)
                .setRecyclerView(rvShare)
                .setChannels(true, false)
                .setConfirmListener(true, this)
                .setWhiteTextColor()
                .updateContent();
    }

    private void share(final ShareItem shareInfo) {

        // These three views are hidden on every share call, including calls that reuse a cached
        // poster.
        findView("publish_share_left").setValue("visibility", View.GONE);
        findView("publish_share").setValue("visibility", View.GONE);
        findView("publish_share_right").setValue("visibility", View.GONE);

        if (url == null) {
            Bitmap v = BitmapUitl.convertViewToBitmap((android.view.View) findView("score"));

            // Fixed 720x1280 ARGB canvas; every coordinate below is in these poster pixels, not
            // screen pixels.
            Bitmap nbm = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            Paint paint = new Paint();
            canvas.setBitmap(nbm);
            Matrix matrix = new Matrix();

            int colors[] = new int[2];
            colors[0] = 0xFF3E007E;
            colors[1] = 0xFF11002C;

            // The vertical gradient spans the full 1280 px height and runs from the first colour
            // at the top to the second at the bottom.
            Shader mShader = new LinearGradient(0, 0, 0, 1280, colors, null, Shader.TileMode.REPEAT);
            paint.setShader(mShader);
            Rect srcRect = new Rect(0, 0, 720, 1280);
            canvas.drawRect(srcRect, paint);

            // The logo goes at (40,40); if the asset cannot be opened the error is only printed
            // and the poster is built without it.
            try (InputStream logoStream = context.getAssets().open("share_logo.png")) {
                Bitmap logo = BitmapFactory.decodeStream(logoStream);
                canvas.drawBitmap(logo, 40, 40, paint);
                logo.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The capture is scaled to the poster width; for example, a 1080x900 capture gives
            // ratio 0.667 and becomes 720x600, drawn from y=154 down to y=754.
            float ratio = 720.0f / (float) v.getWidth();
            matrix.postScale(ratio, ratio);
            Bitmap scaledCapture = Bitmap.createBitmap(v, 0, 0, v.getWidth(), v.getHeight(), matrix, false);
            // The source capture and the scaled copy are recycled once they are drawn, so neither
            // can be used after this point.
            v.recycle();
            canvas.drawBitmap(scaledCapture, 0, 154, paint);

            scaledCapture.recycle();

            // QR code of the download address
            SettingNoteModel downLoadUrlModle = ServerPathConfig.getServerFilePathModel("downLoad_url");
            // A QR code is drawn only when the "downLoad_url" entry exists with a non-empty value
            // and its extend key resolves to a host; otherwise the poster has no code.
            if (downLoadUrlModle != null && !TextUtils.isEmpty(downLoadUrlModle.value)) {
                ServerDomainNameModel serverDomainNameModel = ServerDomainNameConfig.getHost(downLoadUrlModle.extend);
                if (serverDomainNameModel != null) {
                    String qrCodeUrl = serverDomainNameModel.getCurrentHost() + downLoadUrlModle.value;
                    if (qrCodeUrl != null) {
                        // A 184 px code at x=268 is centred horizontally (268 + 184 + 268 = 720),
                        // and it spans y=994 to 1178.
                        Bitmap qrCodeBit2 = QRCodeEncoder.syncEncodeQRCode(qrCodeUrl, 184);
                        canvas.drawBitmap(qrCodeBit2, 268, 994, paint);
                        qrCodeBit2.recycle();
                    }
                }
            }

            // The poster is saved before it is recycled, and the returned path becomes the cache
            // for later calls.
            url = BitmapUitl.saveBitmap(nbm);
            nbm.recycle();
        }

        ShareContent shareModel = new ShareContent();
        // Type "1" dismisses any open popup and sends the image to friends, type "5" copies the
        // link built from url, and every other type goes through ShareManager with the item's
        // order as the platform.
        switch (shareInfo.type) {
            case "1":
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                ShareListHelper.shareImageToFriends(url);
                break;
            case "5":
                ShareListHelper.copyLink(this, url);
                break;
            default:
                shareModel.setPlatformType(shareInfo.order);
                shareModel.setImagePath(url);
                shareModel.setContentType(12);
                // If the target app is missing, a "not installed" toast is shown.
                shareModel.setUninstaller(new ShareUninstaller() {
                    @Override
                    public boolean unInstall(ShareContent shareContent) {
                        Toast.show(AfterScore.this, "@string/login_toast_noInstalled");
                        return true;
                    }
                });
                // ShareManager.share runs on the main thread 200 ms after the tap.
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareManager.instance.share(shareModel);
                    }
                }, 200);
        }
    }

    @Override
    public boolean back(ViewSuper target) {
        // This clears the main-thread handler's pending messages, including the 5-second timed
        // close posted by postShow, so a manual back does not trigger a second back later.
        MainThreadHandler.clearPendingMessages();
        if (!hasend) {
            EventBus.getDefault().post("scoreClose");
            hasend = true;
        }
        return super.back(target);
    }

    @Override
    public void onShareClick(final ShareItem shareInfo) {
        // A null item is ignored. If the storage permission is refused, notAllow does nothing and
        // no share happens.
        if (shareInfo == null) return;

        if (Permission.check(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            share(shareInfo);
        } else {
            Permission.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new Permission.onResult() {
                @Override
                public void allow() {
                    share(shareInfo);
                }

                @Override
                public void notAllow() {

                }
            });
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // All setup depends on the bundle; with a null bundle the share list and views keep their
        // defaults.
        if (bundle != null) {
            initShareView();
            scoreString = bundle.getString("scoreString");
            totalScore = bundle.getInt("totalScore");

            // The song is read from getParams rather than from the bundle passed in, so a null
            // song skips the song name and the ranking request.
            song = getParams().getParcelable("KSongModel");

            findView("score_pop_icon").setValue("src", "@img/after_score_" + scoreString.toUpperCase() + ".png");
            findView("score_score").setValue("text", totalScore);
            findView("user_name").setValue("text_color", score2color(scoreString));
            findView("user_name").setValue("text", UserInfoUtil.getName());
            if (song != null) {
                findView("song_name").setValue("text_color", score2color(scoreString));
                findView("song_name").setValue("text", song.getName());

                UgcNet.getInstance().statistics_data_song_rankingBenchmarkFiles(new RankingBenchmarkFilesParams(song.getId()), new BusinessCallBack<RankingBenchmarkFilesResponse>() {
                    @Override
                    public void onFailCallBack(String code, String errMsg) {
                        // When the request fails, the line shows 100%.
                        findView("defeat").setValue("text", Manager.StringManager().find("@string/singend_title_defeat", null).replace("%s", 100 + "%"));
                    }

                    @Override
                    public void onSucCallBack(RankingBenchmarkFilesResponse rankingBenchmarkFilesResponse) {
                        if (rankingBenchmarkFilesResponse != null) {
                            // Defeated percent is (total - rank) * 100 / total in integer math;
                            // for example, total 200 and rank 50 give 75%, and a total of 0 shows
                            // 100% instead of dividing.
                            int rank = score2rank(totalScore, rankingBenchmarkFilesResponse);
                            if (rankingBenchmarkFilesResponse.getContent().total != 0)
                                findView("defeat").setValue("text", Manager.StringManager().find("@string/singend_title_defeat", null).replace("%s", ((rankingBenchmarkFilesResponse.getContent().total - rank) * 100 / rankingBenchmarkFilesResponse.getContent().total) + "%"));
                            else
                                findView("defeat").setValue("text", Manager.StringManager().find("@string/singend_title_defeat", null).replace("%s", 100 + "%"));
                        }
                    }
                });
            }

            // The timed close applies only to grades other than "sss", "ss" and "s", and only when
            // the bundle does not set "skip" to true.
            if (!bundle.getBoolean("skip", false) && !scoreString.equals("sss") && !scoreString.equals("ss") && !scoreString.equals("s")) {
                // With an empty grade, the name and song rows are hidden and the score is enlarged
                // and moved down; with any other grade, the whole score block is moved up instead.
                if (TextUtils.isEmpty(scoreString)) {
                    findView("user_name").setValue("visibility", View.GONE);
                    findView("point").setValue("visibility", View.GONE);
                    findView("song_name").setValue("visibility", View.GONE);
                    findView("score_score").setValue("text_size", 34);
                    findView("score_score").setValue("y", "247dp");
                    findView("left").setValue("y", "251dp");
                    findView("right").setValue("y", "270dp");
                } else {
                    findView("score").setValue("y", "75dp");
                }

                findView("back").setValue("visibility", View.GONE);
                findView("share").setValue("visibility", View.GONE);

                // After 5000 ms, back(null) closes the screen unless a manual back has already
                // cleared this message.
                MainThreadHandler.postMessageDelayed(new Message(), 5000, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        back(null);
                        return false;
                    }
                });
            }
        }
    }

    String score2color(String grade) {
        // A null or empty grade becomes "", which falls to the default colour; "s" shares that
        // default.
        if (TextUtils.isEmpty(grade))
            grade = "";
        switch (grade) {
            case "sss":
                return "#FFF7E6";
            case "ss":
                return "#F9ECFF";
            case "s":
            default:
                return "#E7F0FE";
        }
    }

    /**
     * The method walks the benchmark buckets in list order and, for the first score entry the user
     * beats, interpolates inside that bucket's range; for example, from=100, to=200, four scores
     * and a first beat at i=1 give 100 + 0.25 * 100 = 125.
     */
    int score2rank(int score, RankingBenchmarkFilesResponse rankingBenchmarkFilesResponse) {
        // With no bucket data it returns rank 0, which the caller shows as 100%.
        if (rankingBenchmarkFilesResponse == null || rankingBenchmarkFilesResponse.getContent().list == null || rankingBenchmarkFilesResponse.getContent().list.size() == 0)
            return 0;
        for (RankingBenchmarkFilesResponse.RankingBean.ScoreListBean item : rankingBenchmarkFilesResponse.getContent().list) {
            for (int i = 0; i < item.score.size(); i++) {
                if (score > item.score.get(i)) {
                    return (int) (item.from + (1.0f * i / item.score.size()) * (item.to - item.from));
                }
            }
        }
        // If no entry is beaten, the rank equals total, which the caller shows as 0%.
        return rankingBenchmarkFilesResponse.getContent().total;
    }
}
