/*
 * Shows a row of daily sign-in slots and lets the user sign in for today. postShow fills two
 * background maps, then either uses the SignResponse passed to the constructor or fetches the sign
 * list without cache, and both paths end in updateUI. updateUI finds today's entry by matching day
 * strings, keeps it in model and styles each slot view. signClick relies on that model: on success
 * it stores the sign time, marks the model signed, redraws, runs the optional callback and closes
 * the popup.
 */
package com.brabevel.duibusiness.business.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.sign.SignModel;
import com.brabevel.net.business.user.impls.sign.SignParams;
import com.brabevel.net.business.user.impls.sign.SignResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SignInPop extends PlayerIconBusinessSuper {
	SignResponse signInfo;
	/**
	 * The sign request still in flight, kept so that a new click cancels the earlier one before
	 * sending again.
	 */
	Future future;
	/**
	 * Today's entry, set only by updateUI; while it is null signClick does nothing.
	 */
	SignModel model;
	/**
	 * Background for slots already signed; bg below is for slots not yet signed.
	 */
	private Map<String, String> signBg = new HashMap<>();
	private Map<String, String> bg = new HashMap<>();
	/**
	 * Stays null with the no-callback constructors, so every use checks it first.
	 */
	CallBack callBack;

	public SignInPop(SignResponse signInfo, CallBack callBack) {
		this.signInfo = signInfo;
		this.callBack = callBack;
	}

	public SignInPop(SignResponse signInfo) {
		this.signInfo = signInfo;
	}

	public SignInPop() {

	}

	public SignInPop(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void postShow(Bundle data) {
		super.postShow(data);
		// The maps must be filled here, before either branch below calls updateUI, which reads
		// them.
		signBg.put("background", "#ffffe5e5");
		signBg.put("bg_radius", "8dp");
		bg.put("background", "#EEEEEE");
		bg.put("bg_radius", "8dp");
		if (signInfo == null) {
			NetFactory.getInstance().getUserNet().getSignList(new TLBaseParamas().setReturnCach(false), new BusinessCallBack<BaseHttpResponse<SignResponse>>() {
				@Override
				public void onSucCallBack(BaseHttpResponse<SignResponse> baseHttpResponse) {
					// If the popup was closed before the response arrived, its views are left
					// alone.
					if (closed) return;
					// Null content leaves signInfo null, so nothing is drawn and signClick stays a
					// no-op.
					if (baseHttpResponse.getContent() != null) {
						signInfo = baseHttpResponse.getContent();
						updateUI();
					}
				}
			});
		} else {
			updateUI();
		}

	}

	private void updateUI() {
		if (signInfo != null) {
			String today = signInfo.getSignMap().getToday().getDay();
			ArrayList<SignModel> signList = signInfo.getSignMap().getSignList();
			// An empty list or a missing today skips all drawing, so model stays null.
			if (signList.size() > 0 && today != null) {
				for (int i = 0; i < signList.size(); i++) {
					SignModel sign = signList.get(i);
					// A day of null never matches, because today is known to be non-null here.
					if (TextUtils.equals(sign.getDay(), today)) {
						model = sign;
						// When today is already signed, the button switches to the checked-in text
						// at size 18.
						if (model.isSign()) {
							findView("btn_sign").setValue("text", "@string/check_popup_title_checkin");
							findView("btn_sign").setValue("text_size", 18);
						}
					}
					// Slots are looked up as index_0, index_1 and so on by list position; entries
					// beyond the slots in the layout return null and are skipped.
					ViewSuper vs = findView("index_" + i);
					if (vs != null) {
						vs.setValue("visibility", View.VISIBLE);
						vs.setValue("bg", sign.isSign() ? signBg : bg);
						vs.findView("sign_index").setValue("text", sign.getDay());
						vs.findView("sign_icon").setValue("src", sign.getGiftPictureResourceId());
						vs.findView("sign_value").setValue("text", "+" + sign.getGiftNum());
						vs.findView("sign_value").setValue("text_color", sign.isSign() ? "#FB5555" : "#BDBDBD");
						vs.findView("sign_index").setValue("text_color", sign.isSign() ? "#FB5555" : "#BDBDBD");
					}
				}
			}
		}
	}

	public void signClick(ViewSuper viewSuper) {
		if (model == null) {
			return;
		}
		// Already signed today, so only a repeat notice is shown.
		if (model.isSign()) {
			Toast.show(this, "@string/check_toast_repeat");
		} else {
			if (future != null) {
				future.cancel(true);
			}
			LoadingDialog.show();
			// The request pairs today's sign id with the group id of signInfo's today, with cache
			// turned off.
			future = NetFactory.getInstance().getUserNet().signIn((SignParams) new SignParams(model.getSignId(), signInfo.getSignMap().getToday().getGroupId()).setReturnCach(false), new BusinessCallBack<BaseHttpResponse>() {

				@Override
				public void onFailCallBack(String state, String msg) {
					// An empty state or NETWORK_ERROR or BUSINESS_ERROR shows the generic failure
					// toast; any other state goes to the base handler.
					if (TextUtils.isEmpty(state) || (TextUtils.equals("NETWORK_ERROR", state) || TextUtils.equals("BUSINESS_ERROR", state))) {
						Toast.show(SignInPop.this, "@string/check_toast_fail");

					} else {
						super.onFailCallBack(state, msg);
					}
					LoadingDialog.close();
				}

				@Override
				public void onSucCallBack(BaseHttpResponse baseHttpResponse) {
					// Stores the sign time under "sign_time_" plus the user id, so each account
					// keeps its own time.
					SharedPrefsStore.getInstance()
							.setLong("sign_time_" + UserInfoUtil.getUid(), System.currentTimeMillis());
					// The model is marked signed before updateUI, so the button text and today's
					// slot colours redraw as signed.
					model.setIsSign(1);
					updateUI();
					Toast.show(SignInPop.this, "@string/check_toast_success");
					if (callBack != null)
						callBack.call();
					// The popup closes after success, and the loading dialog is closed after it.
					SignInPop.this.back(null);

					LoadingDialog.close();
				}
			});

		}
	}
}
