/*
 * Binds and manages rows of a works list. The abstract binder finds a row's views in onInitView
 * and registers their click listeners; onBindDataViewByUgcModel then fills them from a UgcModel,
 * so onInitView must run first. The binder compares both the work's owner and the profile user
 * with the logged-in id to decide the pinned mark and the right-side photo. The two list builders
 * wrap UgcModels into WorksBean rows with a type, a layout listener trims text to a line limit
 * with "...", and hideSwipeView and deleteWorks let users swipe and delete works only on their own
 * profile.
 */
package com.brabevel.duibusiness.business.me;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.ranklist.onUgcUpdate;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCHelper;
import com.brabevel.duibusiness.business.singercircle.FeedManager;
import com.brabevel.duibusiness.utils.Tools;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.ugc.impls.UgcDeleteParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * WorkItem 的绑定View等
 */
public class WorksBindHelper {
	/**
	 * Rank value that, for the logged-in user's own work, shows the works_guding mark and picks
	 * the delete dialog's title.
	 */
	public static final int topTag = 100000;

	public static abstract class WorksBindHelperBinder<D> extends DUIRecyclerBinder<D> {
		protected ViewSuper works_icon;
		protected ViewSuper works_user_name;
		protected ViewSuper works_qianming_name;
		protected ViewSuper works_img;
		protected ViewSuper works_type;
		protected ViewSuper works_info_name;
		protected ViewSuper works_info_singer;
		protected ViewSuper works_chat_count;
		protected ViewSuper works_play_count;
		protected ViewSuper works_follow_count;
		protected ViewSuper works_gift_count;
		protected ViewSuper works_join;
		protected ViewSuper works_time;
		protected ViewSuper works_right_photo;
		protected ViewSuper works_info_score;
		protected ViewSuper works_right_vip;
		protected ViewSuper works_guding;
		protected ViewSuper works_privacy_tag;
		protected ViewSuper swipe_tv_del;
		/**
		 * Holds works_time only when showRight is true; otherwise the same view is held in
		 * works_time.
		 */
		protected ViewSuper tvWorksTime;

		/**
		 * Chosen by each subclass; decides whether the time text is filled or hidden and whether
		 * the right-side photo may show.
		 */
		public abstract boolean showRight();

		/**
		 * shareModel is the profile user whose list is shown, compared with the logged-in id and
		 * with the work's owner.
		 */
		public void onBindDataViewByUgcModel(UgcModel model, UserModel shareModel) {
			UserModel userModel = model.getUserModel();
			// A work without an owner is logged and left unbound.
			if (userModel == null) {
				DebugLogger.getInstance().d("WorksBindHelper", "data error, WorksBindHelperBinder->onBindDataViewByUgcModel() userModel is null.");
				return;
			}
			works_icon.setValue("src", UserInfoUtil.getIcon(userModel));
			works_user_name.setValue("text", UserInfoUtil.getName(userModel));
			works_qianming_name.setValue("text", model.getDescription());
			works_img.setValue("src", model.getCoverResourceId());
			String ugcType = model.getUgcType();
			// The MV tag shows only for the types video or SELFIE, in any letter case; all others
			// hide it.
			if (!TextUtils.isEmpty(ugcType) && (ugcType.equalsIgnoreCase("video") || ugcType.equalsIgnoreCase("SELFIE"))) {
				works_type.setValue("visibility", View.VISIBLE);
				works_type.setValue("text", "MV");
			} else {
				works_type.setValue("visibility", View.GONE);
			}
			works_info_name.setValue("text", model.getTitle());
			// A CHORUS work shows the accompanying user's name, a plus and the owner's nickname,
			// for example "Ann+Bob"; other works show only the owner's name.
			works_info_singer.setValue("text", "CHORUS".equals(model.getSingType()) ? UserInfoUtil.getName(model.getAccompanyUserModel()) + "+" + userModel.getNickname() : UserInfoUtil.getName(userModel));

			// The three count views show, in order, play times, collects and comments.
			works_chat_count.setValue("text", UserInfoUtil.getFormatNum(model.getPlayTimes()));
			works_play_count.setValue("text", UserInfoUtil.getFormatNum(model.getCollects()));
			works_follow_count.setValue("text", UserInfoUtil.getFormatNum(model.getComments()));
			// A null gift count shows as 0; a non-numeric string makes Float.parseFloat throw.
			works_gift_count.setValue("text", Tools.formatFloatCount(model.getGifts() == null ? 0f : Float.parseFloat(model.getGifts())));
			// The join button shows only for ACCOMPANY works; INVISIBLE still keeps its space in
			// the row.
			if ("ACCOMPANY".equals(model.getSingType())) {
				works_join.setValue("visibility", View.VISIBLE);
				works_join.setValue("clickable", "true");
			} else {
				works_join.setValue("visibility", View.INVISIBLE);
			}

			// Follows onInitView's split: with showRight only tvWorksTime was found, otherwise
			// only works_time.
			if (showRight()) {
				tvWorksTime.setValue("text", MessageTimeHelper.getHelper().transformTime(model.getCreateTime()));
			} else {
				works_time.setValue("visibility", View.GONE);
			}
			// The right-side photo is shown and clickable only on the logged-in user's own profile
			// and when showRight is true.
			if (WorksBindHelper.isSelfId(shareModel) && showRight()) {
				works_right_photo.setValue("visibility", View.VISIBLE);
				works_right_photo.setValue("clickable", "true");
			} else {
				works_right_photo.setValue("visibility", View.GONE);
				works_right_photo.setValue("clickable", "false");
			}
			works_info_score.setValue("src", UGCHelper.score2image(model.getSystemLevel()));
			boolean isVIP = userModel.getUid().equals(shareModel.getUid());
			works_right_vip.setValue("visibility", View.GONE);

			// The pin mark needs both the profile and the work to belong to the logged-in user and
			// the rank to equal topTag; it is placed 1dp to the right of the user name.
			if (WorksBindHelper.isSelfId(shareModel) && WorksBindHelper.isSelfId(userModel) && model.getRank() == topTag) {
				works_guding.setValue("visibility", View.VISIBLE);
				works_guding.setValue("x", "@view/works_user_name|right|1dp");
			} else {
				works_guding.setValue("visibility", View.GONE);
			}

			String privacy = model.getPrivacy();
			// An empty privacy value leaves the tag as it was; OPEN hides it and any other value
			// shows it.
			if (!TextUtils.isEmpty(privacy)) {
				works_privacy_tag.setValue("visibility", privacy.equals("OPEN") ? View.GONE : View.VISIBLE);
			}

		}

		@Override
		public void onInitView(ViewSuper viewSuper, int viewType) {
			works_icon = viewSuper.findView("works_icon");
			addToViewClickListener(works_icon);
			works_user_name = viewSuper.findView("works_user_name");
			addToViewClickListener(works_user_name);
			works_qianming_name = viewSuper.findView("works_qianming_name");
			// The description view is cut to 2 lines with a trailing "..." by the layout listener.
			TextView qianmingText = (TextView) works_qianming_name;
			if (qianmingText != null) {
				ViewTreeObserver viewTreeObserver = qianmingText.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListenerByEllipSize(qianmingText, 2));
			}
			addToViewClickListener(works_qianming_name);
			works_img = viewSuper.findView("works_img");
			works_type = viewSuper.findView("works_type");
			works_info_name = viewSuper.findView("works_info_name");
			works_info_singer = viewSuper.findView("works_info_singer");
			works_chat_count = viewSuper.findView("works_chat_count");
			works_play_count = viewSuper.findView("works_play_count");
			works_follow_count = viewSuper.findView("works_follow_count");
			works_gift_count = viewSuper.findView("works_gift_count");
			works_join = viewSuper.findView("works_join");
			addToViewClickListener(works_join);
			// Only one of the two time fields is set, matching the branch in onInitView.
			if (showRight()) {
				tvWorksTime = viewSuper.findView("works_time");
			} else {
				works_time = viewSuper.findView("works_time");
			}
			works_right_photo = viewSuper.findView("works_right_photo");
			addToViewClickListener(works_right_photo);
			works_info_score = viewSuper.findView("works_info_score");
			works_right_vip = viewSuper.findView("works_right_vip");
			works_guding = viewSuper.findView("works_guding");
			works_privacy_tag = viewSuper.findView("works_privacy_tag");
		}

		@Override
		public void onInitSwipeView(SwipeView swipeView, int viewType) {
			// The delete button lives in the swipe view's hidden layer, not in the row itself.
			swipe_tv_del = swipeView.getHiddenDuiView().findView("swipe_tv_del");
			addToViewClickListener(swipe_tv_del);
		}
	}

	/**
	 * A null user is never the logged-in user; otherwise the uids are compared.
	 */
	private static boolean isSelfId(UserModel userModel) {
		if (userModel == null) {
			return false;
		}
		return userModel.getUid().equals(UserInfoUtil.getUid());
	}

	/**
	 * A null list gives null. Each entry gets type 1 for ACCOMPANY or CHORUS in any case and 0 for
	 * any other non-empty sing type; an empty sing type keeps the default 0, so [SOLO, CHORUS]
	 * gives types [0, 1].
	 */
	public static ArrayList<WorksBean> setListType(ArrayList<UgcModel> models) {
		if (models == null) {
			return null;
		}
		ArrayList<WorksBean> list = new ArrayList<WorksBean>();
		for (UgcModel data : models) {
			WorksBean bean = new WorksBean();
			String singType = data.getSingType();
			if (!TextUtils.isEmpty(singType)) {
				int position = 0;
				if (singType.equalsIgnoreCase("ACCOMPANY") || singType.equalsIgnoreCase("CHORUS")) {
					position = 1;
				}
				bean.setType(position);
			}
			bean.setUgcModel(data);
			list.add(bean);
		}
		return list;
	}

	/**
	 * Unlike setListType, only ACCOMPANY gives type 1, so CHORUS becomes 0; the list must not be
	 * null, as there is no null check.
	 */
	public static ArrayList<WorksBean> setModelType(ArrayList<UgcModel> model) {
		ArrayList<WorksBean> list = new ArrayList<WorksBean>();
		for (UgcModel data : model) {
			WorksBean bean = new WorksBean();
			String singType = data.getSingType();
			if (!TextUtils.isEmpty(singType)) {
				int position = 0;
				if (singType.equalsIgnoreCase("ACCOMPANY")) {
					position = 1;
				}
				bean.setType(position);
			}
			bean.setUgcModel(data);
			list.add(bean);
		}
		return list;
	}

	/**
	 * Lays out one line more than the limit, detects the overflow, then rewrites the text to fit
	 * with "..." placed according to the view's ellipsize mode.
	 */
	public static class OnGlobalLayoutListenerByEllipSize implements ViewTreeObserver.OnGlobalLayoutListener {
		private TextView mTextView;
		private int mMaxLines;

		public OnGlobalLayoutListenerByEllipSize(final TextView textView, int maxLines) {
			// The limit must be at least 1, or the last-line lookup below would ask for line -1.
			if (maxLines <= 0) {
				throw new IllegalArgumentException("maxLines不能小于等于0");
			}
			mTextView = textView;
			mMaxLines = maxLines;
			// Allowing one extra line lets the view lay out beyond the limit, so onGlobalLayout
			// can see lineCount above mMaxLines.
			mTextView.setMaxLines(mMaxLines + 1);
			mTextView.setSingleLine(false);
		}

		@Override
		public void onGlobalLayout() {
			int lineCount = mTextView.getLineCount();
			if (lineCount > mMaxLines) {
				//行未尾下标
				int lastCharIndex = mTextView.getLayout().getLineEnd(mMaxLines - 1);
				CharSequence subText = mTextView.getText();
				String append = "";
				try {
					subText = subText.subSequence(0, lastCharIndex - "...".length());
					append = "...";
				} catch (Exception e) {
					subText = mTextView.getText();
				}


				TextUtils.TruncateAt ellipsize = mTextView.getEllipsize();
				// START puts "..." in front, MIDDLE inserts it at half the kept length, and any
				// other mode appends it.
				if (ellipsize == TextUtils.TruncateAt.START) {
					mTextView.setText(append);
					mTextView.append(subText);
				} else if (ellipsize == TextUtils.TruncateAt.MIDDLE) {
					mTextView.setText(subText.subSequence(0, subText.length() / 2));
					mTextView.append(append);
					mTextView.append(subText.subSequence(subText.length() / 2, subText.length()));
				} else {//END or MARQUEE
					mTextView.setText(subText);
					mTextView.append(append);
				}


			}
		}
	}

	/**
	 * Swipe is turned on only for the logged-in user's own profile, passed as the strings "true"
	 * or "false".
	 */
	public static void hideSwipeView(ViewSuper viewSuper, UserModel userModel) {
		String visibility = isSelfId(userModel) ? "true" : "false";
		viewSuper.setValue("has_swipe", visibility);
		viewSuper.setValue("swipeEnabled", visibility);
	}

	public static void deleteWorks(BusinessSuper businessSuper, final UgcModel model, final ArrayList list, final int position, final ViewSuper view, final HandleWorkCallBack callBack) {
		// A pinned own work (rank equal to topTag) gets the delete-works title; others get the
		// plain delete title.
		boolean isGD = WorksBindHelper.isSelfId(model.getUserModel()) && model.getRank() == WorksBindHelper.topTag;
		new TwoButtonDialog(businessSuper).setTitle(isGD ? "@string/me_popup_title_delete_works" : "@string/me_popup_title_delete")
				.setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
					@Override
					public void call(Object... params) {
						// Nothing is deleted until OK is pressed; the request carries the work's
						// ugc id and user id.
						UgcDeleteParams p = new UgcDeleteParams(model.getUgcId(), model.getUserId());
						UgcNet.getInstance().ugcDelete(p, new BusinessCallBack<BaseHttpResponse>() {

							@Override
							public void onFailCallBack(String error, String errorCode) {
								// After the base failure handling, the optional callback gets the
								// error code.
								super.onFailCallBack(error, errorCode);
								if (callBack != null) {
									callBack.onFailed(errorCode);
								}
							}

							@Override
							public void onSucCallBack(BaseHttpResponse bean) {
								// On success the work is dropped from FeedManager by content id,
								// then from the list at position, which must still point at it
								// when the response arrives.
								FeedManager.getInstance().deleteFeedByContentId(model.getUgcId());
								list.remove(position);
								if (callBack != null) {
									callBack.onSuccess();
								}
								// An onUgcUpdate delete event for this work is posted on the
								// default EventBus after the callback runs.
								EventBus.getDefault().post(new onUgcUpdate(model, onUgcUpdate.delete));
							}
						});

					}
				}).create();
	}
}
