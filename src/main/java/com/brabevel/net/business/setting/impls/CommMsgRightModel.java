/*
 * Holds the current user's comment-reply permission and private-message permission, each as a bean
 * with the selected right, a name, a right id and the list of selectable options. The outer model
 * and both beans are Parcelable. The outer model writes its base class data and then each bean as
 * a nested Parcelable, and each bean writes its options as a typed list of RightOptionModel.
 */
package com.brabevel.net.business.setting.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.List;

public class CommMsgRightModel extends BaseModel {

	private CommRepRightBean comm_rep_right;
	private PrivateMsgRightBean private_msg_right;

	public CommRepRightBean getCommRight() {
		return comm_rep_right;
	}
	
	public PrivateMsgRightBean getMsgRight() {
		return private_msg_right;
	}

	
	public void setCommRight(CommRepRightBean comm_rep_right) {
		this.comm_rep_right = comm_rep_right;
	}
	
	public void setMsgRight(PrivateMsgRightBean private_msg_right) {
		this.private_msg_right = private_msg_right;
	}
	
	/**
	 * The two beans have the same fields and parcel layout but are separate classes;
	 * readParcelable restores each by its own class, so one cannot be read back as the other.
	 */
	public static class CommRepRightBean  implements Parcelable {

		private int select_right;
		private String name;
		private int right_id;
		private List<RightOptionModel> options;

		public int getSelect_right() {
			return select_right;
		}

		public void setSelect_right(int select_right) {
			this.select_right = select_right;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getRight_id() {
			return right_id;
		}

		public void setRight_id(int right_id) {
			this.right_id = right_id;
		}

		public List<RightOptionModel> getOptions() {
			return options;
		}

		public void setOptions(List<RightOptionModel> options) {
			this.options = options;
		}
		
		public static final Parcelable.Creator<CommRepRightBean> CREATOR = new Parcelable.Creator<CommRepRightBean>() {
			@Override
			public CommRepRightBean createFromParcel(Parcel source) {
				return new CommRepRightBean(source);
			}

			@Override
			public CommRepRightBean[] newArray(int size) {
				return new CommRepRightBean[size];
			}
		};

		public CommRepRightBean() {

		}

		/**
		 * Field order must match writeToParcel: select_right, name, right_id, options. Unlike the
		 * outer model, the beans write no base class data.
		 */
		protected CommRepRightBean(Parcel source) {
			select_right= source.readInt();
			name = source.readString();
			right_id = source.readInt();
			// A null options list, written by writeTypedList as a null marker, comes back as null
			// rather than as an empty list.
			options = source.createTypedArrayList(RightOptionModel.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(select_right);
			dest.writeString(name);
			dest.writeInt(right_id);
			dest.writeTypedList(options);
		}
	}

	public static class PrivateMsgRightBean implements Parcelable {

		private int select_right;
		private String name;
		private int right_id;
		private List<RightOptionModel> options;

		public int getSelect_right() {
			return select_right;
		}

		public void setSelect_right(int select_right) {
			this.select_right = select_right;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getRight_id() {
			return right_id;
		}

		public void setRight_id(int right_id) {
			this.right_id = right_id;
		}

		public List<RightOptionModel> getOptions() {
			return options;
		}

		public void setOptions(List<RightOptionModel> options) {
			this.options = options;
		}
		
		public static final Parcelable.Creator<PrivateMsgRightBean> CREATOR = new Parcelable.Creator<PrivateMsgRightBean>() {
			@Override
			public PrivateMsgRightBean createFromParcel(Parcel source) {
				return new PrivateMsgRightBean(source);
			}

			@Override
			public PrivateMsgRightBean[] newArray(int size) {
				return new PrivateMsgRightBean[size];
			}
		};

		public PrivateMsgRightBean() {

		}

		/**
		 * Same read order and null handling as CommRepRightBean; keep both beans in step when a
		 * field is added.
		 */
		protected PrivateMsgRightBean(Parcel source) {
			select_right= source.readInt();
			name = source.readString();
			right_id = source.readInt();
			options = source.createTypedArrayList(RightOptionModel.CREATOR);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(select_right);
			dest.writeString(name);
			dest.writeInt(right_id);
			dest.writeTypedList(options);
		}
	}

	public static final Parcelable.Creator<CommMsgRightModel> CREATOR = new Parcelable.Creator<CommMsgRightModel>() {
		@Override
		public CommMsgRightModel createFromParcel(Parcel source) {
			return new CommMsgRightModel(source);
		}

		@Override
		public CommMsgRightModel[] newArray(int size) {
			return new CommMsgRightModel[size];
		}
	};

	public CommMsgRightModel() {

	}

	protected CommMsgRightModel(Parcel source) {
		super(source);
		// Each bean is read with its own class loader and comes back null if null was written.
		// comm_rep_right must stay before private_msg_right to match writeToParcel.
		comm_rep_right = source.readParcelable(CommRepRightBean.class.getClassLoader());
		private_msg_right = source.readParcelable(PrivateMsgRightBean.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeParcelable records the bean's class name before its data, which is how
		// readParcelable later finds the matching CREATOR.
		dest.writeParcelable(comm_rep_right,flags);
		dest.writeParcelable(private_msg_right,flags);
	}
}
