/*
 * Shows the details of one account record, chosen by the orderId in the opening bundle.
 * completeShow stores the id and calls onStatusViewButtonClick, which also works as the retry
 * action of the status view. That method sets the status view to loading and requests the details
 * with the current uid and the orderId. On success it hides the status view and fills the rows,
 * and on failure it shows the failed state.
 */
package com.brabevel.duibusiness.business.me.account;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.params.CommentParams;
import com.brabevel.net.business.user.impls.response.AccountRecordDetailModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountRecordsDetail extends BusinessSuper {
    /**
     * Looked up in completeShow, and it must be set before onStatusViewButtonClick runs.
     */
    private DataStatusView mEmptyView;
    private String orderId;
    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        mEmptyView = (DataStatusView) findView("empty_view");
        if(bundle != null && !bundle.getBoolean("playstate_view", true)){
            ((View) findView("playstate_view")).setVisibility(View.GONE);
        }
        // With no bundle there is no orderId, so no request is sent.
        if(bundle == null)return;
        orderId = bundle.getString("orderId");
        onStatusViewButtonClick();
    }

    @Override
    public void onStatusViewButtonClick() {
        mEmptyView.setStatusLoading();
        UserNet.getInstance().getAccountRecordDetail(new CommentParams(UserInfoUtil.getUid(), orderId),
                new BusinessCallBack<BaseHttpResponse<AccountRecordDetailModel>>() {

                    @Override
                    public void onFailCallBack(String code, String msg) {
                        super.onFailCallBack(code, msg);
                        mEmptyView.setStatusFail();
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<AccountRecordDetailModel> data) {
                        mEmptyView.setStatusHide();
                        findView("iv_icon").setValue("src","@img/account_record_"+data.getContent().getSource()+".png");
                        // Uses the same title mapping as the list so the two screens match.
                        findView("tv_title").setValue("text",AccountRecords.getRecordTitle(data.getContent().getSource()));
                        findView("diamond_num").setValue("text",(data.getContent().getSource() == 2? "-":"+")+data.getContent().getDiamond_num());
                        findView("style").findView("secondTitle-ii").setValue("text",AccountRecords.getRecordTitle(data.getContent().getSource()));
                        // For source 2 (send), the amount row switches to a gift-name label and
                        // the count and recipient rows become visible. For other sources, the
                        // amount row shows the diamond count.
                        if(data.getContent().getSource() == 2 ){
                            findView("amount").findView("title").setValue("text","@string/wallet_record_title_giftname");
                            // The gift name is shown by turning its key into a string resource
                            // reference.
                            findView("amount").findView("secondTitle-ii").setValue("text","@string/"+data.getContent().getGiftNameKey());
                            findView("account").setValue("visibility",View.VISIBLE);
                            findView("account").findView("secondTitle-ii").setValue("text",data.getContent().getCount());
                            findView("Grantor").setValue("visibility",View.VISIBLE);
                            // Shows the recipient's name, and on the next line their id in
                            // parentheses.
                            findView("Grantor").findView("secondTitle-ii").setValue("text",data.getContent().getTargetName() + "\n(Bion ID:"+data.getContent().getTlkg_id()+")");
                        }else {
                            findView("amount").findView("secondTitle-ii").setValue("text",data.getContent().getDiamond_num());
                        }
                        // payTime is parsed as epoch milliseconds and formatted as a full date and
                        // time in the device's default time zone.
                        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date= new Date(Long.parseLong(data.getContent().getPayTime()));
                        findView("oddtime").findView("secondTitle-ii").setValue("text",sdf.format(date));

                        findView("oddNumbers").findView("secondTitle-ii").setValue("text",data.getContent().getOrderId());
                    }
                });
    }
}
