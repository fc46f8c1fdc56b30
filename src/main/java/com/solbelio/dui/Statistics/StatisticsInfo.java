/*
 * A per-page analytics record made of a location id and a map from SourceType to value. The
 * current map is what the page reports and what the next page inherits from. The temp map holds a
 * copy of current plus overrides meant only for the next page, and Statistics consumes it through
 * hasTemp and getTemp. The class is Parcelable so it can travel in a Bundle under
 * Statistics.PARENT_STATISTICS_INFO_KEY, with enum keys written as ordinals.
 */
package com.solbelio.dui.Statistics;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import java.util.Map;

/**
 * Statistics记录和解析
 * <p>
 * 具体使用的时候， 调用Statistics.instance().getStatisticsInfo(locationId, arguments);
 * locationId: 当前页面locationId
 * arguments: 从上级页面传递过来的Bundle
 * <p>
 * getValue(SourceType)是用于自定义打点的取值
 * <p>
 * SourceType是查找key用的, 在SourceConfig中预设定的key, 用于解析各Statistics中的值
 */
public class StatisticsInfo implements Parcelable {

	private String locationId;
	private ArrayMap<SourceType, String> currentSourceType;
	/**
	 * Empty until updateTempSourceType is called; getTemp clears it.
	 */
	private ArrayMap<SourceType, String> tempSourceType;
	/**
	 * True once current has been copied into temp; getTemp resets it so the next override copies
	 * current again.
	 */
	private boolean tempIsCopy;

	//有父节点时, 以"父节点locationId-当前locationId"作为当前locationId
	public String createLocationId(String locationId, StatisticsInfo parent) {
		// A null id returns null and leaves this.locationId unchanged. Example: parent
		// "30000-41001" with id "41019" gives "30000-41001-41019".
		if (locationId == null) return null;
		if (parent == null || parent.locationId == null) {
			this.locationId = locationId;
		} else {
			this.locationId = parent.locationId + "-" + locationId;
		}

		return this.locationId;
	}

	//temp中的值只用来传递到下一个页面(此逻辑在Statistics中处理)
	public boolean hasTemp() {
		return tempSourceType != null && !tempSourceType.isEmpty();
	}

	public StatisticsInfo getTemp() {
		StatisticsInfo info = new StatisticsInfo();
		info.locationId = locationId;
		// The copy gets the temp values as its current map. The originals are then cleared, so a
		// second call yields an info without them.
		info.currentSourceType.putAll(this.tempSourceType);
		tempSourceType.clear();
		tempIsCopy = false;
		return info;
	}

	public String getValue(SourceType sourceType) {
		return this.currentSourceType.get(sourceType);
	}

	public StatisticsInfo updateValueByLocationId(SourceType sourceType, String locationId) {
		// Exact-match lookup. When the id has no entry, current is left as it was.
		String temp = sourceType.getValue(locationId);
		if (temp != null) {
			this.currentSourceType.put(sourceType, temp);
		}

		return this;
	}

	public StatisticsInfo updateTempSourceType(SourceType sourceType, String locationId) {
		if (!tempIsCopy) {
			// Example: with current {PAGE=x}, the first override copies {PAGE=x} into temp and
			// then sets the given key. Later overrides only add to temp.
			tempSourceType.putAll(this.currentSourceType);
			tempIsCopy = true;
		}
		// The string is stored as given, with no table lookup.
		tempSourceType.put(sourceType, locationId);
		return this;
	}

	public void putValue(SourceType sourceType, String value) {
		currentSourceType.put(sourceType, value);
	}


	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	@Override
	public String toString() {
		// Temp values are not included.
		return "StatisticsInfo{" +
				"locationId=" + locationId +
				" currentSourceType=" + currentSourceType +
				'}';
	}


	public StatisticsInfo() {
		currentSourceType = new ArrayMap<>();
		tempSourceType = new ArrayMap<>();
	}

	protected StatisticsInfo(Parcel in) {
		// Fields must be read in the order writeToParcel writes them: location id, current size,
		// then (ordinal, value) pairs, then the same for temp.
		locationId = in.readString();
		//currentSourceType
		int size = in.readInt();
		this.currentSourceType = new ArrayMap<>(size);
		for (int i = 0; i < size; i++) {
			int ordinal = in.readInt();
			// -1 marks a null key. Any other ordinal indexes SourceType.values(), so changing the
			// enum's order changes how stored parcels decode.
			SourceType temp = ordinal == -1 ? null : SourceType.values()[ordinal];
			this.currentSourceType.put(temp, in.readString());
		}

		//tempSourceType
		size = in.readInt();
		this.tempSourceType = new ArrayMap<>(size);
		for (int i = 0; i < size; i++) {
			int ordinal = in.readInt();
			SourceType temp = ordinal == -1 ? null : SourceType.values()[ordinal];
			this.tempSourceType.put(temp, in.readString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.locationId);

		//currentSourceType
		dest.writeInt(currentSourceType.size());
		for (Map.Entry<SourceType, String> entry : currentSourceType.entrySet()) {
			// Keys are written as ordinals to match the reading constructor.
			dest.writeInt(entry.getKey() == null ? -1 : entry.getKey().ordinal());
			dest.writeString(entry.getValue());
		}

		//tempSourceType
		dest.writeInt(tempSourceType.size());
		for (Map.Entry<SourceType, String> entry : tempSourceType.entrySet()) {
			dest.writeInt(entry.getKey() == null ? -1 : entry.getKey().ordinal());
			dest.writeString(entry.getValue());
		}
	}

	/**
	 * Required so that Bundle.getParcelable can rebuild the info.
	 */
	public static final Parcelable.Creator<StatisticsInfo> CREATOR = new Parcelable.Creator<StatisticsInfo>() {
		@Override
		public StatisticsInfo createFromParcel(Parcel source) {
			return new StatisticsInfo(source);
		}

		@Override
		public StatisticsInfo[] newArray(int size) {
			return new StatisticsInfo[size];
		}
	};
}
