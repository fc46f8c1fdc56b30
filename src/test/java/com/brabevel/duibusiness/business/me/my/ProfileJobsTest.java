package com.brabevel.duibusiness.business.me.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solbelio.dui.business.BusinessSuper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.AddBlackParams;
import com.brabevel.net.business.user.impls.IsBlackParams;

import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;

import host.Phone;
import stubs.server.UserApi;

/**
 * The own profile from the user page (41001, the Home tab "me"): the profile editor (41003) its
 * avatar opens, with the nickname (a taboo word refused), constellation, tag and signature editors
 * (job 7); the photos of the page's detail tab added from the gallery, previewed, deleted (job 8);
 * the blacklist from Settings, privacy (job 9).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends MyPageTestSupport {
    @After
    public void tearDown() {
        // Statics outlive a test method (SharedPrefsStore keeps the first method's context, the next
        // one a new files dir): forget the taboo words' version so the next start loads them again.
        com.brabevel.karaoke.storage.impl.SharedPrefsStore.getInstance().setInt("sensitive_version_key", -1);
        super.tearDown();
    }

    /** Login, Home, then the own user page (the me tab). */
    private void loginToOwnPage(UserApi.User u) {
        loginToHome(u);
        EventBus.getDefault().post("noticeToMe");
        await("own page", () -> texts("main_name").equals(List.of(u.nickname)));
        phone.run(1000);
    }

    private void click(String duiId) {
        views(duiId).get(0).performClick();
        phone.run(300);
    }

    /** Clicks the list row holding the index-th view duiId. */
    private void clickRow(String duiId, int index) {
        View row = views(duiId).get(index);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        phone.run(300);
    }

    private void open(String rowId, String screen) {
        phone.run(500);
        click(rowId);
        assertTrue(phone.runUntilScreen(screen, 10000));
        phone.run(500);
    }

    private String second(String rowId) {
        List<View> found = new ArrayList<>();
        collect(views(rowId).get(0), "secondTitle", found);
        return ((TextView) found.get(0)).getText().toString();
    }

    /** Job 7: the profile editor from the own page's avatar: nickname (a taboo word refused first), constellation, tag, signature. */
    @Test
    public void profileEditorSavesEachField() {
        UserApi.User me = user("Mia");
        loginToOwnPage(me);
        click("user_icon");
        assertTrue(phone.runUntilScreen("MainInfo", 10000));
        await("name row", () -> second("nickname_layout").equals("Mia"));

        open("nickname_layout", "NickName");
        // a taboo word: the code's own message, nothing sent
        ((EditText) views("change_name_input").get(0)).setText("my badword");
        click("finish");
        await("refused", () -> "Contains blocked words".equals(ShadowToast.getTextOfLatestToast()));
        phone.run(500);
        assertEquals("NickName", phone.business().getClass().getSimpleName());
        assertEquals("Mia", me.nickname);
        ((EditText) views("change_name_input").get(0)).setText("Nina");
        click("finish");
        assertTrue(phone.runUntilScreen("MainInfo", 10000));
        await("new name", () -> second("nickname_layout").equals("Nina"));
        assertEquals("Nina", me.nickname);

        open("constellation_layout", "Constellation");
        await("constellations", () -> views("constellation").size() >= 5);
        clickRow("constellation", 4);
        click("finish");
        assertTrue(phone.runUntilScreen("MainInfo", 10000));
        await("constellation", () -> second("constellation_layout").equals("Leo"));
        assertEquals(5, me.constellation);

        open("tag_layout", "MineTag");
        await("tags", () -> texts("item_my_tag").size() == 4);
        clickRow("item_my_tag", 1);
        click("finish");
        assertTrue(phone.runUntilScreen("MainInfo", 10000));
        await("tag", () -> second("tag_layout").equals("Born in the 90s"));
        assertEquals("2", me.tagId);

        open("signature_layout", "MySignature");
        ((EditText) views("signature_input").get(0)).setText("Late night songs");
        click("finish");
        assertTrue(phone.runUntilScreen("MainInfo", 10000));
        await("signature", () -> second("signature_layout").equals("Late night songs"));
        assertEquals("Late night songs", me.sign);
    }

    /** Job 9: the blacklist from Settings, privacy: both blacklisted users listed, one removed by its swipe button. */
    @Test
    public void blacklistListsAndRemoves() {
        UserApi.User me = user("Mia");
        UserApi.User a = user("Ada");
        UserApi.User b = user("Bob");
        loginToOwnPage(me);
        for (UserApi.User u : List.of(a, b)) {
            final boolean[] done = {false};
            NetFactory.getInstance().getUserNet().addBlack(new AddBlackParams(u.uid), new BusinessCallBack<BaseHttpResponse<Integer>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<Integer> r) {
                    done[0] = true;
                }
            });
            await("blacklisted", () -> done[0]);
        }
        open("setting", "Setting");
        open("privacy", "MyPrivacySetting");
        open("black_list", "MyBlackList");
        await("list", () -> texts("friend_name").equals(List.of("Ada", "Bob")));
        views("chat_delete").get(0).performClick();
        await("removed", () -> texts("friend_name").equals(List.of("Bob")));
        assertEquals("Removed from the blacklist", ShadowToast.getTextOfLatestToast());
        final Integer[] black = {null};
        NetFactory.getInstance().getUserNet().isBlack(new IsBlackParams(me.uid, a.uid), new BusinessCallBack<BaseHttpResponse<Integer>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<Integer> r) {
                black[0] = r.getContent();
            }
        });
        await("not black", () -> Integer.valueOf(0).equals(black[0]));
    }

    /** The phone's gallery: one album "Camera" of two JPEG files, as MediaStore answers it. */
    public static class Gallery extends android.content.ContentProvider {
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private int serverPhotos(String uid) {
        final int[] n = {-1};
        NetFactory.getInstance().getUserNet().getPhotoList(new PhotoListParams(uid, 0, 20), new BusinessCallBack<PhotoListResponse>() {
            @Override
            public void onSucCallBack(PhotoListResponse r) {
                n[0] = r.getList().size();
            }
        });
        await("photo list", () -> n[0] >= 0);
        return n[0];
    }

    /**
     * Job 8: the photos of the own page's detail tab: two photos picked from the phone's gallery (one
     * in the picker's preview), uploaded and added to the album; one of them previewed and deleted.
     */
    @Test
    public void photosAddedFromGalleryPreviewedAndDeleted() throws Exception {
        java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        Gallery.paths.clear();
        for (String name : List.of("IMG_1.jpg", "IMG_2.jpg")) {
            java.io.File f = new java.io.File(dir, name);
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            Gallery.paths.add(f.getAbsolutePath());
        }
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create(android.provider.MediaStore.AUTHORITY);
        UserApi.User me = user("Mia");
        loginToOwnPage(me);

        TabPageIndicator tabs = (TabPageIndicator) views("indicator").get(0);
        for (int i = 0; i < tabs.list.size(); i++) {
            if ("41017".equals(tabs.list.get(i).modelId)) {
                for (View v : views("target_view")) {
                    if (v instanceof TargetView) {
                        ((TargetView) v).setCurrentItem(i);
                    }
                }
            }
        }
        await("detail tab", () -> !views("tv_album_more").isEmpty());
        phone.run(500);
        click("tv_album_more");
        assertTrue(phone.runUntilScreen("MyPhotos", 10000));
        await("add tile", () -> views("iv_photo").size() == 1);

        phone.run(500);
        click("addPhoto");
        tapChoice(1);
        assertTrue(phone.runUntilScreen("PhoneAlbum", 10000));
        await("albums", () -> texts("title").equals(List.of("Camera")));
        clickRow("title", 0);
        assertTrue(phone.runUntilScreen("SelectPhonePhoto", 10000));
        await("gallery", () -> views("tv_photo_selected_num").size() == 2);
        // the first picked by its number, the second in the preview of its image, which sends both
        views("tv_photo_selected_num").get(0).performClick();
        phone.run(500);
        views("iv_moka_photo").get(1).performClick();
        assertTrue(phone.runUntilScreen("PhotoPreview", 10000));
        phone.run(500);
        click("tv_current_position");
        assertEquals(List.of("2"), texts("tv_current_position"));
        phone.run(500);
        click("tv_moka_phone_confirm");
        assertTrue(phone.runUntilScreen("MyPhotos", 20000));
        await("added", () -> views("iv_photo").size() == 3);
        assertEquals(2, serverPhotos(me.uid));

        phone.run(500);
        clickRow("iv_photo", 1);
        await("preview", () -> windowView("pre_delete_iv") != null);
        phone.run(500);
        windowView("pre_delete_iv").performClick();
        await("confirm", () -> windowView("ok") != null);
        windowView("ok").performClick();
        await("deleted", () -> views("iv_photo").size() == 2);
        assertEquals(1, serverPhotos(me.uid));
    }
}
