/*
 * Describes one member goods entry as three nested Parcelable levels. MemberGModel holds two ids,
 * an icon and a GoodsBean. GoodsBean holds a name, price and introduction text plus an ExtBean.
 * ExtBean holds durations, pay type, pay id and type codes. Each level writes its own fields to a
 * Parcel and reads them back in the same order, and it nests the next level with writeParcelable
 * and readParcelable. Changing the field order or field types at any one level breaks the round
 * trip for that level.
 */
package com.brabevel.net.business.member.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * 会员商品
 */

public class MemberGModel extends BaseModel {

    private int gid;
    /**
     * May be null; writeParcelable records a null marker and readParcelable then returns null, so
     * a missing goods object survives a round trip.
     */
    private GoodsBean goods;
    private int id;
    private String icon;

    public int getGid() {
        return gid;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Goods details nested inside a member entry; unlike the outer class it implements Parcelable
     * directly, so it has no base-class fields to write first.
     */
    public static class GoodsBean implements Parcelable {

        private ExtBean ext;
        private String nameKey;
        private int price;
        private String introduce;
        private String name;
        private String icon;

        public ExtBean getExt() {
            return ext;
        }

        public String getNameKey() {
            return nameKey;
        }

        public int getPrice() {
            return price;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public void setExt(ExtBean ext) {
            this.ext = ext;
        }

        public void setNameKey(String nameKey) {
            this.nameKey = nameKey;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public GoodsBean() {}

        protected GoodsBean(Parcel in) {
            // Passing ExtBean's class loader lets readParcelable locate the nested class's
            // CREATOR; ext is read first here because writeToParcel below writes it first.
            ext = in.readParcelable(ExtBean.class.getClassLoader());
            nameKey = in.readString();
            price = in.readInt();
            introduce = in.readString();
            name = in.readString();
            icon = in.readString();
        }

        /**
         * Used by readParcelable in MemberGModel's Parcel constructor to rebuild the goods object
         * from the same byte sequence writeToParcel produced.
         */
        public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
            @Override
            public GoodsBean createFromParcel(Parcel in) {
                return new GoodsBean(in);
            }

            @Override
            public GoodsBean[] newArray(int size) {
                return new GoodsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes ext first, then the five scalar fields; price must stay the only int in this
            // sequence, third after ext and nameKey, exactly where the constructor above reads it.
            dest.writeParcelable(ext, flags);
            dest.writeString(nameKey);
            dest.writeInt(price);
            dest.writeString(introduce);
            dest.writeString(name);
            dest.writeString(icon);
        }


        /**
         * Extra purchase attributes for a goods item: duration and trial duration, pay type and
         * pay id, a type code and text keys, all parcelled as flat ints and strings.
         */
        public static class ExtBean implements Parcelable {

            private int duration;
            private int trialDuration;
            private String payType;
            private String introduce;
            private String nameKey;
            /**
             * Unlike the String icon fields in the outer classes, this icon is an int and is
             * parcelled with writeInt and readInt.
             */
            private int icon;
            private String name;
            private int id;
            private int type;
            private String introduceKey;
            private String payId;

            public int getDuration() {
                return duration;
            }

            public int getTrialDuration() {
                return trialDuration;
            }

            public String getPayType() {
                return payType;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getNameKey() {
                return nameKey;
            }

            public int getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getIntroduceKey() {
                return introduceKey;
            }

            public String getPayId() {
                return payId;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setTrialDuration(int trialDuration) {
                this.trialDuration = trialDuration;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public void setNameKey(String nameKey) {
                this.nameKey = nameKey;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setIntroduceKey(String introduceKey) {
                this.introduceKey = introduceKey;
            }

            public void setPayId(String payId) {
                this.payId = payId;
            }

            public ExtBean() {}

            /**
             * Reads eleven values in exactly the order writeToParcel writes them; swapping two
             * reads of the same kind, such as id and type, raises no error but silently puts one
             * field's value into the other.
             */
            protected ExtBean(Parcel in) {
                duration = in.readInt();
                trialDuration = in.readInt();
                payType = in.readString();
                introduce = in.readString();
                nameKey = in.readString();
                icon = in.readInt();
                name = in.readString();
                id = in.readInt();
                type = in.readInt();
                introduceKey = in.readString();
                payId = in.readString();
            }

            public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
                @Override
                public ExtBean createFromParcel(Parcel in) {
                    return new ExtBean(in);
                }

                @Override
                public ExtBean[] newArray(int size) {
                    return new ExtBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Ints and strings are interleaved with no per-field tags, so this sequence is the
                // only record of the layout and must match ExtBean(Parcel) field for field.
                dest.writeInt(duration);
                dest.writeInt(trialDuration);
                dest.writeString(payType);
                dest.writeString(introduce);
                dest.writeString(nameKey);
                dest.writeInt(icon);
                dest.writeString(name);
                dest.writeInt(id);
                dest.writeInt(type);
                dest.writeString(introduceKey);
                dest.writeString(payId);
            }
        }
    }

    public MemberGModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseModel's fields are written first so that super(in) in the Parcel constructor
        // consumes them before gid is read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gid);
        dest.writeParcelable(this.goods, flags);
        dest.writeInt(this.id);
        dest.writeString(this.icon);
    }

    protected MemberGModel(Parcel in) {
        super(in);
        this.gid = in.readInt();
        // GoodsBean's class loader is passed so that its nested CREATOR can be resolved when the
        // member entry is unparcelled.
        this.goods = in.readParcelable(GoodsBean.class.getClassLoader());
        this.id = in.readInt();
        this.icon = in.readString();
    }

    /**
     * Rebuilds a MemberGModel by delegating to the protected Parcel constructor; newArray supplies
     * correctly typed arrays.
     */
    public static final Parcelable.Creator<MemberGModel> CREATOR = new Parcelable.Creator<MemberGModel>() {
        @Override
        public MemberGModel createFromParcel(Parcel source) {
            return new MemberGModel(source);
        }

        @Override
        public MemberGModel[] newArray(int size) {
            return new MemberGModel[size];
        }
    };
}
