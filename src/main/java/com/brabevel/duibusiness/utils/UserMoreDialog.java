/*
 * Sets up a three-button menu for a user's profile: report, block or unblock, and share their
 * homepage. The constructor does all the work. It reads the user's block state once from
 * RelationCacheManager and uses that value both for the second button's label and for which
 * request the confirmation sends. Block changes go through a confirmation dialog, and on success
 * the relation change is broadcast through RelationChangeNotifier with the response content.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.relation.RelationChangeNotifier;
import com.brabevel.duibusiness.business.me.UserModelShare;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.urlform.UidParams;
import com.brabevel.net.business.urlform.UrlFomatUtils;
import com.brabevel.net.business.user.impls.AddBlackParams;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserNet;

public class UserMoreDialog {

    public UserMoreDialog(BusinessSuper local,
                          UserModel userModel) {
        // Read only once, here. If the state changes while the menu is open, the label and the
        // action still follow this value.
        final boolean isBlack = RelationCacheManager.getInstance().isBlocked(userModel.getUid());
        NButtonDialog nButtonDialog = new NButtonDialog(local);
        // The three labels line up, in order, with the three callbacks that follow.
        nButtonDialog.setButton(new String[]{"@string/me_more_btn_report",
                        isBlack ? "@string/me_more_btn_defriend_Remove" : "@string/me_more_btn_defriend",
                        "@string/me_more_btn_share_homepage"},
                new CallBack() {
                    @Override
                    public void call(Object... args) {
                        // Opens the report dialog for this user, passing empty strings for the two
                        // trailing arguments.
                        new ReportDialog(local, 0).initData(userModel, "", "");
                    }
                }, new CallBack() {
                    @Override
                    public void call(Object... args) {
                        // The title depends on the captured state, but the confirm label is the
                        // same for both actions.
                        new TwoButtonDialog(local)
                                .setTitle(isBlack ? "@string/me_more_btn_defriend_Remove" : "@string/blacklist_popup_title_tips")
                                .setOk("@string/blacklist_popup_btn_ok", new CallBack() {
                                    @Override
                                    public void call(Object... args) {
                                        if (isBlack) {
                                            // Unblocking uses the user net from NetFactory, while
                                            // blocking below uses UserNet.getInstance().
                                            NetFactory.getInstance().getUserNet().removeBlack(
                                                    new AddBlackParams(userModel.getUid()), new BusinessCallBack<BaseHttpResponse<Integer>>() {
                                                        @Override
                                                        public void onFailCallBack(String code, String msg) {
                                                            // Only defers to the base handler; the block request
                                                            // below has no failure override.
                                                            super.onFailCallBack(code, msg);
                                                        }

                                                        @Override
                                                        public void onSucCallBack(BaseHttpResponse<Integer> response) {
                                                            RelationChangeNotifier.notifyRelationChanged(userModel.getUid(), response.getContent());
                                                            Toast.show(local, "@string/blacklist_popup_title_remove_success");
                                                            // Removes the cached entry under this key; only the
                                                            // unblock path clears it.
                                                            KaraokeNet.getInstance().deleteCache("relation_get_blackes");
                                                        }
                                                    });
                                        } else {
                                            AddBlackParams params = new AddBlackParams(userModel.getUid());
                                            UserNet.getInstance().addBlack(params, new BusinessCallBack<BaseHttpResponse<Integer>>() {
                                                @Override
                                                public void onSucCallBack(BaseHttpResponse<Integer> response) {
                                                    RelationChangeNotifier.notifyRelationChanged(userModel.getUid(), response.getContent());
                                                    // The server's message text is shown when present,
                                                    // otherwise the default add-success string.
                                                    if (TextUtils.isEmpty(response.getText())) {
                                                        Toast.showShort(local,
                                                                "@string/blacklist_popup_title_add_success");
                                                    } else {
                                                        Toast.showShort(local, response.getText());
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }).create();
                    }
                }, new CallBack() {
                    @Override
                    public void call(Object... args) {

                        // The share link is built from the user's uid and then wrapped with the
                        // full model for the share popup.
                        String shareUrl = UrlFomatUtils.getHomePageShareUrl(
                                new UidParams(userModel.getUid())
                        );

                        UserModelShare userModelShare = new UserModelShare(shareUrl, userModel);
                        Window.openDUIPop(local, "41001a", "@window/ugc_share_pop", userModelShare);
                    }
                });
    }
}
