/*
 * Holds a resource's md5, size and either a direct http url or a resource id. getUrl resolves an
 * id through ResourceIdConverterHttpUrl and stores the converter's CDN index, which changeCdn
 * later hands back with the id. The fields travel through Parcel.
 */
package com.brabevel.net.business.karaoke.impls;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.system.model.BaseModel;

public class UrlModel extends BaseModel {
            public String md5;
            public int size;
            private String url;
    /**
     * Set only by getUrl and never written to the parcel, so a model rebuilt from a Parcel holds 0
     * until getUrl runs again.
     */
    private int index = 0;
            public UrlModel(){}
            public void setUrl(String url){
                this.url=url;
            }
            public String getUrl(){
                // The prefix test also matches "https", so both schemes and empty or null urls
                // come back unchanged and leave index untouched.
                if(TextUtils.isEmpty(url)||url.startsWith("http")){
                    return url;
                }
                // resource id: remember the CDN used and resolve it to an http url
                index  = ResourceIdConverterHttpUrl.getInstance().getCdnIndex(url);
                return ResourceIdConverterHttpUrl.getInstance().getHttpUrl(this.url);
            }
            /**
             * Passes the index from the most recent getUrl call. An http url is on no CDN of ours, so
             * there is none to switch.
             */
            public void changeCdn(){
                if(TextUtils.isEmpty(url)||url.startsWith("http")){
                    return;
                }
                ResourceIdConverterHttpUrl.getInstance().changeCdn(url,index);
            }
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads md5, size and url after the base fields, in the same order writeToParcel writes them;
   * changing the order on either side misreads every field.
   */
  protected UrlModel(Parcel in) {
    super(in);
    md5=in.readString();
    size=in.readInt();
    url=in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(md5);
    dest.writeInt(size);
    dest.writeString(url);
  }

  public static final Parcelable.Creator<UrlModel> CREATOR = new Parcelable.Creator<UrlModel>() {
    @Override
    public UrlModel createFromParcel(Parcel in) {
      return new UrlModel(in);
    }

    @Override
    public UrlModel[] newArray(int size) {
      return new UrlModel[size];
    }
  };
}
