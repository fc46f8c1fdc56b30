/*
 * Shows a search screen that lists keyword history and hot keywords, then switches to a tabbed
 * result view when a search runs. completeShow sends a hot-key request and, when the config turns
 * topics on, a topic recommendation request. Each callback, whether it succeeds or fails, sets its
 * own flag, and the history loads only after both flags are set. The history is a JSON list of
 * strings in shared preferences under one key. It is read on a background task into the static
 * historyKeyword list, which the history recycler shows and which onSearch, delKeyword and
 * clearHistory change and write back. onClear switches from the results back to the history view.
 */
package com.brabevel.duibusiness.business.sing.search;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.TextFlowView;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.utils.HtmlEnterUtil;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.HotKeyModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.TabsModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.topic.impls.TopicListModel;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.topic.impls.TopicNet;
import com.brabevel.net.business.topic.impls.TopicParams;

import java.util.ArrayList;
import java.util.List;

public class Search extends SearchBusinessSuper {
    private TlkgRecyclerView historyRv;
    private TextFlowView tfv;

    private TopicListModel topicList;
    /**
     * Static, so every Search instance shares it; several methods replace it with a new list
     * instead of changing it, so any reference held elsewhere can go stale.
     */
    private static List<String> historyKeyword = new ArrayList<>();
    /**
     * Preference key under which the history is stored as a JSON array string.
     */
    private String searchHistoryKey = "searchHistory1";
    /**
     * Set by the topic callbacks, or at once when topics are off; it is one of the two gates for
     * loading the history.
     */
    private boolean topicGot;
    private boolean hotKeyGot;

    // The history is loaded only once both the hot keys and the topics have answered
    private void checkReqestCompleteAndSetHistory() {
        if (hotKeyGot && topicGot) {
            setHistoryRecord();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void completeShow(Bundle b) {
        super.completeShow(b);

        historyRv = (TlkgRecyclerView) findView("rv_history_list");
        historyRv.setBinderFactory(new DUIRecyclerBinder.Factory<SearchHistoryListBinder>() {
            @Override
            public SearchHistoryListBinder createNewBinder() {
                return new SearchHistoryListBinder();
            }
        });
        tfv = (TextFlowView) findView("tfv");
        tfv.setOnItemClickListener(hotKeyClick);
        // Hot-key request; the history waits for this answer and for the topic step.
        KaraokeNet.getInstance().getHotKeyList(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<ListModel<HotKeyModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<HotKeyModel>> response) {
                if (response != null && response.getContent() != null) {
                    ListModel<HotKeyModel> content = response.getContent();
                    List<HotKeyModel> mData = new ArrayList<>();
                    if (content.getList() != null && content.getList().size() != 0) {
                        // Keeps at most the configured page length; for example, 30 returned keys
                        // with a length of 12 show only the first 12.
                        for (int i = 0; i < Math.min(content.getList().size(), TVConfigResponse.getPageLength("Search", "HotKey")); i++) {
                            mData.add(content.getList().get(i));
                        }
                    }
                    // Runs whenever the content is present, so an empty or missing list gives the
                    // flow view an empty list.
                    tfv.setTextList(mData, true);
                }
                // Set even when the response or its content is null, so a bad answer cannot stop
                // the history from loading.
                hotKeyGot = true;
                checkReqestCompleteAndSetHistory();
            }

            @Override
            public void onFailCallBack(String statusCode, String tipsMsg) {
                super.onFailCallBack(statusCode, tipsMsg);
                hotKeyGot = true;
                checkReqestCompleteAndSetHistory();
            }
        });

        // When topics are switched off, topicGot is set at once so the history still loads once
        // the hot keys answer.
        if (TVConfigResponse.off.containsKey("topic_on") && "1".equals(TVConfigResponse.off.get("topic_on"))) {
            // When there is at least one topic, the first tile is shown; a second tile appears
            // from two topics on, and the "more" controls only when there are more than two. For
            // example, three topics show both tiles and the more link, while one topic shows only
            // the first tile.
            TopicNet.getInstance().getTopicRecommendList(new TopicParams(0, 3), new BusinessCallBack<BaseHttpResponse<TopicListModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<TopicListModel> response) {
                    // Kept so that topicRecommend1 can later look up the tapped tile's topic by
                    // index.
                    topicList = response.getContent();
                    if (topicList != null && topicList.getTopicList() != null && topicList.getTopicList().size() >= 1) {
                        findView("hot_topic").setValue("visibility", View.VISIBLE);
                        findView("hot_topic1").setValue("visibility", View.VISIBLE);
                        findView("hot_topic1_bg").setValue("src", topicList.getTopicList().get(0).getCover_resourceid());
                        if (topicList.getTopicList().size() >= 2) {
                            findView("hot_topic2").setValue("visibility", View.VISIBLE);
                            findView("hot_topic2_bg").setValue("src", topicList.getTopicList().get(1).getCover_resourceid());

                            if (topicList.getTopicList().size() > 2) {
                                findView("tv_more_topic").setValue("visibility", View.VISIBLE);
                                findView("iv_more_topic").setValue("visibility", View.VISIBLE);
                            }
                        }
                    }

                    topicGot = true;
                    checkReqestCompleteAndSetHistory();
                }

                @Override
                public void onFailCallBack(String statusCode, String tipsMsg) {
                    super.onFailCallBack(statusCode, tipsMsg);
                    topicGot = true;
                    checkReqestCompleteAndSetHistory();
                }
            });
        } else {
            topicGot = true;
            checkReqestCompleteAndSetHistory();
        }
        // Clicks on these keys reach onViewSuperClick.
        this.addToViewClickListener("hot_topic1", "hot_topic2", "tv_more_topic", "clearHistory");
    }

    /**
     * Reads preferences on a background thread and then, on the UI thread, replaces the shared
     * list and rebinds the recycler with a height adjustment.
     */
    private void setHistoryRecord() {
        new AsyncTask<Void, ArrayList<String>, ArrayList<String>>() {

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                return getSearchHistory();
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                super.onPostExecute(result);
                historyKeyword = result;
                // A null parse result becomes an empty list, so the later size checks and binding
                // never see null.
                if (historyKeyword == null) {
                    historyKeyword = new ArrayList<>();
                }
                refreshHistoryList(true);
            }

        }.execute();

    }

    @Override
    public void onViewSuperClick(String key, ViewSuper viewSuper) {
        switch (key) {
            case "hot_topic1":
                topicRecommend1(0);
                break;
            case "hot_topic2":
                topicRecommend1(1);
                break;
            case "tv_more_topic":
                Window.openNewDui("45001");
                break;

            case "clearHistory":
                // Writes an empty array first and then reloads through the normal async path, so
                // the list and the header update the same way as on first load.
                clearSearchHistory();
                setHistoryRecord();
                break;

            default:
                super.onViewSuperClick(key, viewSuper);
                break;
        }
    }

    /**
     * Indexes outside the current topic list are ignored; for example, tapping the second tile
     * with a single topic does nothing.
     */
    private void topicRecommend1(int index) {
        if (topicList == null ||topicList.getTopicList()==null ||index < 0 || index >= topicList.getTopicList().size())
            return;
        TopicModel topicModel = topicList.getTopicList().get(index);
        if (topicModel == null) {
            return;
        }
        HtmlEnterUtil.toTopicHtml(topicModel.getTopicid(), topicModel.getName(), topicModel.getUrl());
    }

    /**
     * A hot-key tap puts the word into the search text and calls search().
     */
    TextFlowView.OnItemClickListener hotKeyClick = new TextFlowView.OnItemClickListener() {

        @Override
        public void onItemClick(String item, int position, View view) {
            setSearchText(item);
            search();

        }

    };
    private boolean init = false;

    @Override
    public void onSearch(ViewSuper viewSuper, String word) {
        // Reloads the stored list first, so the in-memory list matches preferences before it
        // changes; a null read keeps the current list.
        ArrayList<String> stored = getSearchHistory();
        if (stored != null) {
            historyKeyword = stored;
        }
        // Removing and then inserting at the front moves a repeat to the top without duplicating
        // it; for example, [a, b, c] searched for b gives [b, a, c].
        historyKeyword.remove(word);
        historyKeyword.add(0, word);
        // Caps the history at 20; with 21 entries, the oldest one at the end is dropped.
        if (historyKeyword.size() > 20) {
            List<String> temp = new ArrayList<>(historyKeyword.subList(0, 20));
            historyKeyword = new ArrayList<>(temp);
        }
        saveSearchHistory(historyKeyword);

        findView("search_record_layout").setValue("visibility", View.GONE);
        findView("search_result_layout").setValue("visibility", View.VISIBLE);
        TabPageIndicator indicator = (TabPageIndicator) findView("indicator");
        List<PagerGroup> pages = new ArrayList<>();
        PagerGroup page;
        // Builds one result page per configured search tab. The title has the form
        // "@string/<nameKey>,<name>", and the page's model id is picked by the tab's interface
        // key. A key not in the switch leaves modelId as it is after PagerGroup construction.
        for (TabsModel.ListBean list : TVConfigResponse.get_search_tabs) {
            page = new PagerGroup();

            page.title = "@string/" + list.getNameKey() + "," + list.getName();
            page.param = new Bundle();

            switch (list.getInterfaceKey()) {
                case "search_song":
                    page.modelId = "31002";
                    break;
                case "search_singer":
                    page.modelId = "31003";
                    break;
                case "search_songCategory":
                    page.modelId = "31001";
                    break;
                case "searchUgcAccompany":
                    page.modelId = "31004";
                    break;
            }
            pages.add(page);

        }
        indicator.setData(pages);
        init = true;
    }

    @Override
    public void onClear() {
        findView("search_record_layout").setValue("visibility", View.VISIBLE);
        findView("search_result_layout").setValue("visibility", View.GONE);
        refreshHistoryList(false);
    }

    /**
     * The position must be a valid index in the shared list. The recycler is only notified here
     * and not rebound, and the header is hidden once the last keyword is removed.
     */
    public void delKeyword(int position) {
        historyKeyword.remove(position);
        historyRv.notifyDataSetChanged();
        saveSearchHistory(historyKeyword);

        if (historyKeyword.size() == 0) {
            findView("search_history_h").setValue("visibility", View.GONE);
        }
    }

    /**
     * Each row shows one keyword: tapping the row searches for it, and tapping iv_head deletes it
     * through delKeyword.
     */
    private class SearchHistoryListBinder extends DUIRecyclerBinder<String> {
        ViewSuper tv_keyword, iv_head;

        @Override
        public void onInitView(ViewSuper root, int viewType) {
            tv_keyword = root.findView("tv_keyword");
            iv_head = root.findView("iv_head");
            addToViewClickListener(iv_head);
            addToItemClickListener();
        }

        @Override
        public void onBindView(String item, int position, int viewType) {
            tv_keyword.setValue("text", item);
        }

        @Override
        public void onItemClick(String item, int position) {
            setSearchText(item);
            search();
        }

        @Override
        public void onViewClick(ViewSuper v, String item, int position) {
            if (v == iv_head) {
                delKeyword(position);
            }

        }

    }


    private void clearSearchHistory() {
        SharedPrefsStore.getInstance().setString(searchHistoryKey, "[]");
    }

    /**
     * The "[]" default makes a missing key parse as an empty list instead of failing.
     */
    private ArrayList<String> getSearchHistory() {
        Gson gson = new Gson();
        String list = SharedPrefsStore.getInstance().getString2(searchHistoryKey, "[]");
        return gson.fromJson(list, new TypeToken<List<String>>() {
        }.getType());
    }

    private void saveSearchHistory(List<String> lists) {
        Gson gson = new Gson();
        SharedPrefsStore.getInstance().setString(searchHistoryKey, gson.toJson(lists));
    }

    /**
     * Rebinds the recycler to the current shared list and shows the history header only when the
     * list has entries.
     */
    public void refreshHistoryList(boolean adjustDuiHeight) {
        if (adjustDuiHeight) {
            adjustHistoryDuiViewHeight();
        }

        historyRv.setContentNewAdapter(historyKeyword);

        if (historyKeyword.size() == 0) {
            findView("search_history_h").setValue("visibility", View.GONE);
        } else {
            findView("search_history_h").setValue("visibility", View.VISIBLE);
        }
    }

    private void adjustHistoryDuiViewHeight() {
        if (historyRv == null) {
            return;
        }
        // Gives the recycler the space below its top inside the record layout, minus the status
        // bar; for example, 1080 - 300 - 40 = 740.
        int h = ((View) findView("search_record_layout")).getHeight() - historyRv.getTop() - ScreenUitls.getStatusBarHeight(getContext());
        historyRv.setValue("h", h);
    }


    @Override
    public ViewSuper getAutoScrollId() {
        // Forwards to the business of the top fragment's child fragment, which is cast to
        // DUIFragment.
        DUIFragment duiFragment = (DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment;
        BusinessSuper businessSuper = duiFragment.getBusiness();
        return businessSuper.getAutoScrollId();

    }

    /**
     * Moves the target view to the page and sets the indicator's currentPosition field directly so
     * the tab matches.
     */
    public void more(int index) {
        TargetView targetView = (TargetView) findView("target_view");
        targetView.setCurrentItem(index);
        TabPageIndicator indicator = (TabPageIndicator) findView("indicator");

        indicator.currentPosition = index;
    }
}
