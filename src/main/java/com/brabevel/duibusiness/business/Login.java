/*
 * Runs a login screen. On show it reads remote config flags and stored preferences to decide which
 * inputs and popups are visible, and builds a clickable privacy and terms line. Until the user
 * confirms it once, it also loads a rule popup into a WebView that only follows URLs with the
 * popup's own scheme and host. Clicks go first to a third-party login helper, then to a key switch
 * that blocks the phone and country-code actions unless the agreement checkbox (ruleBoolean) is
 * on. Third-party and debug logins both call LoginManager.loginByThird and share loginFail for
 * error dialogs and loginSuccess for follow-up work; the static tempLoginPlatformType carries the
 * platform from thirdLoginSuccess to loginStatist.
 */
package com.brabevel.duibusiness.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.ralnenix.moka.R;
import com.util.GiftManager;
import com.solbelio.dui.Statistics.SensorsConstant;
import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.system.CustomWebView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Config;
import com.solbelio.dui.utils.FileUitls;
import com.solbelio.dui.utils.NetWork;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.StringUtils;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.login.PhoneNumLoginPresenter;
import com.brabevel.duibusiness.business.login.view.CountryCodeList;
import com.brabevel.duibusiness.business.me.MyScan;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.OneButtonDialog;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.duibusiness.utils.WebViewParse;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.moblib.PlatformUtils;
import com.brabevel.moblib.login.LoginUser;
import com.brabevel.moblib.login.ThirdLoginManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.PhoneNumCountryCodeModel;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.login.impls.ThirdLoginParamas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.UserModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewSuper fields below are filled by findView in postShow and stay null before it runs, so
 * click, resume and pause handling assume postShow has already happened.
 */
public class Login extends PlayerIconBusinessSuper {

    /**
     * Hidden in postShow; onResume and onPause call resume and pause on it through a VideoView
     * cast, so it must be assigned before either lifecycle call.
     */
    ViewSuper VideoView;
    /**
     * Phone number field, looked up inside login_phone_input under the key "verify_code_input";
     * phone_next reads its "text" value.
     */
    ViewSuper login_bottom_input;
    ViewSuper input_clear;
    ViewSuper phone_next;
    /**
     * tv_area_code shows the country code with a leading "+", and that text is what
     * StringUtils.isMobileNO checks against. look_code is hidden when the country list has at most
     * one entry.
     */
    ViewSuper tv_area_code, look_code;

    /**
     * Mirrors select_icon's "selected" value. While it is false, the phone and country-code
     * actions only show a toast, and it is also passed to the third-party login helper on every
     * click.
     */
    private boolean ruleBoolean;
    private PhoneNumLoginPresenter phoneNumLoginPresenter;
    private ArrayList<PhoneNumCountryCodeModel> phoneNumCountryCodeModels;
    /**
     * Country code without the "+" prefix. It starts with the presenter's value, onBack replaces
     * it, and it is sent with the number to toVerifyPhoneNumber.
     */
    private String country;

    private ThirdLoginHelper mThirdLoginHelper;
    private ViewSuper select_icon;
    /**
     * URL loaded into the popup WebView by initView and the reference isPopuUrl compares against.
     * While it is null, isPopuUrl returns false for every URL.
     */
    private String popuUrl;

    /**
     * Compares only scheme and host, ignoring path and query. A URL with the same scheme and host
     * but another path matches, while one that differs only by http versus https does not.
     * TextUtils.equals treats two nulls as equal, so two strings that both lack a scheme and host
     * also match.
     */
    private boolean isPopuUrl(String url) {
        if (popuUrl == null || url == null) return false;
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(popuUrl);
        return TextUtils.equals(target.getScheme(), origin.getScheme()) && TextUtils.equals(target.getHost(), origin.getHost());
    }

    /**
     * 临时用于记录登录平台的变量
     */
    private static int tempLoginPlatformType = -1;


    /**
     * Entry point each time the screen shows. It wires the views, applies config visibility,
     * creates the presenter and helper, builds the agreement text and decides whether the rule
     * popup needs loading.
     */
    @Override
    public void postShow(Bundle b) {
        canQuitApp = true;

        // The notification permission prompt is attempted at most once per install, because the
        // flag is stored right after the request whatever the outcome; both result callbacks do
        // nothing.
        if (!SharedPrefsStore.getInstance().getBoolean2("Notification", false)) {
            com.brabevel.duibusiness.utils.Permission.checkNotificationPermission(this, new Permission.onResult() {
                @Override
                public void allow() {

                }

                @Override
                public void notAllow() {

                }
            });
            SharedPrefsStore.getInstance().setBoolean("Notification", true);
        }
        // A fresh helper is created and its auth cleared on every show, before any icon click can
        // be routed through onIconClick.
        mThirdLoginHelper = new ThirdLoginHelper(this);
        mThirdLoginHelper.clearAuth();

        // Reset here so that a platform recorded by an earlier third-party login is not reported
        // for a later debug login.
        tempLoginPlatformType = -1;

        ViewSuper login_phone_input = findView("login_phone_input");
        ViewSuper rule_layout = findView("rule_layout");
        select_icon = findView("select_icon");
        TextView rule_private = (TextView) findView("rule_private");

        if (login_phone_input != null) {
            login_bottom_input = login_phone_input.findView("verify_code_input");
            input_clear = login_phone_input.findView("input_clear");

            tv_area_code = login_phone_input.findView("tv_area_code");
            look_code = login_phone_input.findView("look_code");
            phone_next = login_phone_input.findView("phone_next");
            look_code = login_phone_input.findView("look_code");
        }

        DUI.log("---off--" + TVConfigResponse.off.toString());
        DUI.log("---off-1-" + TVConfigResponse.phone_num_country_code.toString());
        // The phone login block is shown only when the config map holds "user_mobile_login_on"
        // with exactly the string "1"; a missing key or any other value hides it.
        if (TVConfigResponse.off.containsKey("user_mobile_login_on") && "1".equals(TVConfigResponse.off.get("user_mobile_login_on"))) {
            login_phone_input.setValue("visibility", View.VISIBLE);
        }else {
            login_phone_input.setValue("visibility", View.GONE);
        }

        VideoView = findView("VideoView");
        VideoView.setValue("visibility", View.GONE);

        // Registers these view keys so that their clicks are delivered to onViewSuperClick.
        addToViewClickListener("scan", "moka", "phone_next", "tv_area_code", "look_code", "select_icon", "ok_popu", "control_popu");

        phoneNumLoginPresenter = new PhoneNumLoginPresenter(this, context);
        if (phoneNumLoginPresenter != null) {
            // The presenter supplies the default code; for example "86" is displayed as "+86"
            // while country keeps "86".
            country = phoneNumLoginPresenter.getCountryCode();
            if (tv_area_code != null)
                tv_area_code.setValue("text", "+" + country);
            phoneNumLoginPresenter.editTextKeyListener((EditText) login_bottom_input, input_clear);
        }

        // The picker arrow is hidden only when the list exists and has one entry or none; a null
        // list leaves it visible.
        if (phoneNumLoginPresenter != null && phoneNumLoginPresenter.getCountryCodeList() != null && phoneNumLoginPresenter.getCountryCodeList().size() <= 1) {
            look_code.setValue("visibility", View.GONE);
        } else{
            look_code.setValue("visibility", View.VISIBLE);
        }

        String privacyPolicy = Manager.StringManager().findAndExecute("@string/login_title_yszefwtk", null);
        String privacyPolicyInfo = Manager.StringManager().findAndExecute("@string/login_title_yinsizhengce", null);
        String protocolInfo = Manager.StringManager().findAndExecute("@string/login_title_shiyiongtiaokuan", null);
        // "%s1" is replaced with the privacy title and then "%s2" with the terms title, giving the
        // sentence that addClickablePart splits by fixed character offsets.
        String ruleText = privacyPolicy.replace("%s1", privacyPolicyInfo).replace("%s2", protocolInfo);

        // 设置TextView可点击
        rule_private.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置SpannableString
        rule_private.setText(addClickablePart(ruleText), TextView.BufferType.SPANNABLE);
        // 设置TextView点击产生背景颜色，这里设置为透明
        rule_private.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        // The checkbox starts selected, so ruleBoolean begins as true on every show.
        select_icon.setValue("selected", "true");
        if (select_icon != null) {
            ruleBoolean = Boolean.parseBoolean(select_icon.getValue("selected").toString());
        }

        // The popup is loaded until ok_popu stores "popu_rule_layout" as true; after that the
        // layout is simply hidden.
        if (!SharedPrefsStore.getInstance().getBoolean2("popu_rule_layout", false)) {
            initView();
        } else {
            ViewSuper popu_rule_layout = findView("popu_rule_layout");
            if (popu_rule_layout != null) {
                popu_rule_layout.setValue("visibility", View.GONE);
            }
        }
    }

    /**
     * Uses fixed offsets into the built sentence. Characters 2 to 9 (end exclusive at 10) open the
     * rule page, and characters 11 to the end open the privacy page. For a 20-character text the
     * spans are [2,10) and [11,20); text of 10 characters or fewer gets no spans, so nothing is
     * clickable.
     */
    private SpannableStringBuilder addClickablePart(String text) {
        SpannableString spanStr = new SpannableString(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        if (text != null && text.length() > 10) {
            // 设置部分文字点击事件
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    // When online it opens the server-formatted rule URL, otherwise
                    // Config.vipRule. The chosen URL goes in the bundle under "url" for DUI page
                    // "43000".
                    bundle.putString("url", NetWork.isNetworkConnected(context) ? UrlFomatUtils.getSnsRuleUrl(new TLBaseParamas()) : Config.vipRule);
                    Window.openDui("43000", bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置文字的颜色
                    ds.setColor(0xff999999);
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            };
            // SpannableString对象设置使用上面定义的clickableSpan1并设置Span的作用范围
            ssb.setSpan(clickableSpan1, 2, 10, 0);
            // 设置部分文字点击事件
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    // Same pattern as the first span: online it uses the formatted private-policy
                    // URL, and offline it falls back to Config.secretRule.
                    bundle.putString("url", NetWork.isNetworkConnected(context) ? UrlFomatUtils.getUserPrivateUrl(new TLBaseParamas()) : Config.secretRule);
                    Window.openDui("43000", bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置文字的颜色
                    ds.setColor(0xff999999);
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            };
            // SpannableString对象设置使用上面定义的clickableSpan2并设置Span的作用范围
            ssb.setSpan(clickableSpan2, 11, text.length(), 0);
        }
        return ssb;
    }

    /**
     * Sets up and loads the rule popup. It expects "popu_web" and "popu_rule_layout" to exist in
     * the layout, since both are used without null checks.
     */
    private void initView() {
        CustomWebView mWebView = (CustomWebView) findView("popu_web");
        ViewSuper popu_rule_layout = findView("popu_rule_layout");

        popu_rule_layout.setValue("clickable", true);
        WebViewParse parse = new WebViewParse(getContext(), this);
        // Pages loaded in the popup reach the parser under the JavaScript name "tlkgJsModl"; the
        // listener below acts only on its loadUrl requests.
        mWebView.addJavascriptInterface(parse, "tlkgJsModl");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed HTTP content inside HTTPS pages is refused; the setting exists only from API
            // 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        parse.setParseListener(new WebViewParse.ParseListener() {
            @Override
            public void loadUrl(String url) {
                // URLs requested from page script are loaded only when non-empty and on the
                // popup's scheme and host.
                if (!TextUtils.isEmpty(url) && mWebView != null && isPopuUrl(url)) {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void updateTitle(String title, String titleColor, boolean jieshu) {

            }

            @Override
            public void rightBtnClicked(ToviewModel toviewModel) {

            }
        });
        // Online uses the server dialog URL, otherwise Config.hwrule_audio. popuUrl is stored
        // before loading so that later same-origin navigations from this page pass isPopuUrl.
        String url = NetWork.isNetworkConnected(context) ? UrlFomatUtils.getUserPrivateDialogUrl(new TLBaseParamas()) : Config.hwrule_audio;
        popuUrl = url;
        mWebView.loadUrl(url);

    }

    /**
     * shouldOverrideUrlLoading always returns true, so the WebView never navigates on its own;
     * same-origin URLs are reloaded explicitly and all others are dropped.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        boolean isError = false;


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isPopuUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        // 在开始加载网页时会回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared at the start of each page load.
            isError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }


    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Click dispatcher. The third-party helper gets the first chance and consumes the key when it
     * returns true; the keys registered in postShow then fall to the switch, and anything else
     * goes to the base class.
     */
    @Override
    public void onViewSuperClick(String key, ViewSuper v) {

        if (mThirdLoginHelper.onIconClick(key, ruleBoolean)) {
            return;
        }

        switch (key) {
            case "scan":
                MyScan.enter(this);
                break;
            case "moka":
                testLogin();
                break;
            case "look_code":
            case "tv_area_code":
                // Both area-code views open the country list only after agreement and only when
                // there is more than one entry; onBack later reads the chosen "code" from the
                // returned bundle.
                if (!ruleBoolean) {
                    Toast.show(this, "@string/common_login_toast_yszefwtk");
                    return;
                }
                if (phoneNumLoginPresenter != null && phoneNumLoginPresenter.getCountryCodeList() != null) {
                    if (phoneNumLoginPresenter.getCountryCodeList().size() > 1) {
                        CountryCodeList.enter();
                    }
                }
                break;

            case "phone_next":
                if (!ruleBoolean) {
                    Toast.show(this, "@string/common_login_toast_yszefwtk");
                    return;
                }
                if (login_bottom_input == null) {
                    return;
                }
                // The number is validated against the displayed code with its "+", while the
                // presenter receives country without it.
                String Phone_number = (String) login_bottom_input.getValue("text");
                if (!StringUtils.isMobileNO(Phone_number, (String) tv_area_code.getValue("text"))) {
                    Toast.show(this, "@string/login_toast_numberwrong");
                    return;
                }
                if (phoneNumLoginPresenter != null) {
                    phoneNumLoginPresenter.toVerifyPhoneNumber(Phone_number, country);
                }
                break;
            case "select_icon":
                if (select_icon != null) {
                    // Toggles the stored string and then re-reads it, so ruleBoolean always equals
                    // the view's state; for example "true" becomes "false" and ruleBoolean becomes
                    // false.
                    ruleBoolean = Boolean.parseBoolean(select_icon.getValue("selected").toString());
                    if (ruleBoolean) {
                        select_icon.setValue("selected", "false");
                    } else {
                        select_icon.setValue("selected", "true");
                    }
                    ruleBoolean = Boolean.parseBoolean(select_icon.getValue("selected").toString());
                }
                break;
            // Hides the popup and stores the flag, so later shows skip initView entirely.
            case "ok_popu":
                ViewSuper popu_rule_layout = findView("popu_rule_layout");
                if (popu_rule_layout != null) {
                    popu_rule_layout.setValue("visibility", View.GONE);
                }
                SharedPrefsStore.getInstance().setBoolean("popu_rule_layout", true);

                break;
            case "control_popu":
                // Only reminds the user to read the rules; the popup stays open until ok_popu is
                // clicked.
                Toast.show(this, "@string/common_toast_read_yinsirule");
                break;
            default:
                super.onViewSuperClick(key, v);
        }
    }

    @Override
    public void onBack(Bundle bundle) {
        // A null bundle leaves country and the label unchanged; otherwise both take the bundle's
        // "code" before the base handling runs.
        if (tv_area_code != null && bundle != null) {
            country = bundle.getString("code");
            tv_area_code.setValue("text", "+" + country);
        }
        super.onBack(bundle);
    }

    /**
     * Opens the pending SplashActivity deep link once and then clears it, so a later call finds
     * nothing to open.
     */
    void deepLink() {
        if (SplashActivity.toviewModel != null) {
            ToView.toView(this, SplashActivity.toviewModel);
            SplashActivity.toviewModel = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((VideoView) VideoView).resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((VideoView) VideoView).pause();
    }

    void playAssetsVideo(Context context, VideoView videoView, String path) {

        // The asset under "dui_img/dui_img/" is copied into the app files directory only when no
        // file with that name exists there yet.
        String filePath = context.getFilesDir().getAbsolutePath();
        if (!new File(filePath + "/" + path).exists())
            FileUitls.copyFileFromAssets(context, "dui_img/dui_img/" + path, filePath + "/" + path);
        videoView.setVideoPath("android.resource://" + context.getPackageName() + "/" + R.raw.csmloadingvideo);
        // Once prepared, playback is muted, scaled with mode 1, started and set to loop.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //设置静音
                mediaPlayer.setVolume(0, 0);
                //铺满
                mediaPlayer.setVideoScalingMode(1);
                mediaPlayer.start();
                //循环
                mediaPlayer.setLooping(true);
            }
        });
    }

    /**
     * 以下为测试的方法
     */
    public static void setTestOpenid(String openid) {
        // Debug helpers store the openid under "openid" and the source id under "sourceId"; the
        // source id reads back as 8 when unset.
        SharedPrefsStore.getInstance().setString("openid", openid);
    }

    public static String getTestOpenid() {
        return SharedPrefsStore.getInstance().getString2("openid", null);
    }

    public static void setTestSourceId(int sourceId) {
        SharedPrefsStore.getInstance().setInt("sourceId", sourceId);
    }

    public static int getTestSoudceId() {
        return SharedPrefsStore.getInstance().getInt2("sourceId", 8);
    }

    /**
     * Works only when R.bool.isDebug is true. A stored openid logs in directly without a prompt;
     * otherwise the dialog's params[0] is the openid and params[2] the source id, and both are
     * stored before the login call.
     */
    public void testLogin() {
        if (this.getContext().getResources().getBoolean(R.bool.isDebug)) {
            final String openid = getTestOpenid();
            final int sourceId = getTestSoudceId();
            if (!TextUtils.isEmpty(openid)) {
                testLoginSuccess(openid, sourceId);
                return;
            }
            new LoginTest(this)
                    .setTitle("请输入openid")
                    .setLimit(13)
                    .setOk("确定", new CallBack() {
                        @Override
                        public void call(Object... params) {
                            setTestOpenid(params[0].toString());
                            setTestSourceId(Integer.parseInt(params[2].toString()));
                            testLoginSuccess(params[0].toString(), Integer.parseInt(params[2].toString()));
                        }
                    }).create();

        }
    }

    /**
     * The loading dialog is closed first in every callback. On either failure the stored openid is
     * cleared so the next testLogin prompts again.
     */
    void testLoginSuccess(String openid, int sourceId) {
        LoadingDialog.show();
        LoginManager.getManager().loginByThird(new ThirdLoginParamas(openid, sourceId, "", null, ""),
                new BusinessCallBackNew<LoginResponse>() {

                    @Override
                    public void onFailCallBack(String msg, String errorNum) {
                        LoadingDialog.close();
                        super.onFailCallBack(msg, errorNum);
                        SharedPrefsStore.getInstance().setString("openid", null);
                    }

                    @Override
                    public void onFailCallBack(String errrorNum, String errtxt, Object result) {
                        LoadingDialog.close();
                        if (!loginFail(errrorNum, errtxt, result)) {
                            super.onFailCallBack(errrorNum, errtxt, result);
                        }
                        SharedPrefsStore.getInstance().setString("openid", null);
                    }

                    @Override
                    public void onSucCallBack(LoginResponse le) {
                        LoadingDialog.close();
                        loginSuccess(Login.this, le);
                    }
                });

    }

    /**
     * Returns true when it has shown its own dialog, so the caller skips the default failure
     * handling; unmatched codes return false.
     */
    private boolean loginFail(String errnum, String errtxt, Object result) {
        // Codes ending in "5e" or "5h" show errtxt as is.
        if (errnum.endsWith("5e") || errnum.endsWith("5h")) {
            new OneButtonDialog(this).setTitle(errtxt)
                    .setOk("@string/common_popup_btn_ok").create();
            return true;
        } else if (errnum.endsWith("5d") || errnum.endsWith("5g")) {
            String key = "";
            String time = "";
            try {
                // Takes only the first key of the result's "keys" object and treats its value as
                // seconds.
                JSONObject resultJson = new JSONObject(result.toString());
                JSONObject keysJson = resultJson.optJSONObject("keys");
                Iterator<String> keyNames = keysJson.keys();
                if (keyNames.hasNext()) {
                    key = keyNames.next();
                    time = keysJson.optString(key);
                }
                // 秒级时间戳转为可读时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Appending "000" turns seconds into milliseconds, for example "1700000000" into
                // 1700000000000, which is then formatted in the device's default time zone.
                long t = Long.valueOf(time + "000");
                time = sdf.format(new Date(t));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The "${key}" placeholder in errtxt is replaced with the formatted time. If parsing
            // threw, key and time are still empty strings.
            new OneButtonDialog(this).setTitle(errtxt.replace("${" + key + "}", time))
                    .setOk("@string/common_popup_btn_ok").create();
            // A pending deep link is opened even though this login attempt failed.
            if (SplashActivity.toviewModel != null) {
                deepLink();
            }
            return true;
        }
        return false;
    }

    /**
     * Maps the SDK user's platform to a source id and sends the id, name, icon and gender code.
     * Failures go through loginFail in the same way as the debug path, but no stored value is
     * cleared.
     */
    public void thirdLoginSuccess(final LoginUser userModel) {
        int sourceId = PlatformUtils.toSdkCode(userModel.getPlatformType());
        LoadingDialog.show();
        LoginManager.getManager().loginByThird(
                new ThirdLoginParamas(
                        userModel.getUserId(), sourceId, userModel.getUserName(), userModel.getUserIcon(), userModel.getGenderCode()),
                new BusinessCallBackNew<LoginResponse>() {

                    @Override
                    public void onFailCallBack(String msg, String errorNum) {
                        LoadingDialog.close();
                        super.onFailCallBack(msg, errorNum);
                    }

                    @Override
                    public void onFailCallBack(String errrorNum, String errtxt, Object result) {
                        LoadingDialog.close();
                        if (!loginFail(errrorNum, errtxt, result)) {
                            super.onFailCallBack(errrorNum, errtxt, result);
                        }
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onSucCallBack(LoginResponse le) {
                        LoadingDialog.close();
                        // Must be set before loginSuccess, because loginStatist reads it
                        // synchronously inside that call.
                        tempLoginPlatformType = userModel.getPlatformType();
                        loginSuccess(Login.this, le);

                        if (SplashActivity.toviewModel != null) {
                            ToView.toView(Login.this, SplashActivity.toviewModel);
                            SplashActivity.toviewModel = null;
                        }
                    }
                });
    }

    /**
     * Static so other screens can reuse it. A non-null response whose content reports isInitInfo
     * replaces the screen with "30008"; otherwise, including a null response, it uses "30000".
     */
    public static void loginSuccess(BusinessSuper bs, LoginResponse le) {
        Window.replaceDui(le != null && le.getContent().isInitInfo() ? "30008" : "30000");


        UserModel userModel = UserInfoUtil.userModel();
        if (userModel != null) {
            String uid = userModel.getUid();
            if (!TextUtils.isEmpty(uid)) {
                // The analytics login is tied to the uid only when a user model with a non-empty
                // uid exists.
                SensorsDataAPI.sharedInstance().login(uid);
            }
        }

        GiftManager.getInstance().loadGifts(0);

        loginStatist(userModel);
    }

    /**
     * The first-login flag is read with a default of true under "FirstTimeLogin" plus the uid, and
     * written false only after submit. Each uid therefore reports true once per install, and
     * without a user model all such logins share the bare "FirstTimeLogin" key.
     */
    private static void loginStatist(UserModel userModel) {
        String loginWay = ThirdLoginHelper.getLoginWay(tempLoginPlatformType);
        StatisticsSubmitter
                .create("LoginSuccessful")
                .put("original_page", SourceType.PREV_PAGE)
                .put(SensorsConstant.LoginWay, loginWay)
                .put(SensorsConstant.FirstTimeLogin, SharedPrefsStore.getInstance().getBoolean2("FirstTimeLogin" + (userModel != null ? userModel.getUid() : ""), true))
                .put(SensorsConstant.AccountID, userModel != null ? userModel.getUid() : "")
                .put(SensorsConstant.AssociatedAccount, "")
                .submit();

        SharedPrefsStore.getInstance().setBoolean("FirstTimeLogin" + (userModel != null ? userModel.getUid() : ""), false);

        upDeviceLog(userModel);
    }

    private static void upDeviceLog(UserModel userModel) {
        // The device log upload result is ignored, because both callbacks are empty.
        UgcNet.getInstance().upDeviceLog(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse baseHttpResponse) {

            }

            @Override
            public void onFailCallBack(String msg, String errorNum) {

            }
        });
    }

    @Override
    public void onClose() {
        // After the base close, pending third-party login callbacks are cancelled through
        // ThirdLoginManager.
        super.onClose();
        ThirdLoginManager.instance.cancelPendingCallbacks();
    }
}
