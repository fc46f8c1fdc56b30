/*
 * WebView adapted to ViewSuper, with ViewSuper calls delegated to BaseViewSuper. The constructor
 * installs a WebChromeClient that forwards page titles to an optional onReceivedTitle callback and
 * shows JavaScript alerts as native dialogs, then configures JavaScript, zoom, caching, DOM and
 * database storage, a user agent extended with request parameters, and the analytics hook. Scroll
 * changes are forwarded to an optional OnScrollingListener.
 */
package com.solbelio.dui.customview.system;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.brabevel.net.business.base.params.ServerParamsUtils;
import com.brabevel.net.business.base.params.TLBaseParamas;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class CustomWebView extends WebView implements ViewSuper {

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    /**
     * Optional title callback; when null, titles go only to the default WebChromeClient handling.
     */
    onReceivedTitle onReceivedTitle;

    @Override
    public boolean setValue(String name, Object value) {
        return BaseViewSuper.setValue(this, name, value);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public void init() {
    }

    /**
     * Receives every scroll change from onScrollChanged when set; null turns forwarding off.
     */
    private OnScrollingListener mOnScrollingListener;

    /**
     * Field initializers run before the constructor body, so this client already exists when the
     * constructor passes it to setWebChromeClient.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (onReceivedTitle != null) {
                onReceivedTitle.onReceivedTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        // Shows the alert text in a non-cancelable dialog whose single 确定 button only dismisses
        // it; result.confirm runs at once rather than on the button, and returning true keeps
        // WebView from showing its own alert.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setPositiveButton("确定",null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }
    };

    public CustomWebView(Context context) {
        super(context);
        setWebChromeClient(webChromeClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The user agent becomes the stock string followed by TLKG/, the software version and (&
        // plus the query from initParams), e.g. ending in TLKG/<version>(&a=1&b=2).
        settings.setUserAgentString(settings.getUserAgentString()+"TLKG/"+ServerParamsUtils.softwareVersion+"(&"+initParams()+")");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }

        // setAllowUniversalAccessFromFileURLs is public from Jelly Bean on; below that it is
        // looked up and invoked by reflection, and any lookup or call failure is printed while
        // construction carries on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            Method allowUniveralMethod = null;
            try {
                allowUniveralMethod = settings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
                if (allowUniveralMethod != null) {
                    allowUniveralMethod.invoke(settings, new Object[]{Boolean.valueOf(false)});
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // From Lollipop on, pages loaded over HTTPS may load HTTP content in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Replaces the LOAD_NO_CACHE mode set earlier, so LOAD_DEFAULT is the mode that stays in
        // effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // One path serves as both the database path and the app cache path below.
        String cacheDirPath = getContext().getFilesDir().getAbsolutePath() + "WevCache";
        DUI.logInfo("webview cacheDirPath="+cacheDirPath);
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        // Registers this WebView with the Sensors Analytics SDK, passing the two flags as they
        // stand.
        SensorsDataAPI.sharedInstance().showUpWebView(this,false,true);
    }

    /**
     * Calls buildGetRequestUrl("") on a fresh TLBaseParamas, then joins its params map as
     * key=value pairs with &, stripping ${ and } from each key, e.g. {"${uid}": "7", "os": "a"}
     * gives uid=7&os=a in the map's iteration order.
     */
    private String initParams(){
        TLBaseParamas params = new TLBaseParamas();
        params.buildGetRequestUrl("");

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> m : params.params.entrySet()) {
            String k = m.getKey().replace("${", "").replace("}", "");
            String v = m.getValue();

            sb.append(k);
            sb.append("=");
            sb.append(v);
            sb.append("&");
        }

        // Drops the & left after the last pair by the loop.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    public void setOnReceivedTitle(onReceivedTitle onReceivedTitle) {
        this.onReceivedTitle = onReceivedTitle;
    }

    public interface onReceivedTitle {
        void onReceivedTitle(String title);
    }

    /**
     * The superclass updates first, then the listener gets the same new and old scroll offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollingListener != null) {
            mOnScrollingListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollingListener(OnScrollingListener onScrollingListener) {
        mOnScrollingListener = onScrollingListener;
    }

    public interface OnScrollingListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
