/*
 * A Parcelable pairing of a message id with a PhotoModel, so both can be written to and restored
 * from a Parcel together. CREATOR rebuilds the bean through the Parcel constructor.
 */
package com.brabevel.duibusiness.business.message.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.user.impls.photo.PhotoModel;

public class PhotoBean implements Parcelable
{
	public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>()
	{
		@Override
		public PhotoBean createFromParcel(Parcel in)
		{
			return new PhotoBean(in);
		}

		@Override
		public PhotoBean[] newArray(int size)
		{
			return new PhotoBean[size];
		}
	};
	private String msgId;
	private PhotoModel photoModel;

	public PhotoBean()
	{

	}

	protected PhotoBean(Parcel in)
	{
		// Fields are read in the order writeToParcel writes them, msgId then photoModel; changing
		// one order without the other corrupts the restored bean.
		msgId = in.readString();
		photoModel = in.readParcelable(PhotoModel.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getMsgId()
	{
		return msgId;
	}

	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public PhotoModel getPhotoModel()
	{
		return photoModel;
	}

	public void setPhotoModel(PhotoModel photoModel)
	{
		this.photoModel = photoModel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(msgId);
		dest.writeParcelable(photoModel, flags);
	}
}
