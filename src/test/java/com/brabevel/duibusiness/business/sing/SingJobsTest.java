package com.brabevel.duibusiness.business.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.utils.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

/**
 * Jobs of the sing area from their screens, on the stand-in catalogue (two songs: "Little Star"
 * by Stub Singer, "River Flows" by River Band): the sing home's tiles and song lists, and song
 * search with its empty-search message.
 */
@RunWith(RobolectricTestRunner.class)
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

    /** Job 3: a typed text finds the catalogue's songs by name or singer; an empty one is refused. */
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

    /** Job 1: the sing home shows the server's tiles, and its tabs list the catalogue's songs. */
    @Test
    public void singHomeShowsTilesAndTheHotSongList() {
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        List<String> tiles = waitForTexts("tv_button1", 10000);
        assertEquals(List.of("Singers", "Categories", "Sung before", "Chorus"), tiles);
        // each tab (hot, new) lists the whole catalogue, in its own order
        assertEquals(new TreeSet<>(List.of("Little Star", "River Flows")), new TreeSet<>(waitForList("rv_home_sing_hot", 10000)));
        assertNotNull(phone.find("indicator_home_sing"));
    }
}
