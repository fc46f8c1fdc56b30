/*
 * Lazily created singleton that connects the app's fragment stack to the Sensors Data analytics
 * SDK. init configures the SDK from resources and enables auto-tracking; in debug builds it also
 * prepares a log file that writeToDisk appends events to. getStatisticsInfo builds a new page's
 * StatisticsInfo from three sources: its location id, a parent info passed in its Bundle, and the
 * info of a page on the fragment stack ("pre"). The accessors read or change the top fragment's
 * info. A location id of "30000" is treated as a container whose child fragment's info is used in
 * its place.
 */
package com.solbelio.dui.Statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.solbelio.dui.R;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.FragmentRecord;
import com.solbelio.dui.core.base.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
	/**
	 * A caller puts a parent StatisticsInfo under this key in the next page's Bundle, and
	 * getStatisticsInfo reads it back.
	 */
	public static final String PARENT_STATISTICS_INFO_KEY = "PARENT_STATISTICS_INFO";
	/**
	 * Stays true until init replaces it with the resource value.
	 */
	private boolean isOpenSensors = true;//总开关
	private static Statistics instance;

	/**
	 * Becomes true only through initDiskFile, which init calls only in debug mode.
	 */
	private boolean writeToDisk;
	private String diskFileName;

	/**
	 * Created on first call with no locking.
	 */
	public static Statistics instance() {
		if (instance == null) {
			instance = new Statistics();
		}

		return instance;
	}

	private Statistics() {

	}

	public boolean isOpenSensors() {
		return isOpenSensors;
	}

	public void init(Context context) {
		// When the resource is false, the SDK is not set up at all.
		isOpenSensors = context.getResources().getBoolean(R.bool.isOpenSensors);
		if (isOpenSensors) {
			String serverUrl;
			SensorsDataAPI.DebugMode debugMode;
			if (context.getResources().getBoolean(R.bool.isDebug)) {
				// Debug path: disk log, test server URL, DEBUG_AND_TRACK, and the SDK is set to
				// flush every 50 events.
				initDiskFile();
				serverUrl = context.getResources().getString(R.string.TextSensorsServerUrl);
				debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
				SensorsDataAPI.sharedInstance().isDebugMode();
				SensorsDataAPI.sharedInstance().setFlushBulkSize(50);
			} else {
				// Release path: flush after 500 events or every 30000 ms.
				serverUrl = context.getResources().getString(R.string.SensorsServerUrl);
				debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
				SensorsDataAPI.sharedInstance().setFlushBulkSize(500);
				SensorsDataAPI.sharedInstance().setFlushInterval(30000);
			}

			SensorsDataAPI.sharedInstance(context, serverUrl, debugMode);

			// A failure while enabling auto-tracking is only printed, so init still returns
			// normally.
			try {
				List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();

				// App 启动或激活
				eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
				// App 退出或后台
				eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);

				// App 浏览页面
				eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
				SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void initDiskFile() {
		writeToDisk = true;
		// The timestamp gives each init call its own log file name.
		String formatDate = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "01-moka" + File.separator + "ShenCe");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Only the path is stored here; writeToDisk creates the file on first write.
		this.diskFileName = dir.getAbsolutePath() + File.separator + "ShenCe_" + formatDate + ".log";
	}

	/**
	 * Returns "" when the top fragment is not a DUIFragment or has no info, and null when the info
	 * lacks this type.
	 */
	public String getSourceValue(SourceType sourceType) {
		BaseFragment baseFragment = DUIFragmentManager.get().getTopFragment();
		if (baseFragment != null && baseFragment instanceof DUIFragment) {
			DUIFragment duiFragment = (DUIFragment) baseFragment;
			if (duiFragment.mStatisticsInfo != null) {
				return duiFragment.mStatisticsInfo.getValue(sourceType);
			}
		}

		return "";
	}

	/**
	 * Casts the top fragment to DUIFragment without checking. For the "30000" container with a
	 * child showing, the child's info is returned instead.
	 */
	public StatisticsInfo getCurrentStatisticsInfo() {
		BaseFragment baseFragment = DUIFragmentManager.get().getTopFragment();
		if (baseFragment != null) {
			BusinessSuper businessSuper = ((DUIFragment) baseFragment).getBusiness();
			StatisticsInfo info = businessSuper.getStatisticsInfo();
			if(info == null)
				return null;
			if ("30000".equals(info.getLocationId())
					&& ((DUIFragment) baseFragment).childFragment != null) {
				info = ((DUIFragment) ((DUIFragment) baseFragment).childFragment).getBusiness().getStatisticsInfo();
			}
			return info;
		}
		return null;
	}

	public StatisticsInfo getStatisticsInfo(String locationId, Bundle bundle) {
		StatisticsInfo parentInfo = null;
		if (bundle != null) {
			parentInfo = bundle.getParcelable(PARENT_STATISTICS_INFO_KEY);
		}

		// With a parent in the Bundle, pre comes from the record below the top of the stack;
		// without one, pre comes from the top record.
		return getNextPageInfo(locationId, getPrePageInfo(parentInfo == null), parentInfo);
	}

	private StatisticsInfo getNextPageInfo(String locationId, StatisticsInfo pre, StatisticsInfo parent) {
		// The location id becomes compound when parent has one, and each SourceType is then
		// resolved in enum order.
		StatisticsInfo next = new StatisticsInfo();
		locationId = next.createLocationId(locationId, parent);
		for (SourceType sourceType : SourceType.values()) {
			String value;
			if (sourceType == SourceType.PAGE) {
				//优先parent, 其次pre, 不为locationId
				value = sourceType.getValue(locationId);
				if (value == null && parent != null) {
					String parentValue = parent.getValue(sourceType);
					String parentLocationId = parent.getLocationId();
					// A parent PAGE value that is just its own location id came from that raw-id
					// fallback, so it is not inherited.
					if (parentValue != null && !parentValue.equals(parentLocationId)) {
						value = parentValue;
					}
				}
				if (value == null && pre != null) {
					value = pre.getValue(sourceType);
				}
				if (value == null) {
					value = locationId;
				}
			} else if (sourceType == SourceType.PREV_PAGE) {
				//优先parent的上一页, 其次pre的当前页
				value = null;
				if (parent != null) {
					value = parent.getValue(SourceType.PREV_PAGE);
				}
				if (value == null && pre != null) {
					value = pre.getValue(SourceType.PAGE);
				}
				if (value == null) {
					continue;
				}
			} else {
				//普通SourceType处理逻辑一致
				//优先把这个页面对应的值存进去;
				//如果parent有, 就优先parent;
				//如果parent没, 就从pre走
				value = sourceType.getValue(locationId);
				if (value == null && parent != null) {
					value = parent.getValue(sourceType);
				}
				if (value == null && pre != null) {
					value = pre.getValue(sourceType);
				}
				if (value == null) {
					continue;
				}
			}

			next.putValue(sourceType, value);
		}

		return next;
	}

	private StatisticsInfo getPrePageInfo(boolean fromTopLocationId) {
		Stack<FragmentRecord> stack = DUIFragmentManager.get().getFragmentStack();
		// An empty stack gives null. With only one record and fromTopLocationId false, record
		// stays null and pre is null.
		if (stack.size() == 0) return null;
		StatisticsInfo pre = null;
		FragmentRecord record = null;
		if (!fromTopLocationId) {
			if (stack.size() > 1) {
				record = stack.get(stack.size() - 2);
			}
		} else {
			record = stack.peek();
		}

		if (record != null && record.hasFragment()) {
			// Assumes every stacked fragment is a DUIFragment.
			DUIFragment duiFragment = (DUIFragment) record.getFragment();
			BusinessSuper business = duiFragment.getBusiness();
			if (business != null) {
				pre = business.getStatisticsInfo();
			}

			//30000为首页容器, 取其当前显示的子页面的统计信息
			if (pre != null &&
					"30000".equals(pre.getLocationId())
					&& duiFragment.childFragment != null) {
				DUIFragment childFragment = (DUIFragment) duiFragment.childFragment;
				if (childFragment.getBusiness() != null) {
					pre = childFragment.getBusiness().getStatisticsInfo();
				}
			}
		}

		// getTemp copies the pending temp values and clears them on the source, so they reach only
		// one next page built this way.
		if (pre != null && pre.hasTemp()) {
			pre = pre.getTemp();
		}

		return pre;
	}

	private StatisticsInfo getTopFragmentStatisticsInfo() {
		// Assumes the top fragment is a DUIFragment with a non-null business.
		DUIFragment duiFragment = (DUIFragment) DUIFragmentManager.get().getTopFragment();
		if (duiFragment == null) return null;

		return duiFragment.getBusiness().getStatisticsInfo();
	}

	public void updateValue(SourceType sourceType, String value) {
		// Needs a top fragment with a non-null info; otherwise the null is dereferenced here and
		// throws.
		getTopFragmentStatisticsInfo().putValue(sourceType, value);
	}


	public void writeToDisk(String event, JSONObject wholeJSONObject) {
		// Silently does nothing unless debug init ran and an event name is given.
		if (!writeToDisk) return;
		if (TextUtils.isEmpty(event)) return;
		if (TextUtils.isEmpty(diskFileName)) return;
		File file = new File(diskFileName);
		if (!file.exists()) {
			try {
				// A failed createNewFile is only printed; FileWriter below still tries to open the
				// path.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each record is written as {"eventName", "properties"} followed by a blank line. If
		// building the JSON fails, the partial object is still written.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("eventName", event);
			jsonObject.put("properties", wholeJSONObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FileWriter writerStream = null;
		try {
			writerStream = new FileWriter(file, true);
			writerStream.write(jsonObject.toString() + "\r\n\r\n");
			writerStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the file handle is released even when the write throws.
			if (writerStream != null) {
				try {
					writerStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
