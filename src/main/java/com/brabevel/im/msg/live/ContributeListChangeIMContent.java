/*
 * Carries a list of contribution detail entries as an IM message payload that travels through
 * Android's Parcel mechanism. writeToParcel and the protected constructor, reached through
 * CREATOR, must treat the list the same way, or a round trip will not restore it.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;

import java.util.ArrayList;

public class ContributeListChangeIMContent implements IMContent {
    /**
     * May be null; writeTypedList marks a null list, and createTypedArrayList reads it back as
     * null rather than as an empty list.
     */
    ArrayList<ContributionDetailModel> list;

    public ArrayList<ContributionDetailModel> getList() {
        return list;
    }

    public void setList(ArrayList<ContributionDetailModel> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public ContributeListChangeIMContent() {
    }

    protected ContributeListChangeIMContent(Parcel in) {
        // Each element is rebuilt by ContributionDetailModel's own CREATOR, so that type's parcel
        // layout decides what every entry restores.
        this.list = in.createTypedArrayList(ContributionDetailModel.CREATOR);
    }

    public static final Parcelable.Creator<ContributeListChangeIMContent> CREATOR = new Parcelable.Creator<ContributeListChangeIMContent>() {
        @Override
        public ContributeListChangeIMContent createFromParcel(Parcel source) {
            return new ContributeListChangeIMContent(source);
        }

        @Override
        public ContributeListChangeIMContent[] newArray(int size) {
            return new ContributeListChangeIMContent[size];
        }
    };

    @Override
    public String jsonForm(boolean isEncode) {
        return null;
    }

    @Override
    public String getPushText() {
        return null;
    }
}
