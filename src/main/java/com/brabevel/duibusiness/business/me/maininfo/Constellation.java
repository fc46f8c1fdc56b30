/*
 * Lets the user pick a constellation from a list and saves the choice when the page is left.
 * completeShow loads the label list and the cached 1-based value, builds the two row styles and
 * wires the recycler. Row clicks change only the local value and rebind every row, so the
 * highlight follows it. onFinish compares that value with the cached one and either goes back at
 * once or sends it to the server, going back only after a successful save.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.FinishBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.info.UserSetParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Constellation extends FinishBusinessSuper {

    private ArrayList lts;
    /**
     * Selected constellation as a 1-based number, so row index 0 matches value 1; it starts from
     * the cached user value, and only the server success path copies it back to the cache.
     */
    private int value;
    private TlkgRecyclerView rv;
    private Map<String, String> selectBgMap;
    private Map<String, String> defaultBgMap;

    /**
     * Sends the new value with the user's id. On failure the dialog closes and the base callback
     * handles the error, so call never runs and the page stays open.
     */
    private void changeConstellation(int value, CallBack call) {
        LoadingDialog.show();
        UserSetParams userSetParams = new UserSetParams(UserInfoUtil.userModel().getTlkg_id());
        userSetParams.setConstellation(value);
        NetFactory.getInstance().getUserNet().setUserInfo(userSetParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                LoadingDialog.close();
                super.onFailCallBack(errorCode, errorMessage);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                // Updating the cache here makes a later onFinish see no change and go straight
                // back.
                UserInfoUtil.setConstellation(value);
                if (call != null) call.call();
            }
        });
    }

    /**
     * Selected rows get a filled rounded background; unselected rows get a white background with a
     * 1dp border. Both use a 4dp radius.
     */
    private void setBgMap() {
        selectBgMap = new HashMap<>();
        selectBgMap.put("bg_radius", "4dp");
        selectBgMap.put("background", "@color/btn_search_color");
        defaultBgMap = new HashMap<>();
        defaultBgMap.put("bg_border_color", "@color/chat_color_59");
        defaultBgMap.put("bg_radius", "4dp");
        defaultBgMap.put("background", "@color/white");
        defaultBgMap.put("bg_border_size", "1dp");
    }

    private void setList() {
        rv = (TlkgRecyclerView) findView("xingzuo_rv");
        findView("playstate_view").setValue("visibility", View.GONE);
        findView("finish").setValue("x", "right|20dp");
        rv.setBinderFactory(new DUIRecyclerBinder.Factory<ConstellationBinder>() {
            @Override
            public ConstellationBinder createNewBinder() {
                return new ConstellationBinder();
            }
        });
        // Needs lts, value and both style maps to be set first, because bound rows read them.
        rv.setContent(lts);
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        // Order matters: the list, the value and the style maps must exist before setList hands
        // the content to the recycler.
        lts = UserInfoUtil.ConstellationUtil.getList();
        value = UserInfoUtil.getConstellationValue();
        setBgMap();
        setList();
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("xingzuo_rv");
    }

    @Override
    protected void onFinish() {
        // Example: the cached value is 5 and the user clicked the fourth row, so value is 4 and a
        // save request goes out; clicking the fifth row again restores 5 and no request is made.
        if (value != UserInfoUtil.getConstellationValue()) {
            changeConstellation(value, new CallBack() {
                @Override
                public void call(Object... object) {
                    Constellation.this.back(null);
                }
            });
        } else {
            back(null);
        }
    }

    private class ConstellationBinder extends DUIRecyclerBinder<String> {
        ViewSuper constellation;

        @Override
        public void onBindView(String data, int dataIndex, int viewType) {
            // Skips binding when the item layout has no view with that id.
            if (constellation == null) return;
            // Compares against the 1-based value, so dataIndex + 1 is needed to match the row's position.
            if (dataIndex + 1 == value) {
                constellation.setValue("bg", selectBgMap);
                constellation.setValue("text_color", "@color/white");
            } else {
                constellation.setValue("bg", defaultBgMap);
                constellation.setValue("text_color", "@color/chat_color_59");
            }
            constellation.setValue("text", "@string/" + data);
        }

        @Override
        public void onInitView(ViewSuper viewSuper, int viewType) {
            constellation = viewSuper.findView("constellation");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(String data, int position) {
            // position is 0-based, so clicking the first row stores 1; notifyDataSetChanged
            // rebinds all rows so the old highlight is cleared too.
            value = position + 1;
            rv.notifyDataSetChanged();
        }
    }
}
