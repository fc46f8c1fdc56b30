/*
 * Holds the process-wide login state. Every login flow cancels the previous request, keeps the new
 * Future in loginCall and routes its outcome into the shared callBack. On success callBack records
 * the server time, the status, the saved token and the user model; on failure it marks the status
 * as failed; in both cases it notifies listeners. The caller's own callback runs after that. The
 * login type and the third-party source are kept in SharedPrefsStore, and autoLogin reuses the
 * token that an earlier success saved there.
 */
package com.brabevel.net.business.login;

import android.text.TextUtils;

import com.brabevel.time.ServerTimeManager;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.impls.LoginByCodeParams;
import com.brabevel.net.business.login.impls.LoginPhoneNumParmas;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.login.impls.RegistPhoneNumParmas;
import com.brabevel.net.business.login.impls.ThirdLoginParamas;
import com.brabevel.net.business.login.impls.TokenLoginParamas;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class LoginManager {

	/**
	 * SharedPrefsStore keys: the login type (1 third-party, 2 phone), the third-party source id,
	 * and the saved token.
	 */
	public static String TAG_LoginType = "TAG_LoginType";
	public static String TAG_thirdLoginType = "TAG_thirdLoginType";

	public static String login_token = "login_token";
	
	/**
	 * Created eagerly when the class loads, so getManager() never returns null.
	 */
	private static LoginManager manager = new LoginManager();
	
	public static LoginManager getManager(){
		return manager;
	}

	public enum LoginStatus {
		none, //默认状态
		login_ing, //登录中
		login_success, //登录成功
		login_failed //登录失败
	}
	
	LoginStatus status = LoginStatus.none;
	UserModel userModel;

	/**
	 * Server time in ms of the last successful login. It stays 0 until one succeeds, and logout
	 * does not reset it.
	 */
	long loginTimeMs = 0l;
	private boolean isTokenLogin = false;
	/**
	 * The single in-flight login request; starting a new login cancels it first.
	 */
	Future loginCall = null;
	private ArrayList<ILoginManagerListener> listeners = new ArrayList<ILoginManagerListener>();

	//第三方登录类型
	int thirdLoginType = SharedPrefsStore.getInstance().getInt2(TAG_thirdLoginType, -1);
	//登录类型，1第三方，2手机号
	int loginType = SharedPrefsStore.getInstance().getInt2(TAG_LoginType, -1);

	/**
	 * The order matters here: status, token and user model are set before onLoginStateChange(), so
	 * listeners read the new state. It assumes data.getContent() is non-null.
	 */
	BusinessCallBack<LoginResponse> callBack = new BusinessCallBack<LoginResponse>() {

		@Override
		public void onSucCallBack(LoginResponse data) {
			loginTimeMs = ServerTimeManager.getInstance().getTime();
			status = LoginStatus.login_success;
			// The saved token is what autoLogin reads on a later start.
			SharedPrefsStore.getInstance().setString(LoginManager.login_token, data.getContent().getToken());
			setLoginModel(data.getContent().getInfo());
			onLoginStateChange();

		}



		@Override
		public void onFailCallBack(String errorCode, String errorMsg) {
			status = LoginStatus.login_failed;
			onLoginStateChange();
		}
	};
	
	private LoginManager(){
		
	}

	public void autoLogin(final BusinessCallBackNew<LoginResponse> call){
		// Status becomes login_ing even when there is no token; in that case it is switched to
		// login_failed right away.
		status = LoginStatus.login_ing;
		String token = SharedPrefsStore.getInstance().getString2(login_token, "");
		if (!TextUtils.isEmpty(token)) {
			if (loginCall != null) {
				loginCall.cancel(true);
			}
			loginCall = NetFactory.getInstance().getLoginNet().loginByToken((TokenLoginParamas)new TokenLoginParamas(token).setReturnCach(false), new BusinessCallBackNew<LoginResponse>() {
				@Override
				public void onFailCallBack(String errorCode, String errorMsg, Object result) {
					// The shared callback runs first, so status and listeners are updated before
					// the caller hears of the result.
					callBack.onFailCallBack(errorCode,errorMsg);
					if(call!=null){
						call.onFailCallBack(errorCode, errorMsg,result);
					}

				}

				@Override
				public void onSucCallBack(LoginResponse data) {
					// Set before callBack runs, so listeners can already tell this was a token
					// login.
					isTokenLogin = true;
					callBack.onSucCallBack(data);
					if(call!=null){
						call.onSucCallBack(data);
					}
				}
			});
		} else {
			// With no saved token, both callbacks receive code "-1" and no request is sent; the
			// caller also gets an empty result.
			callBack.onFailCallBack("-1","");
			if(call!=null){
				call.onFailCallBack("-1", "","");
			}
		}
	}
	
	/**
	 * 使用第三方登录
	 * @param paramas
	 */
	public void loginByThird(ThirdLoginParamas paramas, final BusinessCallBackNew<LoginResponse> call){
		try{
			// The source id comes from the "${sourceid}" entry of the params map. If it is missing
			// or not numeric, the exception is swallowed: thirdLoginType and both stored values
			// keep their old contents, and the login still goes ahead.
			thirdLoginType = Integer.valueOf(paramas.params.get("${sourceid}"));
			SharedPrefsStore.getInstance().setInt(TAG_thirdLoginType, thirdLoginType);
			// Login type 1 is written only after the source id parses. The loginType field itself
			// is not updated here, which is why getLoginType() re-reads the store.
			SharedPrefsStore.getInstance().setInt(TAG_LoginType, 1);
		}catch (Exception e){

		}
		status = LoginStatus.login_ing;
		if (loginCall != null) {
			loginCall.cancel(true);
		}
		loginCall = NetFactory.getInstance().getLoginNet().loginByThird((ThirdLoginParamas)paramas.setReturnCach(false), new BusinessCallBackNew<LoginResponse>() {
			@Override
			public void onFailCallBack(String errorCode, String errorMsg, Object result) {
				callBack.onFailCallBack(errorCode,errorMsg);
				if(call!=null){
					call.onFailCallBack(errorCode, errorMsg,result);
				}
			}

			@Override
			public void onSucCallBack(LoginResponse data) {
				isTokenLogin = false;
				callBack.onSucCallBack(data);
				if(call!=null){
					call.onSucCallBack(data);
				}
			}
		});
	}
	
	/**
	 * 二维码登录
	 * @param params
	 */
	public void loginByCode(LoginByCodeParams params, final BusinessCallBackNew<LoginResponse>call){
		// Unlike the phone flows, a code login writes no login type, so the stored type stays
		// whatever an earlier login set.
		status = LoginStatus.login_ing;
		if (loginCall != null) {
			loginCall.cancel(true);
		}
		loginCall = NetFactory.getInstance().getLoginNet().loginByCode((LoginByCodeParams)params.setReturnCach(false), new BusinessCallBackNew<LoginResponse>() {
			@Override
			public void onFailCallBack(String errorCode, String errorMsg, Object result) {
				callBack.onFailCallBack(errorCode,errorMsg);
				if(call!=null){
					call.onFailCallBack(errorCode, errorMsg,result);
				}
			}

			@Override
			public void onSucCallBack(LoginResponse data) {
				isTokenLogin = false;
				callBack.onSucCallBack(data);
				if(call!=null){
					call.onSucCallBack(data);
				}
			}
		});
	}
		
		
	/**
	 * 退出登录
	 */
	public void logout(){
		if (loginCall != null) {
			loginCall.cancel(true);
			// Nulled after cancelling, so the next login does not cancel a future that has already
			// finished.
			loginCall = null;
		}
		// The server logout is fire-and-forget; local state below is cleared at once, whatever it
		// returns.
		NetFactory.getInstance().getLoginNet().loginOut(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse>() {

			@Override
			public void onSucCallBack(BaseHttpResponse data) {
				
			}

			@Override
			public void onFailCallBack(String errorCode, String errorMsg) {
				
			}
		});
		status = LoginStatus.none;
		userModel = null;
		// Clearing the token makes the next autoLogin fail with "-1" without a request.
		SharedPrefsStore.getInstance().setString(login_token, "");
		onLoginStateChange();
	}

	/**
	 * 给外部提供 登录成功后的 返回时间
	 * @return 登录具体时间
	 */
	public long getLoginTimeMs(){
		return loginTimeMs;
	}
	
	/**
	 * 给外部提供登录状态
	 * @return
	 */
	public LoginStatus getStatus(){
		return status;
	}

	public int getThirdLoginType() {
		return thirdLoginType;
	}

	public int getLoginType() {
		// Re-read on every call, because the phone flows and loginByThird write TAG_LoginType only
		// to the store, never to this field.
		loginType = SharedPrefsStore.getInstance().getInt2(TAG_LoginType, -1);
		return loginType;
	}

	
	public void setLoginModel(UserModel user){
		userModel = user;
	}
	
	public UserModel getUserModel(){
		return userModel;
	}
	
	/**
	 * Looks only at the user model's uid, not at status. After a failed attempt that follows a
	 * success, this still returns true.
	 */
	public boolean isLogin(){
		if (userModel!=null&&(!TextUtils.isEmpty(userModel.getUid()))) {
			return true;
		}
		return false;
	}
	
	public boolean isTokenLogin(){
		return isTokenLogin;
	}
	
	public synchronized void addListener(ILoginManagerListener listener){
		if (listeners!=null) {
			listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(ILoginManagerListener listener){
		listeners.remove(listener);
	}
	
	public synchronized void onLoginStateChange(){
		if (listeners!=null&&listeners.size()>0) {
			// Iterates over a copy, so a listener may add or remove listeners during its callback
			// without a ConcurrentModificationException.
			for (ILoginManagerListener listener : new ArrayList<ILoginManagerListener>(listeners)) {
				listener.onLoginStatusChanged();
			}
		}
	}
	
	/**
	 * 手机号密码登录
	 * @param parmas
	 */
	public void phoneNumPwdLogin(LoginPhoneNumPwdParmas parmas,final BusinessCallBackNew<LoginResponse>call){
		status = LoginStatus.login_ing;
		if (loginCall != null) {
			loginCall.cancel(true);
		}
		loginCall = NetFactory.getInstance().getLoginNet().loginByPhoneNumPwd((LoginPhoneNumPwdParmas)parmas.setReturnCach(false), new BusinessCallBackNew<LoginResponse>() {
			
			@Override
			public void onSucCallBack(LoginResponse data) {
				isTokenLogin = false;
				callBack.onSucCallBack(data);
				if(call!=null){
					call.onSucCallBack(data);
				}
				// Password login stores type 2 only after success, and after the callbacks have
				// run.
				SharedPrefsStore.getInstance().setInt(TAG_LoginType, 2);
			}

			@Override
			public void onFailCallBack(String errorCode, String errorMsg, Object result) {
				callBack.onFailCallBack(errorCode,errorMsg);
				if(call!=null){
					call.onFailCallBack(errorCode, errorMsg,result);
				}
			}
		});
	}
	
	/**
	 * 手机号验证码登录
	 * @param parmas
	 * @param call
	 */
	public void phoneNumVerCodeLogin(LoginPhoneNumParmas parmas,final BusinessCallBackNew<LoginResponse>call){
		status = LoginStatus.login_ing;
		// Verification-code login stores type 2 before sending, so it is already 2 even if this
		// login fails; success writes it again.
		SharedPrefsStore.getInstance().setInt(TAG_LoginType, 2);
		if (loginCall != null) {
			loginCall.cancel(true);
		}
		loginCall = NetFactory.getInstance().getLoginNet().loginByPhoneNumVerCode((LoginPhoneNumParmas)parmas.setReturnCach(false), new BusinessCallBackNew<LoginResponse>() {
			
			@Override
			public void onSucCallBack(LoginResponse data) {
				isTokenLogin = false;
				callBack.onSucCallBack(data);
				if(call!=null){
					call.onSucCallBack(data);
				}
				SharedPrefsStore.getInstance().setInt(TAG_LoginType, 2);
			}

			@Override
			public void onFailCallBack(String errorCode, String errorMsg, Object result) {
				callBack.onFailCallBack(errorCode,errorMsg);
				if(call!=null){
					call.onFailCallBack(errorCode, errorMsg,result);
				}
			}
		});
	}
	
	/**
	 * 注册手机号
	 * @param parmas
	 * @param call
	 */
	public void registerByPhoneNumber(RegistPhoneNumParmas parmas, final BusinessCallBackNew<LoginResponse>call){
		// Registration goes through the same login path: a successful registration leaves the user
		// logged in, with the token saved and listeners notified.
		status = LoginStatus.login_ing;
		if (loginCall != null) {
			loginCall.cancel(true);
		}
		loginCall = NetFactory.getInstance().getLoginNet().registerByPhoneNumber((RegistPhoneNumParmas)parmas.setReturnCach(false), new BusinessCallBackNew<LoginResponse>() {
			@Override
			public void onSucCallBack(LoginResponse data) {
				isTokenLogin = false;
				callBack.onSucCallBack(data);
				if(call!=null){
					call.onSucCallBack(data);
				}
				// Type 2 is written after the callbacks, so a listener that calls getLoginType()
				// during them still sees the previous value.
				SharedPrefsStore.getInstance().setInt(TAG_LoginType, 2);
			}

			@Override
			public void onFailCallBack(String errorCode, String errorMsg, Object result) {
				callBack.onFailCallBack(errorCode,errorMsg);
				if(call!=null){
					call.onFailCallBack(errorCode, errorMsg,result);
				}
			}
		});
	}
}
