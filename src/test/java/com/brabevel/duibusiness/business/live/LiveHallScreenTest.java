/*
 * Robolectric tests that drive the live hall through the phone host against the stub server. Each
 * test first creates rooms and relations through LiveNet or UserApi, using a tag built from
 * System.nanoTime() in room names. It then opens the hall as a user and checks lists, taps and
 * server state. openHall logs the user in through the real Login pages. tab, tapFirstRow and
 * awaitInRoom then move on to a sub-page, enter a room and confirm on the server that the user
 * sits in its audience.
 */
package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.hall.LiveCollect;
import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.hall.OnlineFriends;
import com.brabevel.duibusiness.business.live.hall.SearchRoom;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.AudienceListModel;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.live.impls.params.RoomCommonParams;
import com.brabevel.net.business.user.impls.UserModel;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.UserApi;

/**
 * The live hall (51002) from the sing home, and creating one's own room from its "My room" tab (51001);
 * its search (51003), friends online (51005) and collected rooms (50015).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHallScreenTest extends LiveTestSupport {
    /**
     * Asks the server for the current user's own room; only the success callback stores a result,
     * so await polls until the response content is non-null.
     */
    private CreateRoomModel myRoom() {
        final CreateRoomModel[] got = {null};
        LiveNet.getInstance().enterMyRoom(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<CreateRoomModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<CreateRoomModel> r) {
                got[0] = r.getContent();
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    private LiveRoomModel createRoom(String name) {
        // Creates a room with only a name (the other CreateRoomParams values left empty and 0) and
        // returns the room part of the response.
        CreateRoomModel made = call(cb -> LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), cb));
        return made.getRoom();
    }

    /** A new user with a complete profile (Login leads such a user straight Home). */
    private static UserApi.User user() {
        // The number is "137" plus eight digits from nanoTime, e.g. nanoTime 12345678901 gives
        // 45678901 and so "13745678901", so separate calls get separate numbers.
        UserApi.User u = UserApi.create("86", "137" + String.format("%08d", System.nanoTime() % 100000000), "secret");
        u.nickname = "Hall " + u.uid;
        u.initInfo = false;
        return u;
    }

    /** The user logs in on the Login pages shown since the start, and taps Home's live-room tile. */
    private LiveRoomHall openHall(UserApi.User u) {
        // The first Login page takes the phone number in the view named verify_code_input.
        phone.type("verify_code_input", u.phone);
        phone.tap("phone_next");
        assertTrue("password page not shown", phone.runUntilScreen("PhoneNumLogin", 10000));
        ((EditText) ((com.solbelio.dui.create.ViewSuper) phone.find("password_input")).findView("ed_input")).setText("secret");
        // Runs the phone for a second between setting the password and the finish tap.
        phone.run(1000);
        phone.tap("input_one_finish");
        assertTrue("home not shown", phone.runUntilScreen("Home", 20000));
        await(() -> phone.find("home_sing_room") != null);
        phone.tap("home_sing_room");
        // The decor view is awaited too, so views on the hall can be found after this returns.
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null);
        LiveRoomHall hall = (LiveRoomHall) page();
        // At least one row means the hall's room list has come back from the server.
        await(() -> hall.getTlkgRecyclerView().getDataCount() > 0);
        return hall;
    }

    /** A finger on the hall's tab at this place of its row of four (0 my room, 1 friends, 2 collected, 3 ranks). */
    private void tab(int place) {
        RecyclerView tabs = (RecyclerView) phone.find("tab_rv");
        // All four tabs must be laid out before the touch, as the touch is by position in the row.
        await(() -> tabs.getChildCount() == 4);
        // Place 2 touches "tab_rv@62,50", place 0 touches "tab_rv@12,50".
        phone.touch("tab_rv@" + (12 + 25 * place) + ",50");
    }

    /** Awaits the list's rows and taps the first (list taps are taken one per 300 ms, the tab's included). */
    private void tapFirstRow(TlkgRecyclerView rows, String rowId) {
        await(() -> Phone.find(rows, rowId) != null);
        // 400 ms is more than the 300 ms that must pass since the tab tap before the row tap is
        // taken.
        phone.run(400);
        Phone.find(rows, rowId).performClick();
    }

    /** Awaits the room the user entered, in its audience on the server. */
    private void awaitInRoom(String roomId, String uid) {
        // Being on a LiveRoom is not enough; its enter step must also have succeeded.
        await(() -> page() instanceof LiveRoom && ((LiveRoom) page()).isEnterSuccessed());
        // Cross-checks on the server: the room's audience list, fetched with 0 and 20, must hold
        // the user's uid.
        AudienceListModel audience = call(cb -> LiveNet.getInstance().getAudienceList(new RoomCommonParams(roomId, 0, 20), cb));
        List<String> uids = new ArrayList<>();
        for (UserModel u : audience.getAudienceList()) {
            uids.add(u.getUid());
        }
        assertTrue(uids.contains(uid));
    }

    private void search(String text) {
        // The search runs from the keyboard's search action, not from a button.
        phone.type("search_input", text);
        ((EditText) phone.find("search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> names(TlkgRecyclerView rows) {
        List<String> names = new ArrayList<>();
        // Every adapter item is cast to LiveRoomModel, so a row of another type fails the test.
        for (Object o : rows.getAdapter().getData()) {
            names.add(((LiveRoomModel) o).getRoomName());
        }
        return names;
    }

    @Test
    public void hallListsRoomsAndMyRoomTabCreatesMine() {
        // The tag makes the asserted names this run's own, whatever other rooms the server holds.
        String tag = "h" + System.nanoTime();
        for (String name : new String[]{tag + " one", tag + " two"}) {
            // login() runs before each room is created, and again before the hall is opened.
            login();
            final boolean[] made = {false};
            LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), new BusinessCallBack<BaseHttpResponse<CreateRoomModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<CreateRoomModel> r) {
                    made[0] = true;
                }
            });
            // Waits for the success callback, so both rooms exist before the hall loads.
            await(() -> made[0]);
        }
        login();

        // The hall is entered straight from the current page, not from Home's tile.
        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null);
        LiveRoomHall hall = (LiveRoomHall) page();
        await(() -> hall.getTlkgRecyclerView().getDataCount() >= 2);
        List<String> names = new ArrayList<>();
        for (Object o : hall.getTlkgRecyclerView().getAdapter().getData()) {
            names.add(((LiveRoomModel) o).getRoomName());
        }
        // The room made last is listed first: "two" before "one".
        assertEquals(tag + " two", names.get(0));
        assertEquals(tag + " one", names.get(1));

        // "My room" (the first tab) with no room yet opens room creation
        assertTrue(myRoom().isIsFirst());
        RecyclerView tabs = (RecyclerView) phone.find("tab_rv");
        await(() -> tabs.getChildCount() == 4);
        // The first tab is clicked as a child view here, not touched by position.
        tabs.getChildAt(0).performClick();
        await(() -> "51001".equals(page().getModelId()) && page().getDecorView() != null);
        String hint = ((TextView) phone.find("edit_room_name")).getHint().toString();
        // The hint must have had its "%s" filled in.
        assertFalse(hint.contains("%s"));

        phone.type("edit_room_name", tag + " mine");
        phone.tap("finish");
        // Each poll makes a new enterMyRoom call, until the server reports the room made by the
        // finish tap.
        await(() -> !myRoom().isIsFirst());
        assertEquals(tag + " mine", myRoom().getRoom().getRoomName());
    }

    /** The hall's search (51003): a name matching nothing says so; a room found by its name (that status gone) is entered. */
    @Test
    public void searchFindsARoomByItsNameAndSaysWhenNoneMatches() {
        String tag = "s" + System.nanoTime();
        login();
        LiveRoomModel blue = createRoom(tag + " Blue");
        // The second room comes from another login, so the search has a non-matching room to leave
        // out.
        login();
        createRoom(tag + " Red");
        // The user is only created here; openHall logs them in through the UI.
        UserApi.User me = user();

        openHall(me);
        phone.tap("search_btn");
        await(() -> page() instanceof SearchRoom && page().getDecorView() != null);
        TlkgRecyclerView rows = ((SearchRoom) page()).getTlkgRecyclerView();
        phone.run(500); // the page sets up its rows 300 ms after it shows (completeShow)
        // The lower-case "green" matches neither room.
        search(tag + " green");
        await(() -> phone.find("status_text") != null && phone.find("status_text").isShown()
                && "No room found".equals(((TextView) phone.find("status_text")).getText().toString()));
        assertEquals(0, rows.getDataCount());

        // The lower-case "blue" must find "Blue", so case does not stop the match.
        search(tag + " blue");
        await(() -> rows.getDataCount() == 1);
        assertEquals(List.of(tag + " Blue"), names(rows));
        // Once a room is found, the status view is gone from the page, not merely hidden.
        assertNull("the no-room status stays under the hit", phone.find("status_text"));
        tapFirstRow(rows, "hall_room_item");
        awaitInRoom(blue.getRoomId(), me.uid);
    }

    /** The collected rooms (50015) from the hall's tab: only the room the user collected, entered from its row. */
    @Test
    public void collectedRoomIsListedAndEntered() {
        String tag = "c" + System.nanoTime();
        login();
        LiveRoomModel kept = createRoom(tag + " Kept");
        login();
        createRoom(tag + " Passed");
        UserApi.User me = user();
        // The collect call is sent as this user, before they open the hall.
        login(me);
        done(cb -> LiveNet.getInstance().collectRoom(new RoomCommonParams(kept.getRoomId()), cb));

        openHall(me);
        // Tab 2 is the collected rooms.
        tab(2);
        await(() -> page() instanceof LiveCollect && page().getDecorView() != null);
        TlkgRecyclerView rows = ((LiveCollect) page()).getTlkgRecyclerView();
        await(() -> rows.getDataCount() == 1);
        assertEquals(List.of(tag + " Kept"), names(rows));
        tapFirstRow(rows, "hall_room_item");
        awaitInRoom(kept.getRoomId(), me.uid);
    }

    /** Friends online (51005): a friend (each following the other) in a room is listed with it and followed into it; one followed one way is not listed. */
    @Test
    public void friendInARoomIsListedAndFollowedIn() {
        String tag = "f" + System.nanoTime();
        login();
        LiveRoomModel party = createRoom(tag + " Party");
        UserApi.User me = user();
        UserApi.User friend = user();
        UserApi.User idol = user();
        // me and friend follow each other; me follows idol one way only.
        UserApi.follow(me.uid, friend.uid, true);
        UserApi.follow(friend.uid, me.uid, true);
        UserApi.follow(me.uid, idol.uid, true);
        for (UserApi.User u : new UserApi.User[]{friend, idol}) {
            login(u);
            // Both friend and idol enter the party room through the server, so only the follow
            // relation tells them apart in the list.
            CreateRoomModel in = call(cb -> LiveNet.getInstance().enterOtherRoom(new RoomCommonParams(party.getRoomId(), "", "", false), cb));
            assertEquals(party.getRoomId(), in.getRoom().getRoomId());
        }

        openHall(me);
        tab(1);
        await(() -> page() instanceof OnlineFriends && page().getDecorView() != null);
        TlkgRecyclerView rows = ((OnlineFriends) page()).getTlkgRecyclerView();
        // One row: the friend is listed, the one-way idol is not.
        await(() -> rows.getDataCount() == 1);
        assertEquals(friend.uid, ((UserModel) rows.getAdapter().getData().get(0)).getUid());
        // Waits for the row view to be bound, so room_name holds this row's room.
        await(() -> rows.getChildCount() == 1);
        assertEquals(tag + " Party", ((TextView) phone.find("room_name")).getText().toString());
        tapFirstRow(rows, "friend_room_item");
        awaitInRoom(party.getRoomId(), me.uid);
    }
}
