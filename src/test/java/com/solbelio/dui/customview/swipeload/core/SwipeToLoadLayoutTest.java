/*
 * Builds a SwipeToLoadLayout with 100 px header and footer views and a blank content view, and
 * lays it out at 480 by 800. The header callback and the refresh and load-more listeners all
 * append to one shared event list. Each test then fakes drags with touch events and advances the
 * paused main looper so the slide animations finish. The assertions compare the exact order of
 * those events for a full refresh, a refresh restarted while the header slides back, a short pull,
 * and refresh turned off.
 */
package com.solbelio.dui.customview.swipeload.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solbelio.dui.customview.swipeload.SwipeFooterView;
import com.solbelio.dui.customview.swipeload.SwipeHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pull to refresh / load more: what starts them, what finishes them, and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class SwipeToLoadLayoutTest {

    /**
     * Filled by the header callback and both listeners; the tests compare its order entry by
     * entry, so a new callback that records events changes every expected list.
     */
    private final List<String> events = new ArrayList<>();
    private SwipeToLoadLayout layout;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new SwipeToLoadLayout(context);
        SwipeHeaderView header = new SwipeHeaderView(context);
        // The 100 px content gives the header its height. At half speed, pull(400) moves the
        // layout 200 px and is expected to refresh, while pull(100) moves it 50 px and is not.
        header.setContentView(sized(context));
        header.setHeaderViewCallBack(new SwipeHeaderView.HeaderViewCallBack() {
            public void onHeaderComplete() { events.add("header complete"); }
            public void onHeaderRefresh() { events.add("header refresh"); }
            // Moves are not recorded, so the list holds only state changes and stays the same
            // however many move events a drag has.
            public void onHeaderMove(int y, boolean isComplete, boolean automatic) { }
            public void onHeaderPrepare() { events.add("header prepare"); }
            public void onHeaderRelease() { events.add("header release"); }
            public void onHeaderReset() { events.add("header reset"); }
        });
        SwipeFooterView footer = new SwipeFooterView(context);
        footer.setContentView(sized(context));
        // The footer has no callback, so load more appears only through the listener's "load more"
        // entry.
        layout.setContentView(new View(context), header, footer);
        layout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() { events.add("refresh"); }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() { events.add("load more"); }
        });
        // Measuring and laying out first gives the header and footer their sizes before any touch
        // arrives.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private static View sized(Context context) {
        View v = new View(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        return v;
    }

    /** Pulls down by dy pixels (the layout follows at half speed) and lets go. */
    private void pull(int dy) {
        // Puts the finger down at y=100, makes ten moves of dy/10 each, and lifts at 100+dy. For
        // pull(400) the moves reach 140, 180 and so on up to 500.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * step / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        // Advances the looper clock by 500 ms so the release animation and any posted callbacks
        // run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilTheCallerFinishes() {
        pull(400);
        assertTrue(layout.isRefreshing());
        // The header callbacks run first and the listener's refresh comes last, as the fourth
        // entry.
        assertEquals(List.of("header prepare", "header release", "header refresh", "refresh"), events);

        // a refresh already running is not started again, and load more waits for it
        layout.setRefreshing(true);
        layout.setLoadingMore(true);
        // Still four entries, so neither call added an event.
        assertEquals(4, events.size());

        // Finishing the refresh needs looper time before the header reports complete and then
        // reset, which become entries 4 and 5.
        layout.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(layout.isRefreshing());
        assertEquals(List.of("header complete", "header reset"), events.subList(4, 6));
    }

    @Test
    public void aRefreshStartedDuringTheSlideBackIsNotReset() {
        pull(400);
        layout.setRefreshing(false);
        // Called before the looper runs, so the reset from the line above is still pending when
        // the new refresh is asked for.
        layout.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(layout.isRefreshing());
        // subList(4, ...) skips the four events of the first pull. The reset still runs, and then
        // a full prepare, refresh and listener cycle follows.
        assertEquals(List.of("header complete", "header reset", "header prepare", "header refresh", "refresh"),
                events.subList(4, events.size()));
    }

    @Test
    public void shortPullsAndDisabledRefreshDoNotRefresh() {
        pull(100);
        assertFalse(layout.isRefreshing());
        // A 50 px pull prepares the header and then resets it, with no release or refresh.
        assertEquals(List.of("header prepare", "header reset"), events);

        // Cleared so the next part counts from zero.
        events.clear();
        layout.setRefreshEnabled(false);
        pull(400);
        layout.setRefreshing(true);
        assertFalse(layout.isRefreshing());
        // With refresh turned off, neither the pull nor setRefreshing(true) records anything.
        assertTrue(events.isEmpty());

        // Load more still works while refresh is off.
        layout.setLoadingMore(true);
        assertEquals(List.of("load more"), events);
    }
}
