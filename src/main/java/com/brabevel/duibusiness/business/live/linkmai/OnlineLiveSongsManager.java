/*
 * Process-wide singleton that relays song events to listeners: select, refresh and addAready each
 * call the matching CallBack method on every registered listener, in registration order.
 */
package com.brabevel.duibusiness.business.live.linkmai;

import com.brabevel.net.business.karaoke.impls.KSongModel;

import java.util.ArrayList;

public class OnlineLiveSongsManager {
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile OnlineLiveSongsManager single;

	private OnlineLiveSongsManager() {
	}

	public static OnlineLiveSongsManager getInstance() {
		if (single == null) {
			synchronized (OnlineLiveSongsManager.class) {
				if (single == null) {
					single = new OnlineLiveSongsManager();
				}
			}
		}
		return single;
	}

	ArrayList<CallBack> callBacks = new ArrayList<>();

	public interface CallBack {
		void selectCall(KSongModel songModel);

		void refreshCall();
		
		void addAready();
	}

	public synchronized void addAready() {
		// A callback that registers or unregisters from inside this loop throws
		// ConcurrentModificationException, because the lock is reentrant for the same thread.
		for (CallBack callBack : callBacks) {
			callBack.addAready();
		}
	}

	public synchronized void refresh() {
		for (CallBack callBack : callBacks) {
			callBack.refreshCall();
		}
	}
	
	/**
	 * Duplicates are kept, so a listener added twice is called twice per event, and unregistering
	 * removes one entry.
	 */
	public synchronized void registCallBack(CallBack callBack) {
		callBacks.add(callBack);
	}

	public synchronized void select(KSongModel songModel) {
		for (CallBack callBack : callBacks) {
			callBack.selectCall(songModel);
		}
	}

	public synchronized void unregistCallBack(CallBack callBack) {
		callBacks.remove(callBack);
	}

}
