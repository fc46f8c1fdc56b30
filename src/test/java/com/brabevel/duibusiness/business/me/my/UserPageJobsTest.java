package com.brabevel.duibusiness.business.me.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.ugc.impls.UgcFavoriteParams;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import stubs.server.UgcApi;
import stubs.server.UserApi;

/**
 * The user page (41001, the Home tab "me") from the start: one's own page, another's page reached
 * from the fans list, followed there and her avatar saved from its preview; the fans and
 * follow lists the page's counts open: a fan followed back from the fans list, the own follow list
 * then holding both, and another user's empty list with its own message; the works, chorus
 * and collection tabs of the page:
 * own works pinned and deleted, collected works, another user's works.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // a saved avatar is decoded again
public class UserPageJobsTest extends MyPageTestSupport {
    @Test
    public void fansListFollowsBackAndFollowListShowsBoth() {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.User fan = user("Fay");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(fan.uid, me.uid, true);
        loginToHome(me);
        EventBus.getDefault().post("noticeToMe");
        await("own page", () -> texts("mine_fans_count").equals(List.of("1")));
        phone.run(1000);

        views("fans_layout").get(0).performClick();
        assertTrue(phone.runUntilScreen("MyFans", 10000));
        await("fans", () -> texts("friend_name").equals(List.of("Fay")));
        assertEquals(List.of("Follow"), texts("btn_text"));
        phone.run(1000);
        views("btn_text").get(0).performClick();
        await("followed back", () -> UserApi.follows(me.uid, fan.uid));
        await("button", () -> texts("btn_text").equals(List.of("Chat")));

        phone.back();
        assertTrue(phone.runUntilScreen("Home", 10000));
        phone.run(1000);
        views("follow_layout").get(0).performClick();
        assertTrue(phone.runUntilScreen("MyFollow", 10000));
        await("follows", () -> texts("friend_name").size() == 2);
        assertEquals(List.of("Ivo", "Fay"), texts("friend_name"));

        // another user's follow list: Fay follows nobody but me
        phone.run(1000);
        phone.back();
        assertTrue(phone.runUntilScreen("Home", 10000));
        phone.run(1000);
        MyFollow.enter(idol.uid);
        assertTrue(phone.runUntilScreen("MyFollow", 10000));
        await("empty list", () -> texts("status_text").equals(List.of("None yet")));
        assertEquals(List.of(), texts("friend_name"));
    }

    /** One's own page as the Home tab, then another's page from the fans list, followed back there. */
    @Test
    public void ownPageAndAnothersPageFollowedFromIt() {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.User fan = user("Fay");
        fan.sign = "I sing at night";
        fan.ico = stubs.server.UploadApi.resourceId("ugc", 1, "cover.png");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(fan.uid, me.uid, true);
        loginToHome(me);

        EventBus.getDefault().post("noticeToMe");
        await("own page", () -> texts("main_name").equals(List.of("Mia")));
        await("counts", () -> texts("mine_fans_count").equals(List.of("1")) && texts("mine_follow_count").equals(List.of("1")));
        assertEquals(List.of(), texts("bottom_follow"));

        views("fans_layout").get(0).performClick();
        assertTrue(phone.runUntilScreen("MyFans", 10000));
        await("fans", () -> texts("friend_name").equals(List.of("Fay")));
        phone.run(1000);
        View row = views("friend_name").get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(phone.runUntilScreen("Me", 10000));
        await("her page", () -> texts("main_name").equals(List.of("Fay")));
        assertEquals(List.of("I sing at night"), texts("mine_qianming"));
        // she follows me, I do not follow her
        await("relation", () -> texts("bottom_follow").equals(List.of("Follow")));
        phone.run(1000);
        views("bottom_follow").get(0).performClick();
        await("followed", () -> UserApi.follows(me.uid, fan.uid));
        await("friends", () -> texts("bottom_follow").equals(List.of("Friends")));

        // her avatar opens as a photo (42003): no delete, saved to the phone's camera folder
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        phone.run(1000);
        views("user_icon").get(0).performClick();
        assertTrue(phone.runUntilScreen("BigPhotoPreview", 10000));
        phone.run(500);
        assertEquals(List.of(), views("pre_delete_iv"));
        views("pre_save_iv").get(0).performClick();
        await("saved", () -> "Picture saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, camera.list().length);
    }

    /** A man's own page (sex 1, the profile's "Man") shows the male sign. */
    @Test
    public void aMansOwnPageShowsTheMaleSign() {
        UserApi.User me = user("Max");
        me.sex = 1;
        loginToHome(me);
        EventBus.getDefault().post("noticeToMe");
        await("own page", () -> texts("main_name").equals(List.of("Max")));
        assertEquals("@img/male.png", ((com.solbelio.dui.create.ViewSuper) views("main_singer_sex").get(0)).getValue("src"));
    }

    /** Another user's avatar opened as a photo (42003) closes with a tap on the photo. */
    @Test
    public void anothersAvatarPhotoClosesOnATap() {
        UserApi.User me = user("Mia");
        UserApi.User other = user("Ola");
        loginToHome(me);
        com.brabevel.duibusiness.business.me.Me.enter(other.uid);
        await("her page", () -> texts("main_name").equals(List.of("Ola")));
        phone.run(1000);
        views("user_icon").get(0).performClick();
        assertTrue(phone.runUntilScreen("BigPhotoPreview", 10000));
        phone.run(1000); // a back within 800 ms of the screen change is swallowed
        views("pre_big_image").get(0).performClick();
        assertTrue(phone.runUntilScreen("Me", 10000));
    }

    /** The own chorus tab when the server answers its list with no content: its empty text. */
    @Test
    public void ownChorusTabWithoutContentShowsItsEmptyText() throws Exception {
        loginToHome(user("Mia"));
        java.lang.reflect.Field apis = stubs.server.StubServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        stubs.server.StubServer.Api list = ((java.util.Map<String, stubs.server.StubServer.Api>) apis.get(null)).get("selfUgcListToMap");
        stubs.server.StubServer.register("selfUgcListToMap", req -> null);
        try {
            EventBus.getDefault().post("noticeToMe");
            await("own page", () -> texts("main_name").equals(List.of("Mia")));
            TabPageIndicator tabs = (TabPageIndicator) views("indicator").get(0);
            for (int i = 0; i < tabs.list.size(); i++) {
                if ("41015".equals(tabs.list.get(i).modelId)) {
                    ((TargetView) views("target_view").stream().filter(v -> v instanceof TargetView).findFirst().get()).setCurrentItem(i);
                }
            }
            await("empty chorus", () -> !textsIn("stl_hechang_rv", "status_text").isEmpty()
                    && textsIn("stl_hechang_rv", "status_text").stream().allMatch("No chorus yet"::equals));
        } finally {
            stubs.server.StubServer.register("selfUgcListToMap", list);
        }
    }

    /** Another user's chorus tab when its list fails to load: its loading ends in the failure state. */
    @Test
    public void anothersChorusTabEndsLoadingWhenItsListFails() throws Exception {
        UserApi.User other = user("Ola");
        loginToHome(user("Mia"));
        java.lang.reflect.Field apis = stubs.server.StubServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        stubs.server.StubServer.Api list = ((java.util.Map<String, stubs.server.StubServer.Api>) apis.get(null)).get("ugcListToMap");
        stubs.server.StubServer.register("ugcListToMap", req -> {
            throw new stubs.server.StubServer.ApiException(stubs.server.StubServer.ApiException.FAILED);
        });
        try {
            com.brabevel.duibusiness.business.me.Me.enter(other.uid);
            await("her page", () -> texts("main_name").equals(List.of("Ola")));
            TabPageIndicator tabs = (TabPageIndicator) views("indicator").get(0);
            for (int i = 0; i < tabs.list.size(); i++) {
                if ("41015".equals(tabs.list.get(i).modelId)) {
                    ((TargetView) views("target_view").stream().filter(v -> v instanceof TargetView).findFirst().get()).setCurrentItem(i);
                }
            }
            await("chorus load failed", () -> !viewsIn("stl_hechang_rv", "status_img").isEmpty() && viewsIn("stl_hechang_rv", "status_loading").isEmpty());
        } finally {
            stubs.server.StubServer.register("ugcListToMap", list);
        }
    }

    /** The shown views duiId inside the shown view parentId. */
    private List<View> viewsIn(String parentId, String duiId) {
        List<View> found = new ArrayList<>();
        for (View p : views(parentId)) {
            collect(p, duiId, found);
        }
        return found;
    }

    private List<String> textsIn(String parentId, String duiId) {
        List<String> t = new ArrayList<>();
        for (View v : viewsIn(parentId, duiId)) {
            t.add(((TextView) v).getText().toString());
        }
        return t;
    }

    /** Own works pinned and deleted from the works tab, the collection tab, another's works. */
    @Test
    public void worksTabsListPinDeleteAndCollections() {
        UserApi.User me = user("Mia");
        UserApi.User other = user("Ola");
        loginToHome(me);
        UgcApi.add("31001", me.uid, "1001", "First take", "", "AUDIO");
        UgcApi.add("31002", me.uid, "1002", "Second take", "", "AUDIO");
        UgcApi.add("31003", other.uid, "1002", "Ola sings", "", "AUDIO");
        final boolean[] collected = {false};
        NetFactory.getInstance().getUgcNet().ugcFavorite(new UgcFavoriteParams("31003", me.uid, other.uid, UserInfoUtil.getToken()),
                new BusinessCallBack<BaseHttpResponse>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse r) {
                        collected[0] = true;
                    }
                });
        await("collected", () -> collected[0]);

        EventBus.getDefault().post("noticeToMe");
        await("own works", () -> texts("works_info_name").equals(List.of("Second take", "First take")));
        assertEquals(List.of(), texts("works_guding"));
        // the older work pinned through its manage button: it moves to the top with the pin mark
        phone.run(1000);
        views("works_right_photo").get(1).performClick();
        tapChoice(0);
        await("pinned", () -> texts("works_info_name").equals(List.of("First take", "Second take")));
        await("pin mark", () -> texts("works_guding").size() == 1);
        // the other work deleted, after the confirmation
        phone.run(1000);
        views("works_right_photo").get(1).performClick();
        tapChoice(1);
        await("confirm", () -> windowView("ok") != null);
        windowView("ok").performClick();
        await("deleted", () -> texts("works_info_name").equals(List.of("First take")));

        // the collection tab: the collected work of another singer
        TabPageIndicator tabs = (TabPageIndicator) views("indicator").get(0);
        for (int i = 0; i < tabs.list.size(); i++) {
            if ("41016".equals(tabs.list.get(i).modelId)) {
                for (View v : views("target_view")) {
                    if (v instanceof TargetView) {
                        ((TargetView) v).setCurrentItem(i);
                    }
                }
            }
        }
        await("collection", () -> textsIn("mine_collection_rv", "works_info_name").equals(List.of("Ola sings")));
        assertEquals(List.of("Ola"), textsIn("mine_collection_rv", "works_user_name"));

        // her page from the work's author icon: her works from the public list, with no failure toast
        int toasts = ShadowToast.shownToastCount();
        phone.run(1000);
        viewsIn("mine_collection_rv", "works_icon").get(0).performClick();
        assertTrue(phone.runUntilScreen("Me", 10000));
        await("her works", () -> textsIn("mine_works_rv", "works_info_name").equals(List.of("Ola sings")));
        assertEquals(List.of("Ola"), texts("main_name"));
        assertEquals(List.of(), textsIn("mine_works_rv", "works_right_photo"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
