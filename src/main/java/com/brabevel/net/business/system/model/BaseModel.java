/*
 * Abstract parent for models sent through Android Parcels or Java serialization; its parcel
 * constructor and writeToParcel do nothing, so subclasses call super and then handle their own
 * fields.
 */
package com.brabevel.net.business.system.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class BaseModel implements Parcelable, Serializable{

    /**
     * Untyped tag; transient keeps it out of Java serialization, and writeToParcel never writes
     * it.
     */
    transient Object tag ;

    public BaseModel(){

    }

    protected BaseModel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     *  装配数据 一般用在需要继承基类响应类中，重写该方法即可
     */
    public void assignment(){

    }
    /**
     * 解析 JSON 的时候调用
     */
    public void paseJson(String result) {

    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object object) {
        this.tag = object;
    }
}
