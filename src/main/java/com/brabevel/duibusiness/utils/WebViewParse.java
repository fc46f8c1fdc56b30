/*
 * Receives JSON commands from page JavaScript and acts on them for the hosting screen. toview,
 * which is exposed to JavaScript, parses the content into a ToviewModel and switches on its jump
 * type. Title and right-button commands go to ParseListener, an image command opens a PhotoDialog,
 * a common-info command replies with user and request parameters, and anything else goes to
 * ToView. Replies go back through callBack, which posts via MainThreadHandler and has the listener
 * load a javascript: URL naming the page's callback function. The image callback name is kept
 * until getPhoto delivers the chosen photo.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.net.business.upload.impls.UploadParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：WebView解析类，解析H5传传值
 */
public class WebViewParse {
	private ToviewModel toviewModel;
	private Context context;
	private BusinessSuper businessSuper;
	private ParseListener mParseListener;
	/**
	 * Written when an image request is parsed and read later in getPhoto; each new image request
	 * replaces it.
	 */
	private volatile String photoCallBackName;

	public WebViewParse(Context context, BusinessSuper businessSuper) {
		this.context = context;
		this.businessSuper = businessSuper;
	}

	/**
	 * 解析
	 */
	@JavascriptInterface
	public void toParse(Context context, String content) {
		// The context argument is only checked here and is not otherwise used.
		if (context == null || content == null) {
			return;
		}
		// Stored in a field that the one-argument callBack reads later, so a newer parse replaces
		// what that method sees.
		toviewModel = parseJson(content);
		switch (toviewModel.getJumpType()) {
			case "M_ZDY_TITLE":
				if (toviewModel.getExtra() == null) {
					return;
				}
				// Missing keys keep these defaults. A fullScreen of 0 is passed to updateTitle as
				// true, and any other value as false.
				String title = "", titleColor = "";
				int fullScreen = 0;
				try {
					if (toviewModel.getExtra().has("title"))
						title = toviewModel.getExtra().getString("title");
					if (toviewModel.getExtra().has("titleColor"))
						titleColor = toviewModel.getExtra().getString("titleColor");
					if (toviewModel.getExtra().has("fullScreen"))
						fullScreen = toviewModel.getExtra().getInt("fullScreen");
					if (mParseListener != null) {
						// Copied into effectively final locals so the handler callback can capture
						// them.
						String finalTitle = title;
						String finalTitleColor = titleColor;
						int finalFullScreen = fullScreen;
						MainThreadHandler.postMessage(new Message(), new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								mParseListener.updateTitle(finalTitle, finalTitleColor, finalFullScreen == 0);
								return false;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case "M_ZDY_UPPER_RIGHT":
				if (mParseListener != null) {
					final ToviewModel model = toviewModel;
					// Posted with a 100 ms delay. The model is captured in a local, so a later
					// parse does not change what the listener receives.
					MainThreadHandler.postWhatDelayed(1, 100L, new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							mParseListener.rightBtnClicked(model);
							return false;
						}
					});
				}
				break;
			case "M_ZDY_CREATE_IMAGE":
				final JSONObject extra = toviewModel.getExtra() != null ? toviewModel.getExtra() : new JSONObject();
				photoCallBackName = toviewModel.getCallBack();
				MainThreadHandler.postWhat(0, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Each option is on unless the page sends a value other than "1"; a
						// missing key counts as "1".
						boolean take = extra.optString("take", "1").equals("1");
						boolean select = extra.optString("select", "1").equals("1");
						boolean moka = extra.optString("moka", "1").equals("1");
						// Limited to one photo and tagged with source page 8, which getPhoto
						// checks before replying.
						new PhotoDialog(businessSuper)
								.setTake(take).setSelect(select)
								.setMoka(moka)
								.setMax(1)
								.setSourcePage(8) //web调用
								.setUploadType(UploadParams.Temp)
								.setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK)
								.create();
						return false;
					}
				});
				break;
			case "M_ZDY_COMMON_INFO":
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("tlkg_id", UserInfoUtil.userModel().getTlkg_id());
					jsonObject.put("vip", String.valueOf(UserInfoUtil.userModel().getVip()));
					jsonObject.put("ico", UserInfoUtil.getIcon());
					jsonObject.put("nickname", UserInfoUtil.getName());
					jsonObject.put("uid", UserInfoUtil.userModel().getUid());
					jsonObject.put("status", UserInfoUtil.userModel().getStatus());
					// After buildPostRequestUrl, every entry of params is copied in with its
					// placeholder braces stripped, e.g. a key "${abc}" becomes "abc".
					TLBaseParamas params = new TLBaseParamas();
					params.buildPostRequestUrl();
					for (Map.Entry<String, String> entry : params.params.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						jsonObject.put(key.replace("${", "").replace("}", ""), value);
					}
					// Replies to the callback named by this request's model.
					callBack(jsonObject, toviewModel.getCallBack());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				final ToviewModel viewModel = toviewModel;
				// Any other jump type is handed to ToView through MainThreadHandler.
				MainThreadHandler.postWhat(0, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						ToView.toView(businessSuper, viewModel);
						return false;
					}
				});
				break;
		}
	}

	@JavascriptInterface
	public void toview(String content) {
		toParse(context, content);
	}

	public static ToviewModel parseJson(String json) {
		return ParserFactory.getInstance().getGsonParser().parserModel(json, ToviewModel.class);
	}

	/**
	 * Reads toviewModel's callback name when the runnable runs, not when this is called. With
	 * callback "cb" and {"a":1}, the listener loads javascript:cb({"a":1}); with no listener set,
	 * the reply is dropped.
	 */
	public void callBack(JSONObject obj) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mParseListener != null) {
					mParseListener.loadUrl("javascript:" + toviewModel.getCallBack() + "(" + String.valueOf(obj) + ")");
				}
			}
		});
	}

	public void callBack(JSONObject obj,String callback) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mParseListener != null) {
					mParseListener.loadUrl("javascript:" + callback + "(" + String.valueOf(obj) + ")");
				}
			}
		});
	}

	public void getPhoto(PhotoCallBack photoCallBack) {
		// Only results tagged with source page 8 are forwarded. Only the first photo is sent, as
		// resourceId, to the callback name saved by the image request.
		if (photoCallBack.getSourcePage() == 8) {
			try {
				String[] photos = photoCallBack.getPhotos();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("resourceId", photos[0]);
				callBack(jsonObject, photoCallBackName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setParseListener(ParseListener parseListener) {
		this.mParseListener = parseListener;
	}

	/**
	 * Hooks the hosting screen implements; this class invokes each of them through
	 * MainThreadHandler.
	 */
	public interface ParseListener {
		void loadUrl(String url);

		void updateTitle(String title, String titleColor, boolean visibility);

		void rightBtnClicked(ToviewModel toviewModel);
	}
}
