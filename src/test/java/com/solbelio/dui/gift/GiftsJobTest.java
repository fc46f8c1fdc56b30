/*
 * Starts the network layer the way the app does, starts a stub server, and waits for one TV config
 * call to succeed before each test. The tests then ask GiftManager to download gift packages, wait
 * for unpacked files to appear, and play full-screen gifts through GiftPlayHelper or a
 * LiveGiftFullScreenView. waitFor is the shared synchronisation point: it sleeps in wall-clock
 * time and also idles the paused main looper, so both off-thread work and posted callbacks can
 * move forward. The GiftPlayHelper singleton is stopped and released after each test.
 */
package com.solbelio.dui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.contribution.GiftModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.ralnenix.karaoke.context.AppContext;
import com.util.GiftManager;
import com.view.LiveGiftFullScreenView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;

/** The gifts job: after login the gift packages are fetched and unpacked; a received gift plays. */
@RunWith(RobolectricTestRunner.class)
public class GiftsJobTest {
    /**
     * The application context, used for setup, resources and file paths.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as Init and MyApplication start the net layer
        AppContext.getInstance().setAppContext(context);
        // Arguments: a version integer resource, the update channel string, "102", the files
        // directory and "android".
        NetFactory.getInstance().init(context, context.getResources().getInteger(com.ralnenix.moka.R.integer.vv),
                context.getString(com.ralnenix.moka.R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        // The database lives in the files directory, passed with a trailing slash and the file
        // name separately.
        DatabaseManagerImpl.getInstance().open(context.getFilesDir().getAbsolutePath() + "/", "karaoke.db");
        // The stub server has to be running before the TV config request below.
        StubServer.start();
        // A one-element array lets the anonymous callback set a flag that waitFor can read.
        final boolean[] done = {false};
        // Only onSucCallBack is overridden, so a failed call leaves the flag false and setUp fails
        // with "timed out" after 15 s.
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
    }

    @After
    public void tearDown() {
        // Clears the singleton so a gift still playing cannot reach the next test's activity.
        GiftPlayHelper.getInstance().stopAll();
        GiftPlayHelper.getInstance().release();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 15 s: each round idles the main looper and then sleeps 10 ms. The condition
     * is checked once more at the end, so a timeout fails with "timed out", and an interrupt
     * becomes an AssertionError.
     */
    private static void waitFor(Condition c) {
        long end = System.currentTimeMillis() + 15000;
        while (!c.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", c.met());
    }

    /**
     * Depth-first search that returns the first LiveGiftFullScreenView it finds, or null if there
     * is none.
     */
    private static LiveGiftFullScreenView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LiveGiftFullScreenView) {
                return (LiveGiftFullScreenView) child;
            }
            if (child instanceof ViewGroup) {
                LiveGiftFullScreenView v = find((ViewGroup) child);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The full-screen star gift (package 102), sent by the given user. */
    private static GiftListItemModel starGift(String uid) {
        // Ext type 2 with name key "gift_star" and gid "102". Only the sender uid varies, so two
        // calls give gifts from different users.
        UserModel sender = new UserModel();
        sender.setUid(uid);
        GiftModel.ExtBean ext = new GiftModel.ExtBean();
        ext.setType(2);
        GiftModel goods = new GiftModel();
        goods.setExt(ext);
        goods.setNameKey("gift_star");
        GiftListItemModel gift = new GiftListItemModel();
        gift.setGid("102");
        gift.setGoods(goods);
        gift.setUserModel(sender);
        return gift;
    }

    @Test
    public void packagesAreFetchedAndAFullScreenGiftPlays() {
        // loadGifts(0) starts the fetch. The wait needs frame3.png from package 102 and icon.png
        // from package 101, so both packages must be unpacked.
        GiftManager.getInstance().loadGifts(0);
        File star = new File(GiftManager.getGiftDir(), "102");
        waitFor(() -> new File(star, "frame3.png").exists() && new File(GiftManager.getGiftDir(), "101/icon.png").exists());
        assertTrue(new File(star, "icon.png").exists());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Releasing before attaching points the helper at this activity instead of one left over
        // from an earlier attach.
        GiftPlayHelper.getInstance().release();
        GiftPlayHelper.getInstance().attach(activity);
        GiftPlayHelper.getInstance().giftsPlay(starGift("9001"), "2");
        // 50 ms is enough for the view to be added, but not for it to finish playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        LiveGiftFullScreenView view = find((ViewGroup) activity.getWindow().getDecorView());
        assertNotNull(view);
        // "2" sent: two images, each running every image of the package (three frames and the icon)
        assertEquals(2, view.getChildCount());
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) view.getChildAt(0)).getDrawable();
        // Four frames: frame1 to frame3 plus the icon, per the comment above.
        assertEquals(4, frames.getNumberOfFrames());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a second the played images have been removed from the view.
        assertEquals(0, view.getChildCount());
    }

    /**
     * Counts every full-screen view in the tree but does not look inside one, so nested views are
     * not counted.
     */
    private static int countFullScreenViews(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LiveGiftFullScreenView) {
                n++;
            } else if (child instanceof ViewGroup) {
                n += countFullScreenViews((ViewGroup) child);
            }
        }
        return n;
    }

    @Test
    public void twoFullScreenGiftsPlayOneAfterTheOther() {
        GiftManager.getInstance().loadGifts(0);
        // Only package 102 is needed here.
        waitFor(() -> new File(GiftManager.getGiftDir(), "102/frame3.png").exists());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftPlayHelper.getInstance().release();
        GiftPlayHelper.getInstance().attach(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        GiftPlayHelper.getInstance().giftsPlay(starGift("9001"), "1");
        // Both calls happen before the looper runs, so the two gifts arrive together.
        GiftPlayHelper.getInstance().giftsPlay(starGift("9002"), "1");

        // both arrive at once: the second waits until the first has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only one full-screen view is on screen while the first gift plays.
        assertEquals(1, countFullScreenViews(decor));
        LiveGiftFullScreenView first = find(decor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // the played first one is gone, the second plays
        assertEquals(1, countFullScreenViews(decor));
        // A different instance shows that the first view was removed and a new one was made for
        // the second gift.
        assertNotSame(first, find(decor));
    }

    @Test
    public void aFullScreenGiftOfSeveralImagesCompletesOnce() {
        GiftManager.getInstance().loadGifts(0);
        waitFor(() -> new File(GiftManager.getGiftDir(), "102/frame3.png").exists());

        // Built directly on a new activity, bypassing the helper, to test the view's own
        // completion callback.
        LiveGiftFullScreenView view = new LiveGiftFullScreenView(Robolectric.buildActivity(Activity.class).setup().get());
        // A one-element array so the lambda can count how many times playback completes.
        int[] completed = {0};
        view.setOnFullScrenAnimPlayCompleteListener(() -> completed[0]++);
        // Plays package 102 directly. The assertions expect the listener to fire once, not once
        // per image.
        view.addView(1, GiftManager.getGiftDir() + "102", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, view.getChildCount());
        assertEquals(1, completed[0]);
    }
}
