/*
 * Shows a ranked, paged list of a live room's contributing users for either a daily or a weekly
 * period. postShow reads the period from the "flag" argument and the room id from the parent
 * screen, installs the row binder and then loads the contribution label. Each page request goes
 * through onSwipeLoad, and the result is handed back to the paging base class through setLoadData
 * or setLoadFail. Tapping a row's avatar opens that user's info page in the same room.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.RankView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.model.ContributeUsersModel;
import com.brabevel.net.business.live.impls.params.ContributeUserParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class LiveUserRankList extends RecyclerViewSwipeLoadBusiness {
	private String strContributionValue;
	private boolean isWeek;
	String roomId;

	/**
	 * Row binder that adds a rank badge and a contribution line to the shared user row layout.
	 */
	private class LiveUserRankListBinder extends LiveUserBinder {
		ViewSuper rank_number;
		ViewSuper value;

		@Override
		public void onBindView(UserModel model, int before, int after) {
			super.onBindView(model, before, after);
			// Positions start at 0, so the first row shows rank 1.
			rank_number.setValue("rank", position + 1);
			// Uses the label loaded in postShow; a label "X" and a value of 1500 give "X:"
			// followed by whatever Tools.formatFloatCount makes of 1500.
			value.setValue("text", strContributionValue + ":" + Tools.formatFloatCount(model.getValue()));
		}

		@Override
		public void onInitView(ViewSuper view, int indexLayout) {
			super.onInitView(view, indexLayout);
			rank_number = view.findView("rank_number");
			value = view.findView("value");
			((RankView)rank_number).changeImageType(1, 1, 3);
			// Only avatar clicks are handled; onItemClick below is left empty, so tapping
			// elsewhere on the row does nothing.
			addToItemClickListener();
			addToViewClickListener(user_icon);
		}

		@Override
		public void onItemClick(UserModel user, int layout) {
		}

		@Override
		public void onViewClick(ViewSuper view, UserModel user, int layout) {
			super.onViewClick(view, user, layout);
			LiveUserInfo.enter(LiveUserRankList.this.parentBusiness, user.getUid(), roomId);
		}
	}

	@Override
	public boolean back(ViewSuper view) {
		return super.back(view);
	}

	@Override
	public void onBack(Bundle args) {
		super.onBack(args);
	}

	@Override
	public int getPageItemQuantity() {
		return TVConfigResponse.getPageLength("live", "UserRank");
	}

	@Override
	public ViewSuper getAutoScrollId() {
		return LiveUserRankList.this.findView("rv");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void postShow(Bundle params) {
		// An unknown or missing flag leaves isWeek unchanged, which is false on a fresh instance,
		// so the daily list is loaded.
		String typeTxt = params.getString("flag");
		if("day".equals(typeTxt)){
			isWeek= false;
		}else if("week".equals(typeTxt)){
			isWeek = true;
		}
		
		// roomId stays null unless this list sits inside a LiveUserContributeRank screen.
		if(parentBusiness != null && parentBusiness instanceof LiveUserContributeRank){
			roomId = ((LiveUserContributeRank)parentBusiness).getRoomId();
		}
		// The factory is installed before super.postShow so that rows created while the base class
		// shows the list use this binder.
		getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
			@Override
			public DUIRecyclerBinder createNewBinder() {
				return new LiveUserRankListBinder();
			}
		});
		super.postShow(params);
		strContributionValue = Manager.StringManager().findAndExecute("@string/ugc_contribution_title_value", this);
	}

	@Override
	protected void onSwipeLoad(final boolean isPullDown, final int start, final int length) {
		ContributeUserParams contributeUserParams = null;
		// Period code 1 requests the weekly ranking and 0 the daily one.
		if(isWeek){
			contributeUserParams = new ContributeUserParams(roomId,1,start,length);
		}else{
			contributeUserParams = new ContributeUserParams(roomId,0, start,length);
		}
		// The cache flag is off only for the first, non-pull-down load at offset 0; a pull-down or
		// any later page allows a cached reply.
		NetFactory.getInstance().getLiveNet().getContributeUserList((ContributeUserParams) contributeUserParams.setReturnCach(isPullDown || start != 0),
				new BusinessCallBack<BaseHttpResponse<ContributeUsersModel>>() {
					@Override
					public void onSucCallBack(BaseHttpResponse<ContributeUsersModel> respones) {
						// start == 0 tells the base class to replace the list instead of appending
						// to it.
						LiveUserRankList.this.setData(respones.getContent().getUsers(), start == 0);
					}

					@Override
					public void onFailCallBack(String failCode, String failMsg) {
						// The server error is passed to the default handler only when setLoadFail
						// returns true.
						if (LiveUserRankList.this.setLoadFail(start == 0)) {
							super.onFailCallBack(failCode, failMsg);
						}
					}
				});
	}

	private void setData(ArrayList<UserModel> users, boolean isReRequest) {
		setLoadData(users, isReRequest);
	}
}
