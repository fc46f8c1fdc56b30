/*
 * Static creators for play-logic objects. Two of them return a fresh KaraokePlayLogic, one builds
 * the live-room logic from a context, and one hands out a single PlayLogicImpl that is cached in a
 * static field until it is released.
 */
package com.ralnenix.karaoke.playlogic.factory;

import android.content.Context;

import com.ralnenix.karaoke.playlogic.BasePlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.impl.KaraokePlayLogic;
import com.ralnenix.karaoke.playlogic.impl.LiveRoomPlayBusiness;
import com.ralnenix.karaoke.playlogic.impl.PlayLogicImpl;

public class PlayLogicFactory {

    private static PlayLogicImpl sharedPlayLogic;

    public static com.ralnenix.karaoke.playlogic.PlayLogicControl createNullPlayLogic() {
        return new KaraokePlayLogic();
    }

    public static LiveLogicControl createLiveRoomBusiness(Context context) {
        return new LiveRoomPlayBusiness(context);
    }

    public static com.ralnenix.karaoke.playlogic.PlayLogicControl createAudioOnlyPlayLogic() {
        return new KaraokePlayLogic();
    }

    /**
     * Builds the shared instance on the first call only. Later calls return it and ignore their
     * context argument.
     */
    public static BasePlayLogic getSharedPlayLogic(Context context) {
        if (sharedPlayLogic == null) {
            sharedPlayLogic = new PlayLogicImpl(context);
        }
        return sharedPlayLogic;
    }

    /**
     * Only drops the cached reference. The next getSharedPlayLogic call builds a new instance with
     * the context it is given then.
     */
    public static void releaseSharedPlayLogic() {
        sharedPlayLogic = null;
    }
}
