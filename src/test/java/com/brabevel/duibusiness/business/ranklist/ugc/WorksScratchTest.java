package com.brabevel.duibusiness.business.ranklist.ugc;

import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.List;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class WorksScratchTest {
    private final Phone phone = new Phone(System.out);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        phone.startServer();
        final boolean[] routed = {false};
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        routed[0] = true;
                    }
                });
        await(() -> routed[0]);
        phone.launch();
        await(() -> phone.business() != null && ((BusinessSuper) phone.business()).getDecorView() != null);
        UserApi.User u = UserApi.create("86", "136" + (System.nanoTime() % 100000000), "secret");
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await(() -> LoginManager.getManager().isLogin());
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private void await(Callable<Boolean> c) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(c.call())) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                phone.run(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A shown view by its DUI id in any window of the app (pages, dialogs and pop-ups), newest window first. */
    private View findAnywhere(String duiId) {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) f.get(global));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), duiId);
                if (v != null) {
                    return v;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static View find(View v, String duiId) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (duiId.equals(v.getTag(com.ralnenix.moka.R.id.view_id))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), duiId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void tapAnywhere(String duiId) {
        View v = findAnywhere(duiId);
        System.out.println("TAP " + duiId + " " + v);
        if (v != null) {
            v.performClick();
        }
    }

    @Test
    public void scratch() {
        UGC.open((BusinessSuper) phone.business(), "30001", "20001");
        assertTrue(phone.runUntilScreen("UGC", 20000));
        phone.run(1500);
        phone.dump();
        tapAnywhere("guide_ugc_root");
        phone.run(6000);
        phone.dump();
        UGC ugc = (UGC) phone.business();
        System.out.println("CUR " + ugc.curUgcId);
        for (String f : new String[]{"mTlkgRecyclerView", "mUGCAdapter", "ugcList", "mPlayController"}) {
            try {
                java.lang.reflect.Field fl = UGC.class.getDeclaredField(f);
                fl.setAccessible(true);
                System.out.println("FIELD " + f + " = " + fl.get(ugc));
            } catch (Exception e) {
                System.out.println("FIELD " + f + " ! " + e);
            }
        }
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) phone.find("rv_ugc");
        com.brabevel.duibusiness.utils.PlayController pc = com.brabevel.duibusiness.utils.PlayController.getInstance(context);
        System.out.println("PLAYING " + pc.isPlaying() + " pos " + pc.getCurPositon() + " dur " + pc.getDuration());
        View lrc = findAnywhere("ugc_lrc");
        System.out.println("LRC " + lrc + " " + ugc.curBinder.lrcView.getVisibility() + " " + pc.getLyricModel());
        final String[] res = new String[1];
        com.ralnenix.karaoke.download.factory.DownloadFactory.getDownloadManager().asynDownloadLrc(1001, -1, new com.ralnenix.karaoke.download.IDownloadManager.ILrcDownloadListener() {
            public void onLrcDownloadFailure(String a, String b) { res[0] = "fail " + a + " " + b; }
            public void onLrcDownloadSuccess(String a) { res[0] = "ok " + a; }
        });
        phone.run(3000);
        System.out.println("DL " + res[0]);
        com.brabevel.duibusiness.utils.Permission.checkLocationPermissionAndLocation(ugc, false, true, a -> System.out.println("LOC " + a));
        phone.run(2000);
        System.out.println("RV children " + rv.getChildCount() + " adapter " + rv.getAdapter() + " lm " + rv.getLayoutManager() + " size " + rv.getWidth() + "x" + rv.getHeight());
    }
}
