/*
 * Represents one feed entry with its id, author uid, content type, creation time, address,
 * position, raw content string and delete flag. assignment() parses the raw content string with
 * the parser from ParserFactory into a content model, choosing FeedUgcModel for types 1 and 2 and
 * FeedContentModel otherwise, then runs that model's assignment so its users get linked.
 * FeedResponse calls assignment for each item of a list, and the Parcel constructor calls it
 * because contentModel is not written to the parcel.
 */
package com.brabevel.net.business.feed.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.system.model.BaseModel;

public class FeedModel extends BaseModel {
    private String fid;
    private String uid;  //用户ID
    private int contexType;
    private long createTime;
    private String address;
    private String postion;
    String context;
    private int isdelete;

    /**
     * Holds a FeedUgcModel for types 1 and 2 with content present, otherwise a FeedContentModel,
     * or null when parsing returns null.
     */
    FeedContentModel contentModel; //客户端扩充

    public FeedModel() {
        super();
    }

    public FeedContentModel getContentModel() {
        return contentModel;
    }

    public void setContentModel(FeedContentModel contentModel) {
        this.contentModel = contentModel;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw content string, not the parsed contentModel; getContentModel gives the
     * linked users and ugc.
     */
    public String getContent() {
        return context;
    }

    public int getContentType() {
        return contexType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFid() {
        return fid;
    }

    public String getPosition() {
        return postion;
    }

    public String getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String context) {
        this.context = context;
    }


    public void setContentType(int contexType) {
        this.contexType = contexType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setPosition(String postion) {
        this.postion = postion;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or any other value reads as not deleted.
     */
    public boolean isdelete() {
        return isdelete==1;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public static final Parcelable.Creator<FeedModel> CREATOR = new Parcelable.Creator<FeedModel>() {
        @Override
        public FeedModel createFromParcel(Parcel source) {
            return new FeedModel(source);
        }

        @Override
        public FeedModel[] newArray(int size) {
            return new FeedModel[size];
        }
    };


    protected FeedModel(Parcel in) {
        super(in);
        this.fid = in.readString();
        this.uid = in.readString();
        this.context = in.readString();
        this.contexType = in.readInt();
        this.createTime = in.readLong();
        this.address = in.readString();
        this.postion = in.readString();
        this.isdelete = in.readInt();
        // contentModel is not parcelled; rebuild it once the content type is known
        this.assignment();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: fid, uid, context, contexType,
     * createTime, address, postion, isdelete.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fid);
        dest.writeString(this.uid);
        dest.writeString(this.context);
        dest.writeInt(this.contexType);
        dest.writeLong(this.createTime);
        dest.writeString(this.address);
        dest.writeString(this.postion);
        dest.writeInt(this.isdelete);
    }

    @Override
    public void assignment() {
        super.assignment();
        // content types 1 and 2 carry a ugc entry
        if((contexType== 1||
                contexType==2)&&
                context!=null){
            // Example: contexType 2 with a non-null context is parsed into a FeedUgcModel, so
            // getContentModel can then be cast to FeedUgcModel to reach the ugc.
            contentModel = ParserFactory.getInstance().getGsonParser().parserModel(context,FeedUgcModel.class);
            if(contentModel!=null){
                ((FeedUgcModel)contentModel).assignment();
            }
        }else{
            // Reached for every other type and also for types 1 or 2 whose context is null, so
            // context may be null here; whatever parserModel returns is stored, and a null result
            // leaves contentModel null and skips the nested assignment.
            contentModel = ParserFactory.getInstance().getGsonParser().parserModel(context,FeedContentModel.class);
            if(contentModel!=null){
                contentModel.assignment();
            }
        }
    }
}
