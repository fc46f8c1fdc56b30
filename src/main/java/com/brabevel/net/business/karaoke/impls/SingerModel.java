/*
 * Describes a singer or a singer category sent by the server, with its songs, pictures, genre list
 * and several KTV display flags for filtering, sorting and paging. It travels between Android
 * components as a Parcelable: writeToParcel writes the superclass fields and then each field in a
 * fixed order, and the Parcel constructor reads them back in exactly that order. getEgion turns
 * the stored code into a display label instead of returning it raw, and append and list have
 * getters but no setters.
 */
package com.brabevel.net.business.karaoke.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

/**
 * 歌手model
 */
public class SingerModel extends BaseModel implements Parcelable {

    private String id;
    private String name;

    private ArrayList<KSongModel> list;//每个歌手的首页

    /**
     * Written and read as a nested Parcelable, so AppendModel has to implement Parcelable.
     */
    private AppendModel append;

    private String pictureUrl;
    private String phonePictureUrl;

    private ArrayList<String> genre;
    private String region;//该类别对应的分类, 0:内地; 1:港台; 2:欧美; 3:韩国; 4:日本; 5:其他
    private String nameKey;

    /**
     * Raw code string; only "0", "1" and "2" map to labels in getEgion.
     */
    private String egion;

    //KTV的数据
    private int childImageType;//该类别下的所有歌手的引用海报所使用的图片类型, 0:专辑封面; 1:列表图片
    private int vflag;//是否认证, 0:否; 1:是
    private int childType;
    private String filterKey;//选择歌手筛选关键字, json数组中的所有规则均为或规则
    private String filterKeyTraditional;//选择歌手筛选关键字, json数组中的所有规则均为或规则
    private int sortKey;//选择歌手排序关键字
    private int childCount;//该类别对应的歌手数量
    private int categoryType;
    private String categoryImageUrl;//海报
    private int cover_index;
    private String image;//封面
    private String toview;
    private int showType;//选择歌手列表图片显示类型, 0:原生态; 1:展示封面
    private int isPage;//是否分页显示
    private int isFilter;//是否可筛选
    private int isSort;//是否可排序

    /**
     * Creates an empty instance to be filled through the setters.
     */
    public SingerModel() {
        super();
    }

    public AppendModel getAppend() {
        return append;
    }
    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public int getChildCount() {
        return childCount;
    }

    public int getChildImageType() {
        return childImageType;
    }
    public int getChildType() {
        return childType;
    }

    public int getCover_index() {
        return cover_index;
    }
    /**
     * Maps "0" to 秘密 (secret), "1" to 男性 (male) and "2" to 女性 (female); any other value, including
     * null, yields an empty string, because each equals call is made on the literal.
     */
    public String getEgion() {
        return "0".equals(egion) ? "秘密" : "1".equals(egion) ? "男性" : "2".equals(egion) ? "女性" : "";
    }

    public String getFilterKey() {
        return filterKey;
    }

    public String getFilterKeyTraditional() {
        return filterKeyTraditional;
    }
    public ArrayList<String> getGenre() {
        return genre;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsFilter() {
        return isFilter;
    }

    public int getIsPage() {
        return isPage;
    }

    public int getIsSort() {
        return isSort;
    }

    public ArrayList<KSongModel> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getPhonePictureUrl() {
        return phonePictureUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getRegion() {
        return region;
    }

    public int getShowType() {
        return showType;
    }

    public int getSortKey() {
        return sortKey;
    }

    public String getToview() {
        return toview;
    }

    public int getVflag() {
        return vflag;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setChildImageType(int childImageType) {
        this.childImageType = childImageType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setCover_index(int cover_index) {
        this.cover_index = cover_index;
    }

    public void setEgion(String egion) {
        this.egion = egion;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }


    public void setFilterKeyTraditional(String filterKeyTraditional) {
        this.filterKeyTraditional = filterKeyTraditional;
    }

    public void setGenre(ArrayList<String> genre) {
        this.genre = genre;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsFilter(int isFilter) {
        this.isFilter = isFilter;
    }

    public void setIsPage(int isPage) {
        this.isPage = isPage;
    }

    public void setIsSort(int isSort) {
        this.isSort = isSort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setPhonePictureUrl(String phonePictureUrl) {
        this.phonePictureUrl = phonePictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setToview(String toview) {
        this.toview = toview;
    }

    public void setVflag(int vflag) {
        this.vflag = vflag;
    }

    /////////////////////////////////////序列化/////////////////////////////////////////////////////////////

    protected SingerModel(Parcel in) {
        // Reads the superclass fields first, because writeToParcel writes them first; every read
        // below must keep the same order and type as its write, or each later field receives the
        // wrong data.
        super(in);
        region = in.readString();
        egion = in.readString();
        // Pairs with writeStringList; a genre list written as null comes back as null.
        genre = in.createStringArrayList();
        categoryImageUrl = in.readString();
        categoryType = in.readInt();
        childCount = in.readInt();
        childImageType = in.readInt();
        childType = in.readInt();
        cover_index = in.readInt();
        filterKey = in.readString();
        filterKeyTraditional = in.readString();
        id = in.readString();
        image = in.readString();
        isFilter = in.readInt();
        isPage = in.readInt();
        isSort = in.readInt();
        name = in.readString();
        phonePictureUrl = in.readString();
        pictureUrl = in.readString();
        showType = in.readInt();
        sortKey = in.readInt();
        toview = in.readString();
        vflag = in.readInt();
        nameKey = in.readString();
        // Uses AppendModel's class loader to resolve the nested Parcelable's class; a null written
        // for append reads back as null.
        append = in.readParcelable(AppendModel.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds each song through KSongModel.CREATOR; a null list
        // comes back as null.
        list = in.createTypedArrayList(KSongModel.CREATOR);
    }

    /**
     * Parcelable requires this creator so Android can rebuild instances from a Parcel and allocate
     * typed arrays.
     */
    public static final Creator<SingerModel> CREATOR = new Creator<SingerModel>() {
        @Override
        public SingerModel createFromParcel(Parcel in) {
            return new SingerModel(in);
        }

        @Override
        public SingerModel[] newArray(int size) {
            return new SingerModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors in the parcelled
        // content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here fixes the layout that the Parcel constructor reads, and every field
        // declared in this class is written; a new field needs a write here and a matching read at
        // the same position in the constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(region);
        parcel.writeString(egion);
        parcel.writeStringList(genre);
        parcel.writeString(categoryImageUrl);
        parcel.writeInt(categoryType);
        parcel.writeInt(childCount);
        parcel.writeInt(childImageType);
        parcel.writeInt(childType);
        parcel.writeInt(cover_index);
        parcel.writeString(filterKey);
        parcel.writeString(filterKeyTraditional);
        parcel.writeString(id);
        parcel.writeString(image);
        parcel.writeInt(isFilter);
        parcel.writeInt(isPage);
        parcel.writeInt(isSort);
        parcel.writeString(name);
        parcel.writeString(phonePictureUrl);
        parcel.writeString(pictureUrl);
        parcel.writeInt(showType);
        parcel.writeInt(sortKey);
        parcel.writeString(toview);
        parcel.writeInt(vflag);
        parcel.writeString(nameKey);
        // writeParcelable records the concrete class before its data and accepts null, which is
        // why the reader can rebuild append or return null.
        parcel.writeParcelable(append, flags);
        // Writes the list length and then each song; a null list is written as a marker that
        // createTypedArrayList turns back into null.
        parcel.writeTypedList(list);
    }

}
