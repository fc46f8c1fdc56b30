/*
 * Loads and edits two privacy rules for the current user: who may send private messages and who
 * may comment. completeShow finds the views and calls onStatusViewButtonClick, which shows loading
 * and fetches the current rules. It stores both rule beans and lets initData turn each selected id
 * into a string key for the row labels. Tapping a row builds a choice dialog from that rule's
 * option list. Picking an option posts the new id and updates the label only on success; the
 * message rule is also recorded in RelationCacheManager.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.setting.impls.CommMsgRightModel;
import com.brabevel.net.business.setting.impls.RightOptionModel;
import com.brabevel.net.business.setting.impls.SetMsgRightParams;

import java.util.List;

public class MyPrivacySetting extends PlayerIconBusinessSuper {

    private ViewSuper mMsgView;
    private ViewSuper mCommView;
    private DataStatusView mEmptyView;
    /**
     * Both beans are replaced on each successful load and read only by initData; the option lists
     * below are taken from them and back the choice dialogs.
     */
    private CommMsgRightModel.PrivateMsgRightBean mMsgRight;
    private CommMsgRightModel.CommRepRightBean mCommRight;
    private List<RightOptionModel> mMsgOptionModels;
    private List<RightOptionModel> mCommOptionModels;

    private void initData() {
        // Find the option whose id equals select_right and show its name key as a string resource.
        // For example, select_right 2 with option ids 1, 2, 3 shows the second option's key; if no
        // id matches, the label keeps its old text.
        String msgName = "";
        mMsgOptionModels = mMsgRight.getOptions();
        if (mMsgOptionModels != null) {
            int msgRight = mMsgRight.getSelect_right();
            for (int i = 0; i < mMsgOptionModels.size(); i++) {
                RightOptionModel rightOptionModel = mMsgOptionModels.get(i);
                if (msgRight == rightOptionModel.getId()) {
                    msgName = rightOptionModel.getNameKey();
                    break;
                }
            }

            if (!TextUtils.isEmpty(msgName)) {
                mMsgView.setValue("text", "@string/" + msgName);
            }

        }

        // Same lookup for the comment rule; a null option list leaves mCommOptionModels null, and
        // showCommentPrivacyDialog then returns without opening.
        String commName = "";
        mCommOptionModels = mCommRight.getOptions();
        if (mCommOptionModels != null) {
            int commRight = mCommRight.getSelect_right();
            for (int i = 0; i < mCommOptionModels.size(); i++) {
                RightOptionModel rightOptionModel = mCommOptionModels.get(i);
                if (commRight == rightOptionModel.getId()) {
                    commName = rightOptionModel.getNameKey();
                    break;
                }
            }

            if (!TextUtils.isEmpty(commName)) {
                mCommView.setValue("text", "@string/" + commName);
            }
        }
    }

    /**
     * Posts the chosen comment option id. The row label changes only after the server accepts it,
     * so a failure leaves the previous choice shown along with a failure toast; the loading dialog
     * closes on both paths.
     */
    private void setCommState(final RightOptionModel model) {
        LoadingDialog.show();
        SetMsgRightParams params = new SetMsgRightParams(model.getId());
        NetFactory.getInstance().getSettingNet().setCommentRight(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                LoadingDialog.close();
                Toast.show(MyPrivacySetting.this, "@string/common_title_setting_fail");
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                mCommView.setValue("text", "@string/" + model.getNameKey());
                Toast.show(MyPrivacySetting.this, "@string/common_title_setting_success");
            }
        });
    }

    private void setMsgState(final RightOptionModel model) {
        LoadingDialog.show();
        SetMsgRightParams params = new SetMsgRightParams(model.getId());
        NetFactory.getInstance().getSettingNet().setMsgRight(params, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                LoadingDialog.close();
                Toast.show(MyPrivacySetting.this, "@string/common_title_setting_fail");
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {
                LoadingDialog.close();
                // Only the message rule is also written to RelationCacheManager; setCommState does
                // not do this for the comment rule.
                RelationCacheManager.getInstance().setRightSetting(model.getId());
                mMsgView.setValue("text", "@string/" + model.getNameKey());
                Toast.show(MyPrivacySetting.this, "@string/common_title_setting_success");
            }
        });
    }

    private void showChatPrivacyDialog() {
        // Stays null until a load succeeds with a non-null option list, so a tap before that does
        // nothing.
        if (mMsgOptionModels == null) {
            return;
        }
        String[] names = new String[mMsgOptionModels.size()];
        CallBack[] callBacks = new CallBack[mMsgOptionModels.size()];
        for (int i = 0; i < mMsgOptionModels.size(); i++) {
            RightOptionModel model = mMsgOptionModels.get(i);
            names[i] = "@string/" + model.getNameKey();
            // Each callback ignores the captured model: it reads the picked position from its
            // first argument and looks the option up again in mMsgOptionModels. If the dialog
            // passes 1, the second option's id is posted.
            callBacks[i] = new CallBack() {
                @Override
                public void call(Object... params) {
                    setMsgState(mMsgOptionModels.get((int) params[0]));
                }
            };
        }
        new NButtonDialog(this).setButton(names, callBacks);
    }

    private void showCommentPrivacyDialog() {
        if (mCommOptionModels == null) {
            return;
        }
        String[] names = new String[mCommOptionModels.size()];
        CallBack[] callBacks = new CallBack[mCommOptionModels.size()];
        for (int i = 0; i < mCommOptionModels.size(); i++) {
            RightOptionModel model = mCommOptionModels.get(i);
            names[i] = "@string/" + model.getNameKey();
            // Same index-based lookup as the message dialog, against mCommOptionModels.
            callBacks[i] = new CallBack() {
                @Override
                public void call(Object... params) {
                    setCommState(mCommOptionModels.get((int) params[0]));
                }
            };
        }
        new NButtonDialog(this).setButton(names, callBacks);
    }

    @Override
    public void completeShow(Bundle show_params) {
        super.completeShow(show_params);
        mMsgView = findView("set_my_msg_right").findView("secondTitle-ii");
        mCommView = findView("set_my_comm_right").findView("secondTitle-ii");

        mEmptyView = (DataStatusView) findView("empty_view");

        addToViewClickListener("set_my_msg_right", "set_my_comm_right", "black_list");

        // Starts the first load through the same override that serves the status view's button.
        onStatusViewButtonClick();
    }

    @Override
    public void onStatusViewButtonClick() {
        mEmptyView.setStatusLoading();
        NetFactory.getInstance().getSettingNet().getCurrentCommMsgState(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<CommMsgRightModel>>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                // On failure the status view shows its fail state, and the labels and option lists
                // keep their previous values.
                mEmptyView.setStatusFail();
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<CommMsgRightModel> response) {
                mEmptyView.setStatusHide();
                // A null content hides the status view without touching the labels or option
                // lists.
                if (response.getContent() != null) {
                    mCommRight = response.getContent().getCommRight();
                    mMsgRight = response.getContent().getMsgRight();
                    initData();
                }
            }
        });
    }

    @Override
    public void onViewSuperClick(String key, ViewSuper viewSuper) {
        switch (key) {
            case "black_list":
                Window.openDui("41022");
                break;
            case "set_my_comm_right":
                showCommentPrivacyDialog();

                break;
            case "set_my_msg_right":
                showChatPrivacyDialog();
                break;
            default:
                super.onViewSuperClick(key, viewSuper);
        }
    }
}
