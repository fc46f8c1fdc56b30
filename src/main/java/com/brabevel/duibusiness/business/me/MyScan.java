/*
 * Drives a QR code scanning screen. enter checks camera permission before opening the screen by
 * its id. postShow hides the play-state view and sets up the scanner view and its delegate; the
 * camera starts on resume, stops on pause and is released on close. Scanned text is sent to the
 * server, and any toview target in the reply is opened through ToView. An image picked from the
 * gallery is decoded by the same scanner view.
 */
package com.brabevel.duibusiness.business.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.RealPathFromUriUtils;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.toview.ToViewResponse;
import com.brabevel.net.business.user.impls.scan.GetScanInfoParams;

/**
 * 扫描二维码界面
 */
public class MyScan extends PlayerIconBusinessSuper {
    //qrcode
    private ZXingView mZBarView;
    private boolean mIsinitView = false;

    /**
     * The screen with id "41023" opens only when permission is allowed; a denial does nothing.
     */
    public static void enter(BusinessSuper business) {
        com.brabevel.duibusiness.utils.Permission.checkCameraPermission(business, new Permission.onResult() {
            @Override
            public void allow() {
                Window.openNewDui("41023");
            }

            @Override
            public void notAllow() {

            }
        });
    }

    /**
     * Navigates only when the reply has content; failures fall to the callback's default handling.
     */
    private void getCodeInfo(String code) {
        NetFactory.getInstance().getUserNet()
                .getScanInfo(new GetScanInfoParams(code)
                        , new BusinessCallBack<BaseHttpResponse<ToViewResponse>>() {

                    @Override
                    public void onSucCallBack(BaseHttpResponse<ToViewResponse> result) {
                        if (result.getContent() != null) {

                            ToView.toView(MyScan.this, result.getContent().getToview());
                        }
                    }
                });
    }


    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        findView("playstate_view").setValue("visibility", View.GONE);
        // The view must be found before initView and before onResume starts the camera.
        mZBarView = (ZXingView) findView("scan_zb");
        initView();
    }

    private void initView() {
        mIsinitView = true;
        mZBarView.setScanLineColor(Color.BLUE);
        mZBarView.setCornerColor(Color.BLUE);
        // A successful scan fetches the code info and vibrates for 200 ms; a camera open error is
        // only logged.
        mZBarView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                getCodeInfo(result);
                vibrate();
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                Log.e("dev--", "打开相机出错");
            }
        });
        //打开相册
        addToViewClickListener("scanGoPhoto");
    }

    @Override
    public void onViewSuperClick(String clickType, ViewSuper viewSuper) {
        switch (clickType) {
            case "scanGoPhoto":
                scanGoPhoto();
                break;
            default:
                // Other click types keep the base screen's handling.
                super.onViewSuperClick(clickType, viewSuper);
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera while the screen is paused; onResume starts it again.
        mZBarView.stopCamera();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Releases the scanner view when the screen closes.
        mZBarView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mZBarView.startCamera();
        // Starts recognition and draws the scan frame after the camera is running.
        mZBarView.startSpotAndShowRect();

    }


    //打开相机相册
    public void scanGoPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ActivityResult.startActivityForResult(intent, new ActivityResult.onResult() {

            @Override
            public void onResultOk(Intent data, int requestCode) {
                // Cancelled or empty results carry no URI, so nothing is decoded.
                if (data == null || data.getData() == null) return;

                // The content URI is turned into a file path before decoding.
                String path = RealPathFromUriUtils.getRealPathFromUri(getContext(), data.getData());

                if (mZBarView != null)
                    mZBarView.decodeQRCode(path);//解析二维码
            }

            @Override
            public void onResultCancel(Intent data, int requestCode) {

            }
        });
    }


}
