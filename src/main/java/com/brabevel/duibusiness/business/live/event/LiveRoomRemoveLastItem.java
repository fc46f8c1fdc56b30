/*
 * Another field-less LiveRoomItem subtype; the binder, position and model come from the base
 * constructor exactly as passed.
 */
package com.brabevel.duibusiness.business.live.event;

import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

public class LiveRoomRemoveLastItem extends LiveRoomItem{
    public LiveRoomRemoveLastItem(LiveRoom.PagerListBinder binder, int position, LiveRoomModel liveModel) {
        super(binder, position, liveModel);
    }
}
