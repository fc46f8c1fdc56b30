/*
 * Loads the app's configuration and UI language strings at startup, and lets the user switch
 * language from a list. initLanguage fetches the TV config and resolves a language id from
 * preferences or the device locale. It reads the rank-list rule and SYS_CONFIG entries, then
 * getLanguage loads the string bundle and registers it with the string manager. After the first
 * successful bundle load, getConfigVersion compares server version numbers with stored ones and,
 * when newer, reruns initLanguage or getLanguage with cache off. Static flags and listener fields
 * record success or failure, so listeners registered late still run; the screen part marks the
 * chosen row and applies it on finish.
 */
package com.brabevel.duibusiness.business.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.util.GiftManager;
import com.brabevel.duibusiness.business.Init;
import com.brabevel.duibusiness.business.base.FinishBusinessSuper;
import com.brabevel.duibusiness.utils.CameraFilterHandler;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.LanguageParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.system.model.LanguageResponse;
import com.brabevel.net.business.system.model.SettingChildModel;
import utils.sensitive.SensitiveWordManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 语言选择界面
 */
public class Language extends FinishBusinessSuper {

    /**
     * Preference key holding the chosen language id; the code below also uses the same literal
     * directly.
     */
    public static final String language_key = "language";
    private static final String ranklist_rule = "ranklist_rule";

    /**
     * Preference keys for the last stored version numbers of the language bundle and of the full
     * setting.
     */
    private static final String language_version = "language_version";
    private static final String allsetting_version = "allsetting_version";

    /**
     * Versions reported by the server in getConfigVersion; they stay -1 until known and are
     * persisted only when above 0, after a successful reload.
     */
    private static int language_new_version = -1;
    private static int all_new_version = -1;

    /**
     * One-shot success listener; onLanguageInit calls it once and then clears it.
     */
    private static CallBack onLanguageInit;

    /**
     * True once init has completed; initLanguage resets it, so listeners registered during a
     * reload wait for that reload.
     */
    private static boolean initLanguage = false;
    /**
     * Failure listener; unlike the success listener, it is kept after being called.
     */
    private static CallBack onLanguageInitFalse;
    private static boolean initLanguageFalse = false;

    /**
     * True until the first successful getLanguage, so the version check runs at most once per
     * process.
     */
    private static boolean isCheckUpdata = true;
    /**
     * Set by getConfigVersion when the server version is newer; while true, the config and bundle
     * requests skip the cache.
     */
    private static boolean isUpdataAllSetting = false;//更新所有字段
    private static boolean isUpdataLanguage = false;//更新字符版本

    /**
     * Default limit, replaced by the short_message_limit_day value from SYS_CONFIG when the config
     * provides it.
     */
    public static String short_message_limit_day = "5";//最大多少条短信

    /**
     * 检查配置信息版本
     */
    private static void getConfigVersion(Context context) {
        // Cache is off so the version numbers always come fresh from the server.
        NetFactory.getInstance().getSettingNet()
                .getConfigVersion(new TLBaseParamas().setReturnCach(false)
                        , new BusinessCallBack<BaseHttpResponse<HashMap<String, Integer>>>() {
                            @Override
                            public void onFailCallBack(String code, String message) {
                            }

                            @Override
                            public void onSucCallBack(BaseHttpResponse<HashMap<String, Integer>> result) {
                                // A value of -1 means no version has been stored yet.
                                int local_all = SharedPrefsStore.getInstance().getInt2(allsetting_version, -1);
                                int local_Lan = SharedPrefsStore.getInstance().getInt2(language_version, -1);

                                if (result.getContent() != null && result.getContent().get("setting_getAllSetting") != null)
                                    all_new_version = result.getContent().get("setting_getAllSetting");

                                if (result.getContent() != null && result.getContent().get("setting_getLanguageBundle") != null)
                                    language_new_version = result.getContent().get("setting_getLanguageBundle");

                                DebugLogger.getInstance().log("dev--", "local_all==" + local_all + "\n" + "local_Lan==" + local_Lan +
                                        "\n" + "net_All==" + all_new_version + "\n" + "net_Lan==" + language_new_version);
                                //本地有的版本，利用接口版本判断是否更新
                                if (local_all > 0) {
                                    // Example: with 3 stored and 5 from the server, a full reload
                                    // is marked; with nothing stored (-1), the 5 is just saved and
                                    // no reload happens.
                                    if (all_new_version > local_all) isUpdataAllSetting = true;
                                } else {
                                    //本地没有,直接保存
                                    if (all_new_version > 0)
                                        SharedPrefsStore.getInstance().setInt(allsetting_version, all_new_version);
                                }
                                // The same rule applies to the language bundle version,
                                // independently of the full-setting version.
                                if (local_Lan > 0) {
                                    if (language_new_version > local_Lan) isUpdataLanguage = true;
                                } else {
                                    //本地没有,直接保存
                                    if (language_new_version > 0)
                                        SharedPrefsStore.getInstance().setInt(language_version, language_new_version);
                                }
                                // A full reload takes precedence: initLanguage fetches the config
                                // again and itself calls getLanguage when the language flag is
                                // also set.
                                if (isUpdataAllSetting) {
                                    //更新所有配置
                                    DebugLogger.getInstance().log("dev--", "all_setting更新");
                                    initLanguage(context);
                                } else if (isUpdataLanguage) {
                                    //更新多语言
                                    DebugLogger.getInstance().log("dev--", "language更新");
                                    String key = SharedPrefsStore.getInstance().getString2("language", null);
                                    // The flag is true on this branch, so returnCach is passed as
                                    // false and the bundle is not taken from cache.
                                    getLanguage(context, key, !isUpdataLanguage);
                                }
                                // Stays -1 when the server sends no sensitive-word version; the
                                // update is called either way.
                                int taboo_num = -1;//敏感词
                                if (result.getContent() != null && result.getContent().get("setting_getTabooWords") != null)
                                    taboo_num = result.getContent().get("setting_getTabooWords");
                                SensitiveWordManager.updateSensitiveWords(taboo_num, context);

                            }
                        });
    }

    /**
     * Country code of the current configuration locale, e.g. "US" for en_US; it can be empty when
     * the locale has no country.
     */
    public static String getCountryExtend(Context context) {
        Locale defLocale = context.getResources().getConfiguration().locale;
        return defLocale.getCountry();
    }

    //检查dui版本
    private static void getDuiCheckVersionUrl(Context context, ArrayList<SettingChildModel> content) {
        // Only SYS_CONFIG nodes are read: android_dui_version passes extend and value to
        // DUI.checkModelVersion, and short_message_limit_day replaces the static default.
        if (content == null) return;
        for (SettingChildModel node0 : content) {
            if ("SYS_CONFIG".equals(node0.key)) {
                if (node0.node != null) {
                    for (SettingNoteModel model : node0.node) {
                        if ("android_dui_version".equals(model.key)) {
                            DUI.checkModelVersion(context, model.extend, model.value);
                            continue;
                        }

                        if ("short_message_limit_day".equals(model.key)) {
                            short_message_limit_day = model.value;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the string bundle for languageid. On success it stores the version and id, registers
     * the strings and sets the network error texts. It then fires the init listener, initialises
     * pictures and the gift label, and on the first run starts the version check. On failure it
     * fires the failure listener.
     */
    private static void getLanguage(final Context context, final String languageid, boolean returnCach) {
        NetFactory.getInstance().getSystemBusiness(context).getLanguage((LanguageParams) new LanguageParams(languageid)
                        .setReturnCach(returnCach)
                        .setRequestNet(false)
                , new BusinessCallBack<LanguageResponse>() {
                    @Override
                    public void onFailCallBack(String code, String message) {
                        onLanguageInitFalse();
                    }

                    @Override
                    public void onSucCallBack(LanguageResponse result) {
                        //本地保存多语言版本号
                        if (language_new_version > 0)
                            SharedPrefsStore.getInstance().setInt(language_version, language_new_version);

                        // An empty id leaves NetFactory's current id unchanged, but the preference
                        // below is still written with the value as given.
                        if (!(TextUtils.isEmpty(languageid))) {
                            NetFactory.setLanguageId(languageid);
                        }
                        SharedPrefsStore.getInstance().setString("language", languageid);
                        // Registration must precede the lookups and onLanguageInit, so that error
                        // texts and listeners see the new strings.
                        Manager.StringManager().register("language", result.getLanguage());
                        NetFactory.getInstance().setErrorTxt(Manager.StringManager().find("@string/common_toast_nonetwork_try", null),
                                Manager.StringManager().find("@string/common_toast_load_fail", null),
                                Manager.StringManager().find("@string/common_toast_unknow_mistake", null));

                        // Runs before Init.initPic, so init listeners fire before pictures are
                        // initialised.
                        onLanguageInit();

                        Init.initPic(context);
                        GiftManager.setCredentials("", Manager.StringManager().find("@string/ranking_title_gift_doublehit", null));

                        //检查配置版本
                        if (isCheckUpdata) {
                            // The flag is cleared before the request, so a later getLanguage, such
                            // as a language update, does not start a second version check.
                            isCheckUpdata = false;
                            getConfigVersion(context);
                        }
                    }
                }

        );
    }

    /**
     * Falls back to "zh" when no extend value has been stored.
     */
    public static String getLanguageExtend() {
        return SharedPrefsStore.getInstance().getString2("language_extend", "zh");
    }

    public static String getLanguageKey() {
        return SharedPrefsStore.getInstance().getString2("language", null);
    }

    public static String getLanguageName() {
        return SharedPrefsStore.getInstance().getString2("language_name", "");
    }

    public static String getRankListRule() {
        // Falls back to the fixed URL until getRankListRule stores one from the config.
        return SharedPrefsStore.getInstance().getString2(ranklist_rule, "http://www.songrank.example/");
    }


    /**
     * Walks interface_list > interface_list > rankLlist and stores the value of each "rule" node,
     * so the last match wins; a missing path stores nothing.
     */
    private static void getRankListRule(ArrayList<SettingChildModel> content) {
        if (content == null) return;
        for (SettingChildModel node0 : content) {
            if ("interface_list".equals(node0.key)) {
                for (SettingChildModel node : node0.child) {
                    if ("interface_list".equals(node.key)) {
                        for (SettingChildModel model : node.child) {
                            if ("rankLlist".equals(model.key)) {
                                if (model.node != null) {
                                    for (SettingNoteModel model_next : model.node) {
                                        if (model_next != null) {
                                            if ("rule".equals(model_next.key)) {
                                                String name = model_next.name;
                                                SharedPrefsStore.getInstance().setString(ranklist_rule, model_next.value);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Resets both flags, then fetches the config, using the cache unless a full-setting update was
     * marked by getConfigVersion.
     */
    public static void initLanguage(final Context context) {
        initLanguage = false;
        initLanguageFalse = false;

        NetFactory.getInstance().getSystemBusiness(context)
                .getTVConfig(new TLBaseParamas()
                                .setReturnCach(!isUpdataAllSetting)
                                .setRequestNet(false)
                        , new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse config) {
                        DUI.log("com.brabevel.duibusiness.business.Init -> start auto login.");
                        // Auto login starts before the language bundle is loaded, on every
                        // successful config fetch.
                        LoginManager.getManager().autoLogin(null);
                        DUI.log("com.brabevel.duibusiness.business.Init -> end auto login.");
                        //路径资源抽离
                        CameraFilterHandler.unzipSticker(context.getApplicationContext());

                        //本地保存配置版本号
                        if (all_new_version > 0)
                            SharedPrefsStore.getInstance().setInt(allsetting_version, all_new_version);
                        //语言list名字处理 languageid
                        String languageid = SharedPrefsStore.getInstance().getString2("language", null);//本地保存的languageid
                        // Only when no id is stored: the device language code is looked up in the
                        // language setting map, with default_language as the fallback; e.g. device
                        // "fr" uses the map's "fr" entry if present.
                        if (TextUtils.isEmpty(languageid)) {
                            String country = context.getResources().getConfiguration().locale.getLanguage();

                            if (TVConfigResponse.getLanguageSeting().containsKey(country)) {
                                languageid = TVConfigResponse.getLanguageSeting().get(country);
                            } else if (country.contains("-") && TVConfigResponse.getLanguageSeting().containsKey(languageid.split("-")[0])) {
                                languageid = TVConfigResponse.getLanguageSeting().get(languageid.split("-")[0]);
                            } else {
                                languageid = TVConfigResponse.getLanguageSeting().get("default_language");
                            }

                            // Display name and extend are stored only when the resolved id matches
                            // a value in the language list; otherwise the earlier values remain.
                            for (SettingNoteModel model : TVConfigResponse.getLanguageList()) {
                                if (languageid != null && languageid.equals(model.value)) {
                                    SharedPrefsStore.getInstance().setString("language_name", model.name);
                                    SharedPrefsStore.getInstance().setString("language_extend", model.extend);
                                    break;
                                }
                            }
                        }
                        //排行榜规则
                        getRankListRule(config.getContent().child);
                        //dui版本检测
                        getDuiCheckVersionUrl(context, config.getContent().child);
                        // On the first run or after a language version change, the bundle is
                        // loaded; otherwise the bundle is already registered, so init is only
                        // marked done.
                        if (isCheckUpdata || isUpdataLanguage) {
                            getLanguage(context, languageid, !isUpdataLanguage);
                        } else onLanguageInit();
                    }

                    @Override
                    public void onFailCallBack(String code, String message) {
                        onLanguageInitFalse();
                    }
                });
    }

    /**
     * Calls and clears the one-shot listener before setting the flag; listeners registered
     * afterwards run at once through setLanguageInitListener.
     */
    private static void onLanguageInit() {
        if (onLanguageInit != null) {
            onLanguageInit.call();
            onLanguageInit = null;
        }
        initLanguage = true;
    }

    /**
     * Sets the flag before calling, so a listener that re-registers inside the call is invoked
     * immediately.
     */
    private static void onLanguageInitFalse() {
        initLanguageFalse = true;
        if (onLanguageInitFalse != null) {
            onLanguageInitFalse.call();
        }
    }

    /**
     * Used by the screen to apply a chosen entry. It loads that bundle, stores name, id and
     * extend, and re-registers the strings. Unlike getLanguage, it neither stores a version nor
     * fires the init listener. On failure it closes the loading dialog and defers to the default
     * failure handling.
     */
    public static void selectLanguage(final Context context, final SettingNoteModel current, final CallBack callBack) {
        final String languageid = current.value;
        NetFactory.getInstance().getSystemBusiness(context)
                .getLanguage(new LanguageParams(languageid, false)
                        , new BusinessCallBack<LanguageResponse>() {
                            @Override
                            public void onSucCallBack(LanguageResponse result) {
                                SharedPrefsStore.getInstance().setString("language_name", current.name);
                                SharedPrefsStore.getInstance().setString("language", languageid);
                                SharedPrefsStore.getInstance().setString("language_extend", current.extend);
                                Manager.StringManager().register("language", result.getLanguage());
                                NetFactory.getInstance().setErrorTxt(
                                        Manager.StringManager().find("@string/common_toast_nonetwork", null),
                                        Manager.StringManager().find("@string/common_toast_load_fail", null),
                                        Manager.StringManager().find("@string/common_toast_unknow_mistake", null));
                                Init.initPic(context);
                                callBack.call();
                            }

                            @Override
                            public void onFailCallBack(String code, String message) {
                                LoadingDialog.close();
                                super.onFailCallBack(code, message);
                            }
                        }
                );
    }


    /**
     * Runs immediately if init already completed; otherwise it replaces any previously stored
     * listener.
     */
    public static void setLanguageInitListener(CallBack call) {
        if (initLanguage) call.call();
        else onLanguageInit = call;
    }

    /**
     * Runs immediately if init already failed, and is also kept for later failures.
     */
    public static void setLanguageInitFalseListener(CallBack call) {
        if (initLanguageFalse) call.call();
        onLanguageInitFalse = call;
    }

    //////////////////显示界面//////////////////
    List<SettingNoteModel> list;
    /**
     * 当前选中
     */
    int selectPosition = 0;

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);

        // The list comes from the last loaded config; selectPosition indexes into it.
        list = TVConfigResponse.getLanguageList();

        String currentLanguageKey = SharedPrefsStore.getInstance().getString2("language", null);
        // Without a stored key, or if the key is not in the list, the first entry stays
        // selected.
        for (int i = 0; i < list.size(); i++) {
            if (currentLanguageKey != null && currentLanguageKey.equals(list.get(i).value)) {
                selectPosition = i;
                break;
            }
        }

        TlkgRecyclerView tlkgRecyclerView = (TlkgRecyclerView) findView("rv_language");
        // Each row gets its own LanguageListBinder, which reads the screen's selectPosition.
        tlkgRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LanguageListBinder();
            }
        });
        tlkgRecyclerView.setContent(list);
    }

    @Override
    protected void onFinish() {
        // The dialog is closed either by the success callback below or by the failure branch of
        // selectLanguage.
        LoadingDialog.show();
        // With no match in postShow, selectPosition stays 0, so the first entry is applied.
        selectLanguage(getContext(), list.get(selectPosition), new CallBack() {
            @Override
            public void call(Object... args) {
                LoadingDialog.close();
                back(null);
            }
        });
    }


    /**
     * Redraws every row so the mark moves from the old position to the new one.
     */
    public void itemClick(int position) {
        selectPosition = position;
        TlkgRecyclerView tlkgRecyclerView = (TlkgRecyclerView) findView("rv_language");
        tlkgRecyclerView.notifyDataSetChanged();
    }

    /**
     * Row binder: it shows each entry's label and the selection mark, and passes taps to
     * itemClick.
     */
    private class LanguageListBinder extends DUIRecyclerBinder<SettingNoteModel> {
        ViewSuper title;
        ViewSuper secondTitle;

        @Override
        public void onInitView(ViewSuper rootView, int groupId) {
            this.title = rootView.findView("title");
            this.secondTitle = rootView.findView("secondTitle");
            // Required for onItemClick to receive taps on this row.
            addToItemClickListener();
        }

        @Override
        public void onBindView(SettingNoteModel model, int position, int groupId) {

            // The string key and the entry name are passed in one value; e.g. key "en" with name
            // "English" gives "@string/en,English".
            title.setValue("text", "@string/" + model.key + "," + model.name);

            // Only the selected row shows its mark.
            secondTitle.setValue("visibility", position == selectPosition ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemClick(SettingNoteModel model, int position) {
            itemClick(position);
        }

    }
}
