/*
 * Holds a list of topics plus a map of constraints keyed by topic id, and can be parceled.
 * getTopicList joins the two by attaching each matching constraint to its topic before returning
 * the list.
 */
package com.brabevel.net.business.topic.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.ugc.impls.model.UgcConstrainsModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListModel extends BaseModel
{

    ArrayList<TopicModel> list;
    HashMap<String, UgcConstrainsModel> ugc_constrains;

    /**
     * Changes the shared topic objects on every call and returns the same list. Example: with
     * topics whose ids are "7" and "9" and a map that holds only "7", the first topic gets that
     * constraint and the second keeps whatever it had. With a null or empty list or map, the list
     * is returned untouched, possibly null.
     */
    public ArrayList<TopicModel> getTopicList()
    {
        if (list != null && list.size() > 0 && ugc_constrains != null && ugc_constrains.size() > 0)
        {
            for (TopicModel model : list)
            {
                if (ugc_constrains.containsKey(model.getTopicid()))
                {
                    UgcConstrainsModel constrains = ugc_constrains.get(model.getTopicid());
                    if (constrains != null)
                    {
                        model.setConstrainsModel(constrains);
                    }
                }
            }
        }
        return list;
    }

    protected TopicListModel(Parcel in)
    {
        super(in);
        // Read order must mirror writeToParcel: the base, then the serialized map, then the typed
        // topic list through TopicModel.CREATOR.
        ugc_constrains = (HashMap<String, UgcConstrainsModel>) in.readSerializable();
        list = in.createTypedArrayList(TopicModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(ugc_constrains);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<TopicListModel> CREATOR = new Creator<TopicListModel>() {
        @Override
        public TopicListModel createFromParcel(Parcel in) {
            return new TopicListModel(in);
        }

        @Override
        public TopicListModel[] newArray(int size) {
            return new TopicListModel[size];
        }
    };

    public HashMap<String, UgcConstrainsModel> getUgcConstrains()
    {
        return ugc_constrains;
    }

    public void setList(ArrayList<TopicModel> list)
    {
        this.list = list;
    }

    public void setUgcConstrains(HashMap<String, UgcConstrainsModel> ugc_constrains)
    {
        this.ugc_constrains = ugc_constrains;
    }

    public TopicListModel()
    {
        super();
    }
}
