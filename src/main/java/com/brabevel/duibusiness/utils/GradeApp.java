/*
 * Shows app and room update prompts built from version-check responses, and opens store or
 * download links. checkVersion asks the settings service and passes the response to the callback
 * only when an update is possible, otherwise it calls back with no arguments. checkRoomVersion
 * caches the first room response in a static field until clearRoomVersionCache. It then
 * dispatches: if an update is possible it shows a two-button prompt, otherwise it calls the
 * callback straight away. On forced updates neither prompt lets the caller continue: the room
 * prompt's give-up skips the callback, and the app prompt finishes the activity after opening the
 * link.
 */
package com.brabevel.duibusiness.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragmentManager;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.setting.impls.CheckAppVersonResponse;

public class GradeApp {

    /**
     * The OK button opens the response URL. Give-up calls onGivUp only for a non-forced update, so
     * a forced update never resumes the caller's flow from here.
     */
    public static void alertRoomGrade(BusinessSuper local, CheckAppVersonResponse versonResponse, CallBack onGivUp) {
        TwoButtonDialog dialog = new TwoButtonDialog(local);
        dialog.setTitle(versonResponse.getDescribe());
        dialog.setContentKeepLeft();
        dialog.setOk("@string/room_pup_btn_done", new CallBack() {
            @Override
            public void call(Object... os) {
                GradeApp.gradeApp(local.getContext(), versonResponse.getUrl());
            }
        });

        dialog.setCancel("@string/room_pup_btn_giveup", new CallBack() {
            @Override
            public void call(Object... os) {
                if (!versonResponse.isForceUpdate()) {
                    onGivUp.call();
                }
            }
        });

        // Outside touches are turned off, so only the buttons respond.
        dialog.setOutsideTouchable(false);
        dialog.create();
    }

    public static void alertGrade(BusinessSuper local, CheckAppVersonResponse versonResponse) {

        // A forced update offers a single button that opens the link and then finishes the current
        // DUI activity.
        if (versonResponse.isForceUpdate()) {
            OneButtonDialog dialog = new OneButtonDialog(local);
            dialog.setTitle(versonResponse.getDescribe());
            dialog.setOk("@string/common_popup_btn_ok", false, new CallBack() {
                @Override
                public void call(Object... os) {
                    GradeApp.gradeApp(local.getContext(), versonResponse.getUrl());
                    DUIFragmentManager.get().getActivity().finish();
                }
            });
            dialog.setOutsideTouchable(false);
            dialog.create();
        } else {

            TwoButtonDialog dialog = new TwoButtonDialog(local);
            dialog.setTitle(versonResponse.getDescribe());
            dialog.setContentKeepLeft();
            dialog.setOk("@string/common_popup_btn_ok", new CallBack() {
                @Override
                public void call(Object... os) {

                    GradeApp.gradeApp(local.getContext(), versonResponse.getUrl());
                }
            });

            // The cancel action is empty, so declining a non-forced update does nothing more.
            dialog.setCancel(new CallBack() {
                @Override
                public void call(Object... os) {

                }
            });
            dialog.setOutsideTouchable(false);
            dialog.create();
        }
    }

    /**
     * A null or empty URL falls back to the market details page for this app's own package. No
     * resolve check is done before starting.
     */
    public static void gradeApp(Context con, String Url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(TextUtils.isEmpty(Url) ? ("market://details?id=" + con.getPackageName()) : Url);
        intent.setData(content_url);
        con.startActivity(intent);
    }

    /**
     * Tries the market scheme first. If no app can handle it, it falls back to the web store page
     * for the same package.
     */
    public static void setScore(Context context, String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    private static boolean browserDownload(Context context, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Returns true only when some activity resolves the link and has been started.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    private static boolean appMarket(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri local = Uri.parse("market://details?id=" + context.getPackageName());
        intent.setData(local);
        if (intent.resolveActivity(context.getPackageManager()) != null) {

            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * A failed request and a response that allows no update both call back with no arguments. Only
     * an updatable response is passed through.
     */
    public static void checkVersion(CallBack callBack) {
        NetFactory.getInstance().getSettingNet()
                .checkAppVerson(new TLBaseParamas(),
                        new BusinessCallBack<CheckAppVersonResponse>() {

                            @Override
                            public void onFailCallBack(String businesscode, String errorMsg) {
                                callBack.call();
                            }

                            @Override
                            public void onSucCallBack(CheckAppVersonResponse response) {

                                if (response.isCanUpdata()) {
                                    callBack.call(response);
                                } else {
                                    callBack.call();
                                }
                            }
                        });
    }

    /**
     * The last room version response. A null response leaves it null, so the next call asks the
     * server again.
     */
    private static CheckAppVersonResponse roomVersionCache;

    public static void clearRoomVersionCache() {
        roomVersionCache = null;
    }

    /**
     * A null callback returns before any request. A cached response is dispatched with no loading
     * dialog and no network call.
     */
    public static void checkRoomVersion(BusinessSuper business, CallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (roomVersionCache != null) {
            dispatchRoomVersion(roomVersionCache, business, callBack);
            return;
        }
        // The loading dialog is closed in both the fail and success branches before the callback
        // runs.
        LoadingDialog.show();
        LiveNet.getInstance().checkRoomVerson(
                new TLBaseParamas(),
                new BusinessCallBack<CheckAppVersonResponse>() {

                    @Override
                    public void onFailCallBack(
                            String businesscode, String errorMsg) {
                        LoadingDialog.close();
                        callBack.call();
                    }

                    @Override
                    public void onSucCallBack(
                            CheckAppVersonResponse response) {
                        LoadingDialog.close();

                        roomVersionCache = response;
                        if (roomVersionCache != null) {
                            dispatchRoomVersion(roomVersionCache, business, callBack);
                        } else {
                            callBack.call();
                        }
                    }

                });
    }

    private static void dispatchRoomVersion(CheckAppVersonResponse response, final BusinessSuper local, CallBack callBack) {
        if (response.isCanUpdata()) {
            alertRoomGrade(local, response, callBack);
        } else {
            callBack.call();
        }
    }
}
