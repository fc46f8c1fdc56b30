/*
 * Shows a popup profile card for one user inside a live room, built from a room-user-info request
 * and a paged photo list, and lets room staff act on that user. postShow reads the bundle filled
 * by one of the enter overloads, starts both requests and hooks the photo list. Network callbacks
 * fill fields such as userModel, right and the three mute/black flags, and updataBtn keeps the
 * buttons in line with them. The field pageIndex tracks which of three horizontal panes of
 * hs_layout is showing; each pane is one minimum screen side wide. onClose undoes the handler,
 * EventBus and listener registrations that postShow and sendGift set up.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solbelio.dui.utils.ScreenUitls;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.HorizontalScrollView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.live.config.RoomConfig;
import com.brabevel.duibusiness.business.live.event.FollowEvent;
import com.brabevel.duibusiness.business.live.event.LiveUpdateEvent;
import com.brabevel.duibusiness.business.live.event.RefreshManagerEvent;
import com.brabevel.duibusiness.business.live.msg.LiveMsgEngin;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCGift;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.GuidePageManager;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.ImClient;
import com.brabevel.im.event.MessageWrapper;
import com.brabevel.im.msg.GiftIMModel;
import com.brabevel.im.msg.ReceiptIMContent;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.RoomUserInfoModel;
import com.brabevel.net.business.live.impls.params.LimitSetParams;
import com.brabevel.net.business.live.impls.params.LiveRoomIdParams;
import com.brabevel.net.business.live.impls.params.ManagerSetParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：直播间中的用户信息。包括登录用户和房间游客。点进去自己的头像时，需隐藏一些按钮
 */
public class LiveUserInfo extends PlayerIconBusinessSuper {
	/**
	 * Set once from the bundle in postShow, which calls equals on it directly, so a popup opened
	 * with no userId fails there.
	 */
	protected String userId;
	boolean isGetInfo = false;
	/**
	 * Number of photos loaded so far; doubles as the offset of the next page request and as the
	 * first-page test (0 means replace, not append).
	 */
	int imageSize = 0;
	boolean canLoadMore = true;
	/**
	 * Pane shown in hs_layout: 0 is the profile, 1 the staff action buttons, 2 the duration
	 * chooser for a mute or kick.
	 */
	int pageIndex = 0;
	float contributionValue = 0;
	/**
	 * Room right of the shown user from the info response; 1 and 2 both render the manager button
	 * as checked, and addManager acts only on 0 or 1.
	 */
	int right = 0;
	boolean isMuteMsg = false;
	boolean isMuteMic = false;
	boolean isBlack = false;
	//花朵数量
	private int flowerNum;
	//是否正在连麦
	private boolean ROOM_HAVE_MAIING;
	//进房间的时间戳
	private long enterRoomcurrent;
	private boolean loading;
	TlkgRecyclerView mRecyclerView;

	private UserModel userModel;
	String from;
	Handler handler = new Handler();
	/**
	 * Posted 2 s after a private gift is sent; it shows the left-room toast unless getMsg removes
	 * it first when a receipt message arrives.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			showNoExist();
		}
	};

	protected String roomId;
	/**
	 * Limit kind chosen before the duration pane opens: 0 kick, 1 mic, 2 message; setRoomLimit
	 * copies it so a later tap cannot change a request in flight.
	 */
	int type;

	private int relation;

	@Override
	public void onClose() {
		super.onClose();
		// Removes a pending gift-receipt timeout so its toast cannot fire after the card is gone.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		if (mRecyclerView != null) {
			mRecyclerView.removeOnScrollListener(scrollListener);
			mRecyclerView.removeOnItemTouchListener(onItemTouchListener);
		}
		// Lets the room header redraw its follow button, since follow state may have changed while
		// the card was open.
		if(parentBusiness instanceof LiveRoom){
			((LiveRoom)parentBusiness).refreshFollowView();
		}
	}

	@Override
	public void postShow(Bundle bundle) {
		super.postShow(bundle);
		// Registered here and unregistered in onClose, so refreshManager and getMsg only run while
		// the card is shown.
		EventBus.getDefault().register(this);

		if (bundle != null) {
			userId = bundle.getString("userId");
			roomId = bundle.getString("roomId");
            from = bundle.getString("from");
			enterRoomcurrent = bundle.getLong("enterRoomcurrent");
			flowerNum = bundle.getInt("flowerNum");
			ROOM_HAVE_MAIING = bundle.getBoolean("ROOM_HAVE_MAIING");
		}
		mRecyclerView = (TlkgRecyclerView) findView("image_list");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LiveUserInfoBinder();
            }
        });
		// Viewing one's own card hides the staff/other-user block; getUserInfo may show it again
		// for others when the viewer has enough rights.
		if (userId.equals(UserInfoUtil.getUid())) {
			findView("other_layout").setValue("visibility", View.GONE);
		} else {
			findView("report").setValue("visibility", View.VISIBLE);
		}

		getUserInfo();
		getPhotos();
		mRecyclerView.addOnScrollListener(scrollListener);
		((HorizontalScrollView)findView("hs_layout")).setCanScroll(false);
		mRecyclerView.addOnItemTouchListener(onItemTouchListener);
	}

	/**
	 * 进入主页
	 *
	 * @param bs
	 * @param userId
	 * @param roomId
     * @param from
     */
	public static void enter(BusinessSuper bs, String userId, String roomId, String from) {
		// Unlike the two-argument overload, no empty check is made here, and from is passed on for
		// sendMessage to read.
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("roomId", roomId);
		bundle.putString("from", from);
		Window.openDUIPop(bs, "50009", "@window/user_info", new LiveUserInfo(), bundle);
	}

	public static void enter(BusinessSuper bs, String userId, String roomId) {
		// Returns without opening anything when either id is empty.
		if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(roomId)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("roomId", roomId);
		Window.openDUIPop(bs, "50009", "@window/user_info", new LiveUserInfo(), bundle);
	}

	/**
	 * 礼物赠送入口
	 *
	 * @param bs
	 * @param userId
	 * @param roomId
	 * @param enterRoomcurrent
	 * @param flowerNum
	 * @param ROOM_HAVE_MAIING
	 */
	public static void enter(BusinessSuper bs, String userId, String roomId, long enterRoomcurrent, int flowerNum, boolean ROOM_HAVE_MAIING) {
		// enterRoomcurrent and flowerNum travel to sendGift; when the other overloads open the
		// card they stay 0 and false.
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("roomId", roomId);
		bundle.putLong("enterRoomcurrent", enterRoomcurrent);
		bundle.putInt("flowerNum", flowerNum);
		bundle.putBoolean("ROOM_HAVE_MAIING", ROOM_HAVE_MAIING);
		Window.openDUIPop(bs, "50009", "@window/user_info", new LiveUserInfo(), bundle);
	}

	public void more(ViewSuper vs) {
		// Taps are ignored until getUserInfo has filled the card.
		if (!isGetInfo)
			return;
		if (pageIndex == 0) {
			pageIndex = 1;
			((HorizontalScrollView) findView("hs_layout")).smoothScrollTo(ScreenUitls.getMinScreenSide(getContext()), 0);
			findView("more").setValue("src", "@img/back_arrow.png");
		} else if (pageIndex == 1) {
			pageIndex = 0;
			((HorizontalScrollView)findView("hs_layout")).smoothScrollTo(0, 0);
			findView("more").setValue("src", "@img/more.png");
		}
		else if(pageIndex == 2){
			pageIndex = 1;
			((HorizontalScrollView)findView("hs_layout")).smoothScrollTo(ScreenUitls.getMinScreenSide(getContext()), 0);
		}
	}

	public void muteMic(ViewSuper vs) {
		type = 1;
		// When the user is already mic-muted the button lifts the limit at once instead of opening
		// the duration chooser.
		if (isMuteMic) {
			setRoomLimit(false, 0);
			return;
		}
		findView("forever").setValue("text", "@string/room_btn_admin_permanentmicro");
		pageIndex = 2;
		((HorizontalScrollView) findView("hs_layout")).smoothScrollTo(2 * ScreenUitls.getMinScreenSide(getContext()), 0);
	}

	public void muteMessage(ViewSuper vs) {
		type = 2;
		// Same toggle as muteMic, for message muting.
		if (isMuteMsg) {
			setRoomLimit(false, 0);
			return;
		}
		findView("forever").setValue("text", "@string/room_btn_admin_permanentwords");
		pageIndex = 2;
		((HorizontalScrollView) findView("hs_layout")).smoothScrollTo(2 * ScreenUitls.getMinScreenSide(getContext()), 0);
	}

	public void makeOutRoom(ViewSuper vs) {
		type = 0;
		pageIndex = 2;
		findView("forever").setValue("text", "@string/room_btn_admin_permanentblack");
		((HorizontalScrollView) findView("hs_layout")).smoothScrollTo(2 * ScreenUitls.getMinScreenSide(getContext()), 0);
	}

	public void minute(ViewSuper vs) {
		// 10 × 60 × 1000 = 600,000 ms.
		setRoomLimit(true, 10 * 60 * 1000);
	}

	public void hour(ViewSuper vs) {
		// 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms.
		setRoomLimit(true, 1 * 24 * 60 * 60 * 1000);
	}

	public void day(ViewSuper vs) {
		// 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, still within int range.
		setRoomLimit(true, 3 * 24 * 60 * 60 * 1000);
	}

	public void forever(ViewSuper vs) {
		// A duration of -1 is sent for the permanent choice.
		setRoomLimit(true, -1);
	}

	/**
	 * 举报
	 *
	 * @param vs
     */
	public void report(ViewSuper vs) {
		if (userModel == null)
			return;
		// Fills the report title template with the user's name followed by "ID" and their tlkg id.
		String report = Tools.replace(Manager.StringManager().findAndExecute("@string/room_title_report_single", null), UserInfoUtil.getName(userModel) + "ID" + userModel.getTlkg_id());
		Window.openDUIPop(this, "51008", "@window/room_user_feedback", new LiveUserFeedback(userModel, roomId, report));
	}

	/**
	 * 进入聊天
	 *
	 * @param vs
     */
	public void sendMessage(ViewSuper vs) {
		//若从聊天进入主页，则回退
		if("chat".equals(from)){
			// When the card was opened from a chat, going back returns to that chat rather than
			// opening a second one.
			back(null);
		}else {
			if(userModel!=null){
				LiveChat.enter(parentBusiness,userModel);
			}
		}

	}

	/**
	 * UGC送礼
	 *
	 * @param vs
     */
	public void sendGift(ViewSuper vs) {
		Bundle bundle = new Bundle();
        bundle.putInt("curTime", curTime);
        //房间ID
		bundle.putString("roomId", roomId);
		//当前时间刷新，总时间120秒
		curTime = 120 - (int)((System.currentTimeMillis() - enterRoomcurrent) / 1000);
		bundle.putInt("curTime", curTime > 0 ? curTime : 0);
		//花瓣数刷新
		bundle.putInt("flowerNum", curTime < 0 ? 1 : flowerNum);
		//是否正在连麦
		bundle.putBoolean("ROOM_HAVE_MAIING", ROOM_HAVE_MAIING);
		Window.openDUIPop(this, "37001g", "@window/ugc_gift_pop", new UGCGift(userModel, 3, new CallBack() {
			@Override
			public void call(Object... objects) {
				Toast.show(getContext(), "@string/room_toast_gift_tips");
				// The first callback argument is taken as the chosen gift; when it is present, the
				// 2 s timeout is restarted before the private gift message goes out.
				GiftListItemModel giftModel = (GiftListItemModel) objects[0];
				if (giftModel != null) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 2000);
					GiftIMModel gift = new GiftIMModel();
					// getNumber is parsed as an integer, so a non-numeric count throws here.
					gift.setCount(Integer.valueOf(giftModel.getNumber()));
					gift.setGid(giftModel.getGid());
					gift.setIcon(giftModel.getGoods().getExt().getIcon());
					gift.setName(giftModel.getGoods().getName());
					gift.setNameKey(giftModel.getGoods().getNameKey());
					gift.setType(giftModel.getGoods().getExt().getType());
					gift.setUnit(giftModel.getGoods().getExt().getUnit_keyname());
					gift.setSource(giftModel.getGoods().getExt().getSource());
					LiveMsgEngin.getEngin().sendPrivateGiftMsg(gift,userModel);
				}
			}
		}, new CallBack() {
			@Override
			public void call(Object... objects) {
				// The second callback reports the gift pop's remaining time and flower count so
				// the next sendGift starts from them.
				curTime = (Integer)objects[0];
				flowerNum = (Integer)objects[1];
			}
		}), bundle);
	}

	public void addManager(ViewSuper vs) {
		// An existing manager opens the blacklist screen with mode 3; a user with right 0 is
		// promoted; any other right does nothing.
		if (right == 1) {
			LiveBlackList.enter(this, roomId, 3);
		} else if (right == 0) {
			ManagerSetParams params = new ManagerSetParams(roomId, userId, 1);
			NetFactory.getInstance().getLiveNet().setRoomManager(params, new BusinessCallBack<BaseHttpResponse>() {

				@Override
				public void onSucCallBack(BaseHttpResponse result) {
					// Local state is updated only after the server accepts, then other listeners
					// are told a manager was added.
					right = 1;
					updataBtn(3, true, true);
					EventBus.getDefault().post(new RefreshManagerEvent(true, userId));
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshManager(RefreshManagerEvent event) {
		// Only removal events for this same user reset the manager button; add events are ignored
		// here because addManager already updated the card.
		if (!event.isAdd()) {
			if (userId.equals(event.getUid())) {
				right = 0;
				updataBtn(3, false, false);
			}
		}
	}

	public void addFlow(ViewSuper vs) {
		// Uses the relation last stored by setRelationIcon to decide between follow and a
		// confirmed unfollow.
		if (!RelationUtil.isFollow(relation)) {
			addToFollow();
		} else {
			removeFollow();
		}
	}

	public void goUser(ViewSuper vs) {
		TwoButtonDialog tbDialog = new TwoButtonDialog(this);
		tbDialog.setTitle("@string/room_title_switch_songroom");
		tbDialog.setContentKeepLeft();
		tbDialog.setOk("@string/common_popup_btn_ok", new CallBack() {
			@Override
			public void call(Object... objects) {
				// 跳转个人主页
				EventBus.getDefault().post(new LiveUpdateEvent(2, (Object[]) null));
				Bundle params = new Bundle();
				params.putParcelable("userModel", userModel);
				Window.openDui("41001", params);
				back(null);
			}
		});
		tbDialog.setCancel("@string/common_popup_btn_cancel", new CallBack() {
			@Override
			public void call(Object... objects) {
			}
		});
		tbDialog.create();
	}

	private void setRoomLimit(final boolean isAdd, long milSeconds) {
		// Copied into a final local because the field may change before the response arrives.
		final int limitType = type;
		NetFactory.getInstance().getLiveNet()
				.setRoomLimit(new LimitSetParams(roomId, userId, limitType, isAdd ? 1 : 0, milSeconds),
						new BusinessCallBack<BaseHttpResponse>() {

							@Override
							public void onSucCallBack(BaseHttpResponse result) {
								// On success the button state and flag are updated with a toast,
								// the view returns to the action pane, and back(null) is called.
								updataBtn(limitType, isAdd, true);
								pageIndex = 1;
								((HorizontalScrollView) findView("hs_layout")).smoothScrollTo(ScreenUitls.getMinScreenSide(getContext()), 0);
								back(null);
							}
						});
	}

	private void getUserInfo() {
		// Caching is turned off so rights and limits reflect the server's current state.
		NetFactory.getInstance().getLiveNet().getLiveUserInfo(((LiveRoomIdParams) new LiveRoomIdParams(roomId, userId).setReturnCach(false)),
				new BusinessCallBack<BaseHttpResponse<RoomUserInfoModel>>() {

					@Override
					public void onSucCallBack(final BaseHttpResponse<RoomUserInfoModel> result) {
						// Responses arriving after the card closed are dropped.
						if (result.getContent() != null && !closed) {
							userModel = result.getContent().getUserAttributes();
							// A zero or negative contribution leaves the previous value (initially
							// 0) in place.
							if (result.getContent().getContributionValue() > 0) {
								contributionValue = result.getContent().getContributionValue();
							}

							right = result.getContent().getRight();
							// The room black map uses keys "0", "1" and "2" for kicked, mic-muted
							// and message-muted, matching the type numbering; the flags are only
							// ever set true here.
							if (result.getContent().getRoomBlack() != null) {
								if (result.getContent().getRoomBlack().get("0") != null) {
									isBlack = true;
								}
								if (result.getContent().getRoomBlack().get("1") != null) {
									isMuteMic = true;
								}
								if (result.getContent().getRoomBlack().get("2") != null) {
									isMuteMsg = true;
								}
							}
							setInfo();
							isGetInfo = true;
							setRelationIcon(result.getContent().getRelation());
							// The more button is hidden in room type 1, when the viewer has room
							// right 0, on one's own card, on the room master's card, or when a
							// non-master viewer looks at a manager.
							if (RoomConfig.getRoomType() == 1 || RoomConfig.getRight() == 0 || userId.equals(UserInfoUtil.getUid())
									|| RoomConfig.getMasterUid().equals(userId)
									|| (!RoomConfig.getMasterUid().equals(UserInfoUtil.getUid()) && right == 1)) {
								findView("more").setValue("visibility", View.GONE);
							} else {
								findView("more").setValue("visibility", View.VISIBLE);
								findView("other_layout").setValue("visibility", View.VISIBLE);
								GuidePageManager.getInstance().liveUserMoreGuide(LiveUserInfo.this);
							}
						}
					}
				});
	}

	private void getPhotos() {
		// Set before the request and cleared on every outcome, so the scroll listener cannot start
		// a second page while one is loading.
		loading = true;
		if (UserInfoUtil.getUid().equals(userId)) {
			// Own photos use a separate endpoint; both request 20 items starting at offset
			// imageSize.
			NetFactory.getInstance().getUserNet().getMyPhotoList(new PhotoListParams(userId, imageSize, 20),
					new BusinessCallBack<PhotoListResponse>() {

						@Override
						public void onFailCallBack(String eCode, String errorMsg) {
							super.onFailCallBack(eCode, errorMsg);
							loading = false;
						}

						@Override
						public void onSucCallBack(final PhotoListResponse result) {
							if (result.getList() == null || closed) {
								loading = false;
								return;
							}
							if (imageSize > 0) {
								if (result.getList().size() > 0){
									mRecyclerView.addData(result.getList());
								}
							} else {
								// For one's own list the empty view is only updated on the first
								// page; later pages leave it as is.
								mRecyclerView.setContent(result.getList());
								if (mRecyclerView.getDataCount() != 0) {
									findView("empty").setValue("visibility", View.GONE);
								} else {
									findView("empty").setValue("visibility", View.VISIBLE);
								}
							}
							// A full page of 20 means more may exist; 7 items, for example, stops
							// paging.
							canLoadMore = result.getList().size() == 20;
							imageSize += result.getList().size();
							loading = false;
						}
					});
		} else {
			NetFactory.getInstance().getUserNet().getPhotoList(new PhotoListParams(userId, imageSize, 20),
					new BusinessCallBack<PhotoListResponse>() {

						@Override
						public void onFailCallBack(String eCode, String errorMsg) {
							super.onFailCallBack(eCode, errorMsg);
							loading = false;
						}

						@Override
						public void onSucCallBack(final PhotoListResponse result) {
							if (result.getList() == null || closed) {
								loading = false;
								return;
							}
							if (imageSize > 0) {
								if (result.getList().size() > 0){
									mRecyclerView.addData(result.getList());
								}
							} else {
								mRecyclerView.setContent(result.getList());
							}
							canLoadMore = result.getList().size() == 20;
							imageSize += result.getList().size();
							// For other users the empty view is refreshed after every page.
							if (mRecyclerView.getDataCount() != 0) {
								findView("empty").setValue("visibility", View.GONE);
							} else {
								findView("empty").setValue("visibility", View.VISIBLE);
							}
							loading = false;
						}
					});
		}
	}

	public void setInfo() {
		// Called from getUserInfo after userModel is set; a null model leaves the card blank.
		if (userModel == null)
			return;
		findView("iv_head").setValue("src", UserInfoUtil.getIcon(userModel));
		findView("name").setValue("text", UserInfoUtil.getName(userModel));
		findView("main_singer_sex").setValue("src", UserInfoUtil.getSexIcon(userModel));
		// The three optional blocks are hidden first and shown again only when their data is
		// present.
		findView("mine_tag").setValue("visibility", View.GONE);
		findView("cons_layout").setValue("visibility", View.GONE);
		findView("identity_layout").setValue("visibility", View.GONE);
		String tagIcon = UserInfoUtil.getTagIcon(userModel);
		if (!TextUtils.isEmpty(tagIcon)) {
			findView("mine_tag").setValue("visibility", View.VISIBLE);
            ((ImageView)findView("mine_tag")).setAdjustViewBounds(true);
			findView("mine_tag").setValue("src", tagIcon);
		}
		int type = UserInfoUtil.getConstellationValue(userModel);
		if (type > 0) {
			// Keys are a configured prefix plus the constellation number; a value of 0 or below
			// skips the block.
			String iconKey = TVConfigResponse.getPictureKey().get("picture_constellation_icon") + type + "";
			String contentKey = TVConfigResponse.getPictureKey().get("picture_constellation") + type + "";
			String icon = Manager.PicManager().findAndExecute("@pic/" + iconKey, this);
			String content = Manager.PicManager().findAndExecute("@pic/" + contentKey, this);
			findView("cons_layout").setValue("visibility", View.VISIBLE);
			findView("cons_icon").setValue("src", icon);
            ((ImageView)findView("cons_content")).setAdjustViewBounds(true);
			findView("cons_content").setValue("src", content);
		}
		if (userModel.getIdentity() > 0) {
			String iconKey = TVConfigResponse.getPictureKey().get("picture_identity_icon") + userModel.getIdentity() + "";
			String contentKey = TVConfigResponse.getPictureKey().get("picture_identity") + userModel.getIdentity() + "";
			String icon = Manager.PicManager().findAndExecute("@pic/" + iconKey, this);
			String content = Manager.PicManager().findAndExecute("@pic/" + contentKey, this);
			DUI.log("test1 "+userModel.getIdentity());
			DUI.log("test1 "+icon);
			DUI.log("test1 "+content);
			// The identity block is shown only when neither looked-up value equals its bare key.
			if(!(icon.equals(iconKey) || content.equals(contentKey))){
				findView("identity_layout").setValue("visibility", View.VISIBLE);
				findView("identity_icon").setValue("src", icon);
                ((ImageView)findView("identity_content")).setAdjustViewBounds(true);
				findView("identity_content").setValue("src", content);
			}
		}


		if (userModel != null
				&& userModel.getRelation() != null) {
			findView("flow").findView("num").setValue("text",
					Tools.formatCount(userModel.getRelation().
							getFlow_count()));
			findView("fans").findView("num").setValue("text",
					Tools.formatCount(userModel.getRelation().
							getFans_count()));
		}
		findView("contribute").findView("num").setValue("text", Tools.formatCount((int)contributionValue));
		// Draws all four action buttons from current fields without toasts; the manager button
		// reads right, not the false passed here.
		updataBtn(3, false, false);
		updataBtn(2, isMuteMsg, false);
		updataBtn(1, isMuteMic, false);
		updataBtn(0, isBlack, false);
	}

	private void updataBtn(int type, boolean isAdd, boolean showToast) {
		// Type 3 is the manager button; its toast needs both isAdd and showToast, and its label
		// depends only on right.
		if (type == 3) {
			if(isAdd && showToast) {
				Toast.show(this, "@string/ranking_toast_public_settingadmin");
			}
			if (right == 1) {
				findView("add_manager").setValue("text", "√" + Manager.StringManager().findAndExecute("@string/ranking_titile_administrator", null));
				findView("add_manager").setValue("selected", true);
			}else if(right == 2){
				findView("add_manager").setValue("text", "√" + Manager.StringManager().findAndExecute("@string/ranking_titile_administrator", null));
				findView("add_manager").setValue("selected", true);
			}
			else {
				findView("add_manager").setValue("text", "+" + Manager.StringManager().findAndExecute("@string/ranking_titile_administrator", null));
				findView("add_manager").setValue("selected", false);
			}
		} else if (type == 2) {
			if (isAdd) {
				// Types 1 and 2 also set their flag, so later taps on muteMic and muteMessage
				// toggle correctly.
				isMuteMsg = true;
				findView("mute_message").setValue("text", "@string/ranking_btn_speak_on");
				findView("mute_message").setValue("selected", true);
				if(showToast) {
					Toast.show(this, "@string/ranking_toast_public_forbiddenwords");
				}
			} else {
				isMuteMsg = false;
				findView("mute_message").setValue("text", "@string/ranking_btn_speakphone");
				findView("mute_message").setValue("selected", false);
				if(showToast) {
					Toast.show(this, "@string/me_btn_topcancellation");
				}
			}
		} else if (type == 1) {
			if (isAdd) {
				isMuteMic = true;
				findView("mute_mic").setValue("text", "@string/ranking_btn_microphone_on");
				findView("mute_mic").setValue("selected", true);
				if(showToast) {
					Toast.show(this, "@string/ranking_toast_public_forbiddenmicro");
				}
			} else {
				isMuteMic = false;
				findView("mute_mic").setValue("text", "@string/ranking_btn_microphone");
				findView("mute_mic").setValue("selected", false);
				if(showToast) {
					Toast.show(this, "@string/me_btn_topcancellation");
				}
			}
		} else if (type == 0) {
			// Kick only changes the button's selected state; isBlack is not updated here.
			if (isAdd) {
				findView("make_out").setValue("selected", true);
				if(showToast) {
					Toast.show(this, "@string/room_toast_row_kickoff");
				}
			} else {
				findView("make_out").setValue("selected", false);
			}
		}
	}

	private void addToFollow() {
		AddFollowUtils.getInstance().addFollow(userId, new AddFollowUtils.AddFollowStatus() {
			@Override
			public void addResult(int relation) {
				// The success toast and follow message go out only for a positive relation, and
				// before the closed check, so they run even if the card has closed.
				if (relation > 0) {
					Toast.show(LiveUserInfo.this, "@string/ugc_follow_success");
					LiveMsgEngin.getEngin().sendFlowMsg(userModel);
				}
				if (closed) return;
				setRelationIcon(relation);
				// Code 1 marks a follow; removeFollow posts 0.
				EventBus.getDefault().post(new FollowEvent(1, userId));
			}
		});
	}

	private void removeFollow() {
		// Unfollowing asks for confirmation first; the relation icon changes only after the server
		// replies.
		new TwoButtonDialog(this).setTitle("@string/common_popup_title_follow_no").setOk("@string/common_popup_btn_ok", new CallBack() {
			@Override
			public void call(Object... objects) {
				AddFollowUtils.getInstance().removeFollowList(LiveUserInfo.this, userId, new AddFollowUtils.AddFollowStatus() {
					@Override
					public void addResult(int relation) {
						if (closed) return;
						setRelationIcon(relation);
						EventBus.getDefault().post(new FollowEvent(0, userId));
					}
				});
			}
		}).create();
	}



	//打开大图页面
	public void imageClick(int position) {
		// The adapter data is copied into a new list so it can be passed as a parcelable list;
		// sourcePage 7 tags where the preview came from.
		ArrayList list = new ArrayList();
        list.addAll(mRecyclerView.getAdapter().getData());
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("photoModels", list);
		bundle.putInt("currentPosition", position);
		bundle.putInt("sourcePage",7);
		bundle.putParcelable("userModel", userModel);
		Window.openDUIPop(this, "42006", "@window/image_preview", bundle);
	}

	private class LiveUserInfoBinder extends DUIRecyclerBinder<PhotoModel> {
		/**
		 * Holds the item's view from onInitView so onBindView can set its image.
		 */
		ViewSuper iv;

		@Override
		public void onInitView(ViewSuper view, int position) {
			iv = view;
			addToItemClickListener();

		}

		@Override
		public void onBindView(PhotoModel content, int contentPosition, int recyclerPosition) {
			iv.setValue("src", content.getResourceId());
		}

		@Override
		public void onItemClick(PhotoModel content, int contentPosition) {
			imageClick(contentPosition);
		}
	}

	private void showNoExist() {
		Toast.show(getContext(), "@string/ranking_title_public_leaveroom");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMsg(MessageWrapper wrapper) {
		// Any receipt message, whatever its id, cancels the pending gift timeout; status 0 shows
		// the left-room toast at once.
		String type = wrapper.getMessage().getCmdType();
		if (TextUtils.isEmpty(type)) {
			return;
		}
		if (type.equals(ImClient.CmdType.MSG_RECEIPT.getValue())) {
			ReceiptIMContent receiptIMContent = (ReceiptIMContent) wrapper.getMessage().getContent();
			receiptIMContent.getMsgId();
			int code = receiptIMContent.getStatus();
			//删除延时
			handler.removeCallbacks(runnable);
			if (code == 0) {
				showNoExist();
			}
		}
	}

	private void setRelationIcon(int relation) {
		// The relation is stored even when the add_flow view is missing, since addFlow reads it.
		this.relation = relation;
		if (findView("add_flow") != null) {
			// The friend check comes before the follow check, so a mutual relation shows the
			// each-follow icon.
			if (RelationUtil.isFriend(this.relation)) {
				findView("add_flow").findView("btn_icon").setValue("src", "@img/icon_friend_s.png");
				findView("add_flow").findView("btn_name").setValue("text", "@string/common_btn_eachfollow");
			} else if (RelationUtil.isFollow(this.relation)) {
				findView("add_flow").findView("btn_icon").setValue("src", "@img/icon_flow_s.png");
				findView("add_flow").findView("btn_name").setValue("text", "@string/room_btn_follow");
			} else {
				findView("add_flow").findView("btn_icon").setValue("src", "@img/icon_flow.png");
				findView("add_flow").findView("btn_name").setValue("text", "@string/me_btn_follow");
			}
		}
	}


	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Loads the next page when a scroll state change leaves the list unable to scroll
			// further down, no load is running, and the last page was full.
			if (canLoadMore
					&& !loading
					&& !recyclerView.canScrollVertically(1)) {
				getPhotos();
			}
		}
	};


	RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
		@Override
		public boolean onInterceptTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
			// Asks every parent to let the list keep its own gestures; returning false leaves
			// normal handling to the RecyclerView.
			rv.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}

		@Override
		public void onTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {

		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	};
}
