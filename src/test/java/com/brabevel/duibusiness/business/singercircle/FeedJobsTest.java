package com.brabevel.duibusiness.business.singercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brabevel.duibusiness.business.live.LiveTestSupport.as;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevel.duibusiness.business.Home;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.feed.impls.model.FeedModel;
import com.brabevel.net.business.feed.impls.model.FeedUgcModel;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubs.server.UgcApi;
import stubs.server.UploadApi;
import stubs.server.UserApi;

/**
 * The singer-circle feed (Home tab "Feed", its first page 53000, SingerCircle): the works of the
 * users one follows, newest first; a work of a user one does not follow stays out.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    private static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        LoginManager.getManager().logout();
        phone.close();
    }

    private static UserApi.User user(String name) {
        UserApi.User u = UserApi.create("86", "136" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        u.nickname = name;
        u.initInfo = false;
        return u;
    }

    private void await(String what, Callable<Boolean> c) {
        phone.await(what, c, 20000);
    }

    private List<String> texts(String duiId) {
        List<String> t = new ArrayList<>();
        collect(phone.top().getWindow().getDecorView(), duiId, t);
        return t;
    }

    private static void collect(View v, String duiId, List<String> found) {
        if (v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    /** The titles of the works in the feed list's rows. */
    private List<String> feed() {
        List<String> titles = new ArrayList<>();
        for (Object row : ((TlkgRecyclerView) phone.find("singer_circle_rv")).getAdapter().getData()) {
            titles.add(((FeedUgcModel) ((FeedModel) row).getContentModel()).getUgc().getTitle());
        }
        return titles;
    }

    @Test
    public void feedShowsFollowedUsersWorks() {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.User stranger = user("Sam");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(idol.uid, me.uid, true); // friends: the feed shows the works as full cards
        phone.startServer();
        UgcApi.add("feed-" + idol.uid + "-1", idol.uid, "1", "Idol first", "", "AUDIO");
        UgcApi.add("feed-" + stranger.uid, stranger.uid, "1", "Stranger song", "", "AUDIO");
        UgcApi.add("feed-" + idol.uid + "-2", idol.uid, "1", "Idol second", "", "AUDIO");

        phone.loginToHome(me.phone, "secret1");
        phone.run(1000);

        ((IndicatorView) phone.find("indicator_view")).setIndicatorData(Home.TAB_FLOW, false); // as a tap on the tab
        await("feed", () -> phone.find("singer_circle_rv") != null && ((TlkgRecyclerView) phone.find("singer_circle_rv")).getDataCount() == 2);
        assertEquals(List.of("Idol second", "Idol first"), feed()); // newest first, Sam's left out
        await("the first card on the screen", () -> texts("song_name").equals(List.of("Idol second")));
        assertEquals("Ivo", texts("user_name").get(0));
    }

    /** A work of a user one follows who does not follow back stays among the feed's rows, drawn as the hidden row (no card). */
    @Test
    public void aWorkOfAUserWhoDoesNotFollowBackIsHidden() {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.follow(me.uid, idol.uid, true);
        phone.startServer();
        UgcApi.add("feed-" + idol.uid + "-oneway", idol.uid, "1", "Idol alone", "", "AUDIO");

        phone.loginToHome(me.phone, "secret1");
        phone.run(1000);
        ((IndicatorView) phone.find("indicator_view")).setIndicatorData(Home.TAB_FLOW, false);
        await("feed row", () -> phone.find("singer_circle_rv") != null && (Phone.find(phone.find("singer_circle_rv"), "singer_circle_none_item") != null
                || !texts("song_name").isEmpty()));
        assertEquals(List.of("Idol alone"), feed());
        assertEquals(List.of(), texts("song_name"));
    }

    /** A work tapped in the feed opens on the work page, fetched again by its id first. */
    @Test
    public void aWorkOpensFromTheFeed() {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(idol.uid, me.uid, true); // friends: the feed shows the work as a full card
        phone.startServer();
        String ugcId = "feed-" + idol.uid + "-live";
        UgcApi.add(ugcId, idol.uid, "1001", "Idol live", UploadApi.resourceId("ugc", 2, "30001"), "AUDIO");

        phone.loginToHome(me.phone, "secret1");
        phone.run(1000);
        ((IndicatorView) phone.find("indicator_view")).setIndicatorData(Home.TAB_FLOW, false);
        await("feed", () -> texts("song_name").equals(List.of("Idol live")));
        phone.run(900); // the click debounce
        phone.tap("cover");
        assertTrue(phone.runUntilScreen("UGC", 20000));
        // the first visit shows the swipe guide; a tap closes it
        await("work page", () -> Phone.pop("guide_ugc_root") != null || ((UGC) phone.business()).curUgcId != null);
        if (Phone.pop("guide_ugc_root") != null) {
            Phone.pop("guide_ugc_root").performClick();
        }
        await("the work", () -> ugcId.equals(((UGC) phone.business()).curUgcId));
    }

    /** A work's card counts its plays, comments and collects, in that order. */
    @Test
    public void aCardCountsPlaysCommentsAndCollects() throws Exception {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(idol.uid, me.uid, true);
        phone.startServer();
        String ugcId = "feed-" + idol.uid + "-counted";
        UgcApi.add(ugcId, idol.uid, "1", "Idol counted", "", "AUDIO");
        for (int i = 0; i < 3; i++) {
            as(idol, "log_ugc_playlog", "ugcId", ugcId);
        }
        as(idol, "comment_add", "ugcId", ugcId, "content", "hi");
        as(idol, "comment_add", "ugcId", ugcId, "content", "again");
        as(idol, "favorite_ugc", "ugcId", ugcId);

        phone.loginToHome(me.phone, "secret1");
        phone.run(1000);
        ((IndicatorView) phone.find("indicator_view")).setIndicatorData(Home.TAB_FLOW, false);
        await("counts", () -> texts("play_count").equals(List.of("3")));
        assertEquals(List.of("2"), texts("chat_count"));
        assertEquals(List.of("1"), texts("follow_count"));
    }

    /** A work its owner deleted after the feed loaded does not stop the next card's work from opening. */
    @Test
    public void aWorkOpensFromTheFeedAfterAnotherWasDeleted() throws Exception {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(idol.uid, me.uid, true);
        phone.startServer();
        String gone = "feed-" + idol.uid + "-gone";
        UgcApi.add(gone, idol.uid, "1", "Idol gone", "", "AUDIO");
        UgcApi.add("feed-" + idol.uid + "-kept", idol.uid, "1", "Idol kept", "", "AUDIO");

        phone.loginToHome(me.phone, "secret1");
        phone.run(1000);
        ((IndicatorView) phone.find("indicator_view")).setIndicatorData(Home.TAB_FLOW, false);
        await("feed", () -> texts("song_name").contains("Idol kept"));
        as(idol, "ugcDelete", "ugcId", gone); // the owner deletes the older work
        phone.run(900); // the click debounce
        phone.tap("cover");
        assertTrue(phone.runUntilScreen("UGC", 20000));
    }
}
