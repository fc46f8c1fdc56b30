/*
 * Carries the inherited binder, position and room model unchanged; it exists only as a distinct
 * type among the LiveRoomItem subclasses.
 */
package com.brabevel.duibusiness.business.live.event;

import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

public class LiveRoomLoadPreItem extends LiveRoomItem{

    public LiveRoomLoadPreItem(LiveRoom.PagerListBinder binder, int position, LiveRoomModel liveModel) {
        super(binder, position, liveModel);
    }
}
