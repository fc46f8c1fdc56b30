/*
 * Declares the asynchronous network calls behind the settings features: app and config version
 * checks, two client log reports, and checking, listing, reading and changing who may send the
 * user private messages or comments. Each method takes a parameter object that fills request
 * placeholders and a BusinessCallBack typed to the response the reply is parsed into. Each returns
 * the Future of the submitted request. SettingNet implements it by binding each method to its own
 * request key.
 */
package com.brabevel.net.business.setting;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.setting.impls.CheckAppVersonResponse;
import com.brabevel.net.business.setting.impls.CheckMsgRightParams;
import com.brabevel.net.business.setting.impls.CheckRightResponse;
import com.brabevel.net.business.setting.impls.CommMsgRightModel;
import com.brabevel.net.business.setting.impls.ReportOperationParams;
import com.brabevel.net.business.setting.impls.RightOptionModel;
import com.brabevel.net.business.setting.impls.SetMsgRightParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Message and comment permission calls come in pairs that share parameter and response types
 * (CheckMsgRightParams, SetMsgRightParams, CheckRightResponse, RightOptionModel lists), so the
 * method chosen, not the argument, decides which permission is checked, listed or changed.
 */
public interface ISettingNet {
	/**
	 * 检测更新
	 */
	Future checkAppVerson(TLBaseParamas params,BusinessCallBack<CheckAppVersonResponse> callBack);
	/**
	 * 检查配置
	 */
	Future getConfigVersion(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<HashMap<String,Integer>>> callBack);
	
	/**
	 * 上报定位失败
	 */
	public Future reportLocationFailed(ReportOperationParams params,BusinessCallBack<BaseHttpResponse> callBack);
	/**
	 * 操作记录
	 */
	public Future reportUserOperationLog(ReportOperationParams params, BusinessCallBack<BaseHttpResponse> callBack);
	
	/**
	 * 检测是否有发送私信权限（true:有权限聊天| false: 没有权限聊天）
	 */
	public Future checkMsgRight(CheckMsgRightParams params,BusinessCallBack<CheckRightResponse> callBack);
	
	
	/**
	 * 检测评论权限（true: 拥有权限，  false： 没有权限）
	 */
	public Future checkCommentRight(CheckMsgRightParams params,BusinessCallBack<CheckRightResponse> callBack);
	
	
	/**
	 * 获取当前用户评论和私信权限配置数据
	 */
	public Future getCurrentCommMsgState(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<CommMsgRightModel>> callBack);
	
	/**
	 * 获取私信权限  列表
	 */
	public Future getMsgRightOptions(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<ArrayList<RightOptionModel>>> callBack);
	/**
	 * 获取评论权限列表
	 */
	public Future getCommentRightOptions(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<ArrayList<RightOptionModel>>> callBack);
	/**
	 * 设置聊天权限
	 */
	public Future setMsgRight(SetMsgRightParams params,BusinessCallBack<BaseHttpResponse> callBack);
	/**
	 * 设置评论权限
	 */
	public Future setCommentRight(SetMsgRightParams params,BusinessCallBack<BaseHttpResponse> callBack);
	
}
