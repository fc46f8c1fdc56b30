package com.brabevel.duibusiness.business.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.toview.ToviewModel;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.net.business.ugc.impls.PlaylogParams;
import com.solbelio.dui.business.BusinessSuper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubs.server.UserApi;

/**
 * The rank jobs from the start as a user reaches them: Login, Home, then a link (ToView) to the hot
 * solo chart, the hot song chart and one song's works, and the area pick. The
 * charts rank the server's works (stubs/server/works.json) by gifts, then plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {
    private static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    private final Phone phone = new Phone(System.out);

    /** The code's own logout (as Settings does), so the next test starts at Login. */
    @After
    public void tearDown() {
        com.brabevel.net.business.login.LoginManager.getManager().logout();
        phone.close();
    }

    private void await(String what, Callable<Boolean> c) {
        phone.await(what, c, 20000);
    }

    /** Logs a new user in by phone and password from the Login page, up to Home. */
    private void loginToHome() {
        String number = "136" + String.format("%08d", System.nanoTime() % 100000000);
        UserApi.create("86", number, "secret1").initInfo = false;
        phone.startServer();
        phone.loginToHome(number, "secret1");
    }

    /** The shown texts of the text views whose DUI id is duiId, in layout order. */
    private List<String> texts(String duiId) {
        List<String> found = new ArrayList<>();
        collect(shown(), duiId, found);
        return found;
    }

    /** Taps a view of the top page. */
    private void tap(String duiId) {
        List<View> found = new ArrayList<>();
        all(shown(), duiId, found);
        assertTrue("no " + duiId, !found.isEmpty());
        found.get(0).performClick();
        phone.run(100);
    }

    private static void all(View v, String duiId, List<View> found) {
        if (v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    /** The views of the top page. */
    private View shown() {
        return ((BusinessSuper) phone.business()).getDecorView();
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

    private List<String> waitForTexts(String duiId, int count) {
        await(count + " of " + duiId, () -> texts(duiId).size() >= count);
        return texts(duiId);
    }

    /** Taps the row (or the view itself) that shows a text view duiId with this text. */
    private void tapText(String duiId, String text) {
        List<View> found = new ArrayList<>();
        find(shown(), duiId, text, found);
        assertTrue("no " + duiId + " \"" + text + "\"", !found.isEmpty());
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        phone.run(100);
    }

    private static void find(View v, String duiId, String text, List<View> found) {
        if (v instanceof TextView && v.isShown() && duiId.equals(v.getTag(VIEW_ID)) && text.equals(((TextView) v).getText().toString())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), duiId, text, found);
            }
        }
    }

    private static List<String> twice(List<String> list) {
        List<String> both = new ArrayList<>(list);
        both.addAll(list);
        return both;
    }

    private void played(String ugcId, int times) {
        final int[] done = {0};
        for (int i = 0; i < times; i++) {
            NetFactory.getInstance().getUgcNet().log_ugc_playlog(new PlaylogParams("", ugcId, ""), new BusinessCallBack<BaseHttpResponse>() {
                @Override
                public void onSucCallBack(BaseHttpResponse r) {
                    done[0]++;
                }
            });
        }
        await("play log", () -> done[0] == times);
    }

    /**
     * Opens a page as a banner's or a notice's link does (ToView). The rank tab (RankMain) cannot be
     * shown: its first-commit code looks up its swipe view by the blank id findView(""), which no
     * model view can have (DUIView gives a view with an empty id a random one), so postShow fails.
     */
    private void toView(String jumpType, String extra) throws Exception {
        ToviewModel model = new ToviewModel();
        model.setJumpType(jumpType);
        model.setExtra(new JSONObject(extra));
        ToView.toView((BusinessSuper) phone.business(), model);
    }

    /** The ranks: the solo chart, the song chart and a song's works. */
    @Test
    public void hotChartsRankTheServersWorks() throws Exception {
        loginToHome();
        played("30003", 2);
        played("30002", 1);

        // the solo chart of the day
        toView("hitSolo", "{\"areaId\":\"0\",\"timeType\":\"DAY\"}");
        assertTrue(phone.runUntilScreen("RankHotSing", 10000));
        // the day's and the week's pages: every work was made today, most played first
        List<String> works = List.of("River Flows", "Little Star again", "Little Star, live");
        assertEquals(twice(works), waitForTexts("tv_song_name", 6));
        assertEquals(twice(List.of("Stub Singer A", "Stub Singer B", "Stub Singer A")), texts("tv_singer_name"));
        phone.run(1000);
        phone.back();
        assertTrue(phone.runUntilScreen("Home", 10000));

        // the song chart: each song with its best works, then one song's works
        toView("hitSong", "{\"areaId\":\"0\",\"timeType\":\"DAY\"}");
        assertTrue(phone.runUntilScreen("RankHotSong", 10000));
        assertEquals(twice(List.of("River Flows", "Little Star")), waitForTexts("tv_song_name", 4));
        assertEquals(twice(List.of("1.  Stub Singer A", "1.  Stub Singer B")), texts("tv_song_name_1"));
        assertEquals(twice(List.of("", "2.  Stub Singer A")), texts("tv_song_name_2"));
        phone.run(1000);
        tapText("tv_song_name", "Little Star");
        assertTrue(phone.runUntilScreen("RankHotSongDetails", 10000));
        await("details", () -> texts("tv_song_name").size() >= 3);
        assertEquals(List.of("Little Star", "Stub Singer B", "Stub Singer A"), texts("tv_song_name"));
        assertEquals(List.of("Stub Singer"), texts("tv_singer"));
        assertEquals(List.of("2 works"), texts("tv_chorus_count"));

    }

    /** The area pick of a chart: the areas of the app's country, a search with no match cancelled, and the chosen area kept. */
    @Test
    public void areaPickNamesTheChartsArea() throws Exception {
        // the phone lets the app locate it
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        loginToHome();
        toView("hitSolo", "{\"areaId\":\"0\",\"timeType\":\"DAY\"}");
        assertTrue(phone.runUntilScreen("RankHotSing", 10000));
        assertEquals(List.of("national"), texts("tv_title_location"));
        phone.run(1000);
        tap("searchAreaClick");
        assertTrue(phone.runUntilScreen("RankSearchArea", 10000));
        assertEquals(List.of("Tokyo", "Osaka", "Kanagawa"), waitForTexts("tv_current_location1", 3));

        // a harmless mistake: no area has this name
        EditText input = (EditText) phone.find("et_input");
        input.setText("大分");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        phone.run(200);
        assertEquals(List.of("No such area"), texts("tv_search_no_more"));
        // Cancel goes back to the list of all areas
        phone.run(400);
        tap("tv_clear");
        assertEquals(List.of("Tokyo", "Osaka", "Kanagawa"), texts("tv_current_location1"));
        assertEquals(List.of(), texts("tv_search_no_more"));
        input.setText("東京");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Tokyo"), waitForTexts("tv_current_location2", 1));
        phone.run(1000);
        tapText("tv_current_location2", "Tokyo");
        assertTrue(phone.runUntilScreen("RankHotSing", 10000));
        await("area shown", () -> List.of("Tokyo").equals(texts("tv_title_location")));
        assertEquals("13", ((RankHotSing) phone.business()).getCurAreaId());
        // the chart of the area is loaded again
        assertEquals(6, waitForTexts("tv_song_name", 6).size());
    }
}
