/*
 * Declares the system-level requests: overall config, language bundle, sensitive-word list, area
 * list, server list type, picture resources and CDN resource list. Each request takes a parameter
 * object and a BusinessCallBack, returns the Future of the started task, and delivers the parsed
 * reply through the callback. The two setters name local default files. SystemBusiness falls back
 * on those files for the config and language replies, so they must be set before those replies
 * arrive.
 */
package com.brabevel.net.business.system;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.AreaParams;
import com.brabevel.net.business.system.impls.LanguageParams;
import com.brabevel.net.business.system.impls.ResourceCdnListResponse;
import com.brabevel.net.business.system.impls.SensitiveParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.system.model.LanguageResponse;
import com.brabevel.net.business.system.model.PicResponse;
import com.brabevel.net.business.system.model.ServerTypeResponse;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

public interface ISystemBusiness {
    void setDefaultLanguage(String language_assets);

    void setDefaultConfig(String setting_assets);

    Future getTVConfig(TLBaseParamas paramas, BusinessCallBack<TVConfigResponse> back);


    Future getLanguage(LanguageParams params, BusinessCallBack<LanguageResponse> back);

    Future getSensitiveWords(SensitiveParams params, BusinessCallBack<BaseHttpResponse<JSONObject>> back);




    Future getAreaJP(AreaParams params, BusinessCallBack<BaseHttpResponse<ArrayList<AreaModel>>> back);


    Future getServerListType(TLBaseParamas paramas, BusinessCallBack<ServerTypeResponse> back);

    Future getPicResourceId(TLBaseParamas paramas, BusinessCallBack<PicResponse> back);

    Future getResourceCDNList(TLBaseParamas paramas, BusinessCallBack<ResourceCdnListResponse> back);


}
