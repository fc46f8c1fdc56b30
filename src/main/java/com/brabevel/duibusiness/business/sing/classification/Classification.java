/*
 * Shows a song category's subcategories as tabs. completeShow reads "id" and "title" from its
 * bundle, requests that category's listing through KaraokeNet and, on success, builds one tab per
 * returned entry. Each tab opens model "32002" with that entry's id. A title passed in the bundle
 * wins, and the server's name fills it only when the bundle title is empty. Auto-scroll is
 * delegated to the top fragment's child business.
 */
package com.brabevel.duibusiness.business.sing.classification;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.ListModel;
import com.brabevel.net.business.karaoke.impls.SongListByCategory;

import java.util.ArrayList;
import java.util.List;

public class Classification extends PlayerIconBusinessSuper {

    @Override
    public void completeShow(Bundle pArg) {
        super.completeShow(pArg);
        // Without a bundle, no title is set and no request is made.
        if (pArg == null)
            return;


        final String id = pArg.getString("id");
        final String title = pArg.getString("title");

        if (!TextUtils.isEmpty(title)) {
            findView("title").setValue("text", title);
        }

        // id must be a numeric string. A null or non-numeric value makes parseInt throw
        // NumberFormatException before the request is sent.
        SongListByCategory request = new SongListByCategory(Integer.parseInt(id), 0, 1, 0, 50);
        KaraokeNet.getInstance().getSongListByCategory(request, new BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                super.onFailCallBack(code, msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ListModel<KSongModel>> msg) {
                // A null response or null content leaves the title and the tabs unchanged.
                if (msg == null || msg.getContent() == null)
                    return;

                if (TextUtils.isEmpty(title)) {

                    findView("title").setValue("text", msg.getContent().name);
                }

                TabPageIndicator indicator = (TabPageIndicator) findView("indicator");

                List<PagerGroup> dts = new ArrayList<>();
                for (KSongModel listTabs : msg.getContent().getList()) {
                    PagerGroup dt = new PagerGroup();
                    // The title has the same "@string/<nameKey>,<name>" form the chorus tabs use.
                    dt.title = "@string/" + listTabs.getNameKey() + "," + listTabs.getName();
                    dt.modelId = "32002";
                    dt.param = new Bundle();
                    dt.param.putString("id", listTabs.getId());

                    // TextUtils.isEmpty is true for both null and "", so the category image URL is
                    // used only when it has text. Otherwise getImage is used.
                    dt.image = !TextUtils.isEmpty(listTabs.getCategoryImageUrl()) ? listTabs.getCategoryImageUrl() : listTabs.getImage();


                    dts.add(dt);
                }
                indicator.setData(dts);
            }
        });

    }


    @Override
    public ViewSuper getAutoScrollId() {
        // Assumes the top fragment's childFragment is a DUIFragment. Otherwise the cast throws
        // ClassCastException.
        return ((DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment).getBusiness().getAutoScrollId();
    }
}
