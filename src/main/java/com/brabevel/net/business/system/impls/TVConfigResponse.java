/*
 * Takes a server configuration tree from an HTTP response and copies its sections into static,
 * process-wide collections that other code reads through public fields and static getters.
 * assignment() is the entry point: after the base class runs, it locks on the class and routes
 * each top-level child by key. "interface_list" goes to assigmengInterface, "SYS_CONFIG" to
 * assigmengSystemCofiguration, "report_config" to parseReport and "kge_tabs" to parseTabs. Most
 * collections are cleared and refilled only when the incoming section has entries, so an empty
 * section keeps the earlier values. The off, pageLengthMap and config maps are merged into instead
 * of cleared, and getPageLength reads page sizes with a fallback of 10.
 */
package com.brabevel.net.business.system.impls;

import android.text.TextUtils;
import android.util.Log;

import com.ralnenix.karaoke.logreport.LogReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.LiveBtnKeyModel;
import com.brabevel.net.business.karaoke.impls.PhoneNumCountryCodeModel;
import com.brabevel.net.business.karaoke.impls.TabsModel;
import com.brabevel.net.business.system.model.DownloadChildModel;
import com.brabevel.net.business.system.model.DownloadConfigModel;
import com.brabevel.net.business.system.model.ResourceCdnModel;
import com.brabevel.net.business.system.model.SettingChildModel;
import com.brabevel.net.business.system.model.TVConfigModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVConfigResponse extends BaseHttpResponse<SettingChildModel> {
    /**
     * Only the "download_config" entry is written in this class, and it holds a HashMap<String,
     * String>; the cast when it is read depends on that.
     */
    public static HashMap<String, Object> config = new HashMap<>();
    /**
     * Unlike the static collections, this model belongs to each response instance, and getInfo
     * returns it.
     */
    public TVConfigModel info = new TVConfigModel();
    /**
     * Three sections write into this one map: on_off, short_message and taboo_words_switch. It is
     * never cleared here, so keys pile up across responses and a repeated key keeps its latest
     * value.
     */
    public static Map<String, String> off = new HashMap<>();//* 服务器显示开关
    /**
     * Keeps "5" until a short_message node with this key arrives, and then holds the raw string as
     * received.
     */
    public static String short_message_limit_day = "5";
    public static HashMap<String, String> picture = new HashMap<>();


    /**
     * 语言
     */
    public static final HashMap<String, String> languageSeting = new HashMap<>();
    /**
     * Each non-empty language_select_list section replaces this list in full, keeping the node
     * objects themselves.
     */
    public static final ArrayList<SettingNoteModel> languageList = new ArrayList<>();

    /**
     * Maps each node key to its whole node, so callers read both the key and the value.
     */
    public static final HashMap<String, SettingNoteModel> rankListNames = new HashMap<>(); // 排行榜相关文件

    /**
     * Each country key maps to the list parsed from that node's JSON array value.
     */
    public static final HashMap<String, ArrayList<PhoneNumCountryCodeModel>> phone_num_country_code = new HashMap<>();//国家码


    /**
     * This list and the next two are each replaced from a JSON object's list field in parseTabs.
     */
    public static final List<TabsModel.ListBean> get_chrous_tabs = new ArrayList<>();//合唱头部数据
    public static final List<TabsModel.ListBean> get_search_tabs = new ArrayList<>();//搜索头部数据
    public static final List<TabsModel.ListBean> get_song_detail_tabs = new ArrayList<>();//歌曲详情头部数据

    /**
     * Filled only from the navigation_info_1 node of navigation_list.
     */
    public static final List<LiveBtnKeyModel> get_home_live_tabs = new ArrayList<>();

    /**
     * Replaced only when the songurl_getSongUrl value parses to a non-null model.
     */
    public static final List<DownloadConfigModel> downloadConfig = new ArrayList<>();//下载配置

    /**
     * Maps each report_type child key to that child's node list.
     */
    public static final HashMap<String, ArrayList<SettingNoteModel>> reportType = new HashMap<>();
    /**
     * Filled from the SYS_CONFIG child whose key is pay_list.
     */
    public static final ArrayList<SettingNoteModel> payList = new ArrayList<>();

    /**
     * Cleared and refilled as key/value pairs from the ugc section.
     */
    public static final HashMap<String, String> ugcSetting = new HashMap<>();
    /**
     * 设置各界面的每页加载个数
     */
    public static final Map<String, Map<String, Integer>> pageLengthMap = new HashMap<>();

    public TVConfigModel getInfo() {
        return info;
    }

    /**
     * Returns the shared static map, not a per-instance copy, so changes seen through it are
     * global.
     */
    public Map<String, String> getOff() {
        return off;
    }

    /**
     * 解析服务器列表
     *
     * @param childModel 其他参数配置
     */
    private void assigmengInterface(SettingChildModel childModel) {
        // Only the section itself is null-checked before its child list is walked.
        if (childModel == null) return;
        ArrayList<SettingChildModel> interfaceList = childModel.child;
        for (SettingChildModel otherModel : interfaceList) {
            if ("interface_list".equals(otherModel.key)) {
                // interface_list and server_list pass their child lists straight to
                // ServerDomainNameConfig to reset its state.
                ServerDomainNameConfig.resetFilePathList(otherModel.child);
            } else if ("server_list".equals(otherModel.key)) {
                ServerDomainNameConfig.resetServerMap(otherModel.child);
            } else if ("client_page_parameter".equals(otherModel.key)) {
                // The layout is page name, then item key, then the first node's value. For
                // example, page "song_list" with child "list" whose first node value is "20" gives
                // pageLengthMap["song_list"]["list"] = 20.
                if (otherModel.child != null && otherModel.child.size() > 0) {
                    for (SettingChildModel pageNameModel : otherModel.child) {
                        if (pageNameModel != null && pageNameModel.child != null && pageNameModel.child.size() > 0) {
                            Map<String, Integer> oneNumber = new HashMap<>();
                            // The inner map is stored before it is filled. A page whose items all
                            // fail to parse therefore replaces any earlier entry with an empty
                            // map, and getPageLength falls back to 10 for it.
                            pageLengthMap.put(pageNameModel.key, oneNumber);
                            ArrayList<SettingChildModel> childNameList = pageNameModel.child;
                            for (SettingChildModel numberModel : childNameList) {
                                if (numberModel.node != null && numberModel.node.size() > 0) {
                                    try {
                                        // Only the first node is used. A non-numeric value makes
                                        // Integer.valueOf throw, and the empty catch skips just
                                        // that item.
                                        oneNumber.put(numberModel.key, Integer.valueOf(numberModel.node.get(0).value));
                                    } catch (Exception e) {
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
     * 解析基本参数, 服务器参数
     *
     * @param childModel 基本参数列表
     */
    private void assigmengSystemCofiguration(SettingChildModel childModel) {
        // A missing or empty SYS_CONFIG section changes none of the static state.
        if (childModel == null || childModel.child == null || childModel.child.size() <= 0)
            return;
        ArrayList<SettingChildModel> systemConfiguration = childModel.child;
        for (SettingChildModel notedModel : systemConfiguration) {
            if ("Log".equals(notedModel.key)) {
                if (notedModel.node != null) {
                    for (SettingNoteModel noteModel : notedModel.node) {
                        if ("ReportInterval".equals(noteModel.key)) {
                            // Both Log values are parsed as decimal integers and pushed into the
                            // LogReporter singleton as they are read.
                            LogReporter.getInstance().setReportInterval(Integer.parseInt(noteModel.value));
                        }
                        if ("ReportNumber".equals(noteModel.key)) {
                            LogReporter.getInstance().setReportNumber(Integer.parseInt(noteModel.value));
                        }
                    }
                }
            } else if ("CDN_LIST".equals(notedModel.key)) {
                //* 设置资源CDN
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    // Each node value is a JSON object parsed into a ResourceCdnModel. The whole
                    // list is then handed to ServerDomainNameConfig in one call.
                    ArrayList<ResourceCdnModel> cnds = new ArrayList<>();
                    for (SettingNoteModel cdn : notedModel.node) {
                        ResourceCdnModel tmp = ParserFactory.getInstance().getGsonParser().parserT(cdn.value,
                                ResourceCdnModel.class);
                        cnds.add(tmp);
                    }
                    ServerDomainNameConfig.initResourceCdnList(cnds);
                }
            } else if ("language".equals(notedModel.key)) {
                //* 设置语言
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    // The map is cleared only when replacement nodes exist, so an empty language
                    // section keeps the old mapping.
                    TVConfigResponse.languageSeting.clear();
                    for (SettingNoteModel noteModel : notedModel.node) {
                        languageSeting.put(noteModel.key, noteModel.value);
                    }
                }

            } else if ("language_select_list".equals(notedModel.key)) {
                //* 选歌语言类型
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    TVConfigResponse.languageList.clear();
                    TVConfigResponse.languageList.addAll(notedModel.node);
                }
            } else if ("rankList".equals(notedModel.key)) {//* 排行榜配置
                // continue moves on to the next SYS_CONFIG entry and leaves rankListNames as it
                // was.
                if (notedModel.child == null || notedModel.child.size() <= 0)
                    continue;
                for (SettingChildModel childModel1 : notedModel.child) {
                    // Of the rankList children, only rankListNames is read.
                    if ("rankListNames".equals(childModel1.key)) {//* 排行榜名称集合
                        if (childModel1.node != null && childModel1.node.size() > 0) {
                            TVConfigResponse.rankListNames.clear();
                            for (SettingNoteModel rankModel : childModel1.node) {
                                rankListNames.put(rankModel.key, rankModel);
                            }
                        }
                    }
                }
            } else if ("on_off".equals(notedModel.key)) { //* 服务器显示开关
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    for (SettingNoteModel noteModel : notedModel.node) {
                        off.put(noteModel.key, noteModel.value);
                    }
                }
            } else if ("short_message".equals(notedModel.key)) {//* 短信发送配置
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    for (SettingNoteModel noteModel : notedModel.node) {
                        off.put(noteModel.key, noteModel.value);
                        // The value is also stored in off just above, so it can be read from
                        // either place.
                        if ("short_message_limit_day".equals(noteModel.key)) {
                            short_message_limit_day = noteModel.value;
                        }
                    }
                }
            } else if ("taboo_words_switch".equals(notedModel.key)) {//违禁词配置
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    for (SettingNoteModel noteModel : notedModel.node) {
                        off.put(noteModel.key, noteModel.value);
                    }
                }
            } else if ("ugc".equals(notedModel.key)) {//ugc用户反馈参数配置
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    // The ugc, picture and language maps are cleared only inside their non-empty
                    // branches.
                    ugcSetting.clear();
                    for (int i = 0; i < notedModel.node.size(); i++) {
                        ugcSetting.put(notedModel.node.get(i).key, notedModel.node.get(i).value);
                    }
                }
            } else if ("picture".equals(notedModel.key)) {//* 图片配置
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    picture.clear();
                    for (SettingNoteModel noteModel : notedModel.node) {
                        picture.put(noteModel.key, noteModel.value);
                    }
                }
            } else if ("navigation_list".equals(notedModel.key)) {//* 导航tab
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    for (SettingNoteModel model : notedModel.node) {
                        // Only the navigation_info_1 value is used, and it is parsed as a JSON
                        // array of LiveBtnKeyModel.
                        if ("navigation_info_1".equals(model.key) ) {
                            List<LiveBtnKeyModel> btnListModels = new Gson().fromJson(model.value,
                                    new TypeToken<List<LiveBtnKeyModel>>() {
                                    }.getType());
                            // The list is cleared first, so tabs parsed by earlier calls are
                            // replaced.
                            get_home_live_tabs.clear();
                            get_home_live_tabs.addAll(btnListModels);
                        }
                    }
                }
            } else if ("download_config".equals(notedModel.key)) {//下载配置
                Log.d("=========1=","-"+notedModel.node);
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    Log.d("=========2=","-"+notedModel.node);
                    for (SettingNoteModel model : notedModel.node) {
                        Log.d("=========3=","-"+model);
                        // The songurl_getSongUrl value is parsed as a DownloadChildModel whose
                        // list replaces downloadConfig.
                        if ("songurl_getSongUrl".equals(model.key) ) {
                            Log.d("=========4=","-"+model.value);
                            DownloadChildModel downloadConfigListModels = ParserFactory.getInstance().getGsonParser().parserT(model.value,
                                    DownloadChildModel.class);
                            Log.d("=========5=","-"+model.value);
                            if (downloadConfigListModels != null) {
                                downloadConfig.clear();
                                downloadConfig.addAll(downloadConfigListModels.getSongurl_getSongUrl());
                            }
                        } else {
                            // Every other download_config key is merged into
                            // config["download_config"]. The inner map is created on first use and
                            // never cleared here.
                            HashMap<String, String> downloadInfo = (HashMap<String, String>) config.get("download_config");
                            if (downloadInfo == null) {
                                downloadInfo = new HashMap<>();
                                config.put("download_config", downloadInfo);
                            }
                            downloadInfo.put(model.key, model.value);
                        }
                    }
                }
            } else if ("national_code_mobile_phone".equals(notedModel.key)) {
                if (notedModel.node != null && notedModel.node.size() > 0) {
                    // All country codes are replaced together, with one list parsed from the JSON
                    // array in each node value.
                    phone_num_country_code.clear();
                    for (SettingNoteModel model : notedModel.node) {
                        ArrayList<PhoneNumCountryCodeModel> phoneNumCountryCodeModels = new Gson().fromJson(model.value,
                                new TypeToken<ArrayList<PhoneNumCountryCodeModel>>() {
                                }.getType());
                        phone_num_country_code.put(model.key, phoneNumCountryCodeModels);
                    }
                }
            } else {//* 支付渠道配置
                // This else branch catches every key not matched above, but only pay_list acts.
                // Any other key is ignored.
                if ("pay_list".equals(notedModel.key) && notedModel.node != null && notedModel.node.size() > 0) {
                    payList.clear();
                    payList.addAll(notedModel.node);
                }
            }
        }
    }

    public static ArrayList<SettingNoteModel> getLanguageList() {
        return languageList;
    }

    public static HashMap<String, String> getLanguageSeting() {
        return languageSeting;
    }

    public static HashMap<String, String> getPictureKey() {
        return picture;
    }

    public static HashMap<String, ArrayList<SettingNoteModel>> getReportType() {
        return reportType;
    }

    public static HashMap<String, String> getUgcSetting() {
        return ugcSetting;
    }


    @Override
    public void assignment() {
        // The base class's assignment runs before getContent() is read.
        super.assignment();

        // Locking on the class object makes two responses that parse at the same time update the
        // shared static collections one after the other.
        synchronized (TVConfigResponse.class) {
            //* 解析基本参数
            ArrayList<SettingChildModel> content;
            // content is assigned inside the condition, so the loop runs only on a non-null,
            // non-empty child list.
            if (getContent() != null && (content = getContent().child) != null && content.size() > 0) {
                for (SettingChildModel childModel : content) {
                    if ("interface_list".equals(childModel.key)) {
                        assigmengInterface(childModel);
                    } else if ("SYS_CONFIG".equals(childModel.key)) {//* 解析系统配置
                        assigmengSystemCofiguration(childModel);
                    } else if ("TV_MAIN_PAGE".equals(childModel.key)) {
                        // 不处理
                    } else if ("report_config".equals(childModel.key)) {
                        // TV_MAIN_PAGE and any unlisted key change no state.
                        parseReport(childModel);
                    } else if ("kge_tabs".equals(childModel.key)) {
                        parseTabs(childModel);
                    }
                }
            }
        }
    }

    /**
     * Takes the first report_type child with entries and loads its per-type node lists into
     * reportType.
     */
    private void parseReport(SettingChildModel childModel) {
        if (childModel.child == null || childModel.child.size() <= 0)
            return;
        for (SettingChildModel reportModel : childModel.child) {
            if (reportModel == null) continue;
            if (TextUtils.equals(reportModel.key, "report_type")) {
                // This returns instead of continuing, so an empty report_type stops the parse and
                // keeps the previous reportType.
                if (reportModel.child == null || reportModel.child.size() <= 0)
                    return;
                TVConfigResponse.reportType.clear();
                for (SettingChildModel model : reportModel.child) {
                    if (model.node == null || model.node.size() <= 0)
                        continue;
                    // The node list is stored as the same object, not copied. Children without
                    // nodes are skipped.
                    reportType.put(model.key, model.node);
                }
                // Only the first report_type child is processed.
                break;
            }
        }
    }

    /**
     * Each recognised node's value is a JSON object whose list field replaces the matching static
     * tab list. Unknown keys are ignored.
     */
    private void parseTabs(SettingChildModel childModel) {
        if (childModel != null) {
            if (childModel.node != null && childModel.node.size() > 0) {
                for (SettingNoteModel noteModel : childModel.node) {
                    if ("get_chrous_tabs".equals(noteModel.key)) { //合唱头部数据
                        get_chrous_tabs.clear();
                        // Gson builds a TabsModel.ValueBean from the value, and only its list is
                        // kept.
                        get_chrous_tabs.addAll(new Gson().fromJson(noteModel.value, TabsModel.ValueBean.class).list);
                    } else if ("get_search_tabs".equals(noteModel.key)) { //搜索头部数据
                        get_search_tabs.clear();
                        get_search_tabs.addAll(new Gson().fromJson(noteModel.value, TabsModel.ValueBean.class).list);
                    } else if ("get_song_detail_tabs".equals(noteModel.key)) {//歌曲详情头部数据
                        get_song_detail_tabs.clear();
                        get_song_detail_tabs.addAll(new Gson().fromJson(noteModel.value, TabsModel.ValueBean.class).list);
                    }
                }
            }
        }
    }

    // 获取分页值
    public static int getPageLength(String pageName, String itemKey) {
        // For example, getPageLength("song_list", "list") returns 20 after the
        // client_page_parameter example above. An unknown page or item returns 10.
        if (pageLengthMap != null && pageLengthMap.containsKey(pageName)) {
            Map<String, Integer> len = pageLengthMap.get(pageName);
            if (len != null && len.containsKey(itemKey)) {
                return len.get(itemKey);
            }
        }
        // 10 is the fallback when the server gave no usable value for this page and item.
        return 10;
    }

}
