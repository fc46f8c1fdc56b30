/*
 * Models an account snapshot made of a UserAccountBean with three integer balances and a list of
 * BillingInfoBean records, all of them parcelable. The outer class writes its BaseModel part, then
 * the account bean as a nested Parcelable, then the billing list via writeList, and its
 * constructor reads them back in that order. Each nested bean reads and writes its own fields in a
 * fixed order. A change to a bean must therefore be made in both its constructor and its
 * writeToParcel.
 */
package com.brabevel.net.business.user.impls.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AccountGoodsModel extends BaseModel {

    private UserAccountBean userAccount;
    private List<BillingInfoBean> billingInfo;


    public UserAccountBean getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAccountBean userAccount) {
        this.userAccount = userAccount;
    }

    public List<BillingInfoBean> getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(List<BillingInfoBean> billingInfo) {
        this.billingInfo = billingInfo;
    }

    public AccountGoodsModel() {
    }

    /**
     * billingInfo is set to a new ArrayList before readList fills it, so after unparcelling it
     * refers to that list even though the setter accepts null.
     */
    protected AccountGoodsModel(Parcel in) {
        super(in);
        userAccount = in.readParcelable(UserAccountBean.class.getClassLoader());
        billingInfo = new ArrayList<>();
        // readList needs BillingInfoBean's class loader to resolve the element class that
        // writeList records with each entry.
        in.readList(billingInfo, BillingInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(userAccount, flags);
        dest.writeList(billingInfo);

    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Holds three integer balances. It does not extend BaseModel, so its parcel form is just these
     * three ints in declaration order.
     */
    public static class UserAccountBean implements Parcelable{

        private int diamond;
        private int flowers;
        private int backpack;

        public UserAccountBean() {
        }

        /**
         * Reads diamond, flowers and backpack in the order writeToParcel writes them.
         */
        protected UserAccountBean(Parcel in) {
            diamond = in.readInt();
            flowers = in.readInt();
            backpack = in.readInt();
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public int getFlowers() {
            return flowers;
        }

        public void setFlowers(int flowers) {
            this.flowers = flowers;
        }

        public int getBackpack() {
            return backpack;
        }

        public void setBackpack(int backpack) {
            this.backpack = backpack;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(diamond);
            dest.writeInt(flowers);
            dest.writeInt(backpack);
        }

        public static final Creator<UserAccountBean> CREATOR = new Creator<UserAccountBean>() {
            @Override
            public UserAccountBean createFromParcel(Parcel in) {
                return new UserAccountBean(in);
            }

            @Override
            public UserAccountBean[] newArray(int size) {
                return new UserAccountBean[size];
            }
        };
    }

    /**
     * One billing record made of five strings, an int count, a double cost and a type string,
     * parcelled in declaration order.
     */
    public static class BillingInfoBean implements Parcelable{

        private String bill_id;
        private String name_key;
        private String currency_type;
        private String icon;
        private String title;
        private int goodsNum;
        private double currency_cost;
        private String goodsType;

        public BillingInfoBean() {
        }

        /**
         * The reads mix types in a fixed sequence: five strings, an int, a double, then a string.
         * A type mismatch with writeToParcel would misread every later value.
         */
        protected BillingInfoBean(Parcel in) {
            bill_id = in.readString();
            name_key = in.readString();
            currency_type = in.readString();
            icon = in.readString();
            title = in.readString();
            goodsNum = in.readInt();
            // currency_cost is a double, so it is read with readDouble to match writeDouble.
            currency_cost = in.readDouble();
            goodsType = in.readString();
        }

        public String getBill_id() {
            return bill_id;
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }

        public String getName_key() {
            return name_key;
        }

        public void setName_key(String name_key) {
            this.name_key = name_key;
        }

        public String getCurrency_type() {
            return currency_type;
        }

        public void setCurrency_type(String currency_type) {
            this.currency_type = currency_type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public double getCurrency_cost() {
            return currency_cost;
        }

        public void setCurrency_cost(double currency_cost) {
            this.currency_cost = currency_cost;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Keep this in step with the Parcel constructor: same fields, same order and the same read
         * or write method for each type.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bill_id);
            dest.writeString(name_key);
            dest.writeString(currency_type);
            dest.writeString(icon);
            dest.writeString(title);
            dest.writeInt(goodsNum);
            dest.writeDouble(currency_cost);
            dest.writeString(goodsType);
        }

        public static final Creator<BillingInfoBean> CREATOR = new Creator<BillingInfoBean>() {
            @Override
            public BillingInfoBean createFromParcel(Parcel in) {
                return new BillingInfoBean(in);
            }

            @Override
            public BillingInfoBean[] newArray(int size) {
                return new BillingInfoBean[size];
            }
        };
    }

    /**
     * The framework entry point, which rebuilds the outer model through the protected Parcel
     * constructor.
     */
    public static final Creator<AccountGoodsModel> CREATOR = new Creator<AccountGoodsModel>() {
        @Override
        public AccountGoodsModel createFromParcel(Parcel in) {
            return new AccountGoodsModel(in);
        }

        @Override
        public AccountGoodsModel[] newArray(int size) {
            return new AccountGoodsModel[size];
        }
    };
}
