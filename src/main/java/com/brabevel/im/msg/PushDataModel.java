/*
 * Holds a push notification's navigation target and title. It travels between components as a
 * Parcelable. toJson produces a JSON string by serializing the target with Gson and parsing that
 * output back into a nested object.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.toview.ToviewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataModel implements Parcelable {

    private ToviewModel toview;
    private String title;

    public PushDataModel() {
    }

    protected PushDataModel(Parcel in) {
        toview = in.readParcelable(ToviewModel.class.getClassLoader());
        title = in.readString();
    }

    public static final Creator<PushDataModel> CREATOR = new Creator<PushDataModel>() {
        @Override
        public PushDataModel createFromParcel(Parcel in) {
            return new PushDataModel(in);
        }

        @Override
        public PushDataModel[] newArray(int size) {
            return new PushDataModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public ToviewModel getToview() {
        return toview;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToview(ToviewModel toview) {
        this.toview = toview;
    }

    /**
     * Returns null when toview is null, so a title alone never produces JSON. Otherwise the
     * target's Gson text is parsed back into a JSONObject so it nests as an object rather than an
     * escaped string. A null title drops the title key, and a parse failure is logged and also
     * yields null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        if (toview != null) {
            try {
                json.put("toview", new JSONObject(ParserFactory.getInstance().getGsonParser().toJson(toview)));
                json.put("title", title);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(toview, flags);
        dest.writeString(title);
    }
}
