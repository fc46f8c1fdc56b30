/*
 * Shows a paged list of the signed-in user's own "ACCOMPANY" works so one can be picked and sent
 * into a chat. postShow installs the row binder, and each onSwipeLoad call fetches positions start
 * to end. The result goes to setLoadData or setLoadFail, with start == 0 as the first-page flag.
 * Tapping a row opens a confirm dialog. Confirming returns the chosen UgcModel to the previous
 * screen in a Bundle under the key "ChatMyChorus".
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

public class ChatMyChorus extends RecyclerViewSwipeLoadBusiness {

    @Override
    public int getPageItemQuantity() {
        // Page size comes from the config entry "chat"/"transmitChorus" rather than a fixed
        // number.
        return TVConfigResponse.getPageLength("chat", "transmitChorus");
    }

    @Override
    public void postShow(Bundle param) {
        // Registered before super.postShow runs, so the base class's show logic already sees this
        // binder factory.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<ChatMyChorusListBinder>() {
            @Override
            public ChatMyChorusListBinder createNewBinder() {
                return new ChatMyChorusListBinder();
            }
        });
        super.postShow(param);
    }

    @Override
    protected void onSwipeLoad(boolean isCache,int start,int end) {

        findView("chat_chorus_rv");

        // Requests the signed-in user's items in the range start to end, filtered to the
        // "ACCOMPANY" type and sent with the user's token.
        UgcListSelfParams ugcListSelfParams = new UgcListSelfParams(UserInfoUtil.getUid(), "",
                "ACCOMPANY", start, end, UserInfoUtil.getToken());
        /**
         *  注意 cache 的值。为false 时，代表抛弃缓存。为true，如果有缓存的版本。则会出现 上层获取缓存，下层取网络的情况。
         *  第一页时cache为false，其他加载更多时候，cache为true
         */
        ugcListSelfParams.setReturnCach(isCache || start != 0);

        NetFactory.getInstance().getUgcNet().getUgcListSelf(ugcListSelfParams, new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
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
                // Passes the returned list with start == 0 as the first-page flag, the same flag
                // given to setLoadFail on failure.
                setLoadData(bean.getUgcs(), start == 0);
            }
        });

    }

    /**
     * Null models are ignored; otherwise nothing is sent until the dialog's OK button is pressed.
     */
    public void onChatChorusClick(UgcModel ugcModel, int pos){
        if (ugcModel == null) {
            return;
        }

        DUI.log("ChatMyChorus  position = " + pos +"; " + ugcModel.getTitle());
        String title = ugcModel.getTitle();
        // Titles may be "@string/" references; these are resolved to display text before being
        // placed into the dialog.
        if (title.startsWith("@string/")) {
            title = Manager.StringManager().findAndExecute(title, null);
        }
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        // The dialog title is the resolved "chating_popup_title_send" text with its "%s" replaced
        // by the item title. For example, the title "Song" appears where the template had %s.
        dialog.setTitle(Manager.StringManager().findAndExecute("@string/chating_popup_title_send", this)
                .replace("%s", title))
                .setOk("@string/chating_forward_popup_btn_ok", new CallBack() {
                    @Override
                    public void call(Object... objects) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ChatMyChorus",ugcModel);
                        // Ends this screen with the bundle as its result; the success toast is
                        // shown after that call.
                        backWithParams(bundle);
                        Toast.showShort(ChatMyChorus.this,"@string/msg_chat_toast_send_success");
                    }
                }).create();
    }


    /**
     * Binds one UgcModel per row. onInitView looks up the row's ten child views once and keeps
     * them in fields, which onBindView then fills.
     */
    private class ChatMyChorusListBinder extends DUIRecyclerBinder<UgcModel>{

        ViewSuper
                hechang_img,
                hechang_info_name,
                hechang_info_score,
                hechang_info_singer,
                hechang_play_count,
                hechang_chat_count,
                hechang_follow_count,
                works_guding,
                works_tag,
                hechang_time;
        @Override
        public void onInitView(ViewSuper view, int pos) {
            hechang_img = view.findView("hechang_img");
            hechang_info_name = view.findView("hechang_info_name");
            hechang_info_score = view.findView("hechang_info_score");
            hechang_info_singer = view.findView("hechang_info_singer");
            hechang_play_count = view.findView("hechang_play_count");
            hechang_chat_count = view.findView("hechang_chat_count");
            hechang_follow_count = view.findView("hechang_follow_count");
            works_guding = view.findView("works_guding");
            works_tag = view.findView("works_tag");
            hechang_time = view.findView("hechang_time");

            // Registers this row so taps reach onItemClick below.
            addToItemClickListener();
        }

        @Override
        public void onBindView(UgcModel ugcModel, int dataIndex, int viewType) {
            // The singer text is taken from the signed-in user, not from the item, matching the
            // request made with that user's uid.
            UserModel userModel = UserInfoUtil.userModel();

            hechang_img.setValue("src",ugcModel.getCoverResourceId());
            hechang_info_name.setValue("text",ugcModel.getTitle());
            hechang_info_score.setValue("src",UGCHelper.score2image(ugcModel.getSystemLevel()));
            hechang_info_singer.setValue("text",UserInfoUtil.getName(userModel));
            // Play, comment and forward counts are set as returned, with no number formatting.
            hechang_play_count.setValue("text",ugcModel.getPlayTimes());
            hechang_chat_count.setValue("text",ugcModel.getComments());
            hechang_follow_count.setValue("text",ugcModel.getForwardNumber());
            //guding
            if(ugcModel.getRank()  == 100000){
                works_guding.setValue("visibility", View.VISIBLE);
            }else {
                works_guding.setValue("visibility", View.GONE);
            }
            //是否会是MV
            String ugcType = ugcModel.getUgcType();
            // A type of "video" or "SELFIE", compared without case, shows the "MV" tag; null or
            // any other type hides it.
            if(null != ugcType && (ugcType.equalsIgnoreCase("video") ||ugcType.equalsIgnoreCase("SELFIE"))){
                works_tag.setValue("text","MV");
                works_tag.setValue("visibility", View.VISIBLE);
            }else{
                works_tag.setValue("visibility", View.GONE);
            }
            hechang_time.setValue("text", MessageTimeHelper.getHelper().transformTime(ugcModel.getCreateTime()));
        }

        @Override
        public void onItemClick(UgcModel ugcModel, int pos) {
            onChatChorusClick(ugcModel,pos);
        }

    }

    @Override
    public  ViewSuper getAutoScrollId() {
        return findView("chat_chorus_rv");
    }
}
