/*
 * Parcelable topic record with counters, flags, times kept as strings, ids, a name and an optional
 * constraints object. The no-arg constructor and setters build it, CREATOR and the Parcel
 * constructor rebuild it from the exact field sequence that writeToParcel emits, and
 * TopicListModel attaches the constraints through setConstrainsModel.
 */
package com.brabevel.net.business.topic.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.model.UgcConstrainsModel;

public class TopicModel extends BaseModel
{
    private int ugc_num;
    private String end_time;
    private int recommend;
    private int type;
    private String cover_resourceid;
    private String url;
    private int enabled;
    private String start_time;
    private String uid;
    private String topicid;
    private int sort_num;
    private String name;
    private int hot_index;
    private int style;
    private String id;
    /**
     * Null until a caller sets it; TopicListModel.getTopicList fills it from its map keyed by
     * topicid.
     */
    private UgcConstrainsModel ugc_constrain;

    /**
     * May return null when no constraint was attached or parceled.
     */
    public UgcConstrainsModel getConstrainsModel()
    {
        return ugc_constrain;
    }

    public String getCover_resourceid()
    {
        return cover_resourceid;
    }

    public int getEnabled()
    {
        return enabled;
    }

    public String getEnd_time()
    {
        return end_time;
    }

    public int getHot_index()
    {
        return hot_index;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getRecommend()
    {
        return recommend;
    }

    public int getSort_num()
    {
        return sort_num;
    }

    public String getStart_time()
    {
        return start_time;
    }

    public int getStyle()
    {
        return style;
    }

    public String getTopicid()
    {
        return topicid;
    }

    public int getType()
    {
        return type;
    }

    public int getUgc_num()
    {
        return ugc_num;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Overwrites any earlier constraint; passing null clears it.
     */
    public void setConstrainsModel(
        UgcConstrainsModel ugc_constrain)
    {
        this.ugc_constrain = ugc_constrain;
    }

    public void setCover_resourceid(String cover_resourceid)
    {
        this.cover_resourceid = cover_resourceid;
    }

    public void setEnabled(int enabled)
    {
        this.enabled = enabled;
    }

    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }

    public void setHot_index(int hot_index)
    {
        this.hot_index = hot_index;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRecommend(int recommend)
    {
        this.recommend = recommend;
    }

    public void setSort_num(int sort_num)
    {
        this.sort_num = sort_num;
    }

    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public void setTopicid(String topicid)
    {
        this.topicid = topicid;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUgc_num(int ugc_num)
    {
        this.ugc_num = ugc_num;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Field order here must equal writeToParcel one for one, with the same read type: int, string,
     * int, int, string, string, int, string, string, string, int, string, int, int, string, then
     * the parcelable. A new field must be added at the same spot in both methods, or every later
     * value is misread.
     */
    protected TopicModel(Parcel in)
    {
        super(in);
        ugc_num = in.readInt();
        end_time = in.readString();
        recommend = in.readInt();
        type = in.readInt();
        cover_resourceid = in.readString();
        url = in.readString();
        enabled = in.readInt();
        start_time = in.readString();
        uid = in.readString();
        topicid = in.readString();
        sort_num = in.readInt();
        name = in.readString();
        hot_index = in.readInt();
        style = in.readInt();
        id = in.readString();
        // Uses UgcConstrainsModel's class loader to find its class; a null written by
        // writeParcelable comes back as null.
        ugc_constrain = in.readParcelable(UgcConstrainsModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Matches super(in) in the Parcel constructor; the base writes nothing, so the topic
        // fields start the layout.
        super.writeToParcel(dest, flags);
        dest.writeInt(ugc_num);
        dest.writeString(end_time);
        dest.writeInt(recommend);
        dest.writeInt(type);
        dest.writeString(cover_resourceid);
        dest.writeString(url);
        dest.writeInt(enabled);
        dest.writeString(start_time);
        dest.writeString(uid);
        dest.writeString(topicid);
        dest.writeInt(sort_num);
        dest.writeString(name);
        dest.writeInt(hot_index);
        dest.writeInt(style);
        dest.writeString(id);
        // Written last so that the reader's final readParcelable lines up; the same flags are
        // passed down to the nested object.
        dest.writeParcelable(ugc_constrain, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Used by Parcel readers and by TopicListModel through createTypedArrayList to rebuild topics
     * and size arrays.
     */
    public static final Creator<TopicModel> CREATOR = new Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel in) {
            return new TopicModel(in);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };

    /**
     * Leaves the ints at 0 and the strings and the constraint at null until setters run.
     */
    public TopicModel()
    {
        super();
    }
}
