/*
 * Base row binder for user lists in a live room. onInitView caches the row's views, any of which
 * may be missing, and onBindView fills icon, name and sex icon, then a role badge and an online
 * badge from the user's status. Role value 2 shows the owner label and 1 the administrator label,
 * each with its own gradient; any other value hides the role badge.
 */
package com.brabevel.duibusiness.business.live;

import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.DUIViewBackgroundBuilder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.net.business.user.impls.UserModel;

public abstract class LiveUserBinder extends DUIRecyclerBinder<UserModel> {

    ViewSuper user_icon;
    ViewSuper user_name;
    ViewSuper right_icon;
    ViewSuper status_icon;
    ViewSuper sex_icon;


    @Override
    public void onBindView(UserModel data, int position, int action) {


        if (user_icon != null) {
            user_icon.setValue("src", UserInfoUtil.getIcon(data));
        }
        if (user_name != null) {
            user_name.setValue("text", UserInfoUtil.getName(data));
        }
        if (sex_icon != null) {
            sex_icon.setValue("src", UserInfoUtil.getSexIcon(data));
        }


        // Without a status object, both badges are hidden.
        if (data.getStatue() != null) {

            if (right_icon != null) {
                if (data.getStatue().getRight() == 2) {
                    DUIViewBackgroundBuilder.build().radius("2dp").gradientColors("#FC5678", "#B84CF8").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT").toTarget(right_icon);
                    right_icon.setValue("text", "@string/room_Label_owner");
                    right_icon.setValue("visibility", View.VISIBLE);
                } else if (data.getStatue().getRight() == 1) {
                    DUIViewBackgroundBuilder.build().radius("2dp").gradientColors("#FA5429", "#F88E4C").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT").toTarget(right_icon);
                    right_icon.setValue("text", "@string/room_Label_Administrators");
                    right_icon.setValue("visibility", View.VISIBLE);
                } else {
                    right_icon.setValue("visibility", View.GONE);
                }
            }

            // Stops here when the row has no status view; by this point the role badge is already
            // set.
            if (status_icon == null) {
                return;
            }

            // The online badge appears only for owners and administrators. Online value 1 gives
            // the gradient online label, and any other value gives a grey offline label.
            if (data.getStatue().getRight() == 1 || data.getStatue().getRight() == 2) {
                status_icon.setValue("visibility", View.VISIBLE);
                if (data.getStatue().getOnline() == 1) {
                    DUIViewBackgroundBuilder.build().radius("2dp").gradientColors("#FF6AD3", "#FD5050").gradientType("LINEAR_GRADIENT").gradientOrientation("LEFT_RIGHT").toTarget(status_icon);
                    status_icon.setValue("text", "@string/ranking_title_state_online");
                } else {
                    DUIViewBackgroundBuilder.build().radius("2dp").background("#AEAEAE").toTarget(status_icon);
                    status_icon.setValue("text", "@string/ranking_title_state_offline");
                }

            } else {
                status_icon.setValue("visibility", View.GONE);
            }


        } else {
            if (right_icon != null)
                right_icon.setValue("visibility", View.GONE);
            if (status_icon == null) {
                return;
            }
            status_icon.setValue("visibility", View.GONE); //0 - 显示 8 - 隐藏 4 - 透明
            return;
        }


    }

    @Override
    public void onInitView(ViewSuper v, int index) {

        user_icon = v.findView("user_icon");
        user_name = v.findView("user_name");
        right_icon = v.findView("right_icon");
        status_icon = v.findView("status_icon");
        sex_icon = v.findView("sex_icon");
        // Views are looked up by id, so a layout may omit any of them; the null checks in
        // onBindView skip whatever is absent.
        addToItemClickListener();

    }
}
