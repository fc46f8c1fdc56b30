/*
 * Holds a LiveRoom pager binder, a list position and the room model at that position, all as
 * public mutable fields. LiveRoomLoadCurrentItem, LiveRoomLoadFirstItem, LiveRoomLoadPreItem and
 * LiveRoomRemoveLastItem extend it without adding fields.
 */
package com.brabevel.duibusiness.business.live.event;

import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

public class LiveRoomItem {
    public LiveRoom.PagerListBinder binder;
    public int position;
    public LiveRoomModel liveModel;

    public LiveRoomItem(LiveRoom.PagerListBinder binder, int position, LiveRoomModel liveModel) {
        this.binder = binder;
        this.position = position;
        this.liveModel = liveModel;
    }
}
