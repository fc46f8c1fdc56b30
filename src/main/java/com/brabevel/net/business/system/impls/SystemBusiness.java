/*
 * Implements the system requests as a process-wide singleton on top of NetWorkExcutor, passing
 * each one to doTask with a request name, its params, the reply type to parse and a callback. Most
 * calls pass the caller's callback straight through. The TV config and language calls instead wrap
 * it in an inner callback. When the reply is unsuccessful or the request fails, that inner
 * callback reads a default JSON file from the app's assets and delivers it. The asset names and
 * the context are shared fields read at callback time.
 */
package com.brabevel.net.business.system.impls;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.ISystemBusiness;
import com.brabevel.net.business.system.model.LanguageResponse;
import com.brabevel.net.business.system.model.PicResponse;
import com.brabevel.net.business.system.model.ServerTypeResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class SystemBusiness extends NetWorkExcutor implements ISystemBusiness {

    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static SystemBusiness businiss;
    /**
     * Application context used only to open asset files; it stays null if getInstance was first
     * called with null, and that turns off both asset fallbacks.
     */
    private Context context;
    /**
     * This field and language_assets hold asset file names; a null or empty name turns off the
     * matching fallback.
     */
    private String setting_assets;
    private String language_assets;
    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold on to an Activity.
     */
    private SystemBusiness(Context context) {
        if(context!=null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Only the first call builds the instance, and only its context is kept; later calls return
     * the same object and ignore their argument.
     */
    public static SystemBusiness getInstance(Context context) {
        if (businiss == null) {
            synchronized (SystemBusiness.class) {
                if (businiss == null) {
                    businiss = new SystemBusiness(context);
                }
            }
        }
        return businiss;
    }

    /**
     * Only stores the name; it is read when a language callback runs, so a name set before then
     * still applies to a request already sent.
     */
    @Override
    public void setDefaultLanguage(String language_assets) {
        this.language_assets = language_assets;
    }

    @Override
    public void setDefaultConfig(String setting_assets) {
        this.setting_assets = setting_assets;

    }
    @Override
    public Future getTVConfig(TLBaseParamas paramas, BusinessCallBack<TVConfigResponse> back) {
        return   getTvConfigWithCache(paramas,back);
    }


    @Override
    public Future getLanguage(LanguageParams params, BusinessCallBack<LanguageResponse> back) {
        return getLanguageWithAssets(params,back);
    }

    @Override
    public Future getSensitiveWords(SensitiveParams params, BusinessCallBack<BaseHttpResponse<JSONObject>> back) {
        // TypeToken keeps the generic type BaseHttpResponse<JSONObject>, which a class literal
        // cannot express, so Gson can parse the data field.
        return doTask(back, "get_tabooWords_list", params, new TypeToken<BaseHttpResponse<JSONObject>>(){}.getType(), true, false);
    }

    @Override
    public Future getAreaJP(AreaParams params, BusinessCallBack<BaseHttpResponse<ArrayList<AreaModel>>> back) {
        return doTask(back, "area_getcountry_area", params,new TypeToken<BaseHttpResponse<ArrayList<AreaModel>>>(){}.getType() , true, false,"getArea");

    }

    @Override
    public Future getServerListType(TLBaseParamas paramas, BusinessCallBack<ServerTypeResponse> back) {
        // ServerTypeResponse and the other reply classes below fix their generics themselves, so a
        // plain class literal is enough.
        return doTask(back,"getServerListType", paramas, ServerTypeResponse.class, true, false);
    }

    @Override
    public Future getPicResourceId(TLBaseParamas paramas, BusinessCallBack<PicResponse> back) {
        return doTask(back,"get_picture_source", paramas, PicResponse.class, true, false);
    }

    @Override
    public Future getResourceCDNList(TLBaseParamas paramas, BusinessCallBack<ResourceCdnListResponse> back) {
        return doTask(back,"cdnList", paramas, ResourceCdnListResponse.class, true, false);
    }


    /**
     * 获取语言，请求失败或结果无效时使用 assets 中的默认语言包
     * @param params
     * @param listener
     * @return
     */
    private Future getLanguageWithAssets(LanguageParams params, BusinessCallBack<LanguageResponse> listener){
        return doTask(new BusinessCallBack<LanguageResponse>() {

            @Override
            public void onSucCallBack(LanguageResponse response) {
                // A reply is usable only if it is non-null and isSucc(); a null reply goes to the
                // fallback branch.
                if(response!=null&&response.isSucc()){
                    if(listener!=null){
                        listener.onSucCallBack(response);
                    }
                }else{
                    // Example: with language_assets set and isSucc() false, the asset bundle is
                    // parsed and delivered as a success; if the file cannot be opened or parsed,
                    // the exception is swallowed, loaded stays false, and the listener gets the
                    // original unsuccessful reply.
                    if(!TextUtils.isEmpty(language_assets)&&context!=null) {
                        InputStream open = null;
                        boolean loaded = false;
                        try {
                            open = context.getAssets().open(language_assets);

                            // Gson returns null for an empty file; null is then delivered as a
                            // success and loaded still becomes true.
                            LanguageResponse module_default = new Gson().fromJson(new InputStreamReader(open), LanguageResponse.class);
                            if(module_default!=null){
                                module_default.assignment();
                            }
                            if(listener!=null){
                                listener.onSucCallBack( module_default);
                            }
                            // Set only after delivery, so an exception anywhere above leads to the
                            // original reply being forwarded below.
                            loaded = true;

                        } catch (Exception e) {
                        } finally {
                            // The stream is closed whether or not parsing worked; a close error is
                            // ignored because the result is already decided.
                            if (open != null) {
                                try {
                                    open.close();
                                } catch (Exception e) {
                                }

                            }
                        }
                        // 默认语言包读取失败时回传原始结果
                        if(!loaded&&listener!=null){
                            listener.onSucCallBack(response);
                        }
                    }else if(listener!=null){
                        // Without an asset name or a context, the unsuccessful reply is forwarded
                        // unchanged.
                        listener.onSucCallBack(response);
                    }
                }
            }

            @Override
            public void onFailCallBack(String code, String msg_info) {
                // On a network failure without a usable fallback, the failure is passed on.
                if(!TextUtils.isEmpty(language_assets)&&context!=null) {
                    InputStream open = null;
                    boolean loaded = false;
                    try {
                        open = context.getAssets().open(language_assets);

                        LanguageResponse module_default = new Gson().fromJson(new InputStreamReader(open), LanguageResponse.class);
                        if(module_default!=null){
                            module_default.assignment();
                        }
                        if(listener!=null){
                            // On a failed request, a readable asset bundle turns the failure into
                            // a success callback, and the caller never sees the error code.
                            listener.onSucCallBack( module_default);
                        }
                        loaded = true;

                    } catch (Exception e) {
                    } finally {
                        if (open != null) {
                            try {
                                open.close();
                            } catch (Exception e) {
                            }

                        }
                    }
                    if(!loaded&&listener!=null){
                        listener.onFailCallBack(code,msg_info);
                    }
                }else if(listener!=null){
                    listener.onFailCallBack(code,msg_info);
                }
            }
        }, "setting_getLanguageBunle", params,LanguageResponse.class,  true, false, "setting_getLanguageBunle");
    }

    /**
     * 获取总配置，请求失败或结果无效时使用 assets 中的默认配置
     * @param paramas
     * @param listener
     * @return
     */
    private Future getTvConfigWithCache(TLBaseParamas paramas, BusinessCallBack<TVConfigResponse> listener) {
        // Unlike the language call, the success path always ends in onSucCallBack, with either the
        // server reply or the asset config. Unlike the other requests, the argument passed to
        // doTask in that position comes from paramas.isASync rather than a fixed true, so paramas
        // must not be null.
        return doTask(new BusinessCallBack<TVConfigResponse>() {

            @Override
            public void onSucCallBack(TVConfigResponse response) {

                // Example: if the reply's isSucc() is false and the asset is readable, response is
                // replaced by the parsed asset config; if open() throws, response keeps the server
                // reply.
                if((response==null||!response.isSucc())&&!TextUtils.isEmpty(setting_assets)&&context!=null) {
                    InputStream open = null;
                    try {
                        open = context.getAssets().open(setting_assets);

                        TVConfigResponse module_default = new Gson().fromJson(new InputStreamReader(open), TVConfigResponse.class);
                        // response is replaced before assignment() runs, so if the asset parses to
                        // null (an empty file), the listener receives null.
                        response=module_default;
                        if(module_default!=null){
                            module_default.assignment();
                        }

                    } catch (Exception e) {
                    } finally {
                        if (open != null) {
                            try {
                                open.close();
                            } catch (Exception e) {
                            }

                        }
                    }
                }

                if(listener!=null){
                    listener.onSucCallBack(response);
                }

            }

            @Override
            public void onFailCallBack(String code, String msg_info) {

                if(!TextUtils.isEmpty(setting_assets)&&context!=null) {
                    InputStream open = null;
                    boolean loaded = false;
                    try {
                        open = context.getAssets().open(setting_assets);

                        TVConfigResponse module_default = new Gson().fromJson(new InputStreamReader(open), TVConfigResponse.class);
                        if(module_default!=null){
                            module_default.assignment();
                        }
                        if(listener!=null){
                            listener.onSucCallBack( module_default);
                        }
                        // Set only after delivery, so any exception before this line sends the
                        // original failure instead.
                        loaded = true;

                    } catch (Exception e) {
                    } finally {
                        if (open != null) {
                            try {
                                open.close();
                            } catch (Exception e) {
                            }

                        }
                    }
                    // 默认配置读取失败时回传失败
                    if(!loaded&&listener!=null){
                        listener.onFailCallBack(code,msg_info);
                    }
                }else if(listener!=null){
                    listener.onFailCallBack(code,msg_info);
                }

            }

        }, "setting_getAllSetting", paramas, TVConfigResponse.class, paramas.isASync, false, "getTVConfig");
    }




}
