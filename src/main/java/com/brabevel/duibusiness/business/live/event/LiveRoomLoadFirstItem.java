/*
 * LiveRoomItem subtype that adds nothing, so code receiving it can branch on its type while
 * reading the same three inherited fields.
 */
package com.brabevel.duibusiness.business.live.event;

import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

public class LiveRoomLoadFirstItem extends LiveRoomItem{
    public LiveRoomLoadFirstItem(LiveRoom.PagerListBinder binder, int position, LiveRoomModel liveModel) {
        super(binder, position, liveModel);
    }

}
