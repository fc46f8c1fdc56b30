/*
 * Shows a leaderboard home screen made of an optional banner carousel and a grouped list of rank
 * boards for the user's area, and routes taps to playback, song detail, singing and sub-list
 * screens. A config flag decides whether the banner is fetched. The list is loaded on show, on
 * pull-to-refresh, and after a countdown ends. Each list load stores the resolved area id in
 * rankHomeAreaId, and later click requests reuse it so they query the same area as the list on
 * screen. The EventBus subscription made in postShow is removed in onClose. The carousel is paused
 * and resumed with the screen lifecycle and also paused by a "HomePaused" event.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnenix.karaoke.time.DateTimeUtil;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.TransformView;
import com.solbelio.dui.customview.banner.CarouselView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerGroupViewAdapter;
import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;
import com.solbelio.dui.customview.swipeload.core.OnRefreshListener;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.HomeBaseBusiness;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.rank.impls.BannerListParamas;
import com.brabevel.net.business.rank.impls.BannerModel;
import com.brabevel.net.business.rank.impls.RankHomeParamas;
import com.brabevel.net.business.rank.impls.RankListParamas;
import com.brabevel.net.business.rank.impls.RankModleNew;
import com.brabevel.net.business.rank.impls.SongModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.RankedModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankMain extends HomeBaseBusiness {
	/**
	 * Last non-empty banner list received; it feeds both the looping recycler content and the
	 * carousel, so the two stay the same length.
	 */
	private List<BannerModel> bannerData;

	private SwipeToLoadView mSwipeToLoadView;

	private TlkgRecyclerView recyclerView;

	private CarouselView courseView;

	/**
	 * Latest map from list-id string to rank board, set only by setListData; kept so the solo and
	 * chorus click handlers can fall back to what is already displayed.
	 */
	private HashMap<String, RankModleNew> listData;

	private TextView tvNextTime;

	private CountDownTimer timer;

	/**
	 * 调排行榜首页接口时使用的areaId
	 */
	private String rankHomeAreaId = null;

	/**
	 * Static, so it is shared by every instance and survives this screen; setListData writes each
	 * board's name under its numeric id as a string, overwriting earlier values and never removing
	 * keys.
	 */
	public static HashMap<String, String> titleNames = new HashMap<>();

	private String strNextTime;

	public void showPlayBarCallback(boolean showPlayBar) {
	}

    @Override
	public ViewSuper getAutoScrollId() {
		return findView("root_transform");
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);
		// The banner path and both list callbacks each call LoadingDialog.close, so the dialog can
		// be closed from either request.
		LoadingDialog.show(2);
		// The banner is requested only when the config map holds rank_banner_on with the exact
		// value "1"; a missing key or any other value hides the banner area and closes the dialog
		// at once.
		boolean tag1 = TVConfigResponse.off.containsKey("rank_banner_on");
		if (tag1 && "1".equals(TVConfigResponse.off.get("rank_banner_on"))) {
			loadBannerData();
		} else {
			hideBanner();
			LoadingDialog.close();
		}
		mSwipeToLoadView = (SwipeToLoadView) findView("");
		// Pull-to-refresh reloads only the rank list; the banner keeps whatever it loaded on show.
		mSwipeToLoadView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadListDataNew();
			}
		});
		loadListDataNew();
		// Registered last and balanced by the unregister in onClose; string events arrive on the
		// main thread via receiveHomePaused.
		EventBus.getDefault().register(this);
	}

	private void initNextTime() {
		strNextTime = Manager.StringManager().findAndExecute("@string/leaderboard_title_time_update", this);
		tvNextTime = (TextView) this.findView("tv_next_time");
	}

	/**
	 * Requests the banner list; a failure, a null body or an empty list all collapse the banner
	 * area, and the dialog is closed in every outcome.
	 */
	private void loadBannerData() {
		NetFactory.getInstance().getRankListNet()
				.getBannerNew(new BannerListParamas("50", "2"), new BusinessCallBack<BaseHttpResponse<ArrayList<BannerModel>>>() {
							@Override
							public void onFailCallBack(String failError, String failMsg) {
								super.onFailCallBack(failError, failMsg);
								hideBanner();
								LoadingDialog.close();
							}

							@Override
							public void onSucCallBack(BaseHttpResponse<ArrayList<BannerModel>> response) {
								if (response.getContent() == null || response.getContent().size() == 0) {
									hideBanner();
								} else {
									setBannerData(response.getContent());
								}
								LoadingDialog.close();
							}
						}
				);
	}

	/**
	 * The area id is resolved and stored before the request, so it is already set when any click
	 * handler builds its own request.
	 */
	private void loadListDataNew() {
		rankHomeAreaId = AreaUtile.getAvailableAreaId(AreaUtile.getCurAreaId(this));
		NetFactory.getInstance().getRankListNet()
				.getRankListHomeNew(new RankHomeParamas(rankHomeAreaId), new BusinessCallBack<BaseHttpResponse<HashMap<String, RankModleNew>>>() {
					@Override
					public void onFailCallBack(String failError, String failMsg) {
						super.onFailCallBack(failError, failMsg);
						LoadingDialog.close();
						// Stopping the refresh spinner on failure too keeps pull-to-refresh usable
						// for another attempt.
						mSwipeToLoadView.setRefreshing(false);
					}

					@Override
					public void onSucCallBack(BaseHttpResponse<HashMap<String, RankModleNew>> response) {
						mSwipeToLoadView.setRefreshing(false);
						HashMap<String, RankModleNew> content = response.getContent();
						if (content != null) {
							// Each board gets its numeric id from its map key, e.g. key "2" gives
							// listId 2, before the assembled content is handed to setListData.
							for (String key : content.keySet()) {
								RankModleNew rankList = content.get(key);
								rankList.setListId(Integer.parseInt(key));
							}
						}
						// The assembled content is passed on rather than the raw map; setListData
						// skips null, so a missing body leaves the previous list on screen.
						setListData(response.getAssembledContent());
						LoadingDialog.close();
					}
				});
	}

	/**
	 * Collapses the banner container and sets the pre-transform of the tv_lable element to 1f so
	 * the header lays out without the banner.
	 */
	private void hideBanner() {
		findView("rank_banner_layout").setValue("visibility", View.GONE);
		TransformView tf = (TransformView) findView("root_transform");
		tf.setUnstableHeight("");
		if (tf != null && tf.getTransformElement("tv_lable") != null) {
			tf.getTransformElement("tv_lable").setPreTransform(1f);
		}
	}

	/**
	 * Sets the banner recycler to loop over the list, sizes the page indicator to the banner count
	 * (5 banners give an indicator max of 5), and starts the carousel looping at once; onPause and
	 * onResume later pause and resume it.
	 */
	private void setBannerData(ArrayList<BannerModel> bannerData) {
		this.bannerData = bannerData;
		recyclerView = (TlkgRecyclerView) findView("rv_rank_banner");
		recyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<BannerBinder>() {
			@Override
			public BannerBinder createNewBinder() {
				return new BannerBinder();
			}
		});
		recyclerView.setLoopContent(this.bannerData);
		ViewSuper rank_point = findView("rank_point");
		rank_point.setValue("visibility", View.VISIBLE);
		rank_point.setValue("max", this.bannerData.size());
		courseView = new CarouselView(this.getContext(), recyclerView);
		courseView.setDataList(this.bannerData);
		courseView.setPointView(rank_point);
		courseView.startToLoop();
	}

	/**
	 * Turns the board map into one group per board, with the board as the header and its ordered
	 * entries as children, sorts the groups by listId, and binds them to the list.
	 */
	private void setListData(HashMap<String, RankModleNew> list) {
		if (list == null) {
			return;
		}
		listData = list;
		List<DUIRecyclerGroupViewAdapter.Group> dataList = new ArrayList<>();
		for (Map.Entry<String, RankModleNew> entry : list.entrySet()) {
			// A key that is not a number is only logged; that board keeps the listId it already
			// had and still gets a group.
			try{
				entry.getValue().setListId(Integer.parseInt(entry.getKey()));
			}catch (Exception e){
				e.printStackTrace();
			}
			dataList.add(new DUIRecyclerGroupViewAdapter.Group(entry.getValue(), entry.getValue().getOrdered()));
			// titleNames is keyed by the id turned into a string, e.g. listId 3 is stored under
			// "3".
			titleNames.put(""+entry.getValue().listId, entry.getValue().listName);
		}
		// Ascending id order fixes group positions, and RankListBinder uses the group position as
		// the layout type. For example, keys "2", "0", "1" end up as groups 0, 1, 2 in that order.
		Collections.sort(dataList, new Comparator<DUIRecyclerGroupViewAdapter.Group>() {
			@Override
			public int compare(DUIRecyclerGroupViewAdapter.Group o1, DUIRecyclerGroupViewAdapter.Group o2) {
				int listId1 = ((RankModleNew) o1.group).getListId();
				int listId2 = ((RankModleNew) o2.group).getListId();
				return listId1 - listId2;
			}
		});
		TlkgRecyclerView rv_home_sing = (TlkgRecyclerView) findView("rv_home_sing_simple");
		rv_home_sing.setBinderFactory(new DUIRecyclerBinder.Factory<RankListBinder>() {
			@Override
			public RankListBinder createNewBinder() {
				return new RankListBinder();
			}
		});
		rv_home_sing.setGroupContent(dataList);
	}

	private void setSpanSize(TlkgRecyclerView rv_rank_list) {
		RecyclerViewAdapter adapter = rv_rank_list.getAdapter();
		if (adapter == null) {
			return;
		}
		if (adapter instanceof DUIRecyclerGroupViewAdapter) {
			// One span entry per data type: types 0 and 1 take 1 span each, and type 2 takes 3.
			int spanSize[] = new int[3];
			spanSize[0] = 1;
			spanSize[1] = 1;
			spanSize[2] = 3;
			((DUIRecyclerGroupViewAdapter) adapter).setDataTypeSpanSize(spanSize);
		}
	}

	/**
	 * Resumes the carousel only if banners were loaded, because courseView stays null when the
	 * banner is hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (courseView != null) {
			courseView.resumeLoop(recyclerView);
		}
	}

	/**
	 * Pausing here stops the carousel from advancing while the screen is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (courseView != null) {
			courseView.pauseLoop();
		}
	}

	@Deprecated
	public void explainClick(ViewSuper viewSuper) {
		Bundle b = new Bundle();
		b.putString("url", Language.getRankListRule());
		b.putString("title", "@string/leaderboard_btn_rule");
		b.putBoolean("useReceivedTitle", false);
		// Opens the rule page with a fixed title resource; useReceivedTitle false keeps that title
		// instead of the one the loaded page reports.
		Window.openNewDui("43000", b);
	}

	@Override
	public void onClose() {
		super.onClose();
		EventBus.getDefault().unregister(this);
	}

	private void startTimer() {
		cancelTimer();
		if (listData == null || listData.size() < 1) {
			return;
		}
		String time = listData.get(0).getNextUpdateTime();
		if (TextUtils.isEmpty(time)){
			tvNextTime.setText("");
			return;
		}
		long surplusTime = getSurplusTime(time) + 30 * 1000;
		timer = new CountDownTimer(surplusTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (tvNextTime != null) {
					tvNextTime.setText(strNextTime + getHourMinuteSecond(millisUntilFinished));
				}
			}

			@Override
			public void onFinish() {
				if (tvNextTime != null) {
					tvNextTime.setText(strNextTime + getHourMinuteSecond(0));
				}
				loadListDataNew();
			}
		};
		timer.start();
	}

	/**
	 * Gives the milliseconds from now until the next time of day matching the parsed hour, minute
	 * and second; the date part is ignored. For a target of 08:00 at 09:30 now, today's 08:00 is
	 * already past, so tomorrow's 08:00 is used, giving 22.5 h = 81,000,000 ms. An unparseable
	 * string gives 0.
	 */
	private long getSurplusTime(String time) {
		Calendar current = Calendar.getInstance();
		Calendar today = (Calendar) current.clone();
		Date date = DateTimeUtil.parseDate(time, 6);
		if (date == null) {
			return 0;
		}
		today.set(Calendar.HOUR_OF_DAY, date.getHours());
		today.set(Calendar.MINUTE, date.getMinutes());
		today.set(Calendar.SECOND, date.getSeconds());
		if (today.before(current)) {
			today.add(Calendar.DAY_OF_MONTH, 1);
		}
		long time1 = today.getTimeInMillis();
		long time2 = current.getTimeInMillis();
		long subValue = time1 - time2;
		if (subValue < 0) {
			subValue = 0;
		}
		return subValue;
	}

	/**
	 * Formats milliseconds as hh:mm:ss with no day part. For example, 3,725,000 ms is 3725 s,
	 * which is 62 min, so hrs 1, mins 2, secs 5 gives "01:02:05". Hours beyond 99 print with more
	 * digits.
	 */
	private String getHourMinuteSecond(long millisUntilFinished) {
		long total_of_seconds = millisUntilFinished / 1000;
		long total_of_mins = total_of_seconds / 60;

		long hrs = total_of_mins / 60;
		long mins = total_of_mins % 60;

		long secs = total_of_seconds % 60;
		StringBuilder buffer = new StringBuilder();
		buffer.append(getTimeBoth(hrs)).append(":")
				.append(getTimeBoth(mins)).append(":")
				.append(getTimeBoth(secs));
		return buffer.toString();
	}

	/**
	 * 补0
	 */
	private String getTimeBoth(long time) {
		StringBuilder sb = new StringBuilder();
		if (time == 0) {
			sb.append("00");
		} else if (time < 10) {
			sb.append("0").append(time);
		} else
			sb.append(time).append("");
		return sb.toString();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 独唱/合唱点击事件  跳转ugc界面
	 */
	public void singItemClick(int position, int clickType) {
		if (clickType == 0 || clickType == 1) {
			final RankListParamas rankHomeParamas = new RankListParamas("", rankHomeAreaId, "2", "DAY", 0, 30);
			// A final copy of clickType is kept for the callback, which reads it after this method
			// has returned.
			final int fClickType = clickType;
			BusinessCallBack<BaseHttpResponse<RankModleNew>> callBack = new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
				@Override
				public void onFailCallBack(String failError, String failMsg) {
					super.onFailCallBack(failError, failMsg);
					LoadingDialog.close();
				}

				@Override
				public void onSucCallBack(BaseHttpResponse<RankModleNew> response) {
					LoadingDialog.close();
					ArrayList<RankedModel> list = RankHotSingList.getRankedModelList(response.getAssembledContent());
					if (list == null || list.isEmpty()) {
						list = getRankHomeListData(fClickType);
					}
					UGC.open(RankMain.this, getUgcListByRankedList(list), position);
				}
			};
			LoadingDialog.show();
			if (clickType == 0) {
				NetFactory.getInstance().getRankListNet().getHitSolo(rankHomeParamas, callBack);
			} else {
				NetFactory.getInstance().getRankListNet().getHitChorus(rankHomeParamas, callBack);
			}
		}
	}

	/**
	 * 歌曲点击事件   进入歌曲详情界面
	 */
	public void songItemClick(RankedModel model, int position) {
		SongModel song = model.getSong();
		ArrayList<RankedModel> rankedModels = song.getRankedModels();
		String headImage = null;
		if (rankedModels.size() > 0) {
			headImage = rankedModels.get(0).getUgcModel().getCoverResourceId();
		}
		RankHotSongDetails.enter(song.getId() + "", "DAY", headImage, song.getName(), song.getCategory().getId(), song.getCategory().getName(),
                song.getRankScore() + "", String.valueOf(position + 1), "4");
	}

	/**
	 * 演唱点击事件  进入唱歌界面
	 */
	public void songItemSingClick(Object data) {
		if (data instanceof RankedModel) {
			RankedModel model = (RankedModel) data;
			SongModel song = model.getSong();
			KSongModel mKSongModel = new KSongModel();
			mKSongModel.setId(song.getId() + "");
			mKSongModel.setName(song.getName());
			SingerModel singer = new SingerModel();
			singer.setName(song.getCategory().getName());
			singer.setCategoryImageUrl(song.getCategory().getImage());
			mKSongModel.setCategory(singer);
			SoloMode.enterSoloMode(this, mKSongModel, null);
		}
	}

	/**
	 * 歌曲  跳转ugc界面
	 */
	public void songUgcClick(final RankedModel rankedModel) {
		if (rankedModel == null) {
			return;
		}
		final SongModel songModel = rankedModel.getSong();
		if (songModel == null) {
			return;
		}
		LoadingDialog.show();
		NetFactory.getInstance().getRankListNet().getHitSongUgc(new RankListParamas("4",
				rankHomeAreaId, songModel.getId(), "DAY", 0, 30),   new BusinessCallBack<BaseHttpResponse<RankModleNew>>() {
			@Override
			public void onFailCallBack(String failError, String failMsg) {
				super.onFailCallBack(failError, failMsg);
				LoadingDialog.close();
			}

			@Override
			public void onSucCallBack(BaseHttpResponse<RankModleNew> response) {
				LoadingDialog.close();
				ArrayList<RankedModel> list = RankHotSingList.getRankedModelList(response.getAssembledContent());
				if (list == null || list.isEmpty()) {
					list = songModel.getRankedModels();
				}
				UGC.open(RankMain.this, getUgcListByRankedList(list), 0);
			}
		});
	}

	/**
	 * 根据排行榜列表  获取ugc作品列表
	 */
	public static ArrayList<UgcModel> getUgcListByRankedList(ArrayList<RankedModel> rankedModels) {
		if (rankedModels == null) {
			return null;
		}
		ArrayList<UgcModel> list = new ArrayList<>();
		for (int i = 0; i < rankedModels.size(); i++) {
			UgcModel ugcModel = rankedModels.get(i).getUgcModel();
			if (ugcModel != null) {
				list.add(ugcModel);
			}
		}
		return list;
	}

	/**
	 * 标题点击事件  跳转标题模块对应的排行榜列表界面
	 */
	public void titleClick(DUIRecyclerGroupViewAdapter.Group group) {
		// Opens the sub-list screen for a board. Ids 0 and 3 open screen "36005", ids 1 and 2 open
		// "36002", and any other id opens nothing. A group holding something other than a
		// RankModleNew keeps listId 0 and a null name, so it opens "36005".
		if (group == null) {
			return;
		}
		String viewId = null;
		int listId = 0;
		if (group.group == null) {
			return;
		}
		if (group.group instanceof RankModleNew) {
			viewId = ((RankModleNew) group.group).listName;
			listId = ((RankModleNew) group.group).listId;
		}
		Bundle bundle = new Bundle();
		bundle.putString("listName", viewId);
		bundle.putString("listId", listId+"");
		switch (listId) {
			case 0:
			case 3:
				Window.openNewDui("36005", bundle);
				break;
			case 1:
			case 2:
				Window.openNewDui("36002", bundle);
				break;
		}
	}

	/**
	 * With no main user the result is "". For a CHORUS work with a partner, each name is cut to
	 * length and joined with " + "; for example, length 3 on "abcdef" and "xy" gives "abc... +
	 * xy". Every other work shows the main user's full name without shortening.
	 */
	public static String getChorusNameCompound(UgcModel ugcModel, int length) {
		StringBuilder builder = new StringBuilder();
		if (ugcModel.getUserModel() == null) {
			return "";
		}
		String userName = UserInfoUtil.getName(ugcModel.getUserModel());
		if ("CHORUS".equalsIgnoreCase(ugcModel.getSingType()) && ugcModel.getAccompanyUserModel() != null) {
			builder.append(getAbbreviatoryString(userName, length));
			builder.append(" + ");
			String accompanyUserName = UserInfoUtil.getName(ugcModel.getAccompanyUserModel());
			builder.append(getAbbreviatoryString(accompanyUserName, length));
		} else {
			builder.append(userName);
		}
		return builder.toString();
	}

	/**
	 * Null or blank text gives "". Otherwise the text is trimmed and kept whole if it fits, or cut
	 * and marked with an ellipsis: "abcdefghij" with length 8 gives "abcdefgh...". The ellipsis is
	 * added on top, so the result can be length + 3 characters.
	 */
	public static String getAbbreviatoryString(String text, int length) {
		if (text == null || text.trim().length() <= 0) {
			return "";
		}
		String trimmed = text.trim();
		if (trimmed.length() <= length) {
			return trimmed;
		}
		trimmed = trimmed.substring(0, length);
		trimmed += "...";
		return trimmed;
	}

	/**
	 * Only the exact string "HomePaused" pauses the carousel. Other string events are ignored, and
	 * the loop resumes only through onResume.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveHomePaused(String value) {
		if (!TextUtils.isEmpty(value) && value.equals("HomePaused")) {
			DUI.log("RankMain onReceive Paused");
			if (courseView != null) {
				courseView.pauseLoop();
			}
		}
	}

	/**
	 * 根据界面上显示的数据显示对应的合唱、独唱数据
	 */
	private ArrayList<RankedModel> getRankHomeListData(int type) {
		RankModleNew rankList = null;
		switch (type) {
			case 0:
				rankList = listData.get("");
				break;
			case 1:
				rankList = listData.get("");
				break;
		}
		return rankList.getOrdered();
	}

	/**
	 * Each banner cell shows the picture URL, and a tap hands the banner's toview target to ToView
	 * for navigation from this screen.
	 */
	private class BannerBinder extends DUIRecyclerBinder<BannerModel> {
		ViewSuper duiImageView;

		@Override
		public void onInitView(ViewSuper viewSuper, int type) {
			duiImageView = viewSuper.findView("banner_img");
			addToItemClickListener();
		}

		@Override
		public void onBindView(BannerModel banner, int dataIndex, int viewType) {
			String url = banner.getPicUrl();
			duiImageView.setValue("src", url);
		}

		@Override
		public void onItemClick(BannerModel data, int position) {
			ToView.toView(RankMain.this, data.getToview());
		}
	}

	/**
	 * Binds header and child cells of the grouped rank list. The layout type of a child equals its
	 * group's position after sorting: 0 and 1 use the solo/chorus layout, and 2 uses the song
	 * layout with a top-three preview. The view fields are cached per binder in onInitView, so
	 * each binder serves one layout type.
	 */
	private class RankListBinder extends DUIRecyclerBinder<RankedModel> {
		/**
		 * 三项公共的布局
		 */
		ViewSuper groupTitleTextView;
		ViewSuper rank_number;
		ViewSuper iv_head;
		ViewSuper tv_song_name;

		/**
		 * 独唱显示的布局id
		 */
		ViewSuper tv_singer_name;
		ViewSuper tv_mv;

		/**
		 * 合唱显示的布局id
		 */
		ViewSuper tv_song_name_1;
		ViewSuper tv_song_name_2;
		ViewSuper tv_song_name_3;

		/**
		 * 演唱显示的布局id
		 */
		ViewSuper tv_sing;

		/**
		 * The group position is returned as the view type, so the order set by setListData decides
		 * which layout each board gets.
		 */
		@Override
		public int getItemViewArrayIndex(RankedModel data) {
			return groupPosition;
		}

		/**
		 * The song layout also registers its cover and sing button as separate click targets;
		 * onViewClick tells them apart by comparing the view identity with these cached fields.
		 */
		@Override
		public void onInitView(ViewSuper viewSuper, int type) {
			switch (type) {
				// 独唱、合唱
				case 0:
				case 1:
					rank_number = viewSuper.findView("rank_number");
					iv_head = viewSuper.findView("iv_head");
					tv_song_name = viewSuper.findView("tv_song_name");
					tv_singer_name = viewSuper.findView("tv_singer_name");
					tv_mv = viewSuper.findView("");
					break;
				// 歌曲
				case 2:
					rank_number = viewSuper.findView("rank_number");
					iv_head = viewSuper.findView("iv_head_2");
					addToViewClickListener(iv_head);
					tv_song_name = viewSuper.findView("tv_song_name");
					tv_song_name_1 = viewSuper.findView("tv_song_name_1");
					tv_song_name_2 = viewSuper.findView("tv_song_name_2");
					tv_song_name_3 = viewSuper.findView("tv_song_name_3");
					tv_sing = viewSuper.findView("tv_sing");
					addToViewClickListener(tv_sing);
					break;
			}
			addToItemClickListener();
		}

		@Override
		public void onInitGroupView(ViewSuper viewSuper) {
			groupTitleTextView = viewSuper.findView("tv_title_name");
			addToItemClickListener();
		}

		@Override
		public void onBindGroupView(DUIRecyclerGroupViewAdapter.Group group, int position) {
			if (group == null) {
				return;
			}
			if (group.group == null) {
				return;
			}
			String title = "";
			if (group.group instanceof RankModleNew) {
				title = ((RankModleNew) group.group).listName;
			}
			groupTitleTextView.setValue("text", "@string/" + title);
		}

		/**
		 * Solo and chorus rows show the work's cover and title. The singer line shows the user
		 * name for type 0, or both names cut to 8 characters for type 1. The MV mark appears only
		 * for VIDEO or SELFIE works. Song rows show the first entry's cover and up to three
		 * performer lines cut to 7 characters. Ranks are childPosition + 1, so the first child
		 * shows 1.
		 */
		@Override
		public void onBindView(final RankedModel data, int position, int type) {
			if (data == null) {
				return;
			}
			switch (type) {
				case 0:
				case 1:
					final UgcModel ugcModel = data.getUgcModel();
					if (ugcModel == null) {
						return;
					}
					rank_number.setValue("rank", childPosition + 1);
					iv_head.setValue("src", ugcModel.getCoverResourceId());
					tv_song_name.setValue("text", ugcModel.getTitle());
					UserModel user = ugcModel.getUserModel();
					if (user != null) {
						String songName = type == 0 ? UserInfoUtil.getName(user)
								: getChorusNameCompound(ugcModel, 8);
						tv_singer_name.setValue("text", songName);
					}
					tv_mv.setValue("visibility", "VIDEO".equalsIgnoreCase(ugcModel.getUgcType())
							|| "SELFIE".equalsIgnoreCase(ugcModel.getUgcType()) ? View.VISIBLE : View.GONE);
					break;
				case 2:
					final SongModel song = data.getSong();
					if (song == null) {
						return;
					}
					rank_number.setValue("rank", childPosition + 1);
					tv_song_name.setValue("text", song.getName());
					ArrayList<RankedModel> songRankList = song.getRankedModels();
					if (songRankList != null) {
						if (songRankList.size() > 0) {
							UgcModel ugc1 = songRankList.get(0).getUgcModel();
							if (ugc1 != null) {
								iv_head.setValue("src", ugc1.getCoverResourceId());
								tv_song_name_1.setValue("text", "1.  " + getChorusNameCompound(ugc1, 7));
							}
						}
						if (songRankList.size() > 1) {
							UgcModel ugc2 = songRankList.get(1).getUgcModel();
							if (ugc2 != null) {
								tv_song_name_2.setValue("text", "2.  " + getChorusNameCompound(ugc2, 7));
							}
						}
						if (songRankList.size() > 2) {
							UgcModel ugc3 = songRankList.get(2).getUgcModel();
							if (ugc3 != null) {
								tv_song_name_3.setValue("text", "3.  " + getChorusNameCompound(ugc3, 7));
							}
						}
					}
					break;
			}
		}

		/**
		 * Taps are routed by the layout index of the row: solo and chorus rows open playback at
		 * the tapped position, and song rows open song details with the row's position inside its
		 * group.
		 */
		@Override
		public void onItemClick(RankedModel data, int position) {
			switch (itemViewArrayIndex) {
				case 0:
				case 1:
					//点击独唱、合唱榜的item跳转ugc界面
					singItemClick(position, itemViewArrayIndex);
					break;
				case 2:
					//点击歌曲榜item跳转歌曲详情界面
					songItemClick(data, childPosition);
					break;
			}
		}

		/**
		 * Comparison is by reference against this binder's cached views, so only the cover and
		 * sing button of the song layout match here.
		 */
		@Override
		public void onViewClick(ViewSuper viewSuper, RankedModel data, int position) {
			if (iv_head == viewSuper) {
				//点击歌曲榜的封面，跳转ugc界面
				songUgcClick(data);
			} else if (tv_sing == viewSuper) {
				//点击演唱按钮，跳转唱歌界面
				songItemSingClick(data);
			}
		}

		/**
		 * Tapping a board header forwards the group to titleClick, which picks the sub-list screen
		 * from the board id.
		 */
		@Override
		public void onGroupItemClick(DUIRecyclerGroupViewAdapter.Group data, int position) {
			//点击标题，跳转排行榜二级界面
			titleClick(data);
		}
	}

}
