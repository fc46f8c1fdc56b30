/*
 * Lists the signed-in user's own "SOLO" and "CHORUS" works in pages so one can be chosen and sent
 * into a chat. The row binder factory is set in postShow ahead of the base class's show logic.
 * Each onSwipeLoad call fetches positions start to end and passes the outcome to setLoadData or
 * setLoadFail, with start == 0 as the first-page flag. A tapped row opens a confirm dialog whose
 * OK returns the UgcModel to the previous screen under the key "ChatMyWorks".
 */
package com.brabevel.duibusiness.business.message.chat;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.message.MessageTimeHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCHelper;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcListSelfParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

public class ChatMyWorks extends RecyclerViewSwipeLoadBusiness {

    @Override
    public int getPageItemQuantity() {
        // Page size is read from the config entry "chat"/"transmitWorks".
        return TVConfigResponse.getPageLength("chat", "transmitWorks");
    }


    @Override
    public void postShow(Bundle param) {

        // Uses the raw Factory type, so createNewBinder is declared to return a plain
        // DUIRecyclerBinder.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ChatMyWordsListBinder();
            }
        });

        super.postShow(param);
    }

    @Override
    protected void onSwipeLoad(boolean isCache,int start,int end) {
        findView("chat_works_rv");

        // Both work types are requested in one call as the comma-separated value "SOLO,CHORUS".
        UgcListSelfParams ugcListSelfParams = new UgcListSelfParams(UserInfoUtil.getUid(), "",
                "SOLO,CHORUS", start, end, UserInfoUtil.getToken());
        // Unlike the chorus list, isCache is not passed on here; no cache flag is set on these
        // params.
        NetFactory.getInstance().getUgcNet().getUgcListSelf(ugcListSelfParams,
                new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                    @Override
                    public void onFailCallBack(String opCode, String msg) {
                        // The default failure handling runs only when setLoadFail returns true.
                        if(setLoadFail(start == 0)){
                            super.onFailCallBack(opCode,msg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcGetModel> response) {
                        UgcGetModel bean = response.getContent();
                        setLoadData(bean.getUgcs(), start == 0);
                    }
                });
    }

    /**
     * Ignores a null model; nothing is sent until the dialog's OK button is pressed.
     */
    public void onChatWorkItemClick(UgcModel ugcModel, int pos){

        if (ugcModel == null) {
            return;
        }
        DUI.log("ChatMyWorks  position = " + pos +"; " + ugcModel.getTitle());
        String title = ugcModel.getTitle();
        // "@string/" titles are resolved to display text before use.
        if (title.startsWith("@string/")) {
            title = Manager.StringManager().findAndExecute(title, null);
        }
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        // The send template's "%s" is replaced with the resolved title to form the dialog title.
        dialog.setTitle(Manager.StringManager().findAndExecute("@string/chating_popup_title_send", this)
                .replace("%s", title))
                .setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ChatMyWorks",ugcModel);
                        // backWithParams ends this screen with the bundle as its result; the toast
                        // follows.
                        backWithParams(bundle);
                        Toast.showShort(ChatMyWorks.this,"@string/msg_chat_toast_send_success");
                    }
                }).create();

    }

    /**
     * Caches the ten row views in fields during onInitView, so onBindView only sets their values.
     */
    private class ChatMyWordsListBinder extends DUIRecyclerBinder<UgcModel>{
        ViewSuper works_img, works_info_name, works_info_singer, works_play_count, works_follow_count, works_chat_count, works_time,  works_info_score,works_guding,works_tag;
        @Override
        public void onInitView(ViewSuper view, int pos) {
            works_img = view.findView("works_img");
            works_info_name = view.findView("works_info_name");
            works_info_singer = view.findView("works_info_singer");
            works_play_count = view.findView("works_play_count");
            works_chat_count = view.findView("works_chat_count");
            works_follow_count = view.findView("works_follow_count");
            works_info_score = view.findView("works_info_score");
            works_guding = view.findView("works_guding");
            works_tag = view.findView("works_tag");
            works_time = view.findView("works_time");
            addToItemClickListener();
        }

        @Override
        public void onBindView(UgcModel ugcModel, int dataIndex, int viewType) {
            // A null item leaves the row's views holding whatever values they had before.
            if(ugcModel == null) return;
            UserModel userModel = UserInfoUtil.userModel();
            works_img.setValue("src",ugcModel.getCoverResourceId());
            works_info_name.setValue("text",ugcModel.getTitle());
            // The singer is the signed-in user's name, matching the request made for that user's
            // uid.
            works_info_singer.setValue("text",UserInfoUtil.getName(userModel));
            // Counts go through UserInfoUtil.getFormatNum before display, and the third count
            // shows collects rather than forwards.
            works_play_count.setValue("text",UserInfoUtil.getFormatNum(ugcModel.getPlayTimes()));
            works_chat_count.setValue("text",UserInfoUtil.getFormatNum(ugcModel.getComments()));
            works_follow_count.setValue("text", UserInfoUtil.getFormatNum(ugcModel.getCollects()));
            works_info_score.setValue("src",UGCHelper.score2image(ugcModel.getSystemLevel()));
            // works_guding is shown only for a rank of exactly 100000.
            works_guding.setValue("visibility", ugcModel.getRank()  == 100000? View.VISIBLE : View.GONE);
            //是否会是MV
            String ugcType = ugcModel.getUgcType();
            // "video" or "SELFIE", in any letter case, gets the "MV" tag; null or any other type
            // hides it.
            if(null != ugcType && (ugcType.equalsIgnoreCase("video") ||ugcType.equalsIgnoreCase("SELFIE"))){
                works_tag.setValue("visibility", View.VISIBLE);
                works_tag.setValue("text","MV");
            }else{
                works_tag.setValue("visibility", View.GONE);
            }
            works_time.setValue("text", MessageTimeHelper.getHelper().transformTime(ugcModel.getCreateTime()));
        }

        @Override
        public void onItemClick(UgcModel ugcModel, int pos) {
            onChatWorkItemClick(ugcModel,pos);
        }

    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("chat_works_rv");
    }
}
