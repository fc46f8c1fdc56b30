/*
 * Shows the user's account records as a paged list, loading each page from UserNet through the
 * swipe-load base class and drawing each record with AccountRecordsBinder. onSwipeLoad asks for a
 * window of records given by start and count, and the window size comes from the TV config. On
 * success it passes the page to setLoadData, flagged by whether it is the first page. The binder
 * puts a year-month header above the first row and above any row whose month differs from the row
 * before it, so the rows must arrive in an order that keeps each month together. Tapping a row
 * opens another DUI screen and passes that record's orderId in params.
 */
package com.brabevel.duibusiness.business.me.account;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserNet;
import com.brabevel.net.business.user.impls.params.CommentParams;
import com.brabevel.net.business.user.impls.response.AccountRecordModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AccountRecords extends RecyclerViewSwipeLoadBusiness{
    @Override
    public int getPageItemQuantity() {
        // The page size is read from the TV config under the "economic" group and the "consumeLog"
        // key, so a server setting sets how many records each request asks for.
        return TVConfigResponse.getPageLength("economic", "consumeLog");
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_account_records");
    }

    @Override
    protected void onSwipeLoad(boolean is_refresh, final int _start, final int _count) {
        // _start and _count are final so the callbacks can tell whether this response belongs to
        // the first page (_start == 0).
        UserNet.getInstance().getAccountRecords(new CommentParams(_start, _count),
                new BusinessCallBack<BaseHttpResponse<ArrayList<AccountRecordModel>>>() {
                    @Override
                    public void onSucCallBack(final BaseHttpResponse<ArrayList<AccountRecordModel>> data) {
                        setLoadData(data.getContent(), _start == 0);
                    }

                    @Override
                    public void onFailCallBack(final String code, String msg) {
                        // The base class's failure handling runs only when setLoadFail returns
                        // true for this page.
                        if (setLoadFail(_start == 0))
                            super.onFailCallBack(code, msg);
                    }
                });
    }

    /**
     * payTime holds epoch milliseconds as a string, and Long.parseLong throws
     * NumberFormatException if it is not numeric. The header template gets the year in place of
     * %s1 and the month in place of %s2.
     */
    private String getRecordTitleTime(AccountRecordModel data){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(data.getPayTime()));
        String timeFormat = Manager.StringManager().findAndExecute("@string/wallet_record_btn_time",null);

        return timeFormat.replace("%s1", String.valueOf(c.get(Calendar.YEAR)))
                .replace("%s2", String.valueOf(c.get(Calendar.MONTH) + 1));
    }

    /**
     * Builds the row time from the month and day filled into the template, followed by a clock
     * part that starts with a space. Both parts use the device's default time zone.
     */
    private String getRecordTime(AccountRecordModel data){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(data.getPayTime()));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" HH:mm:ss");
        String clockTime = simpleDateFormat.format(new Date(Long.parseLong(data.getPayTime())));
        String timeFormat = Manager.StringManager().findAndExecute("@string/wallet_record_title_time",null);
        String time = timeFormat.replace("%s1", String.valueOf(c.get(Calendar.MONTH) + 1)).replace("%s2", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        return time+clockTime;
    }

    /**
     * Package-private and static so AccountRecordsDetail shows the same titles. Only source codes
     * 1, 2 and 4 map to a resource key, and any other code gets no key.
     */
    static String getRecordTitle(int type){
        switch (type){
            case 1:
                return "@string/wallet_record_title_recharge";
            case 2:
                return "@string/wallet_record_title_send";
            case 4:
                return "@string/wallet_record_title_change";
        }
        return "";
    }

    @Override
    public void postShow(Bundle bundle) {
        completeShowScheduleLoad = true;
        // The key defaults to true, so playstate_view is hidden only when the caller passes false.
        if(bundle != null && !bundle.getBoolean("playstate_view", true)){
            ((View) findView("playstate_view")).setVisibility(View.GONE);
        }
        // The binder factory is set before super.postShow runs, so it is in place when the base
        // class goes on with showing the list.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new AccountRecordsBinder();
            }
        });
        super.postShow(bundle);
    }
    class AccountRecordsBinder extends DUIRecyclerBinder<AccountRecordModel> {
        ViewSuper list_item_title;
        ViewSuper title_time;
        ViewSuper list_item_content;
        ViewSuper iv_icon;
        ViewSuper tv_title;
        ViewSuper tv_time;
        ViewSuper diamond_num;
        @Override
        public void onBindView(AccountRecordModel data, int position, int forType) {

            // The first row always shows its month header, because no row sits above it to compare
            // with.
            if(position ==0){
                list_item_title.setValue("visibility", View.VISIBLE);
                title_time.setValue("text",getRecordTitleTime(data));
            }
            else{
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Long.parseLong(data.getPayTime()));
                int currentYear =  c.get(Calendar.YEAR);
                int currentMonth =  c.get(Calendar.MONTH);
                // Reads the previous item from the adapter's data and compares year and month. For
                // example, if both rows fall in month 2 of the same year the header is hidden, but
                // if the current row is in month 1 the header shows again.
                c.setTimeInMillis(Long.parseLong(((AccountRecordModel) getTlkgRecyclerView().getAdapter().getData().get(position-1)).getPayTime()));
                int lastYear = c.get(Calendar.YEAR);
                int lastMonth = c.get(Calendar.MONTH);
                if(currentYear == lastYear && currentMonth == lastMonth){
                    // The visibility is set on both branches because a recycled item view may
                    // still carry the state from its last row.
                    list_item_title.setValue("visibility",View.GONE);
                }else {
                    list_item_title.setValue("visibility", View.VISIBLE);
                    title_time.setValue("text",getRecordTitleTime(data));
                }
            }

            // The icon path is built from the source code, so source 2 gives
            // "@img/account_record_2.png".
            iv_icon.setValue("src", "@img/account_record_" + data.getSource() + ".png");
            tv_title.setValue("text", getRecordTitle(data.getSource()));
            tv_time.setValue("text", getRecordTime(data));
            // Source 2 (send) shows a minus sign and every other source shows a plus sign.
            diamond_num.setValue("text", (data.getSource() == 2? "-":"+")+data.getDiamond_num());
        }

        @Override
        public void onInitView(ViewSuper itemView, int forType) {
            list_item_title = itemView.findView("list_item_title");
            title_time = list_item_title.findView("title_time");
            list_item_content = itemView.findView("list_item_content");
            iv_icon = list_item_content.findView("iv_icon");
            tv_title = list_item_content.findView("tv_title");
            tv_time = list_item_content.findView("tv_time");
            diamond_num = list_item_content.findView("diamond_num");
            // Registers the item for clicks so that onItemClick is called.
            addToItemClickListener();

        }

        @Override
        public void onItemClick(AccountRecordModel itemData, int position) {
            // params is created once if it is missing and then reused, so each click overwrites
            // orderId before opening the detail screen.
            if(params == null){
                params = new Bundle();
            }
            params.putString("orderId", itemData.getOrderId());
            Window.openDui("41028c", params);
        }
    }
}
