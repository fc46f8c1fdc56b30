/*
 * Shows the "now listening" playlist screen and drives a shared PlayController from it. preShow
 * takes the area id and the controller, and adopts the controller's current play list. postShow
 * wires the list binder, buttons and progress bar. completeShow then fetches a hot solo ranking
 * when that list is empty and scrolls to the playing row. After that, the observer registered in
 * initPlayController keeps the play button, progress, time labels and row highlight in step with
 * playback, while clicks and seeks go back to the controller. mUgcList, the playerIconView of the
 * highlighted row and the isShow flag are the state shared between these callbacks.
 */
package com.brabevel.duibusiness.business.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.PlayerIconView;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.customview.progress.HorizontalProgressBar;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.ranklist.RankMain;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.karaoke.log.impl.Logger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.rank.impls.RankListParamas;
import com.brabevel.net.business.rank.impls.RankModleNew;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;

public class PlayingList extends PlayerIconBusinessSuper implements BaseProgressBar.onProgressChangeListener
{
	private TlkgRecyclerView listView;
	View playPrev;
	View playNext;
	Future future;
	String areaId;
	ViewSuper play;
	HorizontalProgressBar progressBar;
	TextView play_position, play_duration;
	PlayController mPlayController;

	private AreaModel curAreaModel = null;
	/**
	 * Rows shown in the list; after requestSolo this is the same ArrayList object handed to the
	 * controller as its play list.
	 */
	ArrayList<UgcModel> mUgcList;
	Handler handler = new Handler();
	int curPostion;

	@Override
	public void postShow(Bundle extras)
	{
		super.postShow(extras);
		// Relies on preShow having already set mPlayController, which is dereferenced below
		// without a null check.
		listView = (TlkgRecyclerView) findView("playList");
		listView.setBinderFactory(new DUIRecyclerBinder.Factory()
		{
			@Override
			public DUIRecyclerBinder createNewBinder()
			{
				return new PlayingListBinder();
			}
		});
		ViewSuper title = findView("title");
		title.setValue("text", "@string/common_title_listen");
		// When the controller had no play list, the rows are filled later by requestSolo's
		// callback instead.
		if (mUgcList != null)
		{
			listView.setContent(mUgcList);
		}
		playNext = (View) findView("play_next");
		playNext.setOnClickListener(this);
		playPrev = (View) findView("play_prev");
		playPrev.setOnClickListener(this);
		play = findView("play");
		progressBar = (HorizontalProgressBar) findView("progress");
		((View) play).setOnClickListener(this);
		if (!mPlayController.isPlaying())
		{
			play.setValue("src", "@img/play_list_play.png");
		} else
		{
			play.setValue("src", "@img/play_list_pause.png");
		}
		play_position = (TextView) findView("position");
		play_duration = (TextView) findView("duration");
		String st = Manager.StringManager().findAndExecute("@string/common_title_playlist", this);
		// Fills the count into the subtitle template, e.g. a 7-item list turns "%s" into "7"; a
		// null list shows "0".
		st = st.replace("%s", mUgcList == null ? "0" : mUgcList.size() + "");
		ViewSuper tv = findView("sub_title");
		tv.setValue("text", st);
		// The controller reports milliseconds but the bar counts seconds, so 215000 ms gives a
		// maximum of 215.
		progressBar.setMax(mPlayController.getDuration() / 1000);
		play_duration.setText(gettimeStr((int) mPlayController.getDuration()));
		progressBar.setOnChangeListener(this);
	}

	@Override
	public TlkgRecyclerView getAutoScrollId()
	{
		return listView;
	}

	/**
	 * 单条记录的点击事件
	 */
	public void singItemClick(UgcModel ugcModel, int position)
	{
		// Tapping the row that is already playing opens DUI screen 37001 with the whole list and
		// that index; any other row switches playback to it and redraws the highlight.
		if (position == mPlayController.getPlayPosition())
		{
			Bundle args = new Bundle();
			args.putParcelableArrayList("ugcList", mUgcList);
			args.putInt("position", position);
			args.putBoolean("reqUGCEnabled", true);
			Window.openDui("37001", args);
		} else
		{
			mPlayController.play(position);
			listView.notifyDataSetChanged();
		}

	}

	/**
	 * Binds one recording per row and marks the row whose index equals the controller's play
	 * position.
	 */
	private class PlayingListBinder extends DUIRecyclerBinder<UgcModel>
	{
		ViewSuper iv_head, tv_song_name, tv_singer_name, tv_mv, playingLayout;
		PlayerIconView playerIconView;

		@Override
		public void onInitView(ViewSuper convertView, int viewType)
		{
			iv_head = convertView.findView("iv_head");

			tv_song_name = convertView.findView("tv_song_name");
			tv_singer_name = convertView.findView("tv_singer_name");
			tv_mv = convertView.findView("tv_mv");
			playingLayout = convertView.findView("playing_layout");
			playerIconView = (PlayerIconView) convertView.findView("playstate_view");
			addToItemClickListener();
		}

		@Override
		public void onBindView(UgcModel ugcModel, int position, int viewType)
		{
			iv_head.setValue("src", ugcModel.getCoverResourceId());
			tv_song_name.setValue("text", ugcModel.getTitle());
			tv_singer_name.setValue("text", RankMain.getChorusNameCompound(ugcModel, 8));
			if ("VIDEO".equalsIgnoreCase(ugcModel.getUgcType()) || "SELFIE".equalsIgnoreCase(ugcModel.getUgcType()))
			{
				// Only video and selfie entries show the MV tag.
				tv_mv.setValue("visibility", View.VISIBLE);
			} else
			{
				tv_mv.setValue("visibility", View.GONE);
			}
			// Only the current row shows the playing layout, and its icon view is published to the
			// outer playerIconView so the pause, stop and skip paths can stop its animation.
			if (position == mPlayController.getPlayPosition())
			{
				playingLayout.setValue("visibility", View.VISIBLE);
				PlayingList.this.playerIconView = playerIconView;
				if (mPlayController != null && mPlayController.isPlaying())
				{
					playerIconView.start();
				} else
				{
					playerIconView.stop();
				}
			} else
			{
				// INVISIBLE rather than GONE keeps the row height the same whether or not it is
				// playing.
				playingLayout.setValue("visibility", View.INVISIBLE);
				playerIconView.stop();
			}
			// Records the index of the most recently bound row.
			lastShow = position;
		}

		@Override
		public void onItemClick(UgcModel data, int dataIndex)
		{
			singItemClick(data, dataIndex);
		}

	}

	/**
	 * 歌单播放最新热度
	 */
	private void requestSolo(final boolean isCache, int start, int rows)
	{
		String nowArea = AreaUtile.getAvailableAreaId(areaId);
		// The isCache flag is forwarded through setReturnCach; start and rows set the page
		// requested, 0 and 30 from completeShow.
		future = NetFactory.getInstance().getRankListNet().getHitSolo((RankListParamas) new RankListParamas("", nowArea, "2", "DAY", start, rows).setReturnCach(isCache), new BusinessCallBack<BaseHttpResponse<RankModleNew>>()
		{
			@Override
			public void onFailCallBack(String errCode, String errDesc)
			{
			}

			@Override
			public void onSucCallBack(BaseHttpResponse<RankModleNew> response)
			{
				// After back() clears isShow, a late response is logged and dropped so it does not
				// touch the list or the controller.
				if (isShow == false)
				{
					Logger.log("PlayingList", "isShow=" + isShow);
					return;
				}
				RankModleNew rmnew = response.getAssembledContent();
				if (rmnew != null)
				{
					ArrayList<UgcModel> ugcList = new ArrayList<>();
					Collection<UgcModel> collection = rmnew.ugcs.values();
					int size = collection.size();
					// With more than 10 results a random window of 10 consecutive entries is
					// taken; for 30 results begin falls in 0..19, and begin 5 adds indices 5
					// through 14, breaking once index reaches end - 1.
					if (size > 10)
					{
						// take 10 consecutive entries starting at a random offset
						int begin = (int) (Math.random() * (size - 10));
						int end = begin + 10;
						int index = 0;
						for (Iterator<UgcModel> iterator = collection.iterator(); iterator.hasNext(); index++)
						{
							UgcModel next = iterator.next();
							if (index >= begin)
							{
								ugcList.add(next);
							}
							if (index >= end - 1)
							{
								break;
							}
						}
					} else
					{
						// With 10 or fewer results, every entry is kept in the collection's
						// iteration order.
						ugcList.addAll(collection);
					}
					// The controller and the screen share this list, so later removals through
					// getPlayList affect both.
					mPlayController.setPlayList(null, ugcList);
					mUgcList = ugcList;
					listView.setContent(mUgcList);

					String st = Manager.StringManager().findAndExecute("@string/common_title_playlist", PlayingList.this);
					st = st.replace("%s", mUgcList == null ? "0" : mUgcList.size() + "");
					ViewSuper tv = findView("sub_title");
					tv.setValue("text", st);
				}

			}
		});
	}

	int lastShow = -1;

	PlayerIconView playerIconView;

	@Override
	public void preShow(Bundle extras)
	{
		super.preShow(extras);
		// The area id is later passed through AreaUtile.getAvailableAreaId when building the
		// ranking request.
		curAreaModel = AreaUtile.getCurArea(this);
		areaId = curAreaModel.getId();
		initPlayController();
		// May be null or empty, which makes completeShow request a playlist.
		this.mUgcList = mPlayController.getPlayList();
	}

	@Override
	public boolean back(ViewSuper view)
	{
		if (mPlayController != null)
		{
			// The controller's backPlay runs before isShow is cleared and the superclass handles
			// the navigation.
			mPlayController.backPlay();
		}
		isShow = false;
		return super.back(view);
	}

	boolean isShow = false;

	@Override
	public void completeShow(Bundle extras)
	{
		super.completeShow(extras);
		isShow = true;
		// Only an empty or missing list triggers the network fetch; an existing play list is
		// reused as is.
		if (mUgcList == null || mUgcList.size() == 0)
		{
			requestSolo(true, 0, 30);
		}
		// Posting the scroll defers it to a later pass of the handler's looper, after the show
		// work in progress has finished.
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (mPlayController != null && mPlayController.isPlaying())
				{
					listView.moveToPosition(mPlayController.getPlayPosition());
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		listView.notifyDataSetChanged();
		// Registering again makes this screen's observer the controller's current one after
		// returning from another screen.
		initPlayController();
		if (!mPlayController.isPlaying())
		{
			play.setValue("src", "@img/play_list_play.png");
		} else
		{
			play.setValue("src", "@img/play_list_pause.png");
		}
	}

	private void initPlayController()
	{
		// The controller is a shared instance obtained from the context, not owned by this screen.
		mPlayController = PlayController.getInstance(context);
		mPlayController.setPlayerObserver(new PlayController.PlayObserver()
		{
			@Override
			public void onVideoSizeChange(int width, int height)
			{

			}

			@Override
			public void onUgcDeleted(UgcModel ugcModel)
			{
				if (mPlayController == null)
				{
					return;
				}
				if (mPlayController.getPlayList() == null)
				{
					return;
				}
				ArrayList<UgcModel> playList = mPlayController.getPlayList();
				// The deleted recording is removed from the controller's list; an emptied list
				// closes the screen through the superclass back, which skips this class's backPlay
				// and isShow handling.
				if (playList != null && playList.size() >= 0)
				{
					playList.remove(ugcModel);
					if (playList.size() == 0)
					{
						PlayingList.super.back(null);
					} else
					{
						listView.notifyDataSetChanged();
						String st = Manager.StringManager().findAndExecute("@string/common_title_playlist", PlayingList.this);
						st = st.replace("%s", mUgcList == null ? "0" : mUgcList.size() + "");
						ViewSuper tv = findView("sub_title");
						tv.setValue("text", st);
						// Playback continues with the next item after a deletion.
						playNext();
					}
				} else
				{
					PlayingList.super.back(null);
				}
			}

			@Override
			public void onStoped()
			{

				if (playerIconView != null)
				{
					playerIconView.stop();
				}
			}

			@Override
			public void onStartPlay()
			{

			}

			@Override
			public boolean onPlayError(int errorCode, String message)
			{
				return false;
			}

			@Override
			public void onPlayPositionChanged(int playPosition)
			{
				postionChanged(playPosition);
			}

			@Override
			public void onPlayDurationChanged(int duration)
			{
				DUI.log("test1 duration" + duration);
				// A new duration rescales the bar in seconds, updates the total label and resets
				// the elapsed display to zero.
				progressBar.setMax(duration / 1000);
				play_duration.setText(gettimeStr(duration));
				postionChanged(0);

			}

			@Override
			public void onPlayCompleted()
			{
				playNext();
			}

			@Override
			public void onPaused()
			{
				if (playerIconView != null)
				{
					playerIconView.stop();
				}
				play.setValue("src", "@img/play_list_play.png");
			}

			@Override
			public void onPrepareing()
			{

			}

			@Override
			public void onPrepared()
			{
				// Playback starts as soon as the media is prepared, and the button switches to the
				// pause image.
				mPlayController.startPlay();
				play.setValue("src", "@img/play_list_pause.png");
			}

			@Override
			public boolean onInfo(int arg1, int arg2)
			{

				return false;
			}

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{

			}

			@Override
			public void onSeekCompleted()
			{
				// Closes the loading dialog once a seek finishes.
				LoadingDialog.close();
			}

			@Override
			public void onStarted()
			{

				play.setValue("src", "@img/play_list_pause.png");
				listView.notifyDataSetChanged();
				// Redraws rows so the highlight moves, then scrolls to the newly playing index.
				listView.moveToPosition(mPlayController.getPlayPosition());
			}

			@Override
			public void onListPlayCompleted()
			{

			}

			@Override
			public void refreshList()
			{
				// Can be called before postShow has looked up the list view.
				if (listView == null)
				{
					return;
				}
				listView.notifyDataSetChanged();
			}
		});
	}

	private void postionChanged(int playPosition)
	{
		// Elapsed time is received in milliseconds; the bar gets whole seconds, so 65400 ms sets
		// progress 65.
		play_position.setText(gettimeStr(playPosition));
		progressBar.setProgress(playPosition / 1000, false, false);

	}

	public String gettimeStr(int times)
	{
		// Converts milliseconds to mm:ss, e.g. 125000 gives 2 minutes and 5 seconds, "02:05";
		// minutes are not capped, so 3725000 gives "62:05".
		int minute = times / 1000 / 60;
		int second = times / 1000 % 60;
		return String.format("%02d:%02d", minute, second);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		// Any view that is not prev or next is treated as the play button.
		if (v == playPrev)
		{
			playPrev();
		} else if (v == playNext)
		{
			playNext();
		} else
		{
			play();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void play()
	{
		// Playing pauses; paused resumes and restarts the row icon; otherwise playback starts from
		// index 0.
		if (mPlayController.isPlaying())
		{
			mPlayController.pausePlay();
		} else if (mPlayController.isPause())
		{
			if (playerIconView != null)
			{
				playerIconView.start();
			}
			mPlayController.resumePlay();
		} else
		{
			mPlayController.play(0);
		}
	}

	public void playNext()
	{
		// Stops the current row's icon first, since the highlight moves once the list is redrawn.
		if (playerIconView != null)
		{
			playerIconView.stop();
		}
		if (mPlayController != null)
		{
			mPlayController.playNext();
		}
		listView.notifyDataSetChanged();
	}

	public void playPrev()
	{
		if (playerIconView != null)
		{
			playerIconView.stop();
		}
		if (mPlayController != null)
		{
			mPlayController.playPrev();
		}
		listView.notifyDataSetChanged();
	}

	@Override
	public void onProgressChanged(BaseProgressBar progressbar, String process)
	{
		// Seeks only while playing; the bar reports seconds as a string, so "42" seeks to 42000
		// ms, and a non-numeric value would throw NumberFormatException.
		if (mPlayController.isPlaying())
		{
			mPlayController.seekTo(Integer.parseInt(process) * 1000);
		}
	}

	@Override
	public void onBack(Bundle extras)
	{
		super.onBack(extras);
		// Leaving by the back path hands playback back through backPlay and closes any loading
		// dialog left open.
		mPlayController.backPlay();
		LoadingDialog.close();
	}
}
