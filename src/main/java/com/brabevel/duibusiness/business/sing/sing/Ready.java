/*
 * Runs the singing screen. completeShow reads the song, UGC and range from its Bundle and sets up
 * the shared playLogic player. It then starts play, either at once or after a countdown window.
 * Lyric, score, record, player and view callbacks keep the lyric, score, pitch and pause views
 * current, while scoreMap and pitchNew gather per-line scores and pitch samples that a seek trims.
 * When recording ends, toAfter packs the recording paths, lyrics, scores and song data into a
 * Bundle, replaces this window and submits an "Endsinging" statistics event. The gotoAfter, wait,
 * toAfterForce and hasJump flags decide whether and when that hand-off runs.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.db.Song;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.player.api.LoopStartListener;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.effect.EarphoneChecker;
import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.impls.EmptyPlayerObserver;
import com.ralnenix.karaoke.recorder.RecordListener;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.score.ScoreListener;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;
import com.ralnenix.libs.LyricModel;
import com.ralnenix.libs.LyricModel.LyricDataBean;
import com.ralnenix.libs.LyricModel.LyricDataBean.LyricListBean;
import com.ralnenix.moka.R;
import com.tallazo.singscore.MI;
import com.tallazo.singscore.SingMI;
import com.google.gson.Gson;
import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.image.CustomImageView;
import com.solbelio.dui.customview.lrc.ILrcViewListener;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.lrc.impls.UnaccompanyCountDownView;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.customview.score.IScoreView;
import com.solbelio.dui.customview.score.ScoreProgressBar;
import com.solbelio.dui.customview.text.TlkgEditText;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.AudioListenerUtils;
import com.solbelio.dui.utils.ObjectUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.ready.ReadyMode;
import com.brabevel.duibusiness.utils.EarReturn;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.duibusiness.utils.ReportDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerParams;
import com.brabevel.net.business.karaoke.impls.SongModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * The player (playLogic), mode, isJoin, inited, viewSatate and context are used but not declared
 * here; they come from CameraBusinessSuper or above it. Lost audio focus arrives through
 * onAudioFouceChange and is handled like a touch pause.
 */
public class  Ready extends CameraBusinessSuper implements AudioListenerUtils.OnAudioFouceChange{

	/**
	 * Values for the inherited mode field. They are compared throughout to choose the player
	 * setup, how the lyrics are trimmed, the countdown behaviour and the next window.
	 */
	public static  final  int normal =0;//普通唱歌.
	public static  final  int practice =1;//练唱夹子.
	public static  final  int unaccompaniment =2;//无伴奏录制.
	public static  final  int chorus =3;//合唱伴奏任务.
	public static  final  int join =4;//加入合唱
	public static  final  int part =5;//练唱片段
	public static  final  int record =6;//补录片段
	public static  final  int unaccompanimentChorus =7;//无伴奏合唱

	/**
	 * Created and registered in preShow, and unregistered in onClose without a null check, so
	 * onClose relies on preShow having run first.
	 */
	private AudioListenerUtils audioListenerUtils;
	
	/**
	 * Single-element list holding "0". doSensers reports it as SingerLp or SongLp when no singer
	 * or song details were fetched.
	 */
	static public ArrayList<String> defaultList = new ArrayList<String>();
	static {
		defaultList.add("0");
	}

	/**
	 * Built once by startAnimation and reused for every score badge pop.
	 */
	private AnimatorSet animationSet;
	/**
	 * Set by onAnimationCancel. The onAnimationEnd that follows a cancel then skips hiding the
	 * badge, so a restart started by a new score keeps the badge on screen.
	 */
	private boolean popCancelled;
	private IScoreView animationView;
	/**
	 * Captured in onPause and only cleared in onResume; nothing shown here restarts playback from
	 * it.
	 */
	private boolean isPlayWhenLockScreen=false;
	/**
	 * Set as "code:msg" when the song-info request fails. doSensers reports it once and then
	 * resets it.
	 */
	private String neterror=null;
	/**
	 * Maps lyric line index to that line's score. Insertion order is kept for the "scorelist"
	 * string passed on by toAfter. toAfter also checks it for the last line's key before leaving.
	 */
	private Map<Integer,Integer> scoreMap = new LinkedHashMap<Integer, Integer>();
	
	/**
	 * Holds at most one sample per bucket of ten index values, keeping the highest pitch seen in
	 * that bucket.
	 */
	private ArrayList<SingMI> pitch = new ArrayList<SingMI>();
	/**
	 * Keyed by time in ms. seekClearScoreAndPitch drops entries at or after a seek point, and
	 * toAfter passes the values on as "pitch".
	 */
	private Map<Integer,Integer> pitchNew =new HashMap<Integer, Integer>();

	/**
	 * The lyric lines left after initLrc trims them. A highlighted row number is turned into a
	 * start time in ms through this list.
	 */
	private List<LyricListBean> lrcBeans = null;
	/**
	 * Lyric line range read from the Bundle in practice, part and record modes. initLrc keeps
	 * lines startIndex through endIndex inclusive.
	 */
	private int startIndex,endIndex;
	/**
	 * Range bounds in ms. They stay 0 outside the range modes, so play then starts from the
	 * beginning.
	 */
	private int startTime = 0,endTime;
	private ViewSuper scorePro;
	private TlkgEditText.SpanText topic;
	private LyricModel lrcList;
	private UgcModel ugc;
	private SongModel songThis;
	private SingerModel singerThis;
	private SongAndSingerModel songAndSingerModel;
	KSongModel song;
	private LrcView lrcView;
	/**
	 * initLrc sets maxProgress to songTotalScore and increasePro to a tenth of it. The bar's max
	 * is their sum and it starts filled to increasePro. For example, 20 sentences give 2000, a
	 * base of 200 and a max of 2200.
	 */
	private int maxProgress,increasePro;
	/**
	 * Wall-clock time taken in preShow; doSensers reports now minus this as SingingTime.
	 */
	private long startTime1;
	/**
	 * Position in ms that pre_play seeks the lyrics to when it is above 0; otherwise startTime is
	 * used.
	 */
	private long pauseTime = 0;
	private Song downloadSong=new Song();
	private Bundle prvParams;
	boolean isUnaccompanimentJoin;
	AtomicInteger videoPrepared = new AtomicInteger(2);

	/**
	 * onRecordFinish only moves on to the next window while this is true. pause and onPause clear
	 * it so a stop while paused stays on this screen, and resume, touchResume, retry and
	 * singFinish set it again.
	 */
	private boolean gotoAfter = true;
	boolean showLrc=true;
	/**
	 * Set when toAfter holds off because the last line's score has not arrived yet; while set,
	 * each new score calls toAfter again.
	 */
	private boolean wait=false;
	/**
	 * Set by the delayed retry 1500 ms after recording finishes, so that call skips the wait for
	 * the last score.
	 */
	private boolean	toAfterForce=false;
	/**
	 * Set once toAfter commits to leaving; any later call returns at once, so the window is
	 * replaced only once.
	 */
	private boolean hasJump=false;
	
	/**
	 * Callback holder for the countdown window; onPause reads its progress bar to see whether a
	 * countdown was running.
	 */
	ReadyTimedown readytime;
	
	/**
	 * Turns a mode into its statistics label. normal, unaccompaniment and 8 give SOLO; chorus,
	 * unaccompanimentChorus and 9 give ACCOMPANY; join gives CHORUS; part gives FRAGMENT; record
	 * gives SUPPLEMENT. Any other value gives "". Values 8 and 9 have no named constant here.
	 */
	public static String getSingModel(int mode){
		String modestr="";
		switch(mode){
		case Ready.normal:
		case Ready.unaccompaniment:
		case 8:
			modestr="SOLO";
			break;
		case Ready.practice:
			modestr="练唱";
			break;
		case Ready.chorus:
		case Ready.unaccompanimentChorus:
		case 9:
			modestr="ACCOMPANY";
			break;
		case Ready.join:
			modestr="CHORUS";
			break;
		case Ready.part:
			modestr="FRAGMENT";
			break;
		case Ready.record:
			modestr="SUPPLEMENT";
			break;
		}
		return modestr;
	}
	
	/**
	 * Builds and submits the "Endsinging" event. Song ids "1" and "-26" report "0" for every
	 * identifying field. Singer fields come from singerThis, then the song's category, then "".
	 * Song fields fall back to the KSongModel id and name. isComplete compares seconds, so 244
	 * played of 245 counts as not complete.
	 */
	private void doSensers(){
		boolean iszhuanyong= "1".equals(this.song.getId()) || "-26".equals(this.song.getId());//判断是否是伴唱.
		StatisticsSubmitter st = StatisticsSubmitter.create("Endsinging");
		st.put("original_page", SourceType.PREV_PAGE).
				put("SingingMode", getSingModel(this.mode)).//唱歌模式
				put("VideoAudioMode", this.getCamera()?"SELFIE":"AUDIO").//录制模式
				put("SingerID", iszhuanyong?"0":(this.singerThis==null?(this.song.getCategory()==null?"":this.song.getCategory().getId()):this.singerThis.getId())).
				put("SingerName", iszhuanyong?"0":(this.singerThis==null?(this.song.getCategory()==null?"":this.song.getCategory().getName()):this.singerThis.getName())).
				put("SingerNameAudienceEra", "").
				put("SingerRegion", this.singerThis==null?"0":this.singerThis.getRegion()).
				put("SingerEgion", iszhuanyong?"0":(this.singerThis==null?"":this.singerThis.getEgion())).
				put("SingerLp", this.singerThis==null?defaultList:this.singerThis.getGenre()).
				put("AccompanimentType", iszhuanyong?"0":"").//伴唱类型
				put("SongID", iszhuanyong?"0":(this.songThis==null?this.song.getId():this.songThis.getId())).
				put("SongName", iszhuanyong?"0":(this.songThis==null?this.song.getName():this.songThis.getName())).
				put("SongDifficulty", iszhuanyong?"0":(this.songThis==null?"":this.songThis.getDifficulty())).//歌曲属性难度
				put("SongThemeType", iszhuanyong?"0":(this.songThis==null?"":this.songThis.getThemeType())).//歌曲主题类型
				put("SongChronology", iszhuanyong?"0":(this.songThis==null?"":this.songThis.getChronology())).//歌曲年代
				put("SongLanguageType", iszhuanyong?"0":(this.songThis==null?"":this.songThis.getLanguageType())).//歌曲属性中语言
				put("SongLp", this.songThis==null?defaultList:this.songThis.getGenre()).//歌曲流派
				put("UGCID", iszhuanyong?"0":(this.ugc == null ? "" : this.ugc.getUgcId())).//ugc
				put("UGCName", iszhuanyong?"0":(this.ugc == null ? "" : this.ugc.getTitle())).
				put("isComplete", this.positionPlay >= this.durationPlay).//是否是唱完歌
				put("SingingTime", System.currentTimeMillis() - startTime1);
		// Reported only for the request that failed, then cleared so a later event does not repeat
		// it.
		if(this.neterror != null){
			st.put("NetError", neterror);
			this.neterror=null;
		}
		st.submit();
	}

	/**
	 * Dismisses any open two-button dialog, then takes down the player and the listeners.
	 */
	@Override
	public void onClose() {
		super.onClose();
		TwoButtonDialog.dismiss();
		// Observers are detached before stop and release so no callback reaches this screen during
		// teardown. playLogic is then nulled, so the next completeShow builds a new one through
		// PlayLogicFactory.
		if (null != playLogic) {
			playLogic.setLrcObserver((LyricView)null);
			playLogic.setPlayerStateObserver((PlayerStateObserver)null);
			playLogic.setPlayViewChangedObserver((PlayViewObserver)null);
			playLogic.setRecordListener((RecordListener)null);
			Logger.log("Ready", "Ready onClose KaraokeTlkgplayerEngine stopPlay"+playLogic);
			playLogic.stop();
			playLogic.release();
			playLogic=null;
		}
		audioListenerUtils.unregist(getContext());
		if (animationView != null) {
			animationView.stop();
			animationView.release();
		}

	}

	@Override
	public void bluetConnectChange(final boolean connect) {

	}

	/**
	 * Looks up the "error" view on first use and caches it.
	 */
	private void hiddenErroView(){
		if(error==null){
			error = findView("error");
		}
		error.setValue("visibility",View.GONE);
	}

	private void showErrorView(){
		if(error==null){
			error = findView("error");
		}
		error.setValue("visibility",View.VISIBLE);
		error.setValue("clickable" , true);
	}
	/**
	 * Shows the paused look. The resume text depends on whether the song has lyrics. In camera
	 * mode it is replaced by the audio resume text, the camera switch and beautify controls come
	 * back, and the error view is shown when lyrics are hidden.
	 */
	private void showPauseView(){

		if(paused_un==null){
			paused_un = findView("paused_un");
		}

		paused_un.setValue("src","@img/sing_uncompony_pause_g.png" );
		if(suspend==null){
			suspend = findView("suspend");
		}

		suspend.setValue("text",song.isHasLrc()?"@string/singing_title_video_touch_resume":"@string/singing_btn_keep_singing" );
		if(getCamera()){
			suspend.setValue("text","@string/singing_title_audio_touch_resume");
			suspend.setValue("visibility",View.VISIBLE);
			if(	switchCamera==null){
				switchCamera =  findView("switchCamera");
			}
			switchCamera.setValue("enabled", true);
			switchCamera.setValue("visibility",View.VISIBLE);
			if(!showLrc){
				showErrorView();
			}
			enableBeautify();
		}

	}
	/**
	 * For accompanied modes with lyrics, a background tap only toggles the lyric view, and only in
	 * camera mode. Otherwise it steps through three states: playing pauses; a countdown on screen
	 * is cancelled and the paused look restored; anything else resumes through the countdown.
	 */
	public void clickBackground(ViewSuper view) {
		if (mode!=unaccompanimentChorus&&mode!=unaccompaniment&&!isUnaccompanimentJoin && song.isHasLrc() ) {
			if(getCamera()){
				clickCamera(view);
			}
		} else {
			final UnaccompanyCountDownView unaccompanyCountDownView = (UnaccompanyCountDownView) findView("unaccompany_coutdown_view");
			if (playLogic.isPlaying()) {
				//暂停
				playLogic.pause();
				showPauseView();
			} else if(unaccompanyCountDownView.isShowTimeDown()){
				unaccompanyCountDownView.cancelCountdown();
				findView("paused_un").setValue("src","@img/sing_uncompony_pause_g.png" );
				findView("suspend").setValue("text",song.isHasLrc()?"@string/singing_title_video_touch_resume":"@string/singing_btn_keep_singing" );
				if ( getCamera()) {
					findView("suspend").setValue("visibility" , View.GONE);
					findView("switchCamera").setValue("enabled", true);
					enableBeautify();
				}
			} else {
				if ( getCamera()) {
					hiddenCameraPause();
				}
				onUmcompanyAudioResume();
			}
		}
	}
	/**
	 * The skip button's exit animation. It is non-null while running, so overSkip does not start a
	 * second one, and onAnimationEnd clears it.
	 */
	private Animation animation=null;
	/**
	 * Callbacks from lrcView for countdown end, row seeks, the skip button and touch pause/resume.
	 */
	private ILrcViewListener lrcListener=new ILrcViewListener() {
		@Override
		public void WhitePointDismiss() {
			DUI.log("Ready -- test jdoe  WhitePointDismiss");
			if (pauseHorLine) {
				pauseHorLine = false;
			}

			if(playLogic != null){
				playLogic.notifyCountdownFinished();
			}
		}

		@Override
		public void onLrcSeeked(int num) {
			if(findView("skip")!= null){
				findView("skip").setValue("visibility",View.GONE);
			}
			lrcposition=num;
			int tempTime;
			if(lrcposition>0)
				tempTime = lrcBeans.get(lrcposition).getStartTime();
			else
				tempTime = (int) playLogic.getCurrentPosition();
			int seekTimeInMills = tempTime;
			if(!CameraBusinessSuper.getCamera()){
				seekTimeInMills -=rm.seekTime();
			}
			seekTimeInMills= Math.max(seekTimeInMills,0);
			seekTime=seekTimeInMills/1000;
			playLogic.seekTo(seekTimeInMills);
			DUI.log("Ready -- LrcSeeked"+num+",time="+tempTime+",seekTime="+seekTimeInMills+",g_seekTime="+seekTime);
		}

		@Override
		public void overSkip() {
			final ViewSuper view=findView("skip");
			if(view==null){
				return;
			}
			final View skipView = (View) view;
			if ((skipView.getVisibility() == View.VISIBLE)
					&& (animation == null)) {
				animation = AnimationUtils.loadAnimation(getContext(),
						R.anim.fragment_go_exit_h);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setValue("visibility",View.GONE);
						Ready.this.animation = null;
					}
				});
				skipView.startAnimation(animation);
			}

		}

		@Override
		public void touchPause() {
			Logger.log("Ready","touchPause");
			if(playLogic != null && (playLogic.getPlayStatus().ordinal()>=PlayStatus.prepared.ordinal()) && (playLogic.getPlayStatus().ordinal()<=PlayStatus.stop.ordinal())){
				pause();
				if(mode!=Ready.practice &&mode!=Ready.unaccompaniment && mode!=Ready.unaccompanimentChorus &&!isUnaccompanimentJoin ){
					showErrorView();
				}
			}else{
				MainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						lrcView.resume();
					}
				});
			}

		}

		@Override
		public void touchResume() {
			Logger.log("Ready"," LrcView touchResume  in ready ");
			Ready.this.touchResume();
		}};



	/**
	 * Views looked up lazily and cached by the show/hide helpers.
	 */
	ViewSuper suspend;
	ViewSuper switchCamera;
	ViewSuper videoPause;
	ViewSuper error;
	ViewSuper paused_un;
	/**
	 * Recorder callbacks: record finish leads to toAfter, record start hides the cover, and volume
	 * drives the score view.
	 */
	private RecordListener recordObserver = new RecordListener() {

		@Override
		public void onRecordFinish() {
			playLogic.stop();
			DUI.log("----------------------:onRecordFinish"+Ready.this.gotoAfter);
			if(Ready.this.gotoAfter){
				Ready.this.toAfter();
				MainThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Ready.this.toAfterForce=true;
						Ready.this.toAfter();
					}
				}, 1500);
			}
		}

		@Override
		public void onRecordError(final int scene) {
			MainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		public void onStopRecord() {
		}

		@Override
		public void onStartRecord() {
			findView("ugcBg").setValue("visibility",View.INVISIBLE);
			EarphoneChecker.getInstance(context).setDenoiseEnabled(EarReturn.getEarReturn());
		}

		// lastPosition and sampleStep (ms) throttle volume updates against positionPlay_MS.
		int lastPosition;
		int sampleStep = 20;
		// Lookup from volume/1000 to a display level. It has 33 entries, so indices 0 to 32 are
		// valid.
		final int[] levels = { 0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9,
				9, 9, 9, 9 };

		@Override
		public void onVolumChange(final long position, final int volume) {
			if (positionPlay_MS - lastPosition < sampleStep) {
				lastPosition = positionPlay_MS;
				return;
			}
			// calculate level
			int index = volume / 1000;
			// An index outside the table is treated as 0, the lowest level.
			if (index < 0 || index > 32)
				index = 0;
			int level = levels[index];
			playLogic.getCurrentPosition();

			if (animationView != null) {
				// Scales the level to 70% with integer division, so level 9 becomes 6 and level 1
				// becomes 0.
				level = level * 7 / 10;
				animationView.onVolumChange(level);
			}
		}

		public void onRecordPositionChange(long position) {
		}

	};

	/**
	 * True after a user pause; lirViewClickListener uses it to decide between resuming and pausing
	 * the lyric view.
	 */
	boolean paused=false;
	/**
	 * Prepares the player first, then opens the countdown window with the mode, the song and the
	 * transparency flag. When the countdown calls back, play starts only if the player is not
	 * already playing and the screen is visible. In accompanied modes, a missing lyricScore path
	 * then switches the screen to its no-lyrics layout.
	 */
	private void showTimeDown(ViewSuper view,boolean Transparent){
		Bundle param=new Bundle();
		param.putInt("mode", mode);
		param.putParcelable("KSongModel", this.song);
		param.putBoolean("TRANSPARENT", Transparent);
		pre_play();
		readytime =new ReadyTimedown(new CallBack() {
			@Override
			public void call(Object... args0) {
				if (playLogic != null && playLogic.getPlayStatus()!= PlayStatus.play )  {
					if (viewSatate == View.VISIBLE ) {
						Logger.log("Ready"," player will play with viewSatate= " +viewSatate);
						Ready.this.play();
						if (!(mode == Ready.unaccompanimentChorus || mode == Ready.unaccompaniment || Ready.this.isUnaccompanimentJoin )) {
							if (downloadSong==null || TextUtils.isEmpty(downloadSong.lyricScore)) {
								song.setHasLrc(false);
								song.setHasScore(false);
								noLrc(true);
							}
						}
					}

				}
			}
		});
		Window.openDUIWindow(this, "40003b", "@window/time_down", readytime, param);
	}

	/**
	 * Pops the "good" badge: three scale steps run one after another. AnimatorSet.setDuration
	 * applies 200 ms to each child, so the pop lasts about 600 ms.
	 */
	private void startAnimation() {
		if (animationSet == null) {
			animationSet = new AnimatorSet();
			animationSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					findView("good").setValue("visibility", View.VISIBLE);
					DebugLogger.getInstance().log("kim==", "onAnimationStart");
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					DebugLogger.getInstance().log("kim==", "onAnimationEnd");
					if (popCancelled) {
						popCancelled = false;
						return;
					}
					findView("good").setValue("src", "@img/transparent.png");
					findView("good").setValue("visibility", View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					DebugLogger.getInstance().log("kim==", "onAnimationCancel");
					popCancelled = true;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					DebugLogger.getInstance().log("kim==", "onAnimationRepeat");
				}
			});
			// shrink from 2x, overshoot to 1.3x, then settle at 1x
			ObjectAnimator shrinkY = ObjectAnimator.ofFloat(findView("good"), "scaleY", 2.0f, 0.4f);
			ObjectAnimator shrinkX = ObjectAnimator.ofFloat(findView("good"), "scaleX", 2.0f, 0.4f);
			ObjectAnimator growY = ObjectAnimator.ofFloat(findView("good"), "scaleY", 0.4f, 1.3f);
			ObjectAnimator growX = ObjectAnimator.ofFloat(findView("good"), "scaleX", 0.4f, 1.3f);
			ObjectAnimator settleY = ObjectAnimator.ofFloat(findView("good"), "scaleY", 1.3f, 1.0f);
			ObjectAnimator settleX = ObjectAnimator.ofFloat(findView("good"), "scaleX", 1.3f, 1.0f);
			// with() pairs the X and Y animators of each step, and before() chains the three steps
			// in order.
			animationSet.play(shrinkY).with(shrinkX);
			animationSet.play(growY).with(growX);
			animationSet.play(settleY).with(settleX);
			animationSet.play(shrinkY).before(growY);
			animationSet.play(growY).before(settleY);
			animationSet.setInterpolator(new LinearInterpolator());
			animationSet.setDuration(200);
		}
		// Cancelling first makes each new score restart the pop from the start. popCancelled keeps
		// that cancel from hiding the badge just set.
		animationSet.cancel();
		animationSet.start();
	}

	/**
	 * Shows the playing look and starts the on-screen countdown. In unaccompanied modes the player
	 * resumes only when the countdown ends, through the listener. In other modes it rewinds 5000
	 * ms and resumes at once, for example from 30000 to 25000, and the listener does nothing.
	 */
	private void onUmcompanyAudioResume() {
		findView("paused_un").setValue("src","@img/song_paused_un.png" );
		findView("suspend").setValue("text","@string/singing_btn_singing_pause" );
		if (mode == Ready.unaccompanimentChorus || mode == Ready.unaccompaniment || isUnaccompanimentJoin) {
            // The listener is made once and kept for later resumes.
            if (iListener == null) {
                iListener = new UnaccompanyCountDownView.IListener() {
                    @Override
                    public void WhitePointDismiss() {
                        if (playLogic != null) {
                            playLogic.resume();
                            playLogic.notifyCountdownFinished();
                        }
                    }
                };
            }
		} else {
			if (iListener == null) {
				iListener = new UnaccompanyCountDownView.IListener() {
					@Override
					public void WhitePointDismiss() {
					}
				};
			}
			if (playLogic != null) {
				playLogic.seekTo((int) playLogic.getCurrentPosition() - 5000);
				playLogic.resume();
			}
		}
		((UnaccompanyCountDownView) findView("unaccompany_coutdown_view")).setListener(iListener);
		((UnaccompanyCountDownView) findView("unaccompany_coutdown_view")).startCountdown();
	}

	UnaccompanyCountDownView.IListener iListener = null;
	private ReadyMode rm;

	/**
	 * In camera mode this only pauses or resumes the lyric view to match the player status; other
	 * statuses are ignored.
	 */
	public void clickCamera(ViewSuper view) {
		Logger.log("Ready","clickCamera");
		if(getCamera() && playLogic != null){
			if(playLogic.getPlayStatus()==PlayStatus.play){
				if(lrcView != null){
					lrcView.pause();
				}
			}else if(playLogic.getPlayStatus()==PlayStatus.pause){
				if(lrcView != null){
					lrcView.resume();
				}
			}
		}
	}

	/**
	 * Opens a ReportDialog of type 4 for the current song id.
	 */
	public void error(ViewSuper view) {
		new ReportDialog(this, 4).initData(song.getId(), null, null);
	}



	/**
	 * Hides the camera-mode pause overlay, the paused frame and the camera switch, and turns
	 * beautify off while singing.
	 */
	private void hiddenCameraPause(){
	    if(suspend==null){
	    	suspend = findView("suspend");
	    }
		suspend.setValue("visibility" , View.GONE);
		if(switchCamera==null){
			switchCamera = findView("switchCamera");
		}
		switchCamera.setValue("enabled", false);
		switchCamera.setValue("visibility" , View.GONE);
		unableBeautify();
		if(videoPause==null){
			videoPause = findView("video_pause");
		}
		videoPause.setValue("visibility",View.GONE);
	}

	/**
	 * Acts on the player only in the play state. It clears gotoAfter so that finishing while
	 * paused does not leave the screen. The camera controls are re-enabled whatever the status.
	 */
	public void pause() {
		if (playLogic != null) {
			if (playLogic.getPlayStatus() == com.ralnenix.karaoke.player.PlayStatus.play) {
				gotoAfter = false;
				playLogic.setUserPaused(true);
				playLogic.pause();
				paused=true;
			}
			DUI.log("Ready -- test jdoe  pause");
		}

		if (CameraBusinessSuper.getCamera()) {
			findView("switchCamera").setValue("enabled", true);
			findView("switchCamera").setValue("visibility" , View.VISIBLE);
			findView("training").setValue("visibility" , View.GONE);
			enableBeautify();
		}
	}

	public void play() {
		play(true);
	}

	/**
	 * init=false only updates the views; retry uses it and then resumes the player itself. With
	 * init=true, a paused player restarts from the top. Record mode seeks back and starts, other
	 * modes resume. A player that is not paused starts fresh at startTime, or is seeked back in
	 * record mode.
	 */
	public void play(boolean init) {
		findView("all").setValue("visibility", View.VISIBLE);
		// Unaccompanied modes use the no-lyrics layout without its message.
		if (mode == unaccompaniment || mode == unaccompanimentChorus || isUnaccompanimentJoin) {
			noLrc(false);
		}
		findView("switchCamera").setValue("enabled", false);
		unableBeautify();
		findView("video_pause").setValue("visibility", View.GONE);
		if (init) {
			if (playLogic != null) {
				playLogic.setUserPaused(false);
			}
			if (playLogic.isPaused()) {
				// Resets the shown time to 00:00 and the lyrics to row 0 before the restart.
				positionPlay = 0;
				seekTime = -1;
				changePositionDuration();
				if (lrcView != null) {
					lrcView.seekLrc(0, false);
				}
				gotoAfter = true;
				if (mode == record) {
					playLogic.setPlayMode(PlayMode.BACK_TRICK);
					playLogic.seekBack(rm.timeDownTime(startTime));
					playLogic.start();
				} else {
					playLogic.resume();
				}
				rm.setSkip();
				return;
			}
			long begin = System.currentTimeMillis();
			if (mode == record) {
				playLogic.setPlayMode(PlayMode.BACK_TRICK);
				playLogic.seekBack(rm.timeDownTime(startTime));
			} else {
				playLogic.seekTo(startTime);
			}
			playLogic.start();
			DUI.log("interval:" + (System.currentTimeMillis() - begin));
		}
	}

	/**
	 * Resumes after a touch on the lyrics. In camera mode, within the first 5 s it restarts at
	 * 5000 ms before startTime, or at 0, with the lyric countdown. Later it rewinds 5000 ms and
	 * opens a transparent countdown. In audio mode it seeks to the highlighted row, less 5000 ms.
	 */
	private void touchResume() {

		if (CameraBusinessSuper.getCamera()) {
			findView("switchCamera").setValue("enabled", false);
			findView("switchCamera").setValue("visibility" , View.GONE);
			unableBeautify();
			findView("video_pause").setValue("visibility",View.GONE);
		}
		// Returns after the camera views are updated but before any seek when there is no lyric
		// view.
		if (null == lrcView)
			return;
		this.lrcposition = lrcView.getmHignlightRow();
		hiddenErroView();
		gotoAfter = true;

		if(	playLogic!=null && (playLogic.isPaused() || !playLogic.isStarted()) ){
			Logger.log("Ready"," LrcView touchResume  in ready playLogic is pause");
			gotoAfter = true;
			if (CameraBusinessSuper.getCamera()) {
				if (positionPlay < 5) {
					findView("suspend").setValue("visibility" , View.GONE);
					findView("switchCamera").setValue("visibility" , View.GONE);
					if (song.isHasLrc() && mode != Ready.join && !isJoin && mode!=chorus) {
						findView("training").setValue("visibility" , View.VISIBLE);
					}

					paused =false;
					playLogic.setUserPaused(false);
					if (startTime > 5000) {
						lrcView.setCountDownTime(startTime);
						lrcView.seekLrcToTime(startTime-5000);
						playLogic.seekTo(startTime - 5000);
					} else {
						playLogic.seekTo(0);
					}
					if( playLogic.getPlayStatus()!= PlayStatus.play)
						playLogic.resume();
				}
				else {

					findView("suspend").setValue("visibility" , View.GONE);
					int currentPosition=(int)playLogic.getCurrentPosition();
					if(currentPosition>seekTime)
						seekTime=currentPosition;
					playLogic.seekTo(seekTime-5000);
					playLogic.resume();
					paused =false;
					showTimeDown(null, true);
				}
			} else {
				int newPosition = 0;
				// Stays at 0 when the highlighted row is outside the lyric list.
				if (lrcBeans != null && lrcBeans.size() > 0 && lrcBeans.size() > lrcposition) {
					newPosition = lrcBeans.get(lrcposition).getStartTime();
				}
				// Scores and pitch from the new position onward are dropped, since those lines
				// will be sung again.
				seekClearScoreAndPitch(newPosition);
				// This local shadows the field and clamps it at 0 for the comparison below.
				int startTime = Math.max(0, this.startTime);
				// For example, a row at 42000 with startTime 0 gives seekTime 42000, a player seek
				// to 37000 for a 5 s lead-in, and a stored seekTime of 42 seconds.
				seekTime = Math.max(0, Math.max(newPosition, startTime));
				pauseTime = seekTime;
				int pauseTime1 = (int) pauseTime;
				if (pauseTime1 >= 5000) {
					playLogic.seekTo(seekTime - 5000);
				} else {
					playLogic.seekTo(0);
				}
				seekTime/=1000;
				DUI.log("ScoreO  newPosition= " + newPosition + "lrcposition" + lrcposition + ",seekTime="
						+ seekTime);
				
				if (animationView != null)
					animationView.setPosition(Math.max(newPosition, 0));
				if (lrcView != null) {
					lrcView.setCountDownTime(newPosition);
				}
				resume();
			}

		}

	}

	/**
	 * Index of the highlighted lyric row, taken from lrcView or from a seek.
	 */
	private int lrcposition=0;

	/**
	 * -1 means no seek has happened. Otherwise it holds seconds after the unit change in
	 * touchResume and onLrcSeeked. changePositionDuration shows at least this value, less
	 * startTime in seconds.
	 */
	private int seekTime=-1;

	private void sensores(){
		doSensers();
	}

	@Override
	public  boolean back(ViewSuper view) {
		if (null!=playLogic&&(playLogic.isPlaying() || playLogic.isPaused())) {
			new NButtonDialog(this).setButton(
					new String[] { "@string/singing_popup_title_rerecord", "@string/singing_btn_quit" }, new CallBack() {
						@Override
						public void call(Object... arg0) {
							// Re-recording clears the scores and sets the bar back to its base
							// tenth, then seeks to 5000 ms before startTime, or to 0.
							if(song.isHasScore()){
								ScoreList.getSocreList().clear();
								scoreMap.clear();
								increasePro=maxProgress/10;
								scorePro.setValue("progress",increasePro );
							}
							if(playLogic!=null)
							{
								playLogic.setUserPaused(false);
								if(startTime>5000)
									playLogic.seekTo(startTime-5000);
								else
									playLogic.seekTo(0);
							}
							gotoAfter = true;
							seekTime = 0;
							pauseTime=startTime;
							hiddenErroView();
							if (CameraBusinessSuper.getCamera()) {
								findView("switchCamera").setValue("enabled", true);
							}
							// When a countdown is needed, this pauses and opens it. Otherwise it
							// updates the views with play(false), resets the lyrics and resumes
							// the player directly.
							if (Ready.this.rm.retryNeedTimeDown()) {
								pause();
								if(song.isHasLrc() && findView("suspend")!=null)
								findView("suspend").setValue("visibility" , View.GONE);
								showTimeDown(null, false);
							} else {
								if (song.isHasLrc()) {
									findView("suspend").setValue("visibility" , View.GONE);
									pre_play(false);
								} else {
									findView("paused_un").setValue("src","@img/song_paused_un.png" );
									findView("suspend").setValue("text","@string/singing_btn_singing_pause" );
								}
								play(false);
								if (CameraBusinessSuper.getCamera()) {
                                    Ready.this.hiddenCameraPause();
								}
								pauseTime = 0;
								if (null != lrcView && mode != unaccompaniment
										&& mode != unaccompanimentChorus) {
									lrcView.setPausing(false);
									// In camera mode the countdown targets the first line's start
									// if playback has already passed it, or 0 if not. In audio
									// mode it targets startTime.
									if (startTime > 5000) {
                                        if(CameraBusinessSuper.getCamera()) {
                                            int temp=lrcBeans.get(0).getStartTime();
                                            if (temp<=positionPlay_MS) {
                                                lrcView.setCountDownTime(temp);
                                            } else
                                                lrcView.setCountDownTime(0);
                                        }else
										lrcView.setCountDownTime(startTime);
										if (null != lrcBeans && lrcBeans.size() > 0)
											lrcView.seekLrcToTime(startTime);
									} else {
										if (null != lrcBeans && lrcBeans.size() > 0) {
											lrcView.setCountDownTime(lrcBeans.get(0).getStartTime());
											lrcView.seekLrc(0, false);
										}
									}

								}
								if(CameraBusinessSuper.playLogic!=null) {
									CameraBusinessSuper.playLogic.resume();
								}
							}
						}
					}, new CallBack() {
						@Override
						public void call(Object... arg0) {
							// Quits without the dialog by calling the parent back directly.
							Ready.super.back(null);
						}
					}).setCancel("@string/common_popup_btn_cancel", new CallBack() {
						@Override
						public void call(Object... arg0) {
				// 继续
			}
		});
			return true;
		}

		return super.back(null);
	}

	/**
	 * 播放器触屏事件响应观察者.
	 */
	private View.OnClickListener lirViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (paused) {
				if(playLogic != null && (playLogic.getPlayStatus().ordinal()>PlayStatus.prepared.ordinal()) && (playLogic.getPlayStatus().ordinal()< PlayStatus.seeking.ordinal())){
					lrcView.resume();
				}
			} else {
				if(playLogic != null && playLogic.getPlayStatus()== PlayStatus.play ){
					lrcView.pause();
				}
			}
		}
	};

	@Override
	public void showToast() {
	}

	/**
	 * After a camera switch, the switch and beautify controls are enabled again and the training
	 * button is placed at the right edge.
	 */
	@Override
	public void onSwitchCameraTrue() {
		findView("switchCamera").setValue("enabled", true);
		findView("training").setValue("x" , "right|15dp");
		enableBeautify();
	}

	@Override
	public void onSwitchCameraFalse() {
		findView("switchCamera").setValue("visibility" , View.GONE);
		findView("switchCamera").setValue("enabled", false);
		findView("training").setValue("x" , "right|15dp");
		lrcView.setValue("touchable", true);
		if(lrcView != null){
			lrcView.setTouchResumeText(Manager.StringManager().findAndExecute("@string/singing_title_video_touch_resume", this));
		}
		unableBeautify();
	}

	/**
	 * positionPlay is whole seconds since startTime, positionPlay_MS the raw player position in
	 * ms, and durationPlay whole seconds.
	 */
	private int positionPlay=0;
	private int positionPlay_MS=0;
	private int durationPlay=0;


	/**
	 * Shows mm:ss/mm:ss using the larger of positionPlay and seekTime less startTime in seconds.
	 * For example, 75 of 245 seconds shows "01:15/04:05". The red point is shown on even seconds,
	 * so it blinks as playback advances.
	 */
	private void changePositionDuration(){
		int p,d;
		p = Math.max(this.seekTime-startTime/1000, this.positionPlay);
		int positionPlayM = p/60;
		int positionPlayS = p%60;
		d = this.durationPlay;
		int durationPlayM = d/60;
		int durationPlayS = d%60;

		String  positionDurationText=int2Str(positionPlayM)+":"+int2Str(positionPlayS)+"/"+int2Str(durationPlayM)+":"+int2Str(durationPlayS);
		findView("position_duration").setValue("text" , positionDurationText);

		if(positionPlayS % 2==0)
			findView("redPoint").setValue("visibility",View.VISIBLE);
		else
			findView("redPoint").setValue("visibility",View.GONE);
	}

	/**
	 * Pads values below 10 with a leading zero. Larger values are not padded, so 100 minutes shows
	 * three digits.
	 */
	private String int2Str(int i){
		if(i<10){
			return "0"+i;
		}else{
			return String.valueOf(i);
		}
	}


	void seekClearScoreAndPitch(int time){

		if(pitchNew == null){
			return;
		}

		// Without lyrics nothing is trimmed, not even pitch.
		if(lrcList==null){
			return;
		}

		if(scoreMap == null){
			return;
		}
		synchronized (pitchNew) {
			Iterator<Map.Entry<Integer,Integer>> iterator = pitchNew.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Integer> entry=iterator.next();
				int tempTime = entry.getKey();
				if(tempTime >= time){
					iterator.remove();
				}
			}

			int score=0;
			Iterator<Map.Entry<Integer,Integer>> iterator_score = scoreMap.entrySet().iterator();

			LyricDataBean lry=lrcList == null ? null: lrcList.getLyricData();
			if(lry == null){
				return;
			}

			List <LyricListBean>lst=lry.getLyricList();
			if(lst==null){
				return;
			}

			int size=lst.size();
			while (iterator_score.hasNext()) {
				Map.Entry<Integer, Integer> entry = iterator_score.next();
				int tempNum = entry.getKey();
				// Scores for line indices beyond the current lyric list are dropped too.
				if(tempNum<size&&lst.get(tempNum).getStartTime() < time ){
					score += entry.getValue();
					DUI.log("ScoreO  score = " + score+"score-num"+tempNum+"=scoreMap.get(num="+String.valueOf(scoreMap.get(tempNum)));
				}else{
					iterator_score.remove();
				}
			}
			// 只保留拖动位置之前的得分
			if (null != scorePro) {
				scorePro.setValue("progress",score+increasePro);
			}
		}
	}
	
	/**
	 * Toggles looping in practice. Any play mode other than PRACTICE is switched back to PRACTICE.
	 */
	public void loop(ViewSuper view) {
		if (playLogic.getPlayMode() == PlayMode.PRACTICE) {
			playLogic.setPlayMode(PlayMode.PRACTICE_LOOP);
			findView("loop").setValue("src","@img/practicing_loop.png" );
		}else {
			playLogic.setPlayMode(PlayMode.PRACTICE);
			findView("loop").setValue("src","@img/practicing_loop_unable.png" );
		}
	}

	/**
	 * 100 per singing sentence; it is both the bar's maximum and what the next window receives.
	 */
	private int songTotalScore=0;
	private LyricView lrcObserver = new LyricView(){

		@Override
		public void addLrcView() {

		}

		@Override
		public void removeLrcView() {

		}

		@Override
		public void initLrc(LyricModel data) {

			lrcList = data;
			if (lrcList == null || lrcList.getLyricData() == null || lrcList.getLyricData().getLyricList() == null
					|| lrcList.getLyricData().getLyricList().size() == 0) {

				if (null != song) {
					song.setHasLrc(false);
					song.setHasScore(false);
					showLrc=false;
				}
			} else {
				// Lyrics with more than one role get the multi-role setup on the lyric view.
				boolean m=(lrcList.getAdditionData()!=null&&lrcList.getAdditionData().roles!=null&&lrcList.getAdditionData().roles.size()>1);
				if(m) {
					KaraokeHelper.getInstance().setKarokeLrcView(m, lrcView);
				}
				song.setHasLrc(true);
				if (data.getAdditionData() != null)
					songTotalScore=data.getAdditionData().getSingingSentences() * 100;
				if (null != data.getPitchData()
						&& null != data.getPitchData().getPitchList() && data.getPitchData().getPitchList().size() != 0) {
					song.setHasScore(true);

				} else {
					song.setHasScore(false);
				}
			}
			if (song.isHasLrc() == false) {
				noLrc(true);
				return;
			}
			// Score views are hidden only in audio mode; camera mode hides them elsewhere.
			if (!song.isHasScore() && !getCamera() ) {
				noScore();
			}

			// Keeps lines startIndex through endIndex, clamped to the list. For example, 4 and 9
			// on a 30-line list keep six lines.
			if (mode == Ready.practice
					|| mode == Ready.part
					|| mode == Ready.record) {
				List<LyricListBean> listLrc = lrcList.getLyricData().getLyricList();
				lrcList.getLyricData().setLyricList(listLrc.subList(startIndex, Math.min(endIndex + 1, listLrc.size())));
			} else if(mode == join && ugc != null){
				int playStartTime = ugc.getSingStartTime();
				// A sing length under 500 is read as seconds and converted to ms; anything else is
				// already ms. Lines are kept from the first line at or after the start, and the
				// first line past the end of the window ends the loop.
				int playEndTime = ugc.getSingLength() <500?(ugc.getSingLength()*1000+playStartTime):(ugc.getSingLength()+playStartTime);
				List<LyricListBean> listLrc = lrcList.getLyricData().getLyricList();
				List<LyricListBean> listResult = new ArrayList<LyricListBean>();
				DUI.log("--------------playStartTime:"+playStartTime+" end:"+playEndTime);
				for(int i=0; i<listLrc.size(); i++){
					LyricListBean lrcLine = listLrc.get(i);
					DUI.log("--------------list:"+lrcLine.getStartTime()+" end:"+lrcLine.getEndTime());
					if(playStartTime > lrcLine.getStartTime()){
						continue;
					}
					if(playEndTime >= lrcLine.getStartTime()){
						listResult.add(lrcLine);
					}else{
						break;
					}
				}
				lrcList.getLyricData().setLyricList(listResult);
			}

			if (lrcList != null) {
				lrcBeans = lrcList.getLyricData().getLyricList();
			}

			if(null != lrcView){
				lrcView.setLrc(lrcList);
				// The countdown targets the first kept line, so the list must not be empty here.
				lrcView.setCountDownTime(lrcBeans.get(0).getStartTime());
			}
				lrcView.setVisibility(View.VISIBLE);
			maxProgress=songTotalScore;
			increasePro =songTotalScore/10;
			scorePro.setValue("max", maxProgress+increasePro);
			scorePro.setValue("progress",increasePro);
			DUI.log("Ready test  maxPro = "+maxProgress);
		}
	};
	/**
	 * Hides the score views and raises the lyric view. Its height grows by 86dp, converted to px,
	 * and resetHeight is then called.
	 */
	private void noScore(){
		findView("tv_score_progress").setValue("visibility", View.INVISIBLE);
		findView("dui_score_view").setValue("visibility", View.INVISIBLE);
		findView("dui_score_view").setValue("y", "50dp");
		if(song.isHasLrc()){//伴奏有歌词，没有分数时，歌词向上挪动一格。
			if(null != lrcView){
				lrcView.setValue("y", "50dp");
				ViewGroup.LayoutParams lp = lrcView.getLayoutParams();
				lp.height = lrcView.getHeight()+ScreenUitls.dp2px(getContext(), 86f);
				lrcView.setLayoutParams(lp);
				lrcView.resetHeight();
			}
		}
	}
	/**
	 * Switches to the no-lyrics layout: score cell and training are hidden and lyric touch is
	 * disabled. Camera mode hides the pause controls; audio mode shows the pause button in its
	 * playing state. showMsg decides whether the "nolrc" notice appears.
	 */
	void noLrc(boolean showMsg) {
		findView("score_cell").setValue("visibility", View.INVISIBLE);
		findView("training").setValue("visibility", View.INVISIBLE);
		if (null != lrcView) {
			lrcView.setOnClickListener(null);
			lrcView.setClickEnable(false);
			lrcView.setTouchable(false);
		}
		if(!song.isHasLrc()){
			this.findView("skip").setValue("visibility", View.INVISIBLE);
		}
		if (CameraBusinessSuper.getCamera()) 
		{
			findView("suspend").setValue("visibility" , View.GONE);
			findView("paused_un").setValue("visibility" , View.INVISIBLE);
			
			if (showMsg) {
				ViewSuper viewSuper = findView("nolrc");
				if(viewSuper==null){
					return;
				}
				viewSuper.setValue("visibility" , View.VISIBLE);
				viewSuper.setValue("y", "19.5w");
			}
		}
		else 
		{
			findView("suspend").setValue("visibility" , View.VISIBLE);
			findView("paused_un").setValue("visibility" , View.VISIBLE);
			
			if (showMsg)
				findView("nolrc").setValue("visibility" , View.VISIBLE);
			findView("paused_un").setValue("src","@img/song_paused_un.png" );
			findView("suspend").setValue("text","@string/singing_btn_singing_pause" );
			
		}
	}

	/**
	 * Keeps the player's video view inside the "ugc" container, clearing it on destroy.
	 */
	PlayViewObserver viewChangeObserver = new PlayViewObserver() {

		@Override
		public void onVideoSizeChanged(int width, int height) {
		}

		@Override
		public void onPlayViewDestory(View playView) {
			((ViewGroup) findView("ugc")).removeAllViews();
		}

		@Override
		public void onPlayViewCreated(View playView) {
			if( findView("ugc")==null)
				return;
			((ViewGroup)findView("ugc")).removeAllViews();
			// ViewGroup.addView throws IllegalStateException for a view that already has a parent,
			// so only a detached view is added.
			if(playView.getParent() == null) {
				((ViewGroup)findView("ugc")).addView(playView);
			}
		}
		
	};
	
	/**
	 * Synchronized because it is reached from record finish, from the delayed forced retry and
	 * from score callbacks. It returns early once hasJump is set or when there is no player.
	 */
	private synchronized void toAfter() {

		if(hasJump){
			return;
		}

		if(playLogic==null){
			return;
		}
		TwoButtonDialog.dismiss();
		if(animationView!=null)
			animationView.stop();
		// Resets the stored "alignSeek" value to 0 before leaving.
		SharedPrefsStore.getInstance().setInt("alignSeek", 0);
		Bundle param = new Bundle();
		param.putSerializable("topic", topic);
		param.putString("SONG", new Gson().toJson(downloadSong));
		param.putInt("songTotalScore", songTotalScore);
		param.putLong("record_start_time", playLogic.getRecordStartTime());
		param.putLong("record_duration", playLogic.getRecordDuration());
		// End of the recording in ms. In part and record modes the first kept line's start time is
		// added.
		long recordEndTime=playLogic.getRecordStartTime()+playLogic.getRecordDuration();
		if((mode==part||mode==record)&&lrcList!=null&&lrcList.getLyricData()!=null&&lrcList.getLyricData().getLyricList()!=null&&lrcList.getLyricData().getLyricList().size()!=0)
		{
			List<LyricListBean> lst =lrcList.getLyricData().getLyricList();
			recordEndTime += lst.get(0).getStartTime();
		}
		int tempEnd = endIndex+1;
		if(lrcList!=null&&lrcList.getLyricData()!=null&&lrcList.getLyricData().getLyricList()!=null&&lrcList.getLyricData().getLyricList().size()!=0)
		{
			if((lrcList.getLyricData().getLyricList().size() > endIndex
					&& lrcList.getLyricData().getLyricList().get(endIndex).getStartTime() > recordEndTime) || endIndex == 0){

				if(lrcList.getLyricData().getLyricList().size()!=0&&recordEndTime>=lrcList.getLyricData().getLyricList().get(0).getStartTime())
				for(int j=lrcList.getLyricData().getLyricList().size()-1;j>=0;j--){
					if(lrcList.getLyricData().getLyricList().get(j).getStartTime() < recordEndTime){
						tempEnd = j;
						break;
					}
				}
				else
					tempEnd=-1;
				List<LyricListBean> listLrc = lrcList.getLyricData().getLyricList();
				lrcList.getLyricData().setLyricList(listLrc.subList(startIndex, Math.min(tempEnd+1, listLrc.size())));
				DUI.log("test111 "+lrcList.getLyricData().getLyricList().size()+"--listLrc.size()--"+listLrc.size() +"--tempEnd--"+tempEnd);
			}
			DUI.log("test111 "+lrcList.getLyricData().getLyricList().size()+"--endIndex--"+endIndex+"--endtime--"+endTime);

		}
		// The player is told which lyric line was the last one sung.
		playLogic.setLastLyricIndex(tempEnd-1);
		// Except in unaccompanied non-join modes, leaving waits for the last line's score. With
		// tempEnd 3 it waits until key 2 is in scoreMap. It does not wait when no scores exist at
		// all or on the forced call.
		if((mode!=unaccompanimentChorus && mode!=unaccompaniment) || isUnaccompanimentJoin )
			if(tempEnd>0&&scoreMap.size()!=0&&!scoreMap.containsKey(tempEnd-1)&&!toAfterForce)
			{
				KaraokeLog.log("test111=="+"toAfter wait"+tempEnd+"=="+scoreMap.toString());
				wait=true;
				return;
			}
		// Set before the Bundle is filled, so any toAfter call from here on returns at once.
		hasJump=true;
		param.putSerializable("lrcList", lrcList);
		param.putString("scorelist", ObjectUtil.object2string((Serializable) scoreMap));
		param.putInt("videoW", playLogic.getVideoWidth());
		param.putInt("videoH", playLogic.getVideoHeight());
		param.putBoolean("isJoin", isJoin? isJoin: mode==Ready.join);
        param.putString("camera_path", playLogic.getCameraPath());
		// The music path is the UGC path when joining a UGC, and the mixed accompaniment
		// otherwise.
		if(ugc!=null) {
			String uri=downloadSong.ugcPath;
			param.putString("music_file_path", uri);
		}
		else if(downloadSong!=null)
		{
			String uri=downloadSong.mixingAudio;
			param.putString("music_file_path", uri);
		}
		param.putString("mic_file_path", playLogic.getRecordPath());
		param.putString("trick_file_path", playLogic.getTrickFilePath());
		Collection<Integer> c = pitchNew.values();
		param.putSerializable("pitch", new ArrayList<Integer>(c));
		param.putParcelable("KSongModel", song);
		param.putParcelable("UgcModel", ugc);
		DUI.log("dddddALEX1--ugc-"+ugc);
		param.putSerializable("Song", downloadSong);

		param.putInt("mode", mode);
		param.putInt("startIndex",startIndex);
		param.putInt("endIndex",endIndex);
		param.putInt("startTime",startTime);
		param.putInt("endTime",endTime);
		// 跳转
		KaraokeLog.log("toAfter wait============="+mode);
		// practice, record and every other mode each replace this screen with their own window id.
		Window.replaceDui(mode==practice?"40021":mode==record?"40007a":"40006", param);

		// After the hand-off, the song and singer details are fetched. Both outcomes submit the
		// statistics event, with the fields filled on success or the error text on failure.
		KaraokeNet.getInstance().song_songBaseInfo(new SongAndSingerParams(song.getId()), new BusinessCallBack<BaseHttpResponse<SongAndSingerModel>>() {

			@Override
			public void onSucCallBack(BaseHttpResponse<SongAndSingerModel> basic) {
				songAndSingerModel = basic.getContent();
				if(null != songAndSingerModel){
					songThis = songAndSingerModel.getSong();
					singerThis = songAndSingerModel.getSinger();
				}
				sensores();
			}

			@Override
			public void onFailCallBack(String code, String msg) {
				neterror=code+":"+msg;
				sensores();
			}
		});
	}
	
	@Override
	public void onPause() {
		gotoAfter = false;
		if (null != playLogic) {
			isPlayWhenLockScreen = playLogic.isPlaying();
			pause();
			lrcView.pause();
		}
		if (mode == unaccompanimentChorus || mode == unaccompaniment) {
			showPauseView();
		}
		if (readytime != null && readytime.roundProgressBar != null) {
			if (readytime.roundProgressBar.isAnimal) {
				pause_true = true;
			}
		}
		super.onPause();
	}

	/**
	 * Set when onPause interrupts a running countdown; onResume consumes it.
	 */
	private boolean pause_true;

	@Override
	public void onResume() {
		gotoAfter = true;
		super.onResume();
		if (null != playLogic && playLogic.isPaused()) {
			if (isPlayWhenLockScreen) {
				isPlayWhenLockScreen = false;
			}
		}
		if(playLogic != null && playLogic.hasEarphone()){
			EarphoneChecker.getInstance(context).setDenoiseEnabled(EarReturn.getEarReturn());
		}
		// Same play-and-check step as the countdown callback, run because the countdown's own
		// callback was cut short. It only plays when the screen is visible.
		if (pause_true == true) {
			if (playLogic != null && viewSatate == View.VISIBLE) {
				Logger.log("Ready"," player will play with viewSatate= " +viewSatate);
				Ready.this.play();
				if (!(mode == Ready.unaccompanimentChorus || mode == Ready.unaccompaniment || isUnaccompanimentJoin)) {
					if (downloadSong == null || TextUtils.isEmpty(downloadSong.lyricScore)) {
						song.setHasLrc(false);
						song.setHasScore(false);
						noLrc(true);
					}
				}
			}
			pause_true = false;
		}
	}

	@Override
	public void completeShow(Bundle pvt) {
		this.topic = (TlkgEditText.SpanText) pvt.getSerializable("topic");
		lrcView= (LrcView)findView("ready_lrc");
		this.ugc = (UgcModel) pvt.getParcelable("UgcModel");

		setOnVideoPause(video_pause);
		// Joining a video or SELFIE UGC gives the camera view the full width and 8/9 of the screen
		// width as height, and shows the UGC cover below it.
		if(mode==Ready.join){
			if(ugc!=null&&(ugc.getUgcType().equalsIgnoreCase("video")||ugc.getUgcType().equalsIgnoreCase("SELFIE"))) {

				findView("camera").setValue("w" , "100w");
				findView("camera").setValue("h" , ScreenUitls.getWidthPx(context) * 8 / 9);
				findView("camera").setValue("y" , "37.6w");
				findView("camera").setValue("x" , "right|0");
				findView("ugcBg").setValue("y" , "37.6w");
				findView("ugcBg").setValue("visibility" ,View.VISIBLE);
				findView("ugcBg").setValue("src",ugc.getCoverResourceId());
			}
		}
		isJoin = pvt.getBoolean("isJoin");		
		song = (KSongModel) pvt.getParcelable("KSongModel");
		this.ugc = (UgcModel) pvt.getParcelable("UgcModel");
		scorePro = this.findView("tv_score_progress");
		IDownloadManager downloadManager = DownloadFactory.getDownloadManager();
		downloadSong = downloadManager.getSong(Integer.parseInt(song.getId()),
				this.ugc != null ? this.ugc.getUgcResourceId() : null);
		rm = new ReadyMode(this.mode, this, song);
		((ScoreProgressBar) scorePro).setOnCurrentXChange(new BaseProgressBar.OnCurrentLocationChangeListener() {
			@Override
			public void onCurrentXChange(String x) {
			}
		});
		animationView = (IScoreView) findView("dui_score_view");

		if (playLogic == null) {
			playLogic = PlayLogicFactory.createNullPlayLogic();
		}
		// Practice initializes the player only once, guarded by inited, and switches it to
		// PRACTICE mode. A loop restart clears scores and empties the bar.
		if(this.mode == Ready.practice){
			if(!inited){
				playLogic.initPlayer(getContext(), 2);
				inited = true;
			}
			playLogic.setPlayMode(PlayMode.PRACTICE);
			playLogic.setLoopObserver(new LoopStartListener(){

				@Override
				public void onRePlayerStartWithLoop() {
					scoreMap.clear();
					scorePro.setValue("progress",0);
					DUI.log("ScoreO  onRePlayerStartWithLoop = ");
				}
			});
		}else if(this.mode != unaccompaniment && this.mode != Ready.unaccompanimentChorus){
			playLogic.initPlayer(getContext(), 2);
			inited = true;
			if(this.mode == Ready.part){
				playLogic.setPlayMode(PlayMode.FRAGMENT_RECORD);
			}
			// Joining requires ugc to be present, since its type, path and start time configure
			// chorus playback.
			if(this.mode == join || isJoin){
				playLogic.setChorus(true, (ugc.getUgcType().equalsIgnoreCase("video")||ugc.getUgcType().equalsIgnoreCase("SELFIE")), downloadSong.ugcPath, ugc.getSingStartTime());
			}
		}else{
			playLogic.initPlayer(getContext(), 3);
			inited = true;
		}
		playLogic.setTrackIndex(!KaraokeHelper.getInstance().isSelectA() ? 1 : 0);
		// In range modes the player starts at startTime less rm.seekTime(), clamped at 0, while
		// singing starts at startTime. pauseHorLine holds the score view until the countdown ends.
		if(this.mode == Ready.practice || this.mode == Ready.part || this.mode == Ready.record){
			startTime =pvt.getInt("startTime");
			endTime =pvt.getInt("endTime");
			int time = startTime;
			time=Math.max(0, time-rm.seekTime());
			playLogic.setPlayStartTime(time);
			playLogic.setSingStartTime(startTime);
			if(lrcView!=null)
			lrcView.setCountDownTime(startTime);
			pauseHorLine = true;
			playLogic.setPlayEndTime(endTime);
			startIndex =pvt.getInt("startIndex");
			endIndex  =pvt.getInt("endIndex");
		}

		Logger.log("Ready", "Ready oncompleteShow KaraokeTlkgplayerEngine init "+playLogic);
		super.completeShow(pvt);
		initFunction(playLogic);
		// Computed before ready(), which reads it to choose the lyric click behaviour.
		isUnaccompanimentJoin = this.mode == join && ("1".equals(song.getId()) || "-26".equals(song.getId()));//是否是无伴唱
		if (this.mode == chorus) {
			findView("skip").setValue("visibility", View.GONE);
		}else{
			if(findView("skip") != null){
				((View)findView("skip")).setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							skip(null);
						}
						return true; // 拦截事件
					}
				});
			}
		}
		ready();
		if (rm.playNeedTimeDown()) {
			showTimeDown(null, false);
		} else {
			// Without a countdown, camera mode plays at once, while audio mode plays after 200 ms
			// on the main thread.
			videoPrepared.decrementAndGet();
			if (getCamera()) {
				pre_play();
				play();
				findView("training").setValue("visibility", View.GONE);
			} else {
				MainThreadHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						pre_play();
						play();
					}
				}, 200);
			}

		}
	}

	@Override
	public void postShow(Bundle pvt) {
		super.postShow(pvt);
		prvParams=pvt;
		if(PlayController.getInstance(context).isPlaying()){
			PlayController.getInstance(context).pausePlay();
		}
		EventBus.getDefault().post("startRecord");
	}

	@Override
	public void preShow(Bundle pvt) {
		super.preShow(pvt);
		abandonAudioFocus();
		startTime1 = System.currentTimeMillis();
		audioListenerUtils = new AudioListenerUtils();
		audioListenerUtils.registerPhoneBoradcastReceiver(getContext(), this);
	}
	
	void pre_play(){
		pre_play(true);
	}
	/**
	 * Lays out the views for singing. Camera mode outside practice uses a compact three-line lyric
	 * view and hides the score bar. With init=true it also resets the counters, seeks the lyrics
	 * to pauseTime or startTime and gives the player the file paths and every observer. Retry
	 * calls it with false, which keeps the existing observers.
	 */
	void pre_play(boolean init){
		findView("red_point_layout").setValue("visibility" , View.VISIBLE);
		if(CameraBusinessSuper.getCamera()&&this.mode!=practice) {
			findView("score_cell").setValue("visibility" , View.VISIBLE);
			findView("tv_score_progress").setValue("visibility" , View.GONE);
			findView("dui_score_view").setValue("visibility" , View.GONE);
			if(mode!=join&&!isJoin&&mode!=chorus)
			{
				findView("training").setValue("visibility" , View.VISIBLE);
				findView("training").setValue("x" , "right|15dp");
			}

			findView("switchCamera").setValue("visibility" , View.GONE);
			if(init)
			{
				lrcView.setMaxLine(3);
				lrcView.setValue("y" , "-20dp");
				lrcView.resetHeight();
			}
		}
		else
		{

			if(init)
				findView("score_cell").setValue("visibility" , View.VISIBLE);
			else if(!song.isHasLrc())
				findView("score_cell").setValue("visibility" , View.GONE);
			if((mode == unaccompanimentChorus || mode == unaccompaniment || isUnaccompanimentJoin)){
				scorePro.setValue("visibility" , View.GONE);
				animationView.getView().setVisibility(View.GONE);
			}
		}
		rm.setSkip();

		rm.setFinishButton();
		if(init)
		{
			positionPlay = 0;
			seekTime=-1;
			if(lrcView!=null)
				lrcView.seekLrc(pauseTime>0?(int)pauseTime:startTime, false);


			if(null != playLogic){
				if(downloadSong!=null){
					playLogic.setAccompanyPath(downloadSong.mixingAudio);
					playLogic.setLrcPath(downloadSong.lyricScore);
					playLogic.setScorePath(downloadSong.scorePath);
				}
                playLogic.setShowLrc(true);
				playLogic.setScoreEnabled(true);
				playLogic.setLrcObserver(lrcObserver);
				playLogic.setPlayerStateObserver(playLogicObserver);
				playLogic.setPlayViewChangedObserver(viewChangeObserver);
				playLogic.setRecordListener(recordObserver);
				playLogic.setScoreListener(scoreObserver);
			}
		}
	}

	/**
	 * Score callbacks: line scores feed scoreMap, the bar and the badge, and pitch feeds the score
	 * view.
	 */
	private ScoreListener scoreObserver = new ScoreListener(){
		
		@Override
		public void onScoreFinish() {
		}
		@Override
		public void onScoreInitCompleted(boolean isSupportScore) {
			DUI.log("ScoreObserver  onSupportScore = "+isSupportScore);
			if(!isSupportScore){
				scorePro.setValue("visibility", View.GONE);
				animationView.getView().setVisibility(View.GONE);
			}else{
				animationView.start();
			}
		}

		@Override
		public void onReceiveScore(int line, int score) {
			KaraokeLog.log("ScoreO-onReceiveScore"+line+","+score);
			scoreMap.put(line, score);
			if(wait){
				toAfter();
			}
			if (((mode == join || isJoin) && ugc != null) && (ugc.getLyricScore()!=null)&&ugc.getLyricScore().containsKey(line+"") && ugc.getLyricScore().get(line+"")!=null) {
				score=Math.max(score, Integer.parseInt(ugc.getLyricScore().get(line+"")));
				scoreMap.put(line, score);
			}
			if(null != animationView){
				animationView.setSimpleScore(score);
			}
			scorePro.setValue("add_progress", score);
            if(!(CameraBusinessSuper.getCamera())&&(score >= 60)) {
                if (score>= 90) {
                    findView("good").setValue("src", "@img/perfect.png");
                } else if (score < 90 && score >= 75) {
                    findView("good").setValue("src", "@img/great.png");
                } else{
                    findView("good").setValue("src", "@img/cool.png");
                }
                startAnimation();
            }
		}

		@Override
		public void onReceiveTotalScore(int totalScore) {
		}
		
		@Override
		public void onReceiveGoodType(int goodType) {
			
		}
		
		@Override
		public void onReceiveSingPitch(SingMI pitch) {
			DUI.log("---alex--0pitch "+(int) pitch.pitch);
			if(pitch != null)// 不显示<0的非法值
				if ( pitch.pitch >= 0) {
					if (Ready.this.pitch.size() == 0) {
						Ready.this.pitch.add(pitch);
					} else {
						SingMI pitch_last = Ready.this.pitch.get(Ready.this.pitch.size() - 1);
						// 先临时改小数据，即用最大值显示
						if (pitch_last.index / 10 == pitch.index / 10) {
							if (pitch_last.pitch <= pitch.pitch) {
								Ready.this.pitch.remove(pitch_last);
								Ready.this.pitch.add(pitch);
							}
						} else {
							Ready.this.pitch.add(pitch);
						}
					}
				}

			if(null != animationView){
				animationView.setSingPitch(pitch);
			}
				
		}
		
		@Override
		public void onReceiveBasePitch(MI basePitch) {
			if(null != animationView){
				animationView.setBasePitch(basePitch);
			}
		}

		public void onReceiveTotalScoreType(int storeScore, String type) {
		}
	};

	/**
	 * Player state callbacks drive the time display, lyric scrolling and score timeline.
	 */
	private PlayerStateObserver playLogicObserver = new EmptyPlayerObserver(){
		@Override
		public boolean onPlayError(int what, String msg) {
			new OneButtonDialog(Ready.this).setTitle("@string/song_toast_cannotuse").setOk("@string/common_popup_btn_ok1", new CallBack() {
				@Override
				public void call(Object... arg0) {
					Ready.this.back(null);
				}
			}).setOutsideTouchable(false).create();
			return super.onPlayError(what, msg);
		}
		
		@Override
		public void onPlayPositionChanged(int position) {
			positionPlay_MS=position;

			changePositionDuration();
			if(lrcView!=null&&playLogic.getPlayStatus()== com.ralnenix.karaoke.player.PlayStatus.play )
			lrcView.seekLrcToTime(position-125); // 换算


			if(position<startTime)
				positionPlay=0;
			else
				positionPlay=(position-startTime)/1000;

			if (!pauseHorLine) {
			animationView.setPosition(position-125);// 换算
			}
		}

		@Override
		public void onStoped() {
		}

		@Override
		public void onPlayDurationChanged(int duration) {
			DUI.log("=======onVolumChange----"+duration);

			if(endTime>0)
			{
				durationPlay=(endTime-startTime)/1000;
			}
			else if(mode==Ready.part && CameraBusinessSuper.getCamera())
			{
				durationPlay=(rm.seekTime()+duration)/1000;
			}
			else
				durationPlay=duration/1000;

			if((mode!=record))
				ScoreList.getSocreList().init(duration/40,startTime,endTime);
			else
			{
				ScoreList.getSocreList().setModifyOffSet(startTime/40);
				ScoreList.getSocreList().clearMergeData(startTime,endTime);
			}
			changePositionDuration();
		}

		@Override
		public void onPaused() {
			animationView.setSimpleScore(0);
		}

		
		@Override
		
		public void onStarted() {
			super.onStarted();
			findView("ugcBg").setValue("visibility",View.INVISIBLE);
		}
	};

	/**
	 * Receives a Bitmap in args0[0] and, only while the player is paused, shows it center-cropped
	 * over the video, clearing the old image first.
	 */
	private CallBack video_pause = new CallBack() {
		@Override
		public void call(Object... args0) {
			if(CameraBusinessSuper.playLogic.isPaused()){
				((CustomImageView)findView("video_pause")).setImageBitmap(null);
				findView("video_pause").setValue("visibility",View.VISIBLE);
				((CustomImageView)findView("video_pause")).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((CustomImageView)findView("video_pause")).setImageBitmap((Bitmap) args0[0]);
			}
		}
	};

	/**
	 * Finishing is refused within the first 5 seconds except in record mode. Once confirmed, a
	 * player that is neither playing nor paused but stopped goes straight to onRecordFinish, and
	 * one that is playing or paused is stopped. gotoAfter is set so the finish can move on.
	 */
	public void singFinish(ViewSuper view) {
		if (mode != record && positionPlay <= 5) {
			Toast.show(this, "@string/process_toast_uploadworks_fail");
			return;
		}
		gotoAfter = true;
		new TwoButtonDialog(this).setTitle("@string/singing_popup_btn_singing_finish").setOk("@string/common_popup_btn_ok", new CallBack() {
			@Override
			public void call(Object... arg0) {
				if (playLogic != null) {
					if (!playLogic.isPlaying() && !playLogic.isPaused()) {
						if (playLogic.getPlayStatus() == PlayStatus.stop) {
							recordObserver.onRecordFinish();
						}
					} else {
						playLogic.stop();
					}
				}
			}
		}).setCancel("@string/common_popup_btn_cancel", new CallBack() {
			@Override
			public void call(Object... arg0) {
			}
		}).create();
	}

	/**
	 * Pauses the lyrics and opens the training window in part mode with the song and this screen's
	 * show params. In camera mode it adds the recorder's camera state.
	 */
	public void training(ViewSuper view) {
		if(lrcView!=null){
		lrcView.pause();}
		Bundle bundle=new Bundle();
		bundle.putInt("mode",5);
		bundle.putParcelable("KSongModel", song);
        if(CameraBusinessSuper.getCamera())
		bundle.putInt("cameraId",playLogic.getCameraRecorder().getState());
		bundle.putBundle("reStartParams",prvParams);
		Window.openNewDui("40020", bundle);
	}

	/**
	 * Hides the skip button and asks the player to skip the prelude.
	 */
	public void skip(ViewSuper view) {
		findView("skip").setValue("visibility", View.GONE);
		playLogic.skipPrelude();
	}

	/**
	 * Shows training when rm.needPart() is true outside join, and connects the lyric view. Camera
	 * mode disables lyric touch and clicks. Unaccompanied modes hide the lyric view instead of
	 * taking clicks.
	 */
	public void ready(){
		if(rm.needPart() && this.mode != join && !isJoin){
			findView("training").setValue("visibility" , View.VISIBLE);
			findView("training").setValue("clickable" ,true);
		}
		if (null != lrcView) {
			if(getCamera()){
				lrcView.setTouchable(false);
				lrcView.setClickEnable(false);
				lrcView.setTouchResumeText(Manager.StringManager().findAndExecute("@string/singing_title_audio_touch_resume", this));
			}
			lrcView.setListener(lrcListener);
			if (mode != unaccompanimentChorus&&mode != unaccompaniment && !isUnaccompanimentJoin) {
				lrcView.setOnClickListener(lirViewClickListener);
			}else
				findView("ready_lrc").setValue("visibility" , View.GONE);
		}
		
	}

	/**
	 * While true, onPlayPositionChanged leaves the score view where it is. resume sets it and the
	 * lyric countdown's end clears it.
	 */
	private boolean pauseHorLine;
	/**
	 * A status beyond prepared is resumed and exactly prepared is started. Earlier statuses leave
	 * the player and the paused flag as they are.
	 */
	public void resume(){
		gotoAfter = true;
		if(playLogic != null){
			playLogic.setUserPaused(false);
			if(playLogic.getPlayStatus().ordinal()> PlayStatus.prepared.ordinal()){
				playLogic.resume();
				paused=false;
			}else{
				if(playLogic.getPlayStatus()== PlayStatus.prepared){
					playLogic.start();
					paused=false;
				}
			}
			pauseHorLine = true;
		}
	}

	@Override
	public void onAudioFouceChange(boolean lostFocus) {
		if(lostFocus){
			lrcListener.touchPause();
		}
	}
}
