/*
 * Lazily created singleton that drives dialog-based actions on a user's works. startToManager
 * shows a two-entry dialog whose entries run BingTopCallBack for pinning or unpinning and
 * deleteCallBack for deletion. BingTopCallBack picks between cancel and bringTop, and asks for
 * confirmation first when another work is already pinned. deleteMyCollection shows a one-entry
 * dialog that removes a favourite through UgcCollectDaoUtil. Results go back through
 * HandleWorkCallBack, and the pin actions also show a short toast on success.
 */
package com.brabevel.duibusiness.business.me;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.utils.NButtonDialog;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.data.UgcCollectDaoUtil;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.UgcTopParams;
import com.brabevel.net.business.ugc.impls.UgcUnFavoriteParams;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class HandleWorksHelper {
    /**
     * Set on the first getHelper call and reused afterwards.
     */
    private static HandleWorksHelper instance;

    private HandleWorksHelper() {
    }

    /**
     * 取消置顶
     *
     * @param ugcTopParams
     * @param callBack
     * @param businessSuper
     */
    private void cancel(UgcTopParams ugcTopParams, final HandleWorkCallBack callBack, final BusinessSuper businessSuper) {
        // On success the caller's onSuccess runs before the toast. On failure the base class
        // handling runs first, then onFailed receives the error code, not the message.
        UgcNet.getInstance().ugcTopCancel(ugcTopParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                callBack.onSuccess();
                Toast.showShort(businessSuper, "@string/me_btn_topcancellation");
            }

            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                super.onFailCallBack(errorCode, errorMessage);
                callBack.onFailed(errorCode);
            }
        });
    }

    /**
     * 置顶
     *
     * @param ugcTopParams
     * @param callBack
     * @param businessSuper
     */
    private void bringTop(UgcTopParams ugcTopParams, final HandleWorkCallBack callBack, final BusinessSuper businessSuper) {
        // Mirrors cancel with the pin request and a different success toast. Failures again pass
        // errorCode.
        UgcNet.getInstance().ugcTop(ugcTopParams, new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMessage) {
                super.onFailCallBack(errorCode, errorMessage);
                callBack.onFailed(errorCode);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse data) {
                callBack.onSuccess();
                Toast.showShort(businessSuper, "@string/me_btn_topsuccess");
            }
        });
    }

    /**
     * 删除
     */
    private class deleteCallBack implements CallBack {
        /**
         * The fields capture the arguments at the moment startToManager builds the dialog. call
         * runs later, only when the delete entry is picked.
         */
        private BusinessSuper business;
        private UgcModel ugcModel;
        private int dataPosition;
        private ViewSuper rv;
        private ArrayList workBeanList;
        private HandleWorkCallBack callBack;

        private deleteCallBack(BusinessSuper business, UgcModel ugcModel, ArrayList workBeanList, int dataPosition, ViewSuper rv, HandleWorkCallBack callBack) {
            this.business = business;
            this.ugcModel = ugcModel;
            this.workBeanList = workBeanList;
            this.dataPosition = dataPosition;
            this.rv = rv;
            this.callBack = callBack;
        }

        @Override
        public void call(Object... objects) {
            // All captured values are forwarded to WorksBindHelper.deleteWorks, which also
            // receives the result callback.
            WorksBindHelper.deleteWorks(business, ugcModel, workBeanList, dataPosition, rv, callBack);
        }
    }

    /**
     * 置顶
     */
    private class BingTopCallBack implements CallBack {
        private boolean isTop;
        /**
         * Read when the callback object is built, that is when the dialog is created, not when the
         * entry is tapped.
         */
        String selfId = UserInfoUtil.getUid();
        private UgcModel ugcModel;
        private boolean hasTop; //是否已经有置顶了
        private BusinessSuper businessSuper;
        private HandleWorkCallBack callBack;

        private BingTopCallBack(BusinessSuper businessSuper, UgcModel ugcModel, HandleWorkCallBack callBack, boolean isTop, boolean hasTop) {
            this.businessSuper = businessSuper;
            this.ugcModel = ugcModel;
            this.callBack = callBack;
            this.isTop = isTop;
            this.hasTop = hasTop;
        }

        @Override
        public void call(Object... objects) {
            // The same params object, holding the current uid and the work's id, serves cancel and
            // bringTop, including the deferred call in the confirmation dialog.
            final UgcTopParams tp = new UgcTopParams(selfId, ugcModel.getUgcId());
            // Three outcomes follow. isTop true unpins. isTop false with hasTop true asks for
            // confirmation before pinning. Both false pin at once.
            if (isTop) {
                cancel(tp, callBack, businessSuper); //取消置顶
            } else {
                if (hasTop) {
                    //已有置顶，确认后替换
                    new NButtonDialog(businessSuper).setButton(new String[]{"@string/me_popup_title_topping_replace", "@string/me_popup_btn_replace"}, new CallBack() {
                        @Override
                        public void call(Object... objects) {

                        }
                    }, new CallBack() {
                        @Override
                        public void call(Object... objects) {
                            bringTop(tp, callBack, businessSuper);
                        }
                    }).setFirstIsTitle();
                } else {
                    //目前没有置顶的记录
                    bringTop(tp, callBack, businessSuper);
                }
            }
        }
    }

    /**
     * 跳转到管理界面
     *
     * @param businessSuper
     * @param ugcModel
     * @param isTop         是否置顶
     * @param hasTop        是否已经有置顶了
     * @param workBeanList
     * @param dataPosition
     * @param rv
     * @param handleWorkCallBack
     */
    public void startToManager(final BusinessSuper businessSuper, final UgcModel ugcModel, final boolean isTop, final boolean hasTop, final ArrayList workBeanList,
                               final int dataPosition, final ViewSuper rv, final HandleWorkCallBack handleWorkCallBack) {
        // The first label is "cancel pin" when isTop is true and "pin" otherwise. The two
        // callbacks line up with the two labels in order.
        new NButtonDialog(businessSuper).setButton(new String[]{isTop ? "@string/me_me_btn_topping_cancel" : "@string/me_btn_topping", "@string/me_popup_btn_delete"},
                new BingTopCallBack(businessSuper, ugcModel, handleWorkCallBack, isTop, hasTop),
                new deleteCallBack(businessSuper, ugcModel, workBeanList, dataPosition, rv, handleWorkCallBack));
    }

    /**
     * 取消收藏
     *
     * @param businessSuper
     * @param ugcModel
     * @param userModel
     * @param callBack
     */
    public void deleteMyCollection(final BusinessSuper businessSuper, final UgcModel ugcModel, UserModel userModel, final HandleWorkCallBack callBack) {
        // The login token is read with an empty-string default. The params are fixed before the
        // dialog shows, so a confirmation uses the token and ids as they were then.
        final String loginToken = SharedPrefsStore.getInstance().getString2("login_token", "");

        final UgcUnFavoriteParams params = new UgcUnFavoriteParams(ugcModel.getUgcId(), userModel.getUid(), loginToken);
        new NButtonDialog(businessSuper).setButton(new String[]{"@string/me_btn_collect_cancel"}, new CallBack() {
            @Override
            public void call(Object... objects) {
                // Runs only when the single entry is picked. Failure passes errorMessage to
                // onFailed, unlike the pin actions, which pass the code.
                UgcCollectDaoUtil.getInstance(businessSuper.getContext()).cancelCollect(params, new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse data) {
                        callBack.onSuccess();
                    }

                    @Override
                    public void onFailCallBack(String errorCode, String errorMessage) {
                        super.onFailCallBack(errorCode, errorMessage);
                        callBack.onFailed(errorMessage);
                    }
                });
            }
        });
    }

    public static HandleWorksHelper getHelper() {
        if (instance == null)
            instance = new HandleWorksHelper();
        return instance;
    }
}
