package com.brabevel.net.business.login;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.login.impls.BindPhoneParmas;
import com.brabevel.net.business.login.impls.BindThirdListModel;
import com.brabevel.net.business.login.impls.BindThirdParamas;
import com.brabevel.net.business.login.impls.CheckBindPhoneParmas;
import com.brabevel.net.business.login.impls.CheckPhoneIsRegisterParmas;
import com.brabevel.net.business.login.impls.CheckVerifyCodeParamas;
import com.brabevel.net.business.login.impls.FindPasswordParams;
import com.brabevel.net.business.login.impls.IMTokenModel;
import com.brabevel.net.business.login.impls.LoginByCodeParams;
import com.brabevel.net.business.login.impls.LoginCodeModel;
import com.brabevel.net.business.login.impls.LoginOutParamas;
import com.brabevel.net.business.login.impls.LoginPhoneNumParmas;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.login.impls.PhoneAndPasswordLoginParams;
import com.brabevel.net.business.login.impls.PhoneAndVerifyCodeLoginParams;
import com.brabevel.net.business.login.impls.RegistPhoneNumParmas;
import com.brabevel.net.business.login.impls.RegisterByPhone;
import com.brabevel.net.business.login.impls.RevisePasswordParams;
import com.brabevel.net.business.login.impls.ShareLoginCodeModel;
import com.brabevel.net.business.login.impls.ThirdLoginParamas;
import com.brabevel.net.business.login.impls.TokenLoginParamas;
import com.brabevel.net.business.login.impls.UpdateBindPhoneParmas;
import com.brabevel.net.business.login.impls.VerifyCodeModel;
import com.brabevel.net.business.login.impls.VerifyCodeParams;

import java.util.concurrent.Future;

/**
 * Network calls for login, registration, binding and passwords. Every method is asynchronous: the
 * result arrives through the callback, and the returned Future lets the caller cancel the request,
 * as LoginManager does with loginCall. Methods that sign the user in report a LoginResponse, which
 * LoginManager reads for a token and user info. The others report a plain or typed
 * BaseHttpResponse. Several methods share a params type, such as RegisterByPhone for registration
 * and password reset, and BindThirdParamas for binding and unbinding. So the params type alone
 * does not tell which request is sent; the method name does.
 */
public interface ILoginNet {
	
	/**
	 * 获取分享租赁登录二维码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future getShareLoginCode(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<ShareLoginCodeModel>> callBack);
	
	/**
	 * 根据二维码获取登录码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future getLoginCodeByQRCode(LoginByCodeParams params,BusinessCallBack<BaseHttpResponse<LoginCodeModel>> callBack);

	/**
	 * 根据唯一标识获取登录二维码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future getLoginQRCode(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<ShareLoginCodeModel>> callBack);
	
	
	
	/**
	 * 二维码扫码登录
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByCode(LoginByCodeParams params,BusinessCallBack<LoginResponse> callBack);
	/**
	 * 三方渠道登录
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByThird(ThirdLoginParamas params,BusinessCallBack<LoginResponse> callBack);
	
	/**
	 * 根据 token登录
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByToken(TokenLoginParamas params,BusinessCallBack<LoginResponse> callBack);
	
	/**
	 * 退出登录
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginOut(TLBaseParamas params,BusinessCallBack<BaseHttpResponse> callBack);
	
	/**
	 * 获取im token
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future getIMToken(LoginOutParamas params,BusinessCallBack<BaseHttpResponse<IMTokenModel>> callBack);
	
	/**
	 * 验证码登录
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByPhoneAndVerifyCode(PhoneAndVerifyCodeLoginParams params, BusinessCallBack<LoginResponse> callBack);
	
	/**
	 * 密码登录
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByPhoneAndPassword(PhoneAndPasswordLoginParams params, BusinessCallBack<LoginResponse> callBack);
	
	/**
	 * 查询绑定的第三方关系列表
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future queryBindingThirdListByUid(TLBaseParamas params,BusinessCallBack<BaseHttpResponse<BindThirdListModel>> callBack);
	
	/**
	 * 绑定第三方
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future bindingThird(BindThirdParamas params,BusinessCallBack<BaseHttpResponse> callBack);
	
	/**
	 * 解绑第三方
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future unBindingRelation(BindThirdParamas params,BusinessCallBack<BaseHttpResponse> callBack);
	
	/**
	 * 获取验证码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future getVerifyCode(VerifyCodeParams params,BusinessCallBack<BaseHttpResponse<VerifyCodeModel>> callBack);
	
	/**
	 * 验证验证码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future checkVerifyCode(CheckVerifyCodeParamas params,BusinessCallBack<BaseHttpResponse> callBack);
	
	/**
	 * 注册手机账号
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future registerByPhone(RegisterByPhone params,BusinessCallBack<BaseHttpResponse> callBack);
	
	/** 找回密码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future findPassword(FindPasswordParams params,BusinessCallBack<BaseHttpResponse>callBack);
	
	/**
	 * 通过手机号注册重置密码
	 * @param registerByPhone
	 * @param callBack
	 * @return
	 */
	Future resetPasswordByPhone(RegisterByPhone registerByPhone,BusinessCallBack<BaseHttpResponse>callBack);

	/**
	 * 第三方登陆绑定手机号
	 * @param params 参数
	 * @param callBack 返回
	 * @return
	 */
	Future bindPhoneNumber(BindPhoneParmas params,BusinessCallBack<BaseHttpResponse>callBack);
	
	/**注册手机号
	 * @param params 参数
	 * @param callBack 返回
	 * @return
	 */
	Future registerByPhoneNumber(RegistPhoneNumParmas params,BusinessCallBack<LoginResponse>callBack);
	
	/** 密码登录手机号
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByPhoneNumPwd(LoginPhoneNumPwdParmas params,BusinessCallBack<LoginResponse>callBack);
	
	/**
	 * 验证码登录手机号
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future loginByPhoneNumVerCode(LoginPhoneNumParmas params,BusinessCallBack<LoginResponse>callBack);
	
	/**
	 * 检测手机号是否已存在
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future checkPhoneIsRegister(CheckPhoneIsRegisterParmas params,BusinessCallBack<BaseHttpResponse>callBack);
	
	/**
	 * 校验原手机号是否合法
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future updateBindPhoneNumber(UpdateBindPhoneParmas params,BusinessCallBack<BaseHttpResponse>callBack);
	
	/**校验手机号与验证码是否匹配
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future checkBindPhoneNumber(CheckBindPhoneParmas params,BusinessCallBack<BaseHttpResponse>callBack);
	
	/**修改密码
	 * @param params
	 * @param callBack
	 * @return
	 */
	Future revicePassword(RevisePasswordParams params,BusinessCallBack<BaseHttpResponse>callBack);

}
