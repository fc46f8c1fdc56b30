package com.brabevel.duibusiness.business.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.duibusiness.business.sing.sing.KaraokeHelper;
import com.brabevel.duibusiness.business.sing.sing.Ready;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.rank.impls.BannerModel;
import com.brabevel.net.business.ugc.impls.UgcAddParams;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.utils.Window;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import stubs.server.UploadApi;
import stubs.server.UserApi;

/**
 * Jobs of the sing area from their screens, on the stand-in catalogue (three songs: "Little Star"
 * by Stub Singer, "River Flows" by River Band, "Long Road" by Wind Trio): the sing home's tiles and song lists, and song
 * search with its empty-search message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class SingJobsTest {
    private static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    private final Phone phone = new Phone(System.out);

    @Before
    public void setUp() {
        phone.startServer();
        phone.launch();
        assertTrue("login page not shown", phone.runUntilScreen("Login", 20000));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // the login outlives the test in this JVM: each test starts logged out
        if (LoginManager.getManager().isLogin()) {
            LoginManager.getManager().logout();
        }
        phone.close();
    }

    /** The texts of the shown text views whose DUI id is duiId, in layout order. */
    private List<String> texts(String duiId) {
        List<String> found = new ArrayList<>();
        collect(phone.top().getWindow().getDecorView(), duiId, found);
        return found;
    }

    private static void collect(View v, String duiId, List<String> found) {
        if (v instanceof TextView && v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    /** The names of the songs or singers a shown list holds, once it holds any. */
    private List<String> waitForList(String duiId, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        List<String> names = new ArrayList<>();
        while (names.isEmpty() && System.currentTimeMillis() < end) {
            phone.run(50);
            TlkgRecyclerView list = (TlkgRecyclerView) phone.find(duiId);
            if (list != null && list.getAdapter() != null) {
                for (Object item : list.getAdapter().getData()) {
                    names.add(item instanceof KSongModel ? ((KSongModel) item).getName() : ((SingerModel) item).getName());
                }
            }
        }
        return names;
    }

    private List<String> waitForTexts(String duiId, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        List<String> got = texts(duiId);
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            phone.run(50);
            got = texts(duiId);
        }
        return got;
    }

    /** The keyboard's search key on the search field. */
    private void search() {
        ((EditText) phone.find("search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.run(100);
    }

    /** A typed text finds the catalogue's songs by name or singer; an empty one is refused. */
    @Test
    public void searchFindsSongsOfTheTypedTextAndRefusesAnEmptyOne() {
        Window.openNewDui("31000");
        assertTrue("search page not shown", phone.runUntilScreen("Search", 20000));

        search();
        assertEquals("Please enter something to search for", ShadowToast.getTextOfLatestToast());
        assertNull("results shown", phone.find("search_result_layout"));

        phone.type("search_input", "river");
        search();
        assertEquals(List.of("River Flows"), waitForList("rv_search_result_song", 10000));

        // a singer's name finds the singer's songs; the results page reloads on the new text
        phone.type("search_input", "Stub Singer");
        search();
        phone.run(500);
        assertEquals(List.of("Little Star"), waitForList("rv_search_result_song", 10000));
    }

    /** With topics off the stored search history shows, and a search adds to it rather than replacing it. */
    @Test
    public void searchKeepsTheStoredHistoryWithTopicsOff() {
        SharedPrefsStore.getInstance().setString("searchHistory1", "[\"old song\"]");
        String topicOn = com.brabevel.net.business.system.impls.TVConfigResponse.off.put("topic_on", "0");
        try {
            Window.openNewDui("31000");
            assertTrue("search page not shown", phone.runUntilScreen("Search", 20000));
            assertEquals(List.of("old song"), waitForTexts("tv_keyword", 10000));
            phone.type("search_input", "river");
            search();
            assertEquals("[\"river\",\"old song\"]", SharedPrefsStore.getInstance().getString2("searchHistory1", "[]"));
        } finally {
            com.brabevel.net.business.system.impls.TVConfigResponse.off.put("topic_on", topicOn);
        }
    }

    /** The search's chorus tab (31004) finds the open chorus invitations by their title. */
    @Test
    public void searchFindsChorusInvitationsByTitle() {
        login("13700000007");
        String title = "Moon duet " + System.nanoTime();
        publish("1002", "River Flows", title, "ACCOMPANY", "");
        publish("1001", "Little Star", "Sun duet", "ACCOMPANY", "");
        Window.openNewDui("31000");
        assertTrue("search page not shown", phone.runUntilScreen("Search", 20000));
        phone.type("search_input", title.toLowerCase());
        search();
        phone.run(500);
        ((android.support.v4.view.ViewPager) phone.find("target_view")).setCurrentItem(3);
        assertEquals(List.of(title), waitForTexts("works_info_name", 10000));
    }

    /** The search's first tab, categories (31001), shows the songs and the singers found, each under its group. */
    @Test
    public void searchCategoriesTabGroupsTheSongsAndSingersFound() {
        Window.openNewDui("31000");
        assertTrue("search page not shown", phone.runUntilScreen("Search", 20000));
        phone.type("search_input", "river");
        search();
        List<String> rows = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (rows.size() < 4 && System.currentTimeMillis() < end) {
            phone.run(50);
            rows.clear();
            if (phone.find("rv_search_result1") != null) {
                collect(phone.find("rv_search_result1"), "tv_name", rows);
            }
        }
        assertEquals(List.of("Songs", "River Flows", "Singers", "River Band"), rows);
    }

    /** The first result tab (31001) groups what was found; the song group's "more" opens the Songs tab. */
    @Test
    public void searchResultsSongGroupMoreOpensTheSongsTab() {
        Window.openNewDui("31000");
        assertTrue("search page not shown", phone.runUntilScreen("Search", 20000));
        phone.type("search_input", "i");
        search();
        phone.await("song group's more shown", () -> phone.find("iv_img#1") != null, 10000);
        phone.tap("iv_img#1");
        TabPageIndicator tabs = (TabPageIndicator) phone.find("indicator");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) phone.find("target_view");
        assertEquals("@string/search_song,Songs", tabs.list.get(pager.getCurrentItem()).title);
    }

    private static List<TlkgRecyclerView> lists(View v, String duiId, List<TlkgRecyclerView> found) {
        if (v instanceof TlkgRecyclerView && duiId.equals(v.getTag(VIEW_ID))) {
            found.add((TlkgRecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
        return found;
    }

    /** Taps the list row holding the shown text view duiId whose text is text. */
    private void tapRow(String duiId, String text) {
        phone.run(1000); // as a user looks at the list first: a tap right after it fills is dropped
        View row = null;
        long end = System.currentTimeMillis() + 10000;
        while (row == null && System.currentTimeMillis() < end) {
            phone.run(50);
            row = textView(((com.solbelio.dui.business.BusinessSuper) phone.business()).getDecorView(), duiId, text);
        }
        assertNotNull(duiId + " \"" + text + "\" not shown", row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        phone.run(100);
    }

    private static View textView(View v, String duiId, String text) {
        if (v instanceof TextView && v.isShown() && duiId.equals(v.getTag(VIEW_ID)) && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = textView(((ViewGroup) v).getChildAt(i), duiId, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The singers tile lists the singers by index letter; a singer's page lists the singer's
     * songs; a song's page ranks the works sung to it and its sing button leads to the mode screen.
     */
    @Test
    public void singerListLeadsToTheSingersSongsAndTheSongsWorks() {
        login("13700000004");
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        tapRow("tv_button1", "Singers");
        assertTrue("singer list not shown", phone.runUntilScreen("Singer", 20000));
        // the hot group, then one group per index letter (names shown through their string keys)
        List<String> groups = waitForTexts("tv_name", 10000);
        long end = System.currentTimeMillis() + 10000;
        while (!groups.contains("S") && System.currentTimeMillis() < end) {
            phone.run(50);
            groups = texts("tv_name");
        }
        assertEquals("Hot singers", groups.get(0));
        // (the hot order follows the works published, which other tests of this JVM add)
        assertEquals(new TreeSet<>(List.of("Stub Singer", "River Band", "Wind Trio")), new TreeSet<>(groups.subList(1, 4)));
        assertEquals(List.of("R", "River Band", "S", "Stub Singer"), groups.subList(4, 8)); // (W, Wind Trio below)

        tapRow("tv_name", "River Band");
        assertTrue("singer page not shown", phone.runUntilScreen("SingerDetail", 20000));
        assertEquals(List.of("River Flows"), waitForList("rv_sing_detail", 10000));
        phone.run(1000); // a back right after a page opens is ignored
        phone.back();
        assertTrue(phone.runUntilScreen("Singer", 20000));
        tapRow("tv_name", "Stub Singer");
        assertTrue("singer page not shown", phone.runUntilScreen("SingerDetail", 20000));
        assertEquals(List.of("Little Star"), waitForList("rv_sing_detail", 10000));

        tapRow("tv_name", "Little Star");
        assertTrue("song page not shown", phone.runUntilScreen("SongDetail", 20000));
        assertEquals(List.of("Little Star"), waitForTexts("title", 10000));
        // the all-time tab ranks the two works sung to the song
        List<String> singers = waitForTexts("song_detail_ranklist_name", 10000);
        end = System.currentTimeMillis() + 10000;
        while (singers.size() < 2 && System.currentTimeMillis() < end) {
            phone.run(50);
            singers = texts("song_detail_ranklist_name");
        }
        // (works published by other tests of this JVM rank there too)
        assertTrue(singers.toString(), singers.containsAll(List.of("Stub Singer A", "Stub Singer B")));

        // a phone with 1 GB free (the sing button needs more than 250 MB)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        phone.tap("song_detail_play");
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
    }

    /** A finger on the sing home's fourth tile, Chorus (the four tiles lie in one row), opens the chorus lobby. */
    @Test
    public void aFingerOnTheChorusTileOpensTheLobby() {
        login("13700000008");
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        assertEquals(List.of("Singers", "Categories", "Sung before", "Chorus"), waitForTexts("tv_button1", 10000));
        phone.run(1000);
        phone.touch("home_sing_rv@87,50");
        assertTrue("chorus lobby not shown", phone.runUntilScreen("Chorus", 20000));
    }

    /** A finger's swipe on the sing home's lists settles on the next list, as a phone's frames move it there. */
    @Test
    public void aSwipeOnTheSingHomeSettlesOnTheNextList() {
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        phone.swipe("home_sing_target", -80, 0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) phone.find("home_sing_target");
        phone.await("the next list settled", () -> pager.getScrollX() == pager.getWidth(), 10000);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Logs a new account in, as the phone login does. */
    private UserApi.User login(String phone) {
        UserApi.User u = UserApi.create("86", phone, "secret");
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        long end = System.currentTimeMillis() + 20000;
        while (!(LoginManager.getManager().isLogin() && u.uid.equals(UserInfoUtil.getUid())) && System.currentTimeMillis() < end) {
            this.phone.run(50);
        }
        assertEquals(u.uid, UserInfoUtil.getUid());
        return u;
    }

    /** Publishes a work of the signed-in user (ACCOMPANY: the first half of a chorus), as the publish page does. */
    private void publish(String songId, String songName, String title, String singType, String topicIds) {
        publish(songId, songName, title, singType, topicIds, "", 0);
    }

    /** As publish, with the take's resource id and the chorus part sung (1: A, 2: B). */
    private void publish(String songId, String songName, String title, String singType, String topicIds, String take, int part) {
        final boolean[] done = {false};
        NetFactory.getInstance().getUgcNet().addUgc(new UgcAddParams("3", "", "AUDIO", "0", title, "6000", title,
                UserInfoUtil.getUid(), "", "1", "0", songId, "0", "0", "OPEN", "", "80", singType, take, UserInfoUtil.getToken(),
                "phone", "0", "-1", "", "", songName, "", "", "", "", "", topicIds, part), new BusinessCallBack<BaseHttpResponse<String>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<String> response) {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            phone.run(50);
        }
        assertTrue("not published", done[0]);
    }

    /**
     * The chorus tile opens the lobby, which lists the open chorus invitations, newest first;
     * join opens chorus mode, which downloads the song and the invitation's take and offers the
     * duet's part its singer left (B); the take is recorded over the invitation
     * and ends on the after screen.
     */
    @Test
    public void chorusLobbyListsTheOpenInvitationsAndJoinsOne() {
        singReady();
        login("13700000001");
        publish("1001", "Little Star", "Star duet", "ACCOMPANY", "");
        login("13700000002");
        publish("1002", "River Flows", "River duet", "ACCOMPANY", "", UploadApi.resourceId("ugc", 2, "30003"), 1);
        login("13700000006");

        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        tapRow("tv_button1", "Chorus");
        assertTrue("chorus lobby not shown", phone.runUntilScreen("Chorus", 20000));
        List<String> titles = waitForTexts("works_info_name", 10000);
        long end = System.currentTimeMillis() + 10000;
        while (titles.size() < 2 && System.currentTimeMillis() < end) {
            phone.run(50);
            titles = texts("works_info_name");
        }
        // (older invitations published by other tests of this JVM follow)
        assertEquals(List.of("River duet", "Star duet"), titles.subList(0, 2));
        // each invitation offers its join button, which leads to the chorus mode screen of its song
        assertEquals(titles.size(), texts("works_join").size());
        phone.run(1000);
        View row = (View) textView(((com.solbelio.dui.business.BusinessSuper) phone.business()).getDecorView(),
                "works_info_name", "River duet").getParent();
        ((View) ((com.solbelio.dui.create.ViewSuper) row).findView("works_join")).performClick();
        assertTrue("chorus mode not shown", phone.runUntilScreen("ChorusMode", 20000));
        assertEquals(List.of("River Flows"), waitForTexts("title", 10000));

        phone.await("downloaded", () -> phone.find("start_sing") != null && phone.find("start_sing").isShown(), 30000);
        phone.run(900);
        phone.tap("start_sing");
        phone.await("part choice", () -> Phone.pop("select_lrc") != null, 20000);
        // only the part the inviter left is offered
        assertNull(Phone.pop("left"));
        assertNotNull(Phone.pop("right"));
        assertEquals("B", KaraokeHelper.getInstance().getLrcSelectedRole());
        // the joined chorus is recorded over the invitation (a quiet singer at the 44.1 kHz mono
        // mic, in real time) and goes on to the after screen
        Phone.mic(0);
        phone.run(900);
        Phone.pop("right").performClick();
        assertTrue("recording screen not shown", phone.runUntilScreen("Ready", 20000));
        assertEquals(4, ((Ready) phone.business()).getParams().getInt("mode"));
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
        // the after screen has the take's voice, to go with the invitation's
        android.os.Bundle after = ((com.solbelio.dui.business.BusinessSuper) phone.business()).params;
        assertTrue(after.getBoolean("isJoin"));
        assertTrue("no voice recorded", new java.io.File(after.getString("mic_file_path")).length() > 0);
    }

    /**
     * A duet sung as a chorus: the lyrics offer parts A and B (a line of both marked), and
     * the take starts in the part chosen.
     */
    @Test
    public void aDuetIsSungInThePartChosenFromItsLyrics() {
        singReady();
        login("13700000007");
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        phone.run(1000);
        final View[] name = {null};
        phone.await("hot list", () -> (name[0] = textView(((com.solbelio.dui.business.BusinessSuper) phone.business()).getDecorView(),
                "tv_name", "River Flows")) != null, 20000);
        Phone.find((View) name[0].getParent(), "btn_sing").performClick();
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        phone.await("downloaded", () -> phone.find("start_sing") != null && phone.find("start_sing").isShown(), 30000);
        phone.run(900);
        phone.tap("chorus");
        phone.tap("start_sing");
        phone.await("part choice", () -> Phone.pop("select_lrc") != null, 20000);
        assertNotNull(Phone.pop("left"));
        assertNotNull(Phone.pop("tip"));
        Phone.mic(0);
        phone.run(900);
        Phone.pop("right").performClick();
        assertTrue("recording screen not shown", phone.runUntilScreen("Ready", 20000));
        assertEquals(3, ((Ready) phone.business()).getParams().getInt("mode"));
        assertEquals("B", KaraokeHelper.getInstance().getLrcSelectedRole());
        assertEquals(LoginManager.getManager().getUserModel().getIco(), KaraokeHelper.getInstance().getImgB());
    }

    /** The mic may record, the camera may not, the mode screens' first-run guides were seen, 1 GB free. */
    private void singReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SharedPrefsStore.getInstance().setBoolean("boot_solomode", false);
        SharedPrefsStore.getInstance().setBoolean("boot_chorusmode", false);
        SharedPrefsStore.getInstance().setBoolean("isCameraMode", false);
        SharedPrefsStore.getInstance().setBoolean("cameraInit", false);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /** The search page's more-topics link opens the hot topics, the most used by published works first. */
    @Test
    public void hotTopicsAreRankedByTheWorksPublishedWithThem() {
        login("13700000003");
        publish("1001", "Little Star", "Summer star", "SOLO", "701");
        publish("1002", "River Flows", "River duet", "SOLO", "701,702");
        publish("1002", "River Flows", "River summer", "SOLO", "701");

        Window.openNewDui("31000");
        assertTrue("search page not shown", phone.runUntilScreen("Search", 20000));
        phone.run(1000);
        phone.tap("tv_more_topic");
        assertTrue("hot topics not shown", phone.runUntilScreen("HotTopic", 20000));
        List<String> topics = waitForTexts("content", 10000);
        long end = System.currentTimeMillis() + 10000;
        while (topics.size() < 2 && System.currentTimeMillis() < end) {
            phone.run(50);
            topics = texts("content");
        }
        assertEquals(List.of("#Summer songs", "#Duets"), topics);
        assertEquals(List.of("1", "2"), texts("index"));
    }

    /** The sing home shows the server's tiles, its tabs list the catalogue's songs, and a category its songs. */
    @Test
    public void singHomeShowsTilesAndTheHotSongList() {
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        List<String> tiles = waitForTexts("tv_button1", 10000);
        assertEquals(List.of("Singers", "Categories", "Sung before", "Chorus"), tiles);
        // each tab (hot, new) lists the whole catalogue, in its own order
        assertEquals(new TreeSet<>(List.of("Little Star", "River Flows", "Long Road")), new TreeSet<>(waitForList("rv_home_sing_hot", 10000)));
        assertNotNull(phone.find("indicator_home_sing"));

        // the categories tile: one tab per sub-category (a singer), each listing its songs
        tapRow("tv_button1", "Categories");
        assertTrue("categories not shown", phone.runUntilScreen("Classification", 20000));
        Set<List<String>> tabs = new HashSet<>();
        long end = System.currentTimeMillis() + 10000;
        while (!(tabs.size() == 2 && !tabs.contains(List.of())) && System.currentTimeMillis() < end) {
            phone.run(50);
            tabs.clear();
            for (TlkgRecyclerView rv : lists(phone.top().getWindow().getDecorView(), "rv_sing_detail", new ArrayList<>())) {
                List<String> names = new ArrayList<>();
                for (Object item : rv.getAdapter() == null ? List.of() : rv.getAdapter().getData()) {
                    names.add(((KSongModel) item).getName());
                }
                tabs.add(names);
            }
        }
        assertEquals(Set.of(List.of("Little Star"), List.of("River Flows")), tabs); // (the pager makes the shown tab and the next)
    }

    /** The sing home's banners, one a singer of the catalogue, each leading to the singer's songs (the video's comes last). */
    @Test
    public void singHomeBannersLeadToTheSingersSongs() {
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        TlkgRecyclerView banners = null;
        long end = System.currentTimeMillis() + 10000;
        while ((banners == null || banners.getDataCount() == 0) && System.currentTimeMillis() < end) {
            phone.run(50);
            banners = (TlkgRecyclerView) phone.find("viewpager_rv");
        }
        assertNotNull("no banners shown", banners);
        List<String> names = new ArrayList<>();
        for (Object b : banners.getAdapter().getData()) {
            names.add(((BannerModel) b).getName());
        }
        assertEquals(new TreeSet<>(List.of("Stub Singer", "River Band", "Wind Trio", "Stage video")), new TreeSet<>(names));

        phone.run(1000);
        View shown = phone.find("banner_img");
        while (!shown.hasOnClickListeners()) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
        assertTrue("singer page not shown", phone.runUntilScreen("SingerDetail", 20000));
        List<String> songs = waitForList("rv_sing_detail", 10000);
        assertTrue(songs.toString(), List.of(List.of("Little Star"), List.of("River Flows"), List.of("Long Road")).contains(songs));
    }

    /** A sing home banner links to a video the server serves: tapped when the carousel shows it, the full-screen player plays it. */
    @Test
    public void singHomeVideoBannerPlaysFullScreen() throws Exception {
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        // the carousel moves on by itself, every 5 s
        phone.await("video banner shown", () -> shownBanner() != null && "Stage video".equals(shownBanner().name), 40000);
        TlkgRecyclerView banners = (TlkgRecyclerView) phone.find("viewpager_rv");
        View shown = ((android.support.v7.widget.LinearLayoutManager) banners.getLayoutManager()).findViewByPosition(
                ((android.support.v7.widget.LinearLayoutManager) banners.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        shown.performClick();
        phone.await("player", () -> phone.top() instanceof com.brabevel.duibusiness.business.ActivityPlayActivity, 20000);
        com.solbelio.dui.customview.UniversalVideoView video = phone.top().findViewById(com.ralnenix.moka.R.id.videoView);
        String url = stubs.server.StubServer.baseUrl() + "/res/video/stage.mp4";
        // Robolectric's VideoView plays nothing: it keeps the path it was given and its state
        phone.await("video playing", () -> video.isPlaying() && url.equals(shadowOf(video).getVideoPath()), 20000);
        // the link's file is an MP4 video (its first box: ftyp)
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("ftyp", new String(in.readNBytes(8), java.nio.charset.StandardCharsets.US_ASCII).substring(4));
        }
    }

    /** The sing home's banner the carousel shows whole, or null. */
    private static BannerModel shownBanner() {
        TlkgRecyclerView banners = (TlkgRecyclerView) Phone.pop("viewpager_rv");
        if (banners == null || banners.getDataCount() == 0) {
            return null;
        }
        int at = ((android.support.v7.widget.LinearLayoutManager) banners.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        List<?> data = banners.getAdapter().getData();
        return at < 0 ? null : (BannerModel) data.get(at % data.size());
    }
}
