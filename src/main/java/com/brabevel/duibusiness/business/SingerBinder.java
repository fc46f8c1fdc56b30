/*
 * Fills a singer row and opens a detail window on tap. onInitView looks up the head and name views
 * and registers the whole row for clicks. onBindView shows the image, or hides it when there is
 * none. onItemClick passes the singer's id, name and image in a Bundle to Window.openNewDui.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.net.business.karaoke.impls.SingerModel;

public class SingerBinder extends DUIRecyclerBinder<SingerModel> {
    ViewSuper iv_head, tv_name;

    @Override
    public void onBindView(SingerModel singerModel, int position, int viewType) {
        if (iv_head != null) {
            if (!TextUtils.isEmpty(singerModel.getImage())) {
                iv_head.setValue("visibility", View.VISIBLE);
                iv_head.setValue("src", singerModel.getImage());
            } else {
                iv_head.setValue("visibility", View.GONE);
            }
        }
        if (tv_name != null) {
            // The text is a string resource reference, a comma and the plain name, so nameKey "k"
            // and name "N" give "@string/k,N".
            tv_name.setValue("text", "@string/" + singerModel.getNameKey() + "," + singerModel.getName());
        }
    }

    @Override
    public void onItemClick(SingerModel singerModel, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", singerModel.getId());
        bundle.putString("title", singerModel.getName());
        bundle.putString("icon", singerModel.getImage());
        Window.openNewDui("32008", bundle);
    }

    @Override
    public void onInitView(ViewSuper itemView, int viewType) {
        iv_head = itemView.findView("iv_head");
        tv_name = itemView.findView("tv_name");
        addToItemClickListener();
    }
}
