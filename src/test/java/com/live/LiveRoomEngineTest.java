/*
 * Exercises the live play logic from PlayLogicFactory against a second RtcEngine joined to the
 * same channel. enterRoom logs in a user whose tlkg id is ME, builds and initialises the play
 * logic, attaches RoomScreen as listener and sets the channel to ROOM. leaveRoom undoes this in
 * reverse order: leave the channel, stop Agora, release, then idle. Each test sets this phone's
 * role with a mic entry from mic(), then joins and leaves with the other engine. It idles the main
 * looper so engine callbacks are delivered, then compares the event lists each side recorded.
 */
package com.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.UserModel;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory;
import com.live.model.LiveModel;
import com.live.model.LiveModelImpl;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live engine as the live room screens drive it: this phone's live play logic (down to
 * LiveRoomPlayManager and AgoraLivePlayer) and a second phone in the same room, an RtcEngine of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEngineTest {
    /**
     * ME is a string id and OTHER an int uid; the other phone always joins with OTHER.
     */
    static final String ROOM = "room-7";
    static final String ME = "1001";
    static final int OTHER = 2002;

    /** What the other phone's engine reports. */
    static class OtherPhone extends IRtcEngineEventHandler {
        /**
         * Records channel joins, remote users appearing and leaving, and its own leave, as short
         * strings in arrival order.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            events.add("joined " + channel);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            events.add("sees " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            events.add("lost " + uid);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            events.add("left");
        }
    }

    /** What the room screen hears from the engine. */
    static class RoomScreen implements LivePlayListener {
        /**
         * Only user checks and added views are recorded; every other callback is a no-op.
         */
        final List<String> events = new ArrayList<>();

        public void onShouldCheckUser(int uid, LiveModel model) {
            events.add("check " + uid);
        }

        public void onVideoSizeChanged(int uid, int width, int height) {
        }

        public void addLiveView(String randomChar, View view) {
            events.add("view " + randomChar);
        }

        public void removeLiveView(String randomChar, View surfaceView) {
        }

        public void onPositionChanged(long currentposition, long duration) {
        }

        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        }

        public void onPrepare(boolean prepared) {
        }

        public void onPrepared() {
        }

        public void onStartSong() {
        }

        public void onStartLive(boolean started) {
        }

        public void onCompleteSong() {
        }

        public void onError(PlayEvent playEvent) {
        }

        public void onCameraError(String message) {
        }
    }

    Context context;
    LiveLogicControl playLogic;
    RoomScreen screen = new RoomScreen();

    @Before
    public void enterRoom() {
        context = RuntimeEnvironment.getApplication();
        UserModel me = new UserModel();
        me.setUid("u" + ME);
        me.setTlkg_id(ME);
        // The login model is set before the play logic is built, in the same order the room screen
        // follows.
        LoginManager.getManager().setLoginModel(me);
        // As the room screen starts its play logic: the engine set up, the screen listening, the
        // room's channel joined on entering.
        playLogic = PlayLogicFactory.createLiveRoomBusiness(context);
        playLogic.initPlayer(context, 2);
        playLogic.setAgoraListener(screen);
        playLogic.setChannelName(ROOM);
    }

    @After
    public void leaveRoom() {
        // The channel is left before Agora is stopped and the logic released; the final idle
        // delivers any callbacks those steps posted.
        playLogic.leaveChannel();
        playLogic.stopAgora();
        playLogic.release();
        idle();
    }

    /** The mic entry as LiveRoomPresenter builds it for an audio solo of singer on room ROOM. */
    static LiveModelImpl mic(String singer) {
        // The singer's uid goes into pushUrl and pullUrl stays empty; setName gets ME and
        // setUserId gets ROOM.
        LiveModelImpl liveModel = new LiveModelImpl();
        liveModel.setStreamId("mai-1");
        liveModel.setSongName("song-9");
        liveModel.setName(ME);
        liveModel.setUserId(ROOM);
        liveModel.setMediaType(LiveTypes.MediaType2.AUDIO);
        liveModel.setAccompanyMode(LiveTypes.AccompanyMode.ACCOMPANY);
        liveModel.setPushUrl(singer);
        liveModel.setPullUrl("");
        liveModel.setSongType(LiveTypes.SongType.SINGLE);
        return liveModel;
    }

    static void idle() {
        // Runs everything queued on the main looper; engine callbacks are observed only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RtcEngine otherPhone(Context context, OtherPhone events, int role) throws Exception {
        // A separate engine with app id "local" and the given handler, put in live broadcasting
        // with the role the test asks for.
        RtcEngine other = RtcEngine.create(context, "local", events);
        other.setChannelProfile(RtcEngine.CHANNEL_PROFILE_LIVE_BROADCASTING);
        other.setClientRole(role);
        return other;
    }

    @Test
    public void anchorBroadcastsInTheRoomAndAnAudienceMemberJoinsAndLeaves() throws Exception {
        // This phone goes on the mic as broadcaster, with a mic entry that names itself as the
        // singer.
        playLogic.switchRoleWithCallback(LiveTypes.Role.BROADCASTER, true, mic(ME));
        OtherPhone audience = new OtherPhone();
        RtcEngine audienceEngine = otherPhone(context, audience, RtcEngine.CLIENT_ROLE_AUDIENCE);
        // joinChannel must return 0. The token and optional info are null and the uid is OTHER.
        assertEquals(0, audienceEngine.joinChannel(null, ROOM, null, OTHER));
        idle();
        audienceEngine.leaveChannel();
        idle();
        // The audience phone must see itself join, see ME in the channel and then leave, in that
        // order.
        assertEquals(Arrays.asList("joined " + ROOM, "sees " + ME, "left"), audience.events);
        // An audience member is nobody on the mic: the anchor's screen is not asked to re-check.
        assertEquals(new ArrayList<String>(), screen.events);
    }

    @Test
    public void audienceEndsTheMicWhenTheSingerLeaves() throws Exception {
        // This phone listens as audience, with the mic entry naming OTHER as the singer.
        playLogic.switchRole(LiveTypes.Role.AUDIENCE, true, mic(String.valueOf(OTHER)));
        OtherPhone singer = new OtherPhone();
        RtcEngine singerEngine = otherPhone(context, singer, RtcEngine.CLIENT_ROLE_BROADCASTER);
        singerEngine.joinChannel(null, ROOM, null, OTHER);
        idle();
        // The singer joining produces no screen event.
        assertTrue(screen.events.isEmpty());
        singerEngine.leaveChannel();
        idle();
        // After the singer leaves and the looper is idled, exactly one check event is expected,
        // for uid 1.
        assertEquals(Arrays.asList("check 1"), screen.events);
    }
}
