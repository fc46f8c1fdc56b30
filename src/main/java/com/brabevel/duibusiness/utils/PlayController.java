/*
 * Plays a list of UGC items through one shared play-logic object, held by a lazily created
 * singleton that registers itself as the business layer's player. getPlayLogic wires the play
 * logic to internal lyric, view and state listeners. These record statistics and play reports,
 * then forward each event to whichever observer a screen has registered, or advance to the next
 * item when no state observer is set. Starting an item goes through playUgc, which first fetches
 * the item's server record and only then sets the data source and prepares; onPrepared starts
 * playback only if willPlay is still set. List, position, play order, current item and pause
 * position are mutable fields shared by all callers, and observer swaps and the prepared-to-start
 * step hold a lock on the class object.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.playlogic.BasePlayLogic;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.ranklist.onUgcUpdate;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCHelper;
import com.brabevel.karaoke.debug.log.DebugLogger;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BusinessSuper.PlayState so that the business layer, once getInstance has handed it
 * this object, can ask whether something is playing.
 */
public class PlayController implements BusinessSuper.PlayState {

    /**
     * Play order values: transformPlayOrder cycles through them as 0, 1, 2 and back to 0, and
     * getPlayPosition picks the next index according to them.
     */
    public static final int FLAG_PLAY_ORDER_LOOP = 0;
    public static final int FLAG_PLAY_ORDER_SINGLE = 1;
    public static final int FLAG_PLAY_ORDER_RANDOM= 2;

    /**
     * Created by the first getInstance call and cleared by release(), after which the next
     * getInstance builds a fresh controller and play logic.
     */
    private static PlayController mInstance;
    /**
     * Both page names go into every statistics call to UGCHelper; backPlay overwrites origin_page,
     * and setOrigin_page guards it with the fromweb flag.
     */
    public String origin_page = "";
    public String current_page = "";
    /**
     * Holds the application context, so the singleton does not keep the activity passed to
     * getInstance.
     */
    private final Context context;
    private BasePlayLogic mPlayLogic;
    /**
     * Read from player callbacks and swapped by screens, so it is volatile; setPlayerObserver and
     * the three-argument release change it under the class lock.
     */
    volatile PlayObserver mPlayerObserver;
    private int playOrder = FLAG_PLAY_ORDER_LOOP;
    /**
     * Kept so that a play logic created later in getPlayLogic receives the same surface.
     */
    Surface surface;
    LyricView mLrcObserver;
    AudioManager manager;
    /**
     * Last lyric model delivered through initLrc, kept so a screen that attaches later can still
     * fetch it with getLyricModel.
     */
    LyricModel lrcBeans;

    /**
     * Callbacks a screen registers through setPlayerObserver, adding list-level events to the
     * player's state events; the internal wrapper in getPlayLogic implements it too.
     */
    public interface PlayObserver extends PlayerStateObserver{
        /**
         * 播放完毕
         */
        void onListPlayCompleted();

        void onStartPlay();

        /**
         * Raised when an item turns out disabled or deleted; without a registered observer the
         * controller skips or removes the item itself.
         */
        void onUgcDeleted(UgcModel ugcModel);

        void refreshList();
    }

    /**
     * Milliseconds captured in onStarted and clamped to zero or more; getProgressString and
     * getProgressPercent use it, while getDuration asks the play logic live.
     */
    private long duration;

    /**
     * Builds and wires the play logic at once, so the singleton starts with all listeners
     * attached.
     */
    private PlayController(Context context){
        this.context = context;
        mPlayLogic = getPlayLogic();
    }

    /**
     * Only the first call's context counts; later calls ignore the argument and return the
     * existing instance.
     */
    public static PlayController getInstance(Context activity){
        if(mInstance==null){
            mInstance = new PlayController(activity.getApplicationContext());
            BusinessSuper.PlayStateFactory.getInstance().setPlayer(mInstance);
        }
        return mInstance;
    }

    /**
     * Returns the cached play logic, or fetches the shared one from PlayLogicFactory and wires it:
     * reapplies any stored surface, then installs the lyric, view and state wrappers. The wrappers
     * read the observer fields at call time, so screens can be swapped without registering
     * anything on the play logic again.
     */
    private BasePlayLogic getPlayLogic(){
        if(mPlayLogic!=null){
            return mPlayLogic;
        }
        mPlayLogic = PlayLogicFactory.getSharedPlayLogic(context);
        // A surface set before this play logic existed is attached now, and a logic that reports
        // itself playing is resumed on it.
        if(surface!=null){
            mPlayLogic.setSurface(surface);
            if(mPlayLogic.isPlaying()){
                mPlayLogic.resume();
            }
        }
        mPlayLogic.setLrcObserver(new LyricView() {
            @Override
            public void addLrcView() {
                if(mLrcObserver!=null){
                    mLrcObserver.addLrcView();
                }
            }

            @Override
            public void initLrc(LyricModel lrcBeans) {
                // Caches the model before forwarding, so getLyricModel works even if no lyric view
                // is attached at that moment.
                PlayController.this.lrcBeans = lrcBeans;
                if(mLrcObserver!=null){
                    mLrcObserver.initLrc(lrcBeans);
                }
            }

            @Override
            public void removeLrcView() {
                if(mLrcObserver!=null){
                    mLrcObserver.removeLrcView();
                }
            }
        });
        initPlayViewObserver();
        mPlayLogic.setPlayerStateObserver(new PlayObserver() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onBufferingUpdate(mp,percent);
                    DUI.log("======current:--i--"+percent);
                }
            }

            @Override
            public boolean onInfo(int what, int extra) {
                if(mPlayerObserver!=null){
                    return  mPlayerObserver.onInfo(what,extra);
                }
                return false;
            }

            @Override
            public void onPaused() {
                // Records a pause statistic for the current item and pages before notifying the
                // screen.
                UGCHelper.statisticeOperationUGC(mUgcModel, 0, origin_page, current_page);
                if(mPlayerObserver!=null){
                    mPlayerObserver.onPaused();
                }
            }

            @Override
            public void onPlayCompleted() {
                // Closes the listening span of the current item; with no screen observer the
                // controller moves on by itself, so playback continues through the list.
                statisticeEndPlayUGC();
                if(mPlayerObserver!=null){
                    mPlayerObserver.onPlayCompleted();
                }else {
                    playNext();
                }
            }

            @Override
            public boolean onPlayError(int what, String message) {
                if(mPlayerObserver!=null){
                    return mPlayerObserver.onPlayError(what,message);
                }
                return false;
            }

            @Override
            public void onPlayDurationChanged(int duration) {
                if (mPlayerObserver != null) {
                    mPlayerObserver.onPlayDurationChanged(duration);
                }
            }

            @Override
            public void onPlayPositionChanged(int pos) {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onPlayPositionChanged(pos);
                }
            }

            @Override
            public void onPrepared() {
                // Reset so that the first onStarted of this item sends exactly one play report.
                playUpoad = false;
                DebugLogger.getInstance().log("PlayController", "onPrepared");
                // Load time is now minus startLoadingTime, which playUgc sets just before prepare;
                // prepare at 10 000 ms and prepared at 10 850 ms reports 850 ms.
                UGCHelper.statisticeStartPlayUGC(mUgcModel, getOperationName(), System.currentTimeMillis() - startLoadingTime, origin_page, current_page);
                // The class lock keeps the notification and the willPlay check in step with
                // setPlayerObserver and backPlay. pausePlay clears willPlay before preparation
                // ends, so such an item is prepared but not started.
                synchronized (PlayController.class){
                    if(mPlayerObserver!=null){
                        mPlayerObserver.onPrepared();
                    }
                    if(willPlay){
                        startPlay();
                    }
                }

            }

            @Override
            public void onPrepareing() {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onPrepareing();
                }
            }

            @Override
            public void onSeekCompleted() {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onSeekCompleted();
                }
            }

            @Override
            public void onStoped() {
                statisticeEndPlayUGC();
                if(mPlayerObserver!=null){
                    mPlayerObserver.onStoped();
                }
            }

            @Override
            public void onStarted() {
                // Duration is read only once playback has actually started.
                setDuration(getPlayLogic().getDuration());
                // Opens the listening span that statisticeEndPlayUGC closes.
                startPlayTime = System.currentTimeMillis();

                // Sends the play report and posts an onUgcUpdate event once per prepared item and
                // only for a logged-in user; playUpoad blocks repeats on later starts, such as a
                // resume after pause.
                if(!playUpoad && mUgcModel!=null
                        && UserInfoUtil.userModel()!=null){
                    playUpoad = true;
                    UGCHelper.ugcPlayReport(UserInfoUtil.userModel().getUid(),mUgcModel.getUgcId(),mUgcModel.getUserId());
                    EventBus.getDefault().post(new onUgcUpdate(mUgcModel,onUgcUpdate.play));

                }
                if(mPlayerObserver!=null){
                    mPlayerObserver.onStarted();
                }
            }

            @Override
            public void onStartPlay() {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onStartPlay();
                }
            }

            @Override
            public void onUgcDeleted(UgcModel model) {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onUgcDeleted(model);
                }else {
                    // As on completion, without a screen observer the controller skips forward
                    // itself.
                    playNext();
                }
            }

            @Override
            public void refreshList() {

            }

            @Override
            public void onVideoSizeChange(int width, int height) {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onVideoSizeChange(width, height);
                }
            }

            @Override
            public void onListPlayCompleted() {
                if(mPlayerObserver!=null){
                    mPlayerObserver.onListPlayCompleted();
                }
            }
        });
        return mPlayLogic;
    }


    /**
     * While backPlaying is set, a newly created play view is not reported; instead the play
     * logic's surface holder is set to null. Otherwise view events go to the registered view
     * observer, if any.
     */
    private void initPlayViewObserver(){
        if(mPlayLogic!=null){
            mPlayLogic.setPlayViewChangedObserver(new PlayViewObserver() {
                @Override
                public void onPlayViewCreated(View playView) {
                    if(backPlaying){
                        mPlayLogic.setSurfaceHolder((SurfaceHolder) null);
                    }else {
                        if (mPlayerViewChangeObserver != null) {
                            mPlayerViewChangeObserver.onPlayViewCreated(playView);
                        }
                    }
                }

                @Override
                public void onPlayViewDestory(View playView) {
                    if(mPlayerViewChangeObserver!=null){
                        mPlayerViewChangeObserver.onPlayViewDestory(playView);
                    }
                }

                @Override
                public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                    if(mPlayerViewChangeObserver!=null){
                        mPlayerViewChangeObserver.onVideoSizeChanged(videoWidth,videoHeight);
                    }
                }
            });
        }
    }

    /**
     * Set once the play report for the current item is sent; cleared in onPrepared for the next
     * item.
     */
    boolean playUpoad = false;

    /********************************************* 控制  *************************************************/
    public long getDuration(){
        // Reads the field once into a local, so the null check and the call see the same object;
        // returns 0 without a play logic.
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic!=null){
            return playLogic.getDuration();
        }else {
            return 0;
        }
    }

    /**
     * Negative durations are stored as 0.
     */
    public void setDuration(long mDuration) {
        duration = mDuration<0?0:mDuration;
    }

    /**
     * Formats position and stored duration as mm:ss; 125 000 ms with a duration of 245 000 ms
     * gives "02:05 / 04:05".
     */
    public String getProgressString(long currentPosition) {
        StringBuilder addString = new StringBuilder();
        addString.append(getMinuteSecond(currentPosition)).append(" / ")
                .append(getMinuteSecond(duration));
        return addString.toString();
    }

    /**
     * Integer division drops the milliseconds: 125 999 ms becomes 125 s, then 2 min 5 s. Minutes
     * are not capped, so 3 700 s gives "61:40".
     */
    private String getMinuteSecond(long millisSeconds) {
        long mCurrentDuration = millisSeconds / 1000;
        long mCurrentMinute = mCurrentDuration / 60;
        long MCurrentSecond = mCurrentDuration % 60;
        return getTimeBoth(mCurrentMinute) + ":" + getTimeBoth(MCurrentSecond);
    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07", 42 gives "42", and 125 stays "125".
     */
    private String getTimeBoth(long time) {
        return time == 0 ? "00" : (time < 10 ? ("0" + time) : (time + ""));
    }

    /**
     * Percent of the duration stored at onStarted, truncated toward zero; 30 000 of 120 000 gives
     * 25.
     */
    public int getProgressPercent(long currentPosition){
        return (int) (currentPosition * 100f / duration);
    }



    /**
     * Creates the AudioManager if needed, requests focus for audioListener and then abandons focus
     * for the same listener.
     */
    public void abandonAudioFocus(){
        if (manager==null){
            manager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        manager.requestAudioFocus(audioListener,
                15,
                AudioManager.AUDIOFOCUS_GAIN);

        if (manager!=null&&audioListener!=null){
            manager.abandonAudioFocus(audioListener);
        }
    }

    /**
     * Requests lasting focus on the music stream; later focus changes arrive at audioListener.
     */
    public void requestAudioFocus(){
        if (manager==null){
            manager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        manager.requestAudioFocus(audioListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Saves the position before pausing, so getCurPositon can report it while paused.
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic==null){
            return;
        }
        if(playLogic.isPlaying()){
            prePausePositon = playLogic.getCurrentPosition();
            playLogic.pause();
        }
        // If the status is not yet past prepared in PlayStatus declaration order, willPlay is
        // cleared so that onPrepared will not start playback.
        if(playLogic.getPlayStatus().ordinal()<= PlayStatus.prepared.ordinal()){
            willPlay = false;
        }
    }

    /**
     * Once an origin came from the web, only another web origin replaces it, and a native call
     * just clears the flag. Web "A" then native "B" keeps "A" with fromweb false; a further native
     * "C" sets "C".
     */
    public void setOrigin_page(String origin_page,boolean _fromweb) {
        if(!fromweb||_fromweb){
            this.origin_page = origin_page;
        }
        this.fromweb = _fromweb;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    /**
     * Last navigation action, named in statistics; the three-argument release resets it to auto.
     */
    private int opration = OPERATION_AUTO;
    public static final int OPERATION_AUTO = 0;
    public static final int OPERATION_PRESS = 1;
    public static final int OPERATION_DOWN = 2;
    public static final int OPERATION_UP = 3;

    public void setOperation(int opration){
        this.opration = opration;
    }

    /**
     * OPERATION_DOWN and OPERATION_UP get their own labels; press, auto and any unknown value
     * share one label.
     */
    public String getOperationName(){
        String name;
        switch (opration){
            case OPERATION_DOWN:
                name = "下一首";
                break;
            case OPERATION_UP:
                name = "上一首";
                break;
            case OPERATION_PRESS:
            case OPERATION_AUTO:
            default:
                name = "点击播放";
                break;
        }
        return name;
    }
    /**
     * 播放
     */
    boolean willPlay = true;
    /**
     * willPlay above is true when preparation should lead to start: playUgc and resumePlay set it,
     * pausePlay clears it. play() restarts the current item through a fresh fetch, or advances
     * when no item is set.
     */
    public void play() {
        UgcModel ugcModel = mUgcModel;
        if(ugcModel!=null){
            playUgc(ugcModel);
        }else {
            playNext();
        }
    }

    /**
     * 快进快退
     * @param pos
     */
    public void seekTo(int pos){
        // Does nothing without a play logic.
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic==null){
            return;
        }
        if(playLogic!=null){
            playLogic.seekTo(pos);
        }
    }

    /**
     * A prepared player needs start, while any other state gets resume. willPlay is set first, so
     * an onPrepared that is still pending also starts playback.
     */
    public void resumePlay(){
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic==null){
            return;
        }
        willPlay = true;
        if (playLogic != null) {
            if(playLogic.getPlayStatus() == PlayStatus.prepared){
                playLogic.start();
            }else {
                playLogic.resume();
            }
        }
        willPlay = true;
        abandonAudioFocus();
    }

    public void prepare(){
        if(mPlayLogic!=null){
            mPlayLogic.prepare();
        }
    }

    public void setDataSource(String... urls){
        if(mPlayLogic!=null){
            mPlayLogic.setDataSource(urls);
        }
    }

    /**
     * Whether the last origin page came from the web; see setOrigin_page.
     */
    boolean fromweb = false;

    /**
     * Ignores out-of-range indices. It also ignores the index already playing or paused, so
     * tapping the current item does not restart it.
     */
    public void play(int position){
        if(this.mPlayLogic==null){
            this.mPlayLogic = getPlayLogic();
        }
        if(position<0||ugcList==null||position>=ugcList.size()){
            return;
        }
        if((isPlaying() || this.mPlayLogic==null || this.mPlayLogic.getPlayStatus() == PlayStatus.pause)
                && position == playPosition) {
            return;
        }
        playPosition = position;
        mUgcModel = ugcList.get(position);
        playUgc(mUgcModel);
    }



    /**
     * Needs a non-empty list. It moves playPosition by play order and stops the current playback,
     * whose onStoped closes the listening span, then starts the item at the new index; in single
     * order the index stays, so the same item plays again.
     */
    public void playNext(){
        if(ugcList==null || ugcList.size()==0){
            return;
        }
        if(mPlayLogic==null){
            mPlayLogic = getPlayLogic();
        }
        if(mPlayLogic==null){
            return;
        }
        getPlayPosition(1);
        mPlayLogic.stop();
        if(ugcList==null){
            return;
        }else if(ugcList.size()<=playPosition){
            return;
        }
        playUgc(ugcList.get(playPosition));
    }

    /**
     * A startPlayTime of zero means no listening span is open; statisticeEndPlayUGC reports only
     * when it is positive.
     */
    private long startPlayTime;
    private long endPlayTime;
    private long startLoadingTime;
    private UgcModel mUgcModel;
    /**
     * Pending fetch of an item's record; it is cancelled when another item starts, so only one
     * fetch is in flight.
     */
    Future future;
    /**
     * Like playNext but steps backward; in loop order index 0 wraps to the last index.
     */
    public void playPrev(){
        if(mPlayLogic==null){
            mPlayLogic = getPlayLogic();
        }
        BasePlayLogic playLogic = mPlayLogic;
        getPlayPosition(-1);
        playLogic.stop();
        if(ugcList==null){
            return;
        }else if(ugcList.size()<=playPosition){
            return;
        }
        playUgc(ugcList.get(playPosition));
    }

    /**
     * Reports elapsed listening time and zeroes startPlayTime, so completion and stop, which both
     * call this, report a span once; started at 60 000 and ended at 90 000 gives 30 000 ms.
     */
    private void statisticeEndPlayUGC(){
        endPlayTime = System.currentTimeMillis();
        if(startPlayTime>0){
            UGCHelper.statisticeEndPlayUGC(mUgcModel, getOperationName(), endPlayTime - startPlayTime, origin_page, current_page);
            startPlayTime = 0;
        }
    }

    /**
     * Sets the current item and willPlay, then fetches the item's server record; preparation
     * happens only in the success callback. A disabled item with a screen observer is reported as
     * deleted without any fetch.
     */
    private void playUgc(final UgcModel model){
        mUgcModel = model;
        willPlay = true;
        if(mPlayLogic==null){
            return;
        }

        if(!mUgcModel.isEnabled() && mPlayerObserver!=null){
            if(mPlayerObserver!=null){
                mPlayerObserver.onUgcDeleted(model);
            }else {
                playNext();
            }
            return;
        }

        if(future!=null){
            future.cancel(true);
        }
        future = NetFactory.getInstance().getUgcNet().ugcGet(new UgcGetParams(model.getUgcId(), model.getUserId()), new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
            @Override
            public void onFailCallBack(String code, String errmsg) {
                super.onFailCallBack(code, errmsg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModel> iHttpResponse) {
                UgcGetModel ugcGetModel = iHttpResponse.getContent();
                // An empty answer counts as deleted: the screen is told, or without one the item
                // is dropped and the next one plays.
                if(ugcGetModel==null||ugcGetModel.ugcs==null||ugcGetModel.ugcs.size()<=0){
                    if(mPlayerObserver!=null){
                        mPlayerObserver.onUgcDeleted(model);
                    }else {
                        remove(model);
                    }
                    return;
                }
                UgcModel _model = ugcGetModel.ugcs.get(0);
                // Answers for an item that is no longer current are ignored, as when the user
                // moved on before the reply arrived.
                if(mPlayLogic==null || mUgcModel==null || _model==null ||!mUgcModel.getUgcId().equals(_model.getUgcId())){
                    return;
                }

                if(!_model.isEnabled() || _model.isDelete()) {
                    if(mPlayerObserver!=null){
                        mPlayerObserver.onUgcDeleted(model);
                    }else {
                        remove(model);
                    }
                }else {
                    // The URL comes from the locally held current item's resource id, resolved by
                    // getPlayUrl.
                    mPlayLogic.setDataSource(getPlayUrl(mUgcModel.getUgcResourceId()));
                    // Start point of the load time reported in onPrepared.
                    startLoadingTime = System.currentTimeMillis();
                    DebugLogger.getInstance().log("PlayController", "prepare");
                    mPlayLogic.prepare();
                    if(willPlay){
                        abandonAudioFocus();
                    }
                }
            }
        });
    }

    /**
     * Keeps playPosition such that playNext's step lands on the item after the one playing. Loop
     * order, 5 items at position 2: removing index 2 gives position 1, and playNext plays index 2,
     * the former index 3. Removing index 0 also gives 1, and playNext plays the current item's
     * successor at its new index.
     */
    private void remove(UgcModel ugcModel){
        if(ugcList!=null){
            int index = ugcList.indexOf(ugcModel);
            ugcList.remove(ugcModel);
            if(index>=0 && (index<playPosition || (index==playPosition && getPlayOrder()==FLAG_PLAY_ORDER_LOOP))){
                playPosition--;
            }
            playNext();
        }
    }

    /**
     * False when no play logic exists.
     */
    @Override
    public boolean isPlaying(){
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic==null){
            return false;
        }
        return playLogic.isPlaying();
    }

    /**
     * A missing play logic counts as paused.
     */
    public boolean isPause(){
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic==null){
            return true;
        }
        return playLogic.getPlayStatus() == PlayStatus.pause;
    }

    /************************************* get\set  *******************************************/

    public void setPlayerObserver(PlayObserver observer){
        // Registering a screen observer also leaves background mode, under the same lock as
        // backPlay.
        synchronized (PlayController.class){
            backPlaying = false;
            mPlayerObserver = observer;
        }
    }

    /**
     * Leaves background mode and stops; the resulting onStoped closes the listening span.
     */
    public void stop(){
        backPlaying = false;
        if(mPlayLogic!=null){
            mPlayLogic.stop();
        }
    }

    /**
     * Clears only listeners that are still the registered ones, so a screen whose listeners were
     * already replaced cannot clear a newer screen's. Also resets the operation to auto.
     */
    public void release(LyricView lyricView,PlayViewObserver playViewObserver,PlayerStateObserver playerStateObserver){
        synchronized (PlayController.class){
            if(mPlayerObserver==playerStateObserver){
                mPlayerObserver = null;
            }
        }
        if(lyricView==mLrcObserver){
            mLrcObserver = null;
        }
        if(playViewObserver==mPlayerViewChangeObserver){
            mPlayerViewChangeObserver = null;
        }
        opration = OPERATION_AUTO;
    }

    /**
     * Full teardown: drops all observers, releases and discards the play logic, clears the
     * singleton and releases the shared factory instance; the next getInstance starts over.
     */
    public void release(){
        this.mPlayerObserver = null;
        this.mLrcObserver = null;
        this.mPlayerViewChangeObserver = null;
        if(this.mPlayLogic!=null){
            this.mPlayLogic.release();
        }
        this.mPlayLogic = null;
        this.mInstance = null;
        PlayLogicFactory.releaseSharedPlayLogic();
    }

    /**
     * Moves playPosition by offset according to play order and returns it. Loop wraps: with 4
     * items, 3 + 1 gives 0 and 0 − 1 gives 3, while an empty list lands on 0. Single leaves it.
     * Random draws until the index differs from the current one, and one item gives 0.
     */
    private int getPlayPosition(int offset){
        if(ugcList==null){
            return 0;
        }
        switch (getPlayOrder()){
            case FLAG_PLAY_ORDER_LOOP:
                playPosition += offset;
                if(playPosition<0){
                    playPosition = ugcList.size()-1;
                    if(playPosition>=0){
                        return playPosition;
                    }
                }else if(playPosition < ugcList.size()){
                    return playPosition;
                }
                playPosition = 0;
                break;
            case FLAG_PLAY_ORDER_SINGLE:
                break;
            case FLAG_PLAY_ORDER_RANDOM:
                if(ugcList.size()==1){
                    playPosition = 0;
                    return playPosition;
                }
                Random random = new Random();
                int _playPosition = 0;
                do{
                    _playPosition = random.nextInt(ugcList.size());
                }while (playPosition==_playPosition);
                playPosition = _playPosition;
                break;
        }
        return playPosition;
    }

    /**
     * Cycles loop, single, random, then back to loop.
     */
    public void transformPlayOrder() {
        playOrder++;
        if(playOrder>FLAG_PLAY_ORDER_RANDOM){
            playOrder = FLAG_PLAY_ORDER_LOOP;
        }
    }

    /**
     * Holds the caller's list object itself, so remove() changes the caller's list too.
     */
    private ArrayList<UgcModel> ugcList;
    /**
     * Index of the current item in ugcList.
     */
    int playPosition = 0;
    /**
     * Returns true and changes nothing when the given item is already playing; otherwise it makes
     * it current and, if something was playing, switches to it at once. A null item selects index
     * 0 without playing, so the list must then hold an entry. Otherwise playPosition moves to the
     * first entry with the same id and stays unchanged when none matches.
     */
    public boolean setPlayList(UgcModel ugcModel, ArrayList<UgcModel> ugcList){
        this.ugcList = ugcList;
        if(mUgcModel!=null && ugcModel!=null && ugcModel.getUgcId().equals(mUgcModel.getUgcId()) && mPlayLogic!=null && mPlayLogic.isPlaying()){
            return true;
        }
        boolean isPlaying = isPlaying();
        mUgcModel = ugcModel;
        if(isPlaying){
            play();
        }

        if(mUgcModel == null){
            this.ugcList = ugcList;
            mUgcModel = ugcList.get(0);
            playPosition = 0;
            return false;
        }

        for(int i=0;i<ugcList.size();i++){
            if(mUgcModel.getUgcId().equals(ugcList.get(i).getUgcId())){
                playPosition = i;
                break;
            }
        }

        return false;
    }

    public UgcModel getCurUgcModel(){
        return mUgcModel;
    }

    public ArrayList<UgcModel> getPlayList(){
        return ugcList;
    }

    public LyricModel getLyricModel(){
        return lrcBeans;
    }

    /**
     * Resolves a resource id through MultilinkLoader; returns null for an empty id or one starting
     * with "http".
     */
    public String getPlayUrl(String id){
        String url = null;
        if(!TextUtils.isEmpty(id) && !id.startsWith("http")){
            url = MultilinkLoader.getExcellentUrl(id);
        }
        return url;
    }

    /**
     * Starts true, so until a screen registers an observer the controller is in background mode;
     * setPlayerObserver and stop clear it.
     */
    volatile boolean backPlaying = true;

    /**
     * Enters background mode and drops the view observer under the lock; statistics then carry a
     * fixed origin page.
     */
    public void backPlay(){
        origin_page = "Global_Player_page";
        synchronized (PlayController.class){
            backPlaying = true;
            mPlayerViewChangeObserver = null;
        }
    }

    PlayViewObserver mPlayerViewChangeObserver;

    public void setPlayerViewObserver(PlayViewObserver playerViewObserver){
        mPlayerViewChangeObserver = playerViewObserver;
    }

    /**
     * Stores the surface for any play logic created later and applies it to the current one.
     */
    public void setSurface(Surface surface){
        this.surface = surface;
        if(mPlayLogic!=null){
            mPlayLogic.setSurface(surface);
        }
    }

    public int getPlayOrder(){
        return  playOrder;
    }

    public void setLrcPath(String lrcPath){
        if(mPlayLogic!=null){
            mPlayLogic.setLrcPath(lrcPath);
        }
    }

    public void setLrcObserver(LyricView mLrcObserver) {
        this.mLrcObserver = mLrcObserver;
    }

    public long getCurPositon(){
        if(mPlayLogic==null){
            return 0;
        }
        // While paused, returns the position saved when pausing, not the player's live
        // position.
        if(mPlayLogic.isPaused()){
            return prePausePositon;
        }
        return mPlayLogic.getCurrentPosition();

    }

    /**
     * onPrepared calls this when willPlay is set.
     */
    public void startPlay(){
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic!=null){
            playLogic.start();
            DebugLogger.getInstance().log("UGC", "PlayController----()->startPlay()");
        }
    }

    /**
     * Pauses a playing item, saving its position, or resumes a paused one; returns false when
     * neither applies, such as while preparing.
     */
    public boolean togglePlayState(){
        BasePlayLogic playLogic = mPlayLogic;
        if(playLogic==null){
            return false;
        }
        boolean isChanged = false;
        if(playLogic.isPlaying()){
            prePausePositon = playLogic.getCurrentPosition();
            playLogic.pause();
            isChanged = true;
        }else if(playLogic.isPaused()){
            playLogic.resume();
            isChanged = true;
        }
        return isChanged;
    }
    /**
     * Position in milliseconds saved at the last pause by pausePlay or togglePlayState.
     */
    private long prePausePositon;

    public void setPlayOrder(int playOrder){
        this.playOrder = playOrder;
    }

    public int getPlayPosition(){
        return playPosition;
    }

    /**
     * Transient or lasting focus loss pauses, and regained focus resumes through resumePlay; other
     * changes are only logged.
     */
    AudioManager.OnAudioFocusChangeListener audioListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            KaraokeLog.log("=======audiofocusfocusChange="+focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    KaraokeLog.log("=======audiofocusaudiofocus_loss");
                    pausePlay();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    resumePlay();
                    break;

            }

        }
    };

}
