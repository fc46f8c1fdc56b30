/*
 * Switches one container view between child DUIFragment pages keyed by model id, reusing each
 * fragment after it is first created. exchange detaches the current page and attaches or adds the
 * target, so hidden pages keep their instances, while replace swaps the container content
 * outright. Both record currentModelId, and release removes every fragment and drops the manager
 * so later exchange and replace calls do nothing.
 */
package com.solbelio.dui.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solbelio.dui.business.BusinessSuper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DUIChildFragmentManager {

	private FragmentManager fm;
	private int containerViewId;
	private Map<String, DUIFragment> mFragments;
	private String currentModelId;

	public DUIChildFragmentManager(FragmentManager fm, int containerViewId) {
		this.fm = fm;
		this.containerViewId = containerViewId;
		mFragments = new HashMap<>();
	}

	/**
	 * Creates and remembers a child fragment on first request; later calls return the stored one
	 * and ignore bs.
	 */
	private DUIFragment getFragment(String modelId, BusinessSuper bs) {
		DUIFragment fragment = mFragments.get(modelId);

		if (fragment == null) {
			fragment = DUIFragment.newChildFragment(modelId, new Bundle(), bs);
			mFragments.put(modelId, fragment);
		}

		return fragment;
	}

	public void exchange(String showModelId, boolean delayedInflate, BusinessSuper bs) {
		// Showing the current id does nothing; a null showModelId throws here.
		if (showModelId.equals(currentModelId)) {
			return;
		}

		if (fm != null) {
			DUIFragment from = getCurrentFragment();
			DUIFragment to = getFragment(showModelId, bs);

			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			if (from != null && from.isAdded()) {
				fragmentTransaction.detach(from);
			}
			if (to != null) {
				// A detached fragment is reattached; only a newly added one gets delayedInflate,
				// so a reattached page keeps the value from its first add.
				if (to.isDetached()) {
					fragmentTransaction.attach(to);
				} else if (!to.isAdded()) {
					fragmentTransaction.add(containerViewId, to);
					to.delayedInflate = delayedInflate;
				}
			}
			// commitAllowingStateLoss lets the switch run after state saving, at the cost of
			// losing it if that state is restored.
			fragmentTransaction.commitAllowingStateLoss();

			currentModelId = showModelId;
		}
	}

	public DUIFragment getCurrentFragment() {
		return currentModelId == null ? null : mFragments.get(currentModelId);
	}

	public Map<String, DUIFragment> getFragments() {
		return mFragments;
	}

	public void release() {
		if (fm != null) {
			List<Fragment> fragments = fm.getFragments();
			if (fragments != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				for (Fragment fragment : fragments) {
					transaction.remove(fragment);
				}
				transaction.commitAllowingStateLoss();
			}
			fm = null;
		}

		if (mFragments != null) {
			mFragments.clear();
		}
		mFragments = null;
		currentModelId = null;
		containerViewId = 0;
	}

	public void replace(String showModelId, BusinessSuper bs) {
		if (fm != null) {
			fm.beginTransaction().replace(containerViewId, getFragment(showModelId, bs)).commitAllowingStateLoss();
			currentModelId = showModelId;
		}
	}
}
