/*
 * Each constant turns one SourceConfig table into a map from location id to label, built once when
 * the enum initialises. Statistics walks the constants in declaration order to fill a new page's
 * StatisticsInfo, and StatisticsInfo stores the constants by ordinal when parcelled. getValue does
 * exact-key lookups only. The deprecated getContains does suffix matching that also inspects the
 * live fragment stack through findParentId.
 */
package com.solbelio.dui.Statistics;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.FragmentRecord;
import com.solbelio.dui.core.base.BaseFragment;

import java.util.Iterator;
import java.util.Stack;

public enum SourceType {
	PAGE(SourceConfig.PAGE),
	PREV_PAGE(SourceConfig.PAGE),
	MODULE(SourceConfig.MODULE),
	HOME_TAB(SourceConfig.HOME_TAB);

	/**
	 * Filled only in a constructor and read by the lookup methods.
	 */
	private ArrayMap<String, String> modelIdValueMap;

	SourceType() {
		modelIdValueMap = new ArrayMap<>();
	}

	/**
	 * For each requested id only the first matching row is kept, because of the break. Ids with no
	 * row are left out of the map.
	 */
	SourceType(String[] modelIds, String[][] valueMaps) {
		modelIdValueMap = new ArrayMap<>(modelIds.length);
		for (String modelId : modelIds) {
			for (String[] valueMap : valueMaps) {
				if (modelId.equals(valueMap[0])) {
					modelIdValueMap.put(modelId, valueMap[1]);
					break;
				}
			}
		}
	}

	/**
	 * ArrayMap.put replaces an existing key, so with duplicate keys the last row wins; "31000"
	 * ends up as "search_results_page".
	 */
	SourceType(String[][] valueMaps) {
		modelIdValueMap = new ArrayMap<>(valueMaps.length);
		for (String[] stringMap : valueMaps) {
			modelIdValueMap.put(stringMap[0], stringMap[1]);
		}
	}

	@Deprecated
	private boolean findParentId(String parentId) {
		// Walks from the top of the stack downwards. A record matches if its own modelID equals
		// parentId, or if its fragment's childFragment has that modelId.
		Stack<FragmentRecord> stack = DUIFragmentManager.get().getFragmentStack();
		for (int i = stack.size() - 1; i >= 0; i--) {
			FragmentRecord record = stack.get(i);
			if (parentId.equals(record.modelID)) {
				return true;
			} else if (record.hasFragment()) {
				BaseFragment childFragment = record.getFragment().childFragment;
				if (childFragment != null && parentId.equals(childFragment.modelId)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean contains(String modelId) {
		// A null or empty id is never a key.
		return !TextUtils.isEmpty(modelId) && modelIdValueMap.containsKey(modelId);
	}

	@Deprecated
	public String getContains(String modelId) {
		// An exact key match is held only as a fallback; a compound key ending in modelId wins when its
		// parent id is still on the stack.
		if (TextUtils.isEmpty(modelId)) return null;
		String result = null;
		String contains = null;
		Iterator<String> iterator = modelIdValueMap.keySet().iterator();

		while (result == null && iterator.hasNext()) {
			String key = iterator.next();
			// Example: for modelId "41001", the key "41001" is kept as the fallback, while
			// "30000-41001" is returned only if "30000" is found on the stack.
			if (key.endsWith(modelId)) {
				if (key.length() == modelId.length()) {
					contains = key;
				} else if (key.contains("-") && findParentId(key.split("-")[0])) {
					result = key;
				}
			}
		}

		return result == null ? contains : result;
	}

	/**
	 * Compound ids must be passed whole; "41001" does not find "30000-41001".
	 */
	public String getValue(String modelId) {
		if (contains(modelId)) {
			return modelIdValueMap.get(modelId);
		}

		return null;
	}

}
