/*
 * Shows a singer category page: a hot-singer group on top, then all singers bucketed under index
 * tags, with a QuickNavigation bar that jumps to groups. postShow wires the recycler view and its
 * group binder. completeShow reads the bundle, shows a loading dialog and fires three independent
 * requests. The hot-singer reply inserts its group at index 0 of the shared list. The all-singers
 * and tags replies each store their result and call grouping, which proceeds only once both have
 * arrived. The tags callback closes the loading dialog, on success or failure.
 */
package com.brabevel.duibusiness.business.sing.singer;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.QuickNavigation;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerGroupViewAdapter;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.SingerBinder;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.CategoryTagsParams;
import com.brabevel.net.business.karaoke.impls.HotSingerListParams;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SingerGetRecommendTags;
import com.brabevel.net.business.karaoke.impls.SingerModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Singer extends PlayerIconBusinessSuper {

    private TlkgRecyclerView singer_rv;

    //所有分组
    private List<DUIRecyclerGroupViewAdapter.Group> list = new ArrayList<>();
    //右侧导航的分组标签
    private List<String> tagsList = new ArrayList<>();
    //分组右侧导航
    QuickNavigation quick;
    //所有的歌手列表
    private ArrayList<SingerModel> allSinger = null;
    //所有的分组名
    private List<SingerGetRecommendTags.IndexBean> tags = null;
    /**
     * Category id read from the bundle in completeShow and passed to both the hot-singer and the
     * tags request.
     */
    private String id;


    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        quick = (QuickNavigation) findView("QuickNavigation");
        singer_rv = (TlkgRecyclerView) findView("singer_rv");

        singer_rv.setBinderFactory(new DUIRecyclerBinder.Factory<SingerListBinder>() {
            @Override
            public SingerListBinder createNewBinder() {
                return new SingerListBinder();
            }
        });
    }

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return singer_rv;
    }

    @Override
    public void completeShow(Bundle bundle) {
        //先添加第一个item，然后都准备好之后再加载所有item
        super.completeShow(bundle);
        LoadingDialog.show();
        id = bundle.getString("id");
        String title = bundle.getString("title");
        findView("title").setValue("text", title);
        // Binds the still-empty shared list. The network callbacks change this same list and then
        // call notifyDataSetChanged, so the list must stay the same instance.
        singer_rv.setGroupContent(list, true);
        //第一次加载的歌星背景 从上一个页面获取，如果没值，这是默认的。
        String iconUrl = bundle.getString("icon");
        if (!TextUtils.isEmpty(iconUrl)) {
            findView("iv_bg").setValue("src", iconUrl);
        }


        // The hot group goes in at index 0, so it stays first whether it arrives before or after
        // grouping appends the tag groups.
        KaraokeNet.getInstance().getHotSingerList(new HotSingerListParams(id, 0, 10), new BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<SingerModel>> response) {
                //热门歌手组
                DUIRecyclerGroupViewAdapter.Group group = new DUIRecyclerGroupViewAdapter.Group("@string/singer_title_hotsinger", response.getContent().getList());
                list.add(0, group);
                singer_rv.notifyDataSetChanged();
                singer_rv.getAdapter().showFooter(true, false);
            }
        });

        // These two requests run independently, and whichever answers second performs the actual
        // grouping.
        getAllSinger();
        getTag();

        addToViewClickListener("singer_search");
    }

    @Override
    public void onViewSuperClick(String clickAction, ViewSuper view) {
        switch (clickAction) {
            case "singer_search":
                Window.openNewDui("31000");
                break;

            default:
                super.onViewSuperClick(clickAction, view);
                break;
        }
    }

    private void getAllSinger() {
        KaraokeNet.getInstance().singerGetAllSingers(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<SingerModel>> response) {
                allSinger = response.getContent().getList();
                grouping();
            }
        });
    }

    private void getTag() {
        KaraokeNet.getInstance().singerGetTags(new CategoryTagsParams(id), new BusinessCallBack<BaseHttpResponse<SingerGetRecommendTags>>() {
            @Override
            public void onFailCallBack(String tlkgstate, String msg) {
                super.onFailCallBack(tlkgstate, msg);
                // The dialog is closed here on failure too, because no other callback in this
                // class closes it.
                LoadingDialog.close();
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<SingerGetRecommendTags> response) {
                tags = response.getContent().getList();
                grouping();
                LoadingDialog.close();
            }
        });
    }

    /**
     * 分组
     */
    private void grouping() {
        // Proceeds only when both results are present, so the first of the two callbacks returns
        // here.
        if (allSinger == null || tags == null) {
            return;
        }

        // Navigation labels are the hot image first, then each tag's child name in order, then
        // "#". The map uses the same tag names with "#" last, and LinkedHashMap keeps that
        // insertion order, so group order follows the labels.
        tagsList.add("@img/hot");

        LinkedHashMap<String, ArrayList<SingerModel>> map = new LinkedHashMap<>();
        for (int i = 0; i < tags.size(); i++) {
            tagsList.add(tags.get(i).getChild_name());
            map.put(tags.get(i).getChild_name(), new ArrayList<SingerModel>());
        }
        tagsList.add("#");
        map.put("#", new ArrayList<SingerModel>());

        quick.setList(tagsList);
        quick.setOnClick(new CallBack() {
            @Override
            public void call(Object... objects) {
                // The clicked label index is mapped by the adapter to the group's row position,
                // which is then scrolled to the top.
                int position = (int) objects[0];
                int tag = ((DUIRecyclerGroupViewAdapter) singer_rv.getAdapter()).getGroupPositionInList(position);
                singer_rv.movePositionToTop(tag);
            }
        });

        String key = "";
        ArrayList<SingerModel> models;
        for (SingerModel singerModel : allSinger) {
            if (singerModel== null)
                continue;
            // Buckets by the upper-cased first character of getFilterKey; for example, "zhou" goes
            // to "Z". Null or empty keys go to "#", a letter without a matching tag also falls
            // back to "#", and null entries are skipped.
            if (!TextUtils.isEmpty(singerModel.getFilterKey())) {
                key = singerModel.getFilterKey().substring(0, 1).toUpperCase();
            } else {
                key = "#";
            }

            if (map.containsKey(key)) {
                models = map.get(key);
            } else {
                //如果出现不在分组里的歌星，则放在#底下
                models = map.get("#");
            }
            models.add(singerModel);
        }

        for (Map.Entry<String, ArrayList<SingerModel>> stringArrayListEntry : map.entrySet()) {
            // Appends one group per map entry in tag order, empty ones included, after any hot
            // group already at index 0.
            DUIRecyclerGroupViewAdapter.Group group = new DUIRecyclerGroupViewAdapter.Group(stringArrayListEntry.getKey(), stringArrayListEntry.getValue());
            list.add(group);

        }
        singer_rv.notifyDataSetChanged();
    }

    /**
     * Binds group headers: shows each group's label and, when a header becomes sticky, colours it
     * and highlights the same index in the navigation bar.
     */
    private class SingerListBinder extends SingerBinder {
        ViewSuper tv_name_group;

        @Override
        public void onInitGroupView(ViewSuper view) {
            tv_name_group = view.findView("tv_name");
        }

        @Override
        public void onBindGroupView(DUIRecyclerGroupViewAdapter.Group group, int groupPosition) {
            if (tv_name_group != null && group != null)
                tv_name_group.setValue("text", group.group.toString());
        }

        @Override
        public void onGroupSticky(int groupPosition) {
            if (tv_name_group != null) {
                tv_name_group.setValue("text_color", "#FF5265");
            }
            if (quick != null)
                quick.setSelect(groupPosition);
        }
    }
}
