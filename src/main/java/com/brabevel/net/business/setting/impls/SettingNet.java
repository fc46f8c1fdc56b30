/*
 * Implements the settings network calls as one shared instance that hands each request to the
 * inherited doTask. It passes a request key, the caller's params and callback, and the type to
 * parse the reply into. Plain responses pass a class literal, while generic ones pass a Gson
 * TypeToken type. Every call passes the same two flags, true and false, and returns doTask's
 * Future unchanged.
 */
package com.brabevel.net.business.setting.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.setting.ISettingNet;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

public class SettingNet extends NetWorkExcutor implements ISettingNet {

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private SettingNet() {

	}

	/**
	 * Created lazily on the first getInstance call and then shared by all callers.
	 */
	private static volatile SettingNet businiss;

	/**
	 * Double-checked locking. The field is volatile, so another thread cannot see a partly built
	 * instance.
	 */
	public static SettingNet getInstance() {
		if (businiss == null) {
			synchronized (SettingNet.class) {
				if (businiss == null) {
					businiss = new SettingNet();
				}
			}
		}
		return businiss;
	}

	@Override
	public Future checkAppVerson(TLBaseParamas params, BusinessCallBack<CheckAppVersonResponse> callBack) {
		return doTask(callBack, "setting_appVersionCheck",
				params, CheckAppVersonResponse.class, true, false);
	}

	@Override
	public Future getConfigVersion(TLBaseParamas params,
			BusinessCallBack<BaseHttpResponse<HashMap<String, Integer>>> callBack) {
		// A class literal cannot carry HashMap<String, Integer> because of type erasure, so the
		// anonymous TypeToken subclass captures the full generic type for parsing.
		Type type = new TypeToken<BaseHttpResponse<HashMap<String, Integer>>>() {}.getType();
		return doTask(callBack, "version_control", params, type, true, false);
	}

	@Override
	public Future reportLocationFailed(ReportOperationParams params,
			BusinessCallBack<BaseHttpResponse> callBack) { 
		return doTask(callBack, "log_GetLocationArea_getFail", params, BaseHttpResponse.class,
				true, false);
	}
	
	@Override
	public Future reportUserOperationLog(ReportOperationParams params, BusinessCallBack<BaseHttpResponse> callBack) {
		// Same parameter class as reportLocationFailed; only the request key tells the two reports
		// apart.
		return doTask(callBack, "log_upClientInfoLog", params, BaseHttpResponse.class, true, false);
	}

	@Override
	public Future checkMsgRight(CheckMsgRightParams params, BusinessCallBack<CheckRightResponse> callBack) {
		return doTask(callBack, "right_check_msg_right", params, CheckRightResponse.class, true, false);
	}

	@Override
	public Future checkCommentRight(CheckMsgRightParams params, BusinessCallBack<CheckRightResponse> callBack) {
		// Same params and response type as checkMsgRight; the request key alone selects the
		// comment check.
		return doTask(callBack, "right_check_comm_right", params, CheckRightResponse.class, true, false);
	}

	@Override
	public Future getCurrentCommMsgState(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<CommMsgRightModel>> callBack) {
		Type type = new TypeToken<BaseHttpResponse<CommMsgRightModel>>() {}.getType();
		return doTask(callBack, "right_get_user_right", params, type , true, false);
	}

	@Override
	public Future getMsgRightOptions(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<ArrayList<RightOptionModel>>> callBack) {
		Type type = new TypeToken<BaseHttpResponse<ArrayList<RightOptionModel>>>() {}.getType();
		return doTask(callBack, "right_get_msg_right_options", params, type , true, false);
	}

	@Override
	public Future getCommentRightOptions(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<ArrayList<RightOptionModel>>> callBack) {
		Type type = new TypeToken<BaseHttpResponse<ArrayList<RightOptionModel>>>() {}.getType();
		// Identical type to getMsgRightOptions; the request key is the only difference.
		return doTask(callBack, "right_get_comm_right_options", params, type , true, false);
	}

	@Override
	public Future setMsgRight(SetMsgRightParams params, BusinessCallBack<BaseHttpResponse> callBack) {
		return doTask(callBack, "right_set_msg_right", params, BaseHttpResponse.class, true, false);
	}

	@Override
	public Future setCommentRight(SetMsgRightParams params, BusinessCallBack<BaseHttpResponse> callBack) {
		// Uses the same SetMsgRightParams as setMsgRight, so the same right value goes to
		// whichever key is called.
		return doTask(callBack, "right_set_comm_right", params, BaseHttpResponse.class, true, false);
	}
}
