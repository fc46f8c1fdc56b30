/*
 * Tests the shared GiftPlayHelper with static gifts in a fresh Activity. Gifts are handed over as
 * one LinkedList that showStaticGift takes from; in these tests each call places at most one gift.
 * The test finds the StaticGiftView slots by walking the window's decor view tree and advances the
 * main looper so posted UI work and the hide timer run. The helper is a singleton, so setUp
 * releases it before attaching and tearDown stops and releases it, keeping state from leaking
 * between tests.
 */
package com.solbelio.dui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brabevel.karaoke.image.impl.DefaultImageLoader;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.GiftModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.view.StaticGiftView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Static gifts in the two combo slots: a sender's next gift joins the slot already showing that
 * sender, others take a free slot, and a gift waits while both slots show other senders.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPlayHelperTest {

    private GiftPlayHelper helper;
    private Activity activity;

    @Before
    public void setUp() {
        // A fully set-up activity, so its window and decor view exist for the helper to add slots
        // to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The DefaultImageLoader singleton is initialised with the application context before the
        // helper builds any gift view.
        DefaultImageLoader.getInstance().init(activity.getApplicationContext(), true);
        helper = GiftPlayHelper.getInstance();
        // Releasing first clears whatever an earlier test left in the shared instance before it is
        // attached to this activity.
        helper.release();
        helper.attach(activity);
    }

    @After
    public void tearDown() {
        // Stops any running display before releasing, so no timer from this test fires in the next
        // one.
        helper.stopAll();
        helper.release();
    }

    /**
     * Builds a static gift (ext type 0) with count "1" and times 1. For example, gift("A", "1") is
     * sent by uid A, nickname "user A", with gid "1" and name "gift 1".
     */
    private static GiftListItemModel gift(String uid, String gid) {
        UserModel user = new UserModel();
        user.setUid(uid);
        user.setNickname("user " + uid);
        GiftModel.ExtBean ext = new GiftModel.ExtBean();
        ext.setType(0);
        ext.setName("gift " + gid);
        GiftModel goods = new GiftModel();
        goods.setExt(ext);
        GiftListItemModel item = new GiftListItemModel();
        item.setUserModel(user);
        item.setGoods(goods);
        item.setGid(gid);
        item.setNumber("1");
        item.setTimes(1);
        return item;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The slot views in the order they were added: the first slot, then the second. */
    private List<StaticGiftView> slots() {
        // Walks the tree depth first in child order, which is why index 0 is the slot added first.
        List<StaticGiftView> found = new ArrayList<>();
        collect((ViewGroup) activity.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Does not look inside a StaticGiftView, so a slot is found once even if it has children.
     */
    private static void collect(ViewGroup group, List<StaticGiftView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof StaticGiftView) {
                found.add((StaticGiftView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, found);
            }
        }
    }

    @Test
    public void giftsGoToTheSendersSlotOrAFreeOne() {
        GiftListItemModel a1 = gift("A", "1"), b1 = gift("B", "2"), a2 = gift("A", "3"), c1 = gift("C", "4");
        // The same list is passed on every call, and the helper removes each gift it places.
        LinkedList<GiftListItemModel> pending = new LinkedList<>(List.of(a1, b1, a2, c1));

        helper.showStaticGift(pending);
        // A short idle lets the posted view updates run.
        idle(10);
        List<StaticGiftView> slots = slots();
        // Both slots exist after the first gift, even though only one is in use.
        assertEquals(2, slots.size());
        StaticGiftView first = slots.get(0), second = slots.get(1);
        assertSame(a1, first.getData());
        assertEquals(View.VISIBLE, first.getVisibility());

        helper.showStaticGift(pending);
        idle(10);
        // B takes the free second slot.
        assertSame(b1, second.getData());

        // A's next gift joins A's slot even though C's came in later
        helper.showStaticGift(pending);
        idle(10);
        assertSame(a2, first.getData());
        // a1, b1 and a2 have been taken, leaving c1.
        assertEquals(List.of(c1), pending);

        // both slots show other senders: C waits
        helper.showStaticGift(pending);
        idle(10);
        // The call changes nothing: c1 stays queued.
        assertEquals(List.of(c1), pending);

        // a slot empties 3 s after its last gift; then C takes it
        idle(3500);
        assertEquals(View.INVISIBLE, first.getVisibility());
        // The emptied slot is hidden and its data is cleared.
        assertNull(first.getData());
        helper.showStaticGift(pending);
        idle(10);
        assertSame(c1, first.getData());
        assertEquals(0, pending.size());
    }

    @Test
    public void staticGiftsShowInTheActivityAttachedAfterRelease() {
        // Sender A fills a slot in the old activity before the helper is released.
        helper.showStaticGift(new LinkedList<>(List.of(gift("A", "1"))));
        idle(10);
        helper.release();
        // The field is replaced so slots() searches the new window rather than the old one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.attach(activity);

        GiftListItemModel b1 = gift("B", "2");
        helper.showStaticGift(new LinkedList<>(List.of(b1)));
        idle(10);
        List<StaticGiftView> slots = slots();
        assertEquals(2, slots.size());
        // B goes into the new activity's first slot; A's slot from before the release does not
        // hold it back.
        assertSame(b1, slots.get(0).getData());
    }
}
