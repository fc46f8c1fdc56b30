/*
 * Holds the reply to placing an order: a result code, the order details as a JSON object, a server
 * timestamp and the order id. It can be parceled so it can move between Android components.
 * writeToParcel and the Parcel constructor handle the parent's fields first and then these four in
 * the same order. The JSON object travels as its string form and is parsed back when read.
 */
package com.brabevel.net.business.pay.impls;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.system.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单返回数据
 */

public class PayOrderInfoModel extends BaseModel {
    private int result;
    /**
     * JSONObject is not Parcelable, so writeToParcel flattens it to text and the Parcel
     * constructor parses it back.
     */
    private JSONObject orderInfo;
    private long serverTime;
    private String orderId;

    public PayOrderInfoModel() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONObject getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(JSONObject orderInfo) {
        this.orderInfo = orderInfo;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching super(in) in the Parcel constructor, so every
        // later read lines up with its write.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.result);
        // A null object is written as the empty string, and the reader treats empty as absent, so
        // null comes back as null.
        dest.writeString(this.orderInfo != null ? this.orderInfo.toString() : "");
        dest.writeLong(this.serverTime);
        dest.writeString(this.orderId);
    }

    /**
     * Reads must mirror writeToParcel field for field; swapping any two would shift every value
     * after them.
     */
    protected PayOrderInfoModel(Parcel in) {
        super(in);
        this.result = in.readInt();
        String orderInfoStr = in.readString();
        // An empty or null string skips parsing and leaves orderInfo null. Malformed text is
        // logged and also leaves it null, and reading goes on so serverTime and orderId stay
        // aligned.
        if(!TextUtils.isEmpty(orderInfoStr)) {
            try {
                this.orderInfo = new JSONObject(orderInfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.serverTime = in.readLong();
        this.orderId = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PayOrderInfoModel> CREATOR = new Parcelable.Creator<PayOrderInfoModel>() {
        @Override
        public PayOrderInfoModel createFromParcel(Parcel source) {
            return new PayOrderInfoModel(source);
        }

        @Override
        public PayOrderInfoModel[] newArray(int size) {
            return new PayOrderInfoModel[size];
        }
    };
}
