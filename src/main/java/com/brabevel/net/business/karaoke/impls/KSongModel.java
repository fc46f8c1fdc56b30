package com.brabevel.net.business.karaoke.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * Extends BaseModel, which carries the describeContents and writeToParcel signatures overridden
 * below; all state lives in private fields except category, which has package access.
 */
public class KSongModel extends BaseModel {

    private String id;
    private String nameTraditional;
    private String name;
    private String nameKey;
    private String filterKey;
    private String filterKeyTraditional;
    /**
     * Integer ranking value; the model stores it as given and does no sorting itself.
     */
    private int sortKey;
    private int ismv; //是否包含官方MV版
    private int ismusic;
    private int nameLength;
    /**
     * ishd, issd and isfhd are separate int flags rather than one value, so a song can carry any
     * combination of them; the model never checks them against each other.
     */
    private int ishd;
    private int issd;
    private int isfhd;
    private int isOnlineAccompany; //是否含在线标清伴奏（0不含，1含）
    /**
     * No value range is enforced for this or the neighbouring int flags; any int coming from the
     * parcel or a setter is kept as is.
     */
    private int isHdOnlineAccompany;
    private int isFhdOnlineAccompany;//是否含在线全高清伴奏（0不含，1含）

    private int islenovo;
    private int check_status;//用于审核
    private int price;
    private String fromId;
    private int isonline;
    private String image;

    /**
     * 标记是否有歌词，默认为false
     */
    private boolean hasLrc = false;

    /**
     * Neither hasLrc nor hasScore is written to or read from a Parcel, so a copy rebuilt through
     * CREATOR has both false, whatever the sender had set.
     */
    private boolean hasScore = false;

    public boolean isHasScore() {
        return hasScore;
    }

    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
    }

    public boolean isHasLrc() {
        return hasLrc;
    }

    public void setHasLrc(boolean hasLrc) {
        this.hasLrc = hasLrc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The one nested Parcelable in the stream; it may be null, in which case writeParcelable
     * records a null and the Parcel constructor reads back null.
     */
    SingerModel category;
    //category  类别
    private String categoryImageUrl;

    private String error_song_copyright;//复制权限的提示信息

    private String error_song_mv_copyright;//复制权限的提示信息

    private int isMVCopyright;// !=0 说明没有权限
    private int isMVPlayCopyright;// !=0 说明没有权限
    private int isMVOnlineCopyright;// !=0 说明没有权限
    private int isAudioOriginalCopyright;// !=0 说明没有权限
    private int isAudioOriginalPlayCopyright;// !=0 说明没有权限
    private int isAudioAccompanyCopyright;// !=0 说明没有权限

    private int downloadFee;//下载付费许可
    private int onlineFee;//在线播放付费许可


    /**
     * Needed alongside the protected Parcel constructor, because declaring that one removes the
     * implicit no-argument constructor; fields start at null or 0, and the two booleans at false.
     */
    public KSongModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameTraditional() {
        return nameTraditional;
    }

    public void setNameTraditional(String nameTraditional) {
        this.nameTraditional = nameTraditional;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFilterKeyTraditional() {
        return filterKeyTraditional;
    }

    public void setFilterKeyTraditional(String filterKeyTraditional) {
        this.filterKeyTraditional = filterKeyTraditional;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public int getIsmv() {
        return ismv;
    }

    public void setIsmv(int ismv) {
        this.ismv = ismv;
    }

    public int getIsmusic() {
        return ismusic;
    }

    public void setIsmusic(int ismusic) {
        this.ismusic = ismusic;
    }

    public int getNameLength() {
        return nameLength;
    }

    public void setNameLength(int nameLength) {
        this.nameLength = nameLength;
    }

    public int getIshd() {
        return ishd;
    }

    public void setIshd(int ishd) {
        this.ishd = ishd;
    }

    public int getIssd() {
        return issd;
    }

    public void setIssd(int issd) {
        this.issd = issd;
    }

    public int getIsfhd() {
        return isfhd;
    }

    public void setIsfhd(int isfhd) {
        this.isfhd = isfhd;
    }

    public int getIsOnlineAccompany() {
        return isOnlineAccompany;
    }

    public void setIsOnlineAccompany(int isOnlineAccompany) {
        this.isOnlineAccompany = isOnlineAccompany;
    }

    public int getIsHdOnlineAccompany() {
        return isHdOnlineAccompany;
    }

    public void setIsHdOnlineAccompany(int isHdOnlineAccompany) {
        this.isHdOnlineAccompany = isHdOnlineAccompany;
    }

    public int getIsFhdOnlineAccompany() {
        return isFhdOnlineAccompany;
    }

    public void setIsFhdOnlineAccompany(int isFhdOnlineAccompany) {
        this.isFhdOnlineAccompany = isFhdOnlineAccompany;
    }

    public int getIslenovo() {
        return islenovo;
    }

    public void setIslenovo(int islenovo) {
        this.islenovo = islenovo;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public SingerModel getCategory() {
        return category;
    }

    public void setCategory(SingerModel category) {
        this.category = category;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public String getError_song_copyright() {
        return error_song_copyright;
    }

    public void setError_song_copyright(String error_song_copyright) {
        this.error_song_copyright = error_song_copyright;
    }

    public String getError_song_mv_copyright() {
        return error_song_mv_copyright;
    }

    public void setError_song_mv_copyright(String error_song_mv_copyright) {
        this.error_song_mv_copyright = error_song_mv_copyright;
    }

    public int getIsMVCopyright() {
        return isMVCopyright;
    }

    public void setIsMVCopyright(int isMVCopyright) {
        this.isMVCopyright = isMVCopyright;
    }

    public int getIsMVPlayCopyright() {
        return isMVPlayCopyright;
    }

    public void setIsMVPlayCopyright(int isMVPlayCopyright) {
        this.isMVPlayCopyright = isMVPlayCopyright;
    }

    public int getIsMVOnlineCopyright() {
        return isMVOnlineCopyright;
    }

    public void setIsMVOnlineCopyright(int isMVOnlineCopyright) {
        this.isMVOnlineCopyright = isMVOnlineCopyright;
    }

    public int getIsAudioOriginalCopyright() {
        return isAudioOriginalCopyright;
    }

    public void setIsAudioOriginalCopyright(int isAudioOriginalCopyright) {
        this.isAudioOriginalCopyright = isAudioOriginalCopyright;
    }

    public int getIsAudioOriginalPlayCopyright() {
        return isAudioOriginalPlayCopyright;
    }

    public void setIsAudioOriginalPlayCopyright(int isAudioOriginalPlayCopyright) {
        this.isAudioOriginalPlayCopyright = isAudioOriginalPlayCopyright;
    }

    public int getIsAudioAccompanyCopyright() {
        return isAudioAccompanyCopyright;
    }

    public void setIsAudioAccompanyCopyright(int isAudioAccompanyCopyright) {
        this.isAudioAccompanyCopyright = isAudioAccompanyCopyright;
    }

    public int getDownloadFee() {
        return downloadFee;
    }

    public void setDownloadFee(int downloadFee) {
        this.downloadFee = downloadFee;
    }

    public int getOnlineFee() {
        return onlineFee;
    }

    public void setOnlineFee(int onlineFee) {
        this.onlineFee = onlineFee;
    }

    /**
     * Returns 0 because the stream holds only strings, ints and a nested Parcelable, with no file
     * descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them; a
     * Parcel carries no field names, so adding, dropping or moving a read without the matching
     * write shifts every later value into the wrong field. Example: if a String were written
     * before sortKey on the write side only, sortKey would be read from the bytes of that string.
     */
    protected KSongModel(Parcel in) {
        id = in.readString();
        nameTraditional = in.readString();
        name = in.readString();
        nameKey = in.readString();
        filterKey = in.readString();
        filterKeyTraditional = in.readString();
        // From here up to isonline the stream holds thirteen ints, then fromId as a String, then
        // isonline, mirroring the write side.
        sortKey = in.readInt();
        ismv = in.readInt();
        ismusic = in.readInt();
        nameLength = in.readInt();
        ishd = in.readInt();
        issd = in.readInt();
        isfhd = in.readInt();
        isOnlineAccompany = in.readInt();
        isHdOnlineAccompany = in.readInt();
        isFhdOnlineAccompany = in.readInt();
        islenovo = in.readInt();
        check_status = in.readInt();
        price = in.readInt();
        fromId = in.readString();
        isonline = in.readInt();
        // Uses SingerModel's class loader so Parcel can find that class's CREATOR when unpacking
        // the nested object.
        category = in.readParcelable(SingerModel.class.getClassLoader());
        categoryImageUrl = in.readString();
        error_song_copyright = in.readString();
        error_song_mv_copyright = in.readString();
        isMVCopyright = in.readInt();
        isMVPlayCopyright = in.readInt();
        isMVOnlineCopyright = in.readInt();
        isAudioOriginalCopyright = in.readInt();
        isAudioOriginalPlayCopyright = in.readInt();
        isAudioAccompanyCopyright = in.readInt();
        downloadFee = in.readInt();
        onlineFee = in.readInt();
        // image is declared early in the class but read last, matching its last position in
        // writeToParcel.
        image = in.readString();
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them; flags is passed on
     * only to the nested category write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameTraditional);
        dest.writeString(name);
        dest.writeString(nameKey);
        dest.writeString(filterKey);
        dest.writeString(filterKeyTraditional);
        dest.writeInt(sortKey);
        dest.writeInt(ismv);
        dest.writeInt(ismusic);
        dest.writeInt(nameLength);
        dest.writeInt(ishd);
        dest.writeInt(issd);
        dest.writeInt(isfhd);
        dest.writeInt(isOnlineAccompany);
        dest.writeInt(isHdOnlineAccompany);
        dest.writeInt(isFhdOnlineAccompany);
        dest.writeInt(islenovo);
        dest.writeInt(check_status);
        dest.writeInt(price);
        dest.writeString(fromId);
        dest.writeInt(isonline);
        // writeParcelable also records the concrete class name, which readParcelable needs to
        // locate the matching CREATOR.
        dest.writeParcelable(category, flags);
        dest.writeString(categoryImageUrl);
        dest.writeString(error_song_copyright);
        dest.writeString(error_song_mv_copyright);
        dest.writeInt(isMVCopyright);
        dest.writeInt(isMVPlayCopyright);
        dest.writeInt(isMVOnlineCopyright);
        dest.writeInt(isAudioOriginalCopyright);
        dest.writeInt(isAudioOriginalPlayCopyright);
        dest.writeInt(isAudioAccompanyCopyright);
        dest.writeInt(downloadFee);
        dest.writeInt(onlineFee);
        dest.writeString(image);
    }

    /**
     * Android requires a public static field named CREATOR on a Parcelable type; createFromParcel
     * delegates to the protected constructor so the read order lives in one place.
     */
    public static final Parcelable.Creator<KSongModel> CREATOR = new Parcelable.Creator<KSongModel>() {
        @Override
        public KSongModel createFromParcel(Parcel in) {
            return new KSongModel(in);
        }

        @Override
        public KSongModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Parcel fills the slots
            // itself when reading typed arrays.
            return new KSongModel[size];
        }
    };
}
