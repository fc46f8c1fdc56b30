/*
 * Shows which third-party accounts and which phone number are tied to the current user, and lets
 * the user bind or unbind them. completeShow sets up three platform slots, held by index in the
 * parallel arrays openIds, typeViews and platformInfoArray, then onStatusViewButtonClick fetches
 * the binding list. Each record marks its slot as bound and may supply the phone number. After
 * that, reviseStatus chooses which phone and password rows to show, based on remote config flags
 * and the login type. Binding goes through a confirmation dialog, a third-party login and a server
 * request, while unbinding goes through a dialog and a request. The latest request is kept in
 * future so that onClose can cancel it.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.ThirdLoginHelper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.moblib.login.LoginCallback;
import com.brabevel.moblib.login.LoginSession;
import com.brabevel.moblib.login.LoginUser;
import com.brabevel.moblib.login.ThirdLoginManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.BindThirdListModel;
import com.brabevel.net.business.login.impls.BindThirdModel;
import com.brabevel.net.business.login.impls.BindThirdParamas;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.Arrays;
import java.util.concurrent.Future;

public class BindAccount extends PlayerIconBusinessSuper {
    /**
     * Open id per slot. Empty means unbound, and that decides whether a tap offers binding or
     * unbinding.
     */
    private String[] openIds = {null, null, null};

    /**
     * Index i in typeViews, platformInfoArray and openIds always refers to the same platform slot,
     * fixed by setPlatformInfoArray.
     */
    private ViewSuper[] typeViews = new ViewSuper[3];
    private ThirdLoginHelper.PlatformInfo[] platformInfoArray = new ThirdLoginHelper.PlatformInfo[3];
    private DataStatusView mEmptyView;
    /**
     * Holds only the latest request. Each new request replaces it, so onClose cancels just that
     * one.
     */
    private Future future;
    ViewSuper phone_num, revise_password;

    /**
     * Set from the phone records or from onBack, and passed on to the password screen.
     */
    private String country, phoneNumber;
    /**
     * registPhoneModel holds the registration record whatever its sourceid; bindPhoneModel is set
     * only from a binding record whose sourceid is 1.
     */
    private BindThirdModel registPhoneModel;
    private BindThirdModel bindPhoneModel;

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        mEmptyView = (DataStatusView) findView("empty_view");
        // All three slots must be filled before the list is handled, because judgeBind reads every
        // platformInfoArray entry.
        setPlatformInfoArray(0, "bind_platform1");
        setPlatformInfoArray(1, "bind_platform2");
        setPlatformInfoArray(2, "bind_platform3");
        onStatusViewButtonClick();
        addToViewClickListener("phone_num", "revise_password");
        phone_num = findView("phone_num");
        revise_password = findView("revise_password");

    }

    @Override
    public void onStatusViewButtonClick() {
        // Also called from the status view's retry button, so it restarts the whole load.
        mEmptyView.setStatusLoading();

        future = NetFactory.getInstance().getLoginNet().queryBindingThirdListByUid(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<BindThirdListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<BindThirdListModel> response) {
                if (response.getContent() != null) {
                    if (response.getContent().getRegisterMessage() != null) {
                        // The registration record goes through the same slot matching as the
                        // bindings, and is offered to phoneBindStatus as type 1.
                        judgeBind(response.getContent().getRegisterMessage());
                        phoneBindStatus(response.getContent().getRegisterMessage(), 1);
                    }
                    if (response.getContent().getBindingRelation() != null)
                        for (BindThirdModel bindThirdModel : response.getContent().getBindingRelation()) {
                            judgeBind(bindThirdModel);
                            // A type 2 record counts as a phone binding only with sourceid 1. A
                            // later such record overrides phoneNumber and country taken from
                            // earlier ones.
                            phoneBindStatus(bindThirdModel, 2);
                        }
                }
                 // Runs after all records have been handled, so it sees the final registPhoneModel
                 // and bindPhoneModel.
                 reviseStatus();

                mEmptyView.setStatusHide();
            }

            @Override
            public void onFailCallBack(String code, String msg) {
                mEmptyView.setStatusFail();
            }
        });


    }

    private void reviseStatus() {

        // The phone row becomes conditional when either flag exists and is not "1"; it then
        // appears only if a phone record was found. When both flags are absent or "1", the row
        // always shows, and the number is filled in when a record exists.
        if ((TVConfigResponse.off.containsKey("user_mobile_verification_code_on") && !"1".equals(TVConfigResponse.off.get("user_mobile_verification_code_on"))) ||
                (TVConfigResponse.off.containsKey("user_mobile_login_on") && !"1".equals(TVConfigResponse.off.get("user_mobile_login_on")))
        ) {
            if (bindPhoneModel == null && registPhoneModel == null) {
                phone_num.setValue("visibility", View.GONE);
            } else {
                phone_num.setValue("visibility", View.VISIBLE);
                setNum();
            }
        } else {
            phone_num.setValue("visibility", View.VISIBLE);
            if (bindPhoneModel != null || registPhoneModel != null) {
                setNum();
            }
        }


        DUI.log("---off--" + TVConfigResponse.off.toString() + "==" + LoginManager.getManager().getLoginType());
        // The password row requires user_mobile_login_on to be present and equal to "1"; a missing
        // key hides the row.
        if (!(TVConfigResponse.off.containsKey("user_mobile_login_on") && "1".equals(TVConfigResponse.off.get("user_mobile_login_on")))) {

            revise_password.setValue("visibility", View.GONE);
        } else {
            // Login type 2 always shows the password row. For other logins, it is shown only when
            // the registration record's sourceid is 1, or the phone binding record's if no
            // registration record exists.
            if (LoginManager.getManager().getLoginType() == 2) {
                revise_password.setValue("visibility", View.VISIBLE);
                setNum();
            } else {
                if (bindPhoneModel != null || registPhoneModel != null) {
                    // Falls back to bindPhoneModel when no registration record was set.
                    int sourceid = (registPhoneModel != null ? registPhoneModel : bindPhoneModel).getSourceid();
                    String string = phoneNumber;
                    DUI.log("=====111666=====" + string);
                    if (sourceid == 1) {
                        revise_password.setValue("visibility", View.VISIBLE);
                    } else
                        revise_password.setValue("visibility", View.GONE);
                }else
                    revise_password.setValue("visibility", View.GONE);
            }
        }


    }

    /**
     * Type 1 keeps the registration record even when it is not a phone record, but masks the
     * number only when its openid is non-null and its sourceid is 1. Type 2 ignores any record
     * whose sourceid is not 1. Any other type returns without changes.
     */
    private void phoneBindStatus(BindThirdModel bindThirdModel, int type) {

        String string;
        DUI.log("=====000=====" + type);
        switch (type) {
            case 1:
                registPhoneModel = bindThirdModel;
                country = bindThirdModel.getCountry();
                string = bindThirdModel.getOpenid();
                phoneNumber = string;
                DUI.log("=====111=====" + string);
                if (string == null || bindThirdModel.getSourceid() != 1)
                    return;
                break;
            case 2:
                DUI.log("=====220=====" + type + "==" + bindThirdModel.getSourceid() + "==" + (bindThirdModel.getSourceid() == 1));
                if (bindThirdModel != null && bindThirdModel.getSourceid() == 1) {
                    bindPhoneModel = bindThirdModel;
                    country = bindThirdModel.getCountry();
                    string = bindThirdModel.getOpenid();
                    phoneNumber = string;
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        setNum();
    }

    /**
     * Masks only an 11-digit value starting with "1". For example, "13812345678" becomes
     * "138****5678": the first three digits, four stars, then everything from index 7 on. The
     * masked row is right-aligned and disabled, and its secondTitle is hidden; any other value
     * leaves the row unchanged.
     */
    private void setNum() {

        ViewSuper find = findView("phone_num").findView("secondTitle-ii");
        ViewSuper find2 = findView("phone_num").findView("secondTitle");
        if (!(phoneNumber == null || phoneNumber.length() != 11 || !phoneNumber.startsWith("1"))) {
            String maskedNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());


            find.setValue("text", maskedNumber);
            find.setValue("x", "alignright|20dp");
            phone_num.setValue("enabled", false);
            find2.setValue("visibility", View.GONE);
        }


    }

    @Override
    public void onBack(Bundle bundle) {
        super.onBack(bundle);
        // phoneNum replaces phoneNumber even when bindSuccess is false. getBoolean yields false
        // when the key is absent, so in that case the password row is not revealed.
        if (bundle != null) {
            boolean bindSuccess = bundle.getBoolean("bindSuccess");
            phoneNumber = bundle.getString("phoneNum");
            if (bindSuccess) {
                revise_password.setValue("visibility", View.VISIBLE);
                setNum();
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Fetches the platform for this slot index and remembers the row's secondTitle-ii child, which
     * onViewSuperClick later uses to find the slot from a tap.
     */
    private void setPlatformInfoArray(int index, String id) {
        ThirdLoginHelper.PlatformInfo platformInfo = ThirdLoginHelper.getCompatPlatformInfo(index);
        platformInfoArray[index] = platformInfo;
        ViewSuper viewSuper = findView(id);
        typeViews[index] = viewSuper.findView("secondTitle-ii");
        viewSuper.findView("icon").setValue("src", platformInfo.bindIcon);
        viewSuper.findView("title").setValue("text", platformInfo.bindText);
        addToViewClickListener(viewSuper);
    }

    @Override
    public void onViewSuperClick(String id, ViewSuper vs) {
        switch (id) {
            case "phone_num":
                // Only a phone binding record stops the binding screen from opening; a
                // registration record alone does not.
                if (bindPhoneModel == null)
                    Window.openDui("40001d");
                break;
            case "revise_password":

                Bundle bundle = new Bundle();
                bundle.putString("country", country);
                bundle.putString("phoneNumber", phoneNumber);
                Window.openDui("40001c", bundle);

                break;
            default:
                // Maps a tap back to its slot by comparing the row's secondTitle-ii child with the
                // stored typeViews; -1 means the row is not a platform row.
                int index = Arrays.asList(typeViews).indexOf(vs.findView("secondTitle-ii"));
                if (index != -1) {
                    ThirdLoginHelper.PlatformInfo platformInfo = platformInfoArray[index];
                    if (TextUtils.isEmpty(openIds[index])) {
                        bind(platformInfo.popupTitle, index);
                    } else {
                        String platformName = Manager.StringManager().findAndExecute(platformInfo.bindText, null);
                        // The reminder text has its %s replaced by the platform's display name
                        // before unbinding is offered.
                        final String reminder = Manager.StringManager().findAndExecute("@string/accsetting_popup_title_binding_cancel", null).replace("%s", platformName);
                        unBind(reminder, index, platformInfo.sourceId, openIds[index]);
                    }
                } else
                    super.onViewSuperClick(id, vs);

        }

    }

    /**
     * Scans every slot and keeps the last one whose sourceId matches. A record for no known
     * platform changes nothing.
     */
    private void judgeBind(BindThirdModel bindThirdModel) {
        int pos = -1;
        for (int i = 0; i < platformInfoArray.length; i++) {
            ThirdLoginHelper.PlatformInfo pi = platformInfoArray[i];
            if (bindThirdModel.getSourceid() == pi.sourceId) {
                pos = i;
            }
        }
        if (pos != -1) {
            openIds[pos] = bindThirdModel.getOpenid();
            Bind(pos);
        }
    }

    /**
     * Bind and unBind(int) only update the slot's label; their callers update openIds.
     */
    private void Bind(int pos) {
        typeViews[pos].setValue("text", "@string/profile_btn_binding_success");
    }

    private void unBind(int pos) {
        typeViews[pos].setValue("text", "@string/profile_btn_binding_fail");
    }

    /**
     * type is the slot index, not the platform type; it is passed unchanged to goBind.
     */
    private void bind(String title, final int type) {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle(title);
        dialog.setCancel("@string/common_popup_btn_cancel");
        dialog.setOk("@string/accsetting_popup_btn_open", new CallBack() {
            @Override
            public void call(Object... returnValue) {
                goBind(type);
            }
        });
        dialog.create();
    }

    /**
     * On success the slot's open id is cleared, its label is reset and the platform's local
     * session is logged out. On failure only the loading dialog closes, and the slot stays bound.
     */
    private void unBind(String title, final int type, final int sourceId, final String openid) {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle(title);
        dialog.setCancel("@string/common_popup_btn_cancel");
        dialog.setOk("@string/accsetting_popup_btn_binding_cancel", new CallBack() {
            @Override
            public void call(Object... returnValue) {
                LoadingDialog.show();
                future = NetFactory.getInstance().getLoginNet()
                        .unBindingRelation((BindThirdParamas) new BindThirdParamas(openid, sourceId).setReturnCach(false), new BusinessCallBack<BaseHttpResponse>() {
                            @Override
                            public void onSucCallBack(BaseHttpResponse response) {

                                openIds[type] = null;
                                unBind(type);
                                ThirdLoginManager.instance.logout(platformInfoArray[type].platformType);
                                LoadingDialog.close();
                            }

                            @Override
                            public void onFailCallBack(String code, String msg) {
                                super.onFailCallBack(code, msg);
                                LoadingDialog.close();
                            }
                        });

            }
        });
        dialog.create();
    }

    /**
     * Platform type 7 must pass its client check before login starts; otherwise a not-installed
     * toast is shown and nothing is requested.
     */
    private void goBind(final int type) {
        final int tlkgType = platformInfoArray[type].platformType;
        if (tlkgType == 7 && !ThirdLoginManager.instance.isClientValid(7)) {
            Toast.show(this, "@string/login_toast_noInstalled");
            return;
        }
        ThirdLoginManager.instance.login(tlkgType, true, new LoginCallback() {
            @Override
            public void onCancel(LoginSession session) {
            }

            @Override
            public void onComplete(LoginSession session, LoginUser lUser, boolean needRegister) {
                DUI.log("BindAccount -> " + lUser);
                // A null user is ignored, so nothing is bound and the label stays as it was.
                if (lUser == null) return;
                bindSuccess(lUser, type);
            }

            @Override
            public void onError(LoginSession session) {
                Toast.show(BindAccount.this, Manager.StringManager().find("@string/login_toast_login_fail", null));
            }
        });
    }

    private void bindSuccess(LoginUser lUser, final int type) {
        // The third-party user id becomes the open id sent to the server. The slot is marked bound
        // only after the server accepts it.
        final String openId = lUser.getUserId();
        LoadingDialog.show();
        future = NetFactory.getInstance().getLoginNet()
                .bindingThird((BindThirdParamas) new BindThirdParamas(openId, platformInfoArray[type].sourceId).setReturnCach(false)
                        , new BusinessCallBack<BaseHttpResponse>() {
                            @Override
                            public void onSucCallBack(BaseHttpResponse response) {

                                openIds[type] = openId;
                                Bind(type);
                                LoadingDialog.close();
                            }

                            @Override
                            public void onFailCallBack(String code, String msg) {
                                super.onFailCallBack(code, msg);
                                LoadingDialog.close();
                            }
                        });

    }

}
