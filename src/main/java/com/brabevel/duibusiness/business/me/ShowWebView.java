/*
 * Shows a URL from the bundle in a CustomWebView with a JavaScript bridge (WebViewParse, exposed
 * to pages as z) and a title bar the page can restyle. The title shown comes from three sources in
 * priority order: the bridge's title, the page's own title, then the bundle title. When the bridge
 * asks for a see-through bar, scrolling fades the bar from transparent to white and swaps the back
 * and right icons at half the bar's height. Links to other hosts open in an external app, back
 * walks the web history first, and onClose unregisters from EventBus and destroys the view.
 */
package com.brabevel.duibusiness.business.me;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.customview.system.CustomWebView;
import com.solbelio.dui.utils.ColorUtil;
import com.solbelio.dui.utils.ScreenUitls;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.utils.WebViewParse;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.impls.HostReplace;
import com.brabevel.net.business.base.impls.ServerDomainNameModel;
import com.brabevel.net.business.toview.ToviewModel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowWebView extends PlayerIconBusinessSuper {

    private CustomWebView mWebView;
    private String mUrl;
    private boolean mIsPause;
    private boolean useReceivedTitle;
    private WebViewParse mWebViewParse;
    /**
     * title1 comes from the bridge's updateTitle, title2 from the loaded page and title3 from the
     * bundle; setTitle picks among them.
     */
    private String title1,title2,title3;
    /**
     * Height in px of the see-through title bar; zero means the bar is opaque and the scroll fade
     * is off.
     */
    private int mTitleLayoutHeight;
    private ViewSuper mBackArrow;
    private HashMap<String, String> mBgMap;
    /**
     * Last colour parsed in setTitle; it stays 0 until a valid colour arrives, and the scroll fade
     * uses it as the title's starting colour.
     */
    private int mTitleColor;
    private ViewSuper mRTBtn;
    private ToviewModel mToviewModel;
    /**
     * Right-button icons for the white and black bar states, read from the bridge's extra JSON.
     */
    private String mRtPicwhite;
    private String mRtPicBlack;
    private DataStatusView mEmptyView;
    private boolean mHitTitle;

    @Override
    public void postShow(Bundle parameter) {
        super.postShow(parameter);
        mEmptyView = (DataStatusView)findView("empty_view");
        // Everything below, including building the web view and registering with EventBus, happens
        // only when a bundle is given; useReceivedTitle defaults to true.
        if(parameter != null) {
            title3 = parameter.getString("title");
            mUrl = parameter.getString("url");
            useReceivedTitle = parameter.getBoolean("useReceivedTitle", true);

            initView();
            EventBus.getDefault().register(this);
            // Either showPlayState false or hidePlayStateView true hides the play-state view; only
            // the second checks the view for null first.
            boolean showPlayState = parameter.getBoolean("showPlayState", true);
            if (!showPlayState) {
                findView("playstate_view").setValue("visibility", View.GONE);
            }
            boolean hidePlayStateView = parameter.getBoolean("hidePlayStateView", false);
            if(hidePlayStateView){
                ViewSuper viewSuper = findView("playstate_view");
                if(viewSuper != null){
                    viewSuper.setValue("visibility",View.GONE);
                }
            }
        }
    }

    private void initView(){
        mWebView = (CustomWebView) findView("cwv_web");
        mRTBtn = findView("right_btn");
        mRTBtn.setValue("clickable",true);
        // Empty titles and titles contained in the start URL are ignored, so a page whose title is
        // just part of its address does not replace the bundle title.
        mWebView.setOnReceivedTitle(new CustomWebView.onReceivedTitle() {
            @Override
            public void onReceivedTitle(String title) {
                if (!TextUtils.isEmpty(title) && mUrl != null && !mUrl.contains(title)) {
                    title2 = title;
                    setTitle("");
                }
            }
        });
        // Pages reach the bridge through the JavaScript object named z, which needs JavaScript
        // enabled just below.
        mWebViewParse = new WebViewParse(getContext(),this);
        mWebView.addJavascriptInterface(mWebViewParse,"z");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);// 不支持缩放
        settings.setBuiltInZoomControls(false);// 设置内置的缩放控件
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        // On Lollipop and later, https pages may load some http content in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        mWebViewParse.setParseListener(new WebViewParse.ParseListener() {
            @Override
            public void loadUrl(final String url) {
                if (!TextUtils.isEmpty(url) && mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void rightBtnClicked(ToviewModel toviewModel) {
                // The model is kept even without extras, so a later right_btn click can still call
                // its callback.
                mToviewModel = toviewModel;
                if(toviewModel.getExtra()!=null){
                    JSONObject jsonObject = toviewModel.getExtra();
                    try {
                        // getString throws when pic_white is missing, which also skips reading
                        // pic_black; pic_black is optional and falls back to null.
                        mRtPicwhite = jsonObject.getString("pic_white");
                        mRtPicBlack = jsonObject.optString("pic_black", null);
                        if(!TextUtils.isEmpty(mRtPicwhite) && mRTBtn != null){
                            mRTBtn.setValue("src",mRtPicwhite);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void updateTitle(String title, String titleColor, boolean hide) {
                // An empty title leaves title1 unchanged, and titleColor is applied only together
                // with a non-empty title.
                if (!TextUtils.isEmpty(title)) {
                    title1 = title;
                    setTitle(titleColor);
                }
                // Not hidden means a see-through bar. The fade height is set to 44dp in px, the
                // bar turns transparent, and the web view moves to y 0 so the page runs under the
                // bar. The icons start in the state the scroll listener calls white.
                if (!hide) {
                    mTitleLayoutHeight = ScreenUitls.dp2px(getContext(), 44f);
                    mBgMap = new HashMap<>();
                    mBgMap.put("background","@color/transparent");
                    findView("common_title_layout").setValue("bg", mBgMap);
                    findView("cwv_web").setValue("y",0);
                    mBackArrow = findView("common_title_layout").findView("back");
                    mBackArrow.setValue("src","@img/back.png");
                    findView("playstate_view").setValue("color", 2);

                } else {
                    // Hide switches back to an opaque white bar only once; if the height is
                    // already zero, nothing changes.
                    if (mTitleLayoutHeight <= 0) return;
                    mTitleLayoutHeight = 0;
                    if (mBackArrow == null) {
                        mBackArrow = findView("common_title_layout").findView("back");
                    }
                    mBackArrow.setValue("src","@img/back_arrow.png");
                    if (mBgMap == null) {
                        mBgMap = new HashMap<>();
                    }
                    mBgMap.put("background","@color/white");
                    findView("common_title_layout").setValue("bg", mBgMap);
                    findView("playstate_view").setValue("color", 0);

                }
            }
        });
        // Shows the bundle title before the first page loads.
        setTitle("");
        mWebView.loadUrl(mUrl);
    }
    private WebViewClient webViewClient = new WebViewClient(){
        boolean isError = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isOwnPage(url)) {
                view.loadUrl(url);
            } else {
                // A link to another site opens in the phone's browser, away from the page bridge.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load clears the error flag and shows the loading state; onPageFinished
            // hides that state only if the flag is still clear.
            isError = false;
            mEmptyView.setStatusLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getWebTitle();
            if(!isError){
                mEmptyView.setStatusHide();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    /** A page of the app's servers or of the site this screen opened keeps the bridge. */
    private boolean isOwnPage(String url) {
        // A URL without a host, such as a data: URL, counts as foreign. Otherwise it matches,
        // ignoring case, the start URL's host or any configured server host, either as written or
        // after HostReplace.
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        if (mUrl != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) return true;
        for (ServerDomainNameModel server : ServerDomainNameConfig.serverMap.values()) {
            for (String serverHost : server.getHostArray()) {
                if (host.equalsIgnoreCase(Uri.parse(serverHost).getHost())
                        || host.equalsIgnoreCase(Uri.parse(HostReplace.getReplaceHost(serverHost)).getHost())) return true;
            }
        }
        return false;
    }

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            getWebTitle();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }


    };

    /**
     * Reads the title of the current entry from a copy of the back/forward list, so pages reached
     * through goBack are covered too. Passing an empty colour to setTitle leaves the title colour
     * unchanged.
     */
    private void getWebTitle(){
        if(mWebView !=null){
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            WebHistoryItem webHistoryItem = backForwardList.getCurrentItem();
            if (webHistoryItem != null) {
                title2 = webHistoryItem.getTitle();
                setTitle("");
            }
        }

    }

    private void setTitle(String titleColor) {
        String title = "";
        // Example: bridge title empty, page title News and bundle title Help gives News. With
        // useReceivedTitle false, only Help can be used, or an empty title if there is none.
        if (useReceivedTitle) {
            if (!TextUtils.isEmpty(title1)) {
                title = title1;
            } else if (!TextUtils.isEmpty(title2)) {
                title = title2;
            } else if (!TextUtils.isEmpty(title3)) {
                title = title3;
            }
        }else {
            if (!TextUtils.isEmpty(title3)) {
                title = title3;
            }
        }
        findView("title").setValue("text", title);

        // An unparseable colour keeps the previous mTitleColor and skips setting the text colour;
        // the title text has already been set above.
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                mTitleColor = Color.parseColor(titleColor);
            } catch (IllegalArgumentException e) {
                return;
            }
            TextView titleView = (TextView) findView("title");
            titleView.setTextColor(mTitleColor);
        }
    }

    @Override
    public boolean back(ViewSuper sourceViewSuper) {
        // Back steps through the web history before leaving the screen, then refreshes the title
        // from the history entry.
        if(mWebView.canGoBack()){
            mWebView.goBack();
            getWebTitle();
            return true;
        }
        return super.back(sourceViewSuper);
    }

    @Override
    public void completeShow(Bundle parameter) {
        super.completeShow(parameter);
        mWebView.setOnScrollingListener(new CustomWebView.OnScrollingListener() {
            private float percent;
            private boolean isWhite;
            @Override
            public void onScrollChanged(int l, int t, int x, int y) {
                // The fade runs only for a see-through bar and stops once the scroll is past the
                // bar with the fade complete. Example: with a 132 px bar, t 66 gives percent 0.5,
                // a background halfway from transparent to white, and a title halfway to black; t
                // 200 clamps percent to 1.
                if (mTitleLayoutHeight <= 0 || t > mTitleLayoutHeight && percent >= 1f) return;
                percent = 1f * t / mTitleLayoutHeight;
                if (percent >= 1f) percent = 1f;
                int color = ColorUtil.gradual(percent, 0, 0xFFFFFFFF);
                ((View) findView("common_title_layout")).setBackgroundColor(color);
                // A black title needs no blending; any other title colour moves toward black as
                // percent rises.
                if (mTitleColor != 0xFF000000) {
                    int titleColor = ColorUtil.gradual(percent, mTitleColor, 0xFF000000);
                    ((TextView) findView("title")).setTextColor(titleColor);
                }
                // isWhite changes the icons only when the scroll crosses half the bar height, not
                // on every scroll event; with a 132 px bar the switch happens at 66.
                if (t <= mTitleLayoutHeight / 2 && !isWhite) {
                    mBackArrow.setValue("src","@img/back.png");
                    if(!TextUtils.isEmpty(mRtPicwhite)){
                        mRTBtn.setValue("src",mRtPicwhite);
                    }
                    isWhite = true;
                    findView("playstate_view").setValue("color", 2);
                } else if (isWhite && t > mTitleLayoutHeight / 2) {
                    mBackArrow.setValue("src","@img/back_arrow.png");
                    if(!TextUtils.isEmpty(mRtPicBlack)){
                        mRTBtn.setValue("src",mRtPicBlack);
                    }
                    isWhite = false;
                    findView("playstate_view").setValue("color", 0);
                }
            }
        });

        addToViewClickListener("right_btn");

    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("cwv_web");
    }

    @Override
    public void onStatusViewButtonClick() {
        // Retry from the status view reloads the current page.
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack callBack) {
        // Only photo results whose source page is 8 are passed to the bridge, and the subscriber
        // runs on the main thread.
        if(callBack.getSourcePage() == 8){
            if(mWebViewParse !=null){
                mWebViewParse.getPhoto(callBack);
            }
        }
    }

    @Override
    public void onViewSuperClick(String id, ViewSuper viewSuper) {
        switch (id){
            case "right_btn":
                // The right button answers the page through the callback saved by rightBtnClicked;
                // before any such bridge call, it does nothing.
                if(mToviewModel != null){
                    mWebViewParse.callBack(null,mToviewModel.getCallBack());
                }
                break;
            default:
                super.onViewSuperClick(id, viewSuper);
                break;
        }
    }

    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            // Loads a blank page and clears history before detaching and destroying the view, then
            // nulls the field so the null checks in the load listener and getWebTitle skip later
            // calls.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onClose();
    }
}
