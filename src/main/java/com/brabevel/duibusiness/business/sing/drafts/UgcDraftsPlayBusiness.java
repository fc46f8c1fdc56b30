/*
 * Previews one saved draft: it plays the recording, scrolls synced lyrics and drives the play,
 * pause and seek controls. preShow reads the draft from the bundle and shuts down the shared
 * PlayController. completeShow leaves, deleting the draft record first, if the video file is
 * missing. Otherwise it creates a PlayerImpl, wires the state and lyric observers, sets the data
 * source, and fetches lyrics when the mode calls for them. It then sets up a SurfaceView for
 * camera drafts, or an image slideshow or cover for audio drafts, and calls prepareAsync last.
 * onPrepared starts playback and onPlayCompleted re-prepares the same file, so playback loops.
 * Position callbacks update durationPlay and positionPlay, which feed the time labels, seek bar
 * and lyric scroll, and onClose stops and releases the player.
 */
package com.brabevel.duibusiness.business.sing.drafts;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bean.UgcDraftsBean;
import bean.UgcDraftsDao;

import com.ralnenix.karaoke.download.IDownloadManager;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.player.Player2;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.api.LyricView;
import com.ralnenix.karaoke.player.mediaplayer.PlayerImpl;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.karaoke.threads.ThreadPool;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.LiveImagePlay;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.io.File;
import java.util.Arrays;

/**
 * 草稿预览
 */
public class UgcDraftsPlayBusiness extends PlayerIconBusinessSuper {
	/**
	 * Set in preShow from the bundle. A null value makes completeShow go back at once.
	 */
	UgcDraftsBean ugcDraftsBean;
	LiveImagePlay netwokImageSwicher;
	/**
	 * Looked up in completeShow. Its first child, either the SurfaceView or the image player, is
	 * what setPlayerContainerSize resizes.
	 */
	ViewGroup playLoyout;
	Player2 player;
	LrcView lrcView;
	/**
	 * Both values are in milliseconds and come from the player observer. change clamps seeks to
	 * durationPlay, and changePositionDuration renders both.
	 */
	int durationPlay;
	int positionPlay;
	/**
	 * Counts lyric download attempts in the current round. onLocation resets it to 0, and a retry
	 * happens only while it is below 2, so a round makes at most two attempts.
	 */
	int downloadTryCount = 0;

	private void createSurface() {
		// Creates a surface only in an empty container, so repeated calls never stack surfaces.
		if (playLoyout.getChildCount() == 0) {
			DebugLogger.getInstance().log("UGC", "player no surfaceView.  create...");
			SurfaceView fullView = new SurfaceView(context);
			fullView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// The surface goes to the player when created or changed and is cleared on destroy, so
			// the player stops drawing to a surface that no longer exists.
			fullView.getHolder().addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
					DebugLogger.getInstance().log("UGC", "createSurface() -> surfaceChanged. mPlayController.setSurface(surface)");
					if (player != null) {
						player.setSurface(arg0.getSurface());
					}
				}

				@Override
				public void surfaceCreated(SurfaceHolder arg0) {
					DebugLogger.getInstance().log("UGC", "createSurface() -> surfaceCreated.");
					Surface surface = arg0.getSurface();
					if (surface != null && player != null) {
						player.setSurface(surface);
					}
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder arg0) {
					if (player != null) {
						player.setSurface(null);
					}
					DebugLogger.getInstance().log("UGC", "createSurface() -> surfaceDestroyed. setSurface(null) ");
				}
			});
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			playLoyout.addView(fullView, params);
		}
	}

	private void downloadLrcAndPlay(final String songId, final int areaId) {
		downloadTryCount++;
		DownloadFactory.getDownloadManager().asynDownloadLrc(Integer.parseInt(songId), areaId, new IDownloadManager.ILrcDownloadListener() {

			@Override
			public void onLrcDownloadFailure(String msg, String stage) {
				// First failure: the count is 1, so a retry is posted to the main thread. Second
				// failure: the count is 2 and the retry stops.
				if (downloadTryCount < 2) {
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							downloadLrcAndPlay(songId, areaId);
						}
					});
				}
			}

			@Override
			public void onLrcDownloadSuccess(String lrcUrl) {
				DebugLogger.getInstance().log("UGC", "onLrcDownloadSuccess path=" + lrcUrl);
				// A successful download hands the lyric path to the player, which in turn calls
				// initLrc on the lyric observer.
				showLrc(lrcUrl);
			}
		});
	}

	private String int2Str(int val) {
		// Zero-pads to two digits, so 7 becomes "07" and 12 stays "12".
		return val < 10 ? "0" + val : String.valueOf(val);
	}

	private void setPlayerContainerSize(int width, int height) {
		if (playLoyout == null) {
			return;
		}
		int containerWidth = playLoyout.getWidth();
		int containerHeight = playLoyout.getHeight();
		// Fits the video into the container while keeping its aspect ratio. A 1080x1920 container
		// (ratio 1.78) with 1920x1080 video (ratio 0.5625) takes the first branch: height becomes
		// 607, and the child is centered at y = (1920 - 607) / 2 = 656.
		float wHratio = containerHeight * 1.0f / containerWidth;
		float hWratio = height * 1.0f / width;

		int playWidth = containerWidth;
		int playHeight = containerHeight;
		if (wHratio > hWratio) {
			playHeight = (int) (playWidth * hWratio);
		} else {
			// Video taller than the container: height stays full, width shrinks, and the child is
			// centered horizontally instead.
			playWidth = (int) (playHeight / hWratio);
		}
		Logger.debug("UGC", "setPlayerContainerSize width=" + playWidth + ",height=" + playHeight);

		View child = playLoyout.getChildAt(0);
		if (child != null) {
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.width = playWidth;
			lp.height = playHeight;
			if (playWidth == containerWidth) {
				child.setY((containerHeight - playHeight) / 2);
			} else {
				child.setX((containerWidth - playWidth) / 2);
			}
			child.setLayoutParams(lp);
		}
	}

	private void showLrc(String lrcUrl) {
		if (!TextUtils.isEmpty(lrcUrl) && player != null) {
			player.setLrcPath(lrcUrl != null ? lrcUrl : "");
		}
	}

	public void change(ViewSuper vs, int progress) {
		if (player == null) {
			return;
		}
		// Seeks at or past the end clamp to 100 ms before it. With duration 60000 and progress
		// 60000, the seek goes to 59900.
		if (progress >= durationPlay) {
			player.seekTo(durationPlay - 100);
		} else {
			player.seekTo(progress);
		}
		// A seek while paused also resumes playback and switches the icon to the playing state.
		if (player.getPlayStatus() == PlayStatus.pause) {
			player.resumePlay();
			showPause();
		}
	}

	public void changePositionDuration() {
		if (lrcView != null) {
			// Lyric time is the draft's record_start_time plus the playback position. For example,
			// a start of 30000 and a position of 5000 scroll the lyrics to 35000.
			lrcView.seekLrcToTime((int) ugcDraftsBean.record_start_time + positionPlay);
		}
		// Whole minutes and leftover seconds, so 125000 ms renders as "02:05".
		int mintues = positionPlay / 1000 / 60;
		int seconds = positionPlay / 1000 % 60;
		int dmintues = durationPlay / 1000 / 60;
		int dseconds = durationPlay / 1000 % 60;
		if (findView("after_current") != null) {
			findView("after_current").setValue("text", int2Str(mintues) + ":" + int2Str(seconds));
		}
		if (findView("after_max") != null)
			findView("after_max").setValue("text", int2Str(dmintues) + ":" + int2Str(dseconds));
		if (findView("after_dbprogress") != null)
			findView("after_dbprogress").setValue("max", durationPlay);
		if (findView("after_dbprogress") != null)
			findView("after_dbprogress").setValue("progress", positionPlay);
	}

	public void close(ViewSuper vs) {
		super.back(vs);
	}

	@Override
	public void completeShow(Bundle bundle) {
		super.completeShow(bundle);
		if (ugcDraftsBean == null) {
			super.back(null);
			return;
		}

		File file = new File(ugcDraftsBean.videoPath);
		boolean exists = file.exists();
		// With the video file gone, the draft record is deleted in the background and the page
		// closes.
		if (!exists) {
			ThreadPool.submitNormal(new Runnable() {
				@Override
				public void run() {
					UgcDraftsDao.getInstance().deleteDraft(ugcDraftsBean);
				}
			});
			super.back(null);
			return;
		}

		player = new PlayerImpl(getContext());
		player.setPlayerStateObserver(new PlayController.PlayObserver() {
			@Override
			public void onUgcDeleted(UgcModel model) {

			}

			@Override
			public void onPrepared() {
				// Starts playback as soon as the async prepare finishes, on first open and on
				// every loop.
				player.start();
			}

			@Override
			public void onPaused() {
				// onPaused shows the play control, and onStarted shows the pause control.
				showPlay();
			}

			@Override
			public void onStoped() {

			}

			@Override
			public void onSeekCompleted() {

			}

			@Override
			public boolean onPlayError(int errType, String desc) {
				return false;
			}

			@Override
			public void onPlayDurationChanged(int totalDuration) {
				durationPlay = totalDuration;
			}

			@Override
			public void onPlayPositionChanged(int currentPosition) {
				positionPlay = currentPosition;
				changePositionDuration();
			}

			@Override
			public boolean onInfo(int what, int extra) {
				return false;
			}

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}

			@Override
			public void onStartPlay() {
			}

			@Override
			public void onStarted() {
				showPause();
			}

			@Override
			public void onPrepareing() {
			}

			@Override
			public void onPlayCompleted() {
				// Re-preparing the same file at completion leads back to onPrepared and start,
				// which makes playback loop.
				player.setDataSource(ugcDraftsBean.videoPath);
				player.prepareAsync();
			}

			@Override
			public void refreshList() {

			}

			@Override
			public void onListPlayCompleted() {
			}

			@Override
			public void onVideoSizeChange(int width, int height) {
				setPlayerContainerSize(width, height);
			}
		});

		player.setLrcObserver(new LyricView() {

			@Override
			public void removeLrcView() {

			}

			@Override
			public void initLrc(LyricModel lyricModel) {
				// Looks up the lyric view each time lyrics arrive and disables clicks on it. If
				// the view is missing, the lyrics are not shown.
				ViewSuper lyric_layout = findView("lyric_layout");
				lrcView = (LrcView) lyric_layout.findView("ugc_lrc");
				if (lrcView != null) {
					lrcView.setClickEnable(false);
					lrcView.setLrc(lyricModel);
				}
			}

			@Override
			public void addLrcView() {
			}
		});

		player.setDataSource(ugcDraftsBean.videoPath);
		// Lyrics are fetched except in mode 2. Location is resolved first, and areaId stays -1
		// when no area id is available.
		if (ugcDraftsBean.mode != 2)
		{
			Permission.checkLocationPermissionAndLocation(this, false, true, new Permission.onLocation() {

				@Override
				public void onLocation(AreaModel areaModel) {
					int areaId = -1;
					if (areaModel != null && !TextUtils.isEmpty(areaModel.getId())) {
						areaId = Integer.valueOf(areaModel.getId());
					}
					// Starts a fresh round of up to two download attempts for each location
					// result.
					downloadTryCount = 0;
					downloadLrcAndPlay(ugcDraftsBean.songId, areaId);
				}
			});
		}

		playLoyout = (ViewGroup) findView("playlayout");
		// Camera drafts get a SurfaceView. Other drafts get a slideshow of comma-separated image
		// ids if any exist, otherwise a cover image that falls back to the user icon.
		if (ugcDraftsBean.hasCamera) {
			createSurface();
		} else {
			if (!TextUtils.isEmpty(ugcDraftsBean.audioImgResourceIds)) {
				netwokImageSwicher = new LiveImagePlay(getContext());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUitls.getWidthPx(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
				// These overwrite the screen-width and wrap-content values so the slideshow fills
				// the container.
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				netwokImageSwicher.setLayoutParams(lp);
				playLoyout.addView(netwokImageSwicher);
				String AudioImgTem = ugcDraftsBean.audioImgResourceIds;
				String[] split = AudioImgTem.split(",");
				netwokImageSwicher.setImgResourceIds(Arrays.asList(split));
				findView("cover_img").setValue("visibility", View.INVISIBLE);
			} else {
				findView("cover_img").setValue("visibility", View.VISIBLE);
				findView("cover_img").setValue("src", TextUtils.isEmpty(ugcDraftsBean.coverResourceId) ? UserInfoUtil.getIcon() : ugcDraftsBean.coverResourceId);
			}
		}
		// Prepare runs last, so by the time onPrepared calls start, the observers, lyrics request
		// and surface or images are all in place.
		player.prepareAsync();
	}

	@Override
	public void onClose() {
		super.onClose();
		if (player != null) {
			// Stops and releases the player when the page closes. The player is null if
			// completeShow left early.
			player.stop();
			player.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null) {
			player.pause(false);
		}
	}

	public void pause(ViewSuper vs) {
		if (player != null) {
			player.resumePlay();
		}
	}

	@Override
	public void preShow(Bundle bundle) {
		super.preShow(bundle);
		if (bundle != null) {
			ugcDraftsBean = (UgcDraftsBean) bundle.getSerializable("ugcDraftsBean");
		}
		// Shuts down the shared PlayController so its playback does not overlap this page's own
		// player.
		PlayController.getInstance(getContext()).stop();
		PlayController.getInstance(getContext()).release();
	}

	public void resume(ViewSuper vs) {
		if (player != null) {
			player.pause(false);
		}
	}

	/**
	 * Shows the playing state: after_pause is hidden and after_play is shown. showPlay below does
	 * the reverse.
	 */
	public void showPause() {
		if (findView("after_pause") != null) {
			findView("after_pause").setValue("visibility", View.GONE);
		}
		if (findView("after_play") != null)
			findView("after_play").setValue("visibility", View.VISIBLE);
	}

	public void showPlay() {
		if (findView("after_pause") != null)
			findView("after_pause").setValue("visibility", View.VISIBLE);
		if (findView("after_play") != null)
			findView("after_play").setValue("visibility", View.GONE);
	}

	public void upload(ViewSuper vs) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ugcDraftsBean", ugcDraftsBean);
		bundle.putBoolean("fromDrafts", true);
		// Replaces this page with upload page 40012, using the same keys the drafts list uses for
		// upload.
		Window.replaceDui("40012", bundle);
	}
}
