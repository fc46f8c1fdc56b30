/*
 * Drives a sample list page whose handlers receive a ViewSuper row, a UgcRecord cell, its position
 * and the total, then fill text fields or show toasts. reqSongDataAndSet posts to the "list"
 * endpoint and passes the response text to setListData. setListData parses the "song_list" array
 * into UgcRecord items and hands them to the TlkgRecyclerView. UgcRecord fields are reused for
 * song data: draftKey holds the name, resourceId the singer and ugcId the photo address.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;

import bean.UgcRecord;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.utils.Config;
import com.solbelio.dui.utils.Http;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Demo extends PlayerIconBusinessSuper{

    @Override
    public void postShow(Bundle args) {
        super.postShow(args);
        List<UgcRecord> m_list_info = new ArrayList<>();

        for (int i = 0; i < 15; i++) {
            UgcRecord m = new UgcRecord();
            m.draftKey = "Name" + i;
            m_list_info.add(m);
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(ViewSuper view, UgcRecord cell, int position, int total) {

        view.findView("tv_name").setValue("text", cell.draftKey);
    }

    public void onIvClick(ViewSuper view, UgcRecord cell, int position, int total) {

        Toast.show(this, "iv name=" + cell.draftKey + " p=" + position);
    }

    public void onItemClick(ViewSuper view, UgcRecord cell, int position, int total) {

        Toast.show(this, "item name=" + cell.draftKey + " p=" + position);
    }

    public void onDeleteClick(ViewSuper view, UgcRecord cell, int position, int total) {

        TlkgRecyclerView t = ((TlkgRecyclerView) findView("rv_list_sort"));
        // Removes the row at position from the "rv_list_sort" list; the toast that follows uses
        // the cell passed in, so it still names the deleted record.
        t.deleteItem(position);

        Toast.show(this, "onDeleteClick name=" + cell.draftKey + " p=" + position);
    }

    /**
     * 重命名
     */
    public void onRenameClick(ViewSuper view, UgcRecord cell, int position, int total) {

        Toast.show(this, "onRenameClick name=" + cell.draftKey + " p=" + position);
    }

    public void onDragFinish(UgcRecord cell, int showTimeDown, int total) {
        // 拖拽结束

        Toast.show(this, "name=" + cell.draftKey + " showTimeDown=" + showTimeDown + " end=" + total);
    }

    /**
     * 请求数据之后的逻辑
     */
    public static void setListData(ViewSuper rv_list, String str_data) {

        List<UgcRecord> m_list_info = new ArrayList<>();

        try {
            JSONObject json_data = new JSONObject(str_data);
            JSONArray json_song_list = json_data.optJSONArray("song_list");
            // A response without a "song_list" array returns early and leaves the list view
            // untouched; a JSON parse failure does the same after printing the stack trace.
            if (json_song_list == null) {
                return;
            }
            for (int i = 0; i < json_song_list.length(); i++) {
                JSONObject json_m = json_song_list.optJSONObject(i);

                UgcRecord m = new UgcRecord();

                // optString yields an empty string for missing keys, so absent fields show as
                // empty text instead of throwing.
                m.draftKey = json_m.optString("name");
                m.resourceId = json_m.optString("singer");
                m.ugcId = json_m.optString("photo_url");
                // userId alternates by index: item 0 gets 0, item 1 gets 1, item 2 gets 0, item 3
                // gets 1.
                m.userId = i % 2;
                m_list_info.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The cast requires the passed view to be a TlkgRecyclerView, otherwise it throws
        // ClassCastException.
        TlkgRecyclerView t = ((TlkgRecyclerView) rv_list);

        t.setContent(m_list_info);
    }

    /**
     * 请求数据
     */
    public void reqSongDataAndSet(ViewSuper rv_list) {

        // The request is sent with an empty parameter map.
        HashMap<String, String> paramsMap = new HashMap<>();

        new Http().reqHttpPost(getContext(), Config.getWholeURL("list"), paramsMap, new CallBack() {
            @Override
            public void call(Object... response) {
                // The success callback treats the first response element as the body string and
                // fills rv_list from it; the failure callback does nothing, so the list keeps its
                // current content.
                String str_data = (String) response[0];
                setListData(rv_list, str_data);
            }
        }, new CallBack() {
            @Override
            public void call(Object... response) {

            }
        });
    }

    public void preloadListener() {

        // 触发加载更多
        Toast.showShort(parentBusiness, "-----触发加载更多------");
    }

    /**
     * Static row binder for song lists: tv_name gets the name stored in draftKey and tv_singer the
     * singer stored in resourceId, matching what setListData fills in.
     */
    public static void song_list_item_bind_data(ViewSuper view, UgcRecord cell, int position, int total) {

        view.findView("tv_name").setValue("text", cell.draftKey);
        view.findView("tv_singer").setValue("text", cell.resourceId);
    }

    public static void singerlist_item_bind_data(ViewSuper view, UgcRecord cell, int position, int total) {

        view.findView("tv_name").setValue("text", cell.draftKey);
    }

}
