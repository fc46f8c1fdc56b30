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
 * avatar opens, with the nickname (a taboo word refused), constellation, tag and signature editors;
 * the photos of the page's detail tab added from the gallery, previewed, deleted;
 * the blacklist from Settings, privacy.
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

    /** The profile editor from the own page's avatar: nickname (a taboo word refused first), constellation, tag, signature. */
    @Test
    public void profileEditorSavesEachField() {
        UserApi.User me = user("Mia");
        loginToOwnPage(me);
        // the taboo words, fetched once a process starts (a test before this one may have used that start)
        utils.sensitive.SensitiveWordManager.updateSensitiveWords(1, org.robolectric.RuntimeEnvironment.getApplication());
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

    /** A newer taboo list that fails to parse keeps the words had, in use and saved. */
    @Test
    public void aTabooListThatFailsToParseKeepsTheWordsHad() {
        loginToHome(user("Mia"));
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.brabevel.karaoke.storage.impl.SharedPrefsStore prefs = com.brabevel.karaoke.storage.impl.SharedPrefsStore.getInstance();
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.ralnenix.karaoke.threads.ThreadPool.normalPool;
        utils.sensitive.SensitiveWordManager.updateSensitiveWords(1, context);
        await("words", () -> prefs.getInt2("sensitive_version_key", -1) == 1);
        stubs.server.StubServer.register("get_tabooWords_list", req -> com.google.gson.JsonParser.parseString("{\"ExclusiveAndVerb\": \"badword\"}"));
        try {
            utils.sensitive.SensitiveWordManager.updateSensitiveWords(2, context);
            await("new list loaded", () -> prefs.getInt2("sensitive_version_key", -1) == 2 && pool.getQueue().isEmpty() && pool.getActiveCount() == 0);
        } finally {
            stubs.server.StubServer.register("get_tabooWords_list", req -> com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(new java.io.File(stubs.server.StubServer.dataDir(), "taboo.json").toPath()), "UTF-8")));
        }
        Object[] refused = {null};
        utils.sensitive.SensitiveWordManager.checkSensitive((BusinessSuper) phone.business(), true, "my badword", args -> refused[0] = args[0]);
        await("checked", () -> refused[0] != null);
        assertEquals(true, refused[0]);
        assertTrue(new utils.sensitive.SensitiveWordLoader().loadTrie(context.getFilesDir() + "/Sensitive") != null);
    }

    /** The blacklist from Settings, privacy: both blacklisted users listed, one removed by its swipe button. */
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
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA, "_id"});
            for (int i = 0; i < paths.size(); i++) {
                // a picture's own uri (.../media/ID) answers that picture
                if ((args == null || args[0].equals(paths.get(i))) && (!uri.getLastPathSegment().matches("\\d+") || uri.getLastPathSegment().equals("" + i))) {
                    c.addRow(new Object[]{paths.get(i), i});
                }
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            paths.add(values.getAsString(android.provider.MediaStore.Images.Media.DATA));
            return android.content.ContentUris.withAppendedId(uri, paths.size() - 1);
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

    /** The phone's camera app: takes the photo or crop asked of it into the asked output (a JPEG) and returns. */
    public static class Camera extends android.app.Activity {
        static final List<android.content.Intent> asked = new ArrayList<>();

        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            asked.add(getIntent());
            try (java.io.OutputStream out = getContentResolver().openOutputStream(getIntent().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            finish();
        }
    }

    /** A photo taken with the camera (the app's FileProvider hands the camera its file), cropped and added to the album. */
    @Test
    public void photoTakenWithTheCameraIsAdded() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        android.content.ComponentName camera = new android.content.ComponentName(app, Camera.class);
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        for (android.content.IntentFilter f : List.of(new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE),
                new android.content.IntentFilter("com.android.camera.action.CROP", "image/*"))) {
            f.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(camera, f);
        }
        Gallery.paths.clear();
        Camera.asked.clear();
        UserApi.User me = user("Mia");
        toAddPhoto(me, 0);
        await("photo taken", () -> Camera.asked.size() == 1);
        android.net.Uri photo = Camera.asked.get(0).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getString(com.ralnenix.moka.R.string.provider_autorities), photo.getAuthority());
        cameraDone(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        await("cropped", () -> Camera.asked.size() == 2);
        cameraDone("com.android.camera.action.CROP");
        await("added", () -> views("iv_photo").size() == 2);
        assertEquals(1, serverPhotos(me.uid));
    }

    /** The camera app's answer (done) to the app's request of this action. */
    private void cameraDone(String action) {
        org.robolectric.shadows.ShadowActivity top = org.robolectric.Shadows.shadowOf(phone.top());
        org.robolectric.shadows.ShadowActivity.IntentForResult asked;
        do {
            asked = top.getNextStartedActivityForResult();
        } while (!action.equals(asked.intent.getAction()));
        top.callOnActivityResult(asked.requestCode, android.app.Activity.RESULT_OK, null);
        phone.run(300);
    }

    /** The drafts tab (40017) of the own page, first of its tabs: lists the takes saved as drafts. */
    @Test
    public void draftsTabListsTheSavedTakes() throws Exception {
        UserApi.User me = user("Mia");
        loginToHome(me);
        bean.UgcDraftsBean draft = new bean.UgcDraftsBean();
        draft.songId = "1001";
        draft.songName = "Little Star";
        draft.createTime = System.currentTimeMillis();
        // a draft is listed while its take's files are there
        draft.videoPath = java.io.File.createTempFile("take", ".mp4").getPath();
        draft.mic_aac_file_path = java.io.File.createTempFile("mic", ".aac").getPath();
        bean.UgcDraftsDao.getInstance().saveDraft(draft); // as the after screen's save does
        EventBus.getDefault().post("noticeToMe");
        await("own page", () -> texts("main_name").equals(List.of(me.nickname)));
        TabPageIndicator tabs = (TabPageIndicator) views("indicator").get(0);
        assertEquals("Drafts", tabs.list.get(0).title);
        showTab("40017");
        await("draft listed", () -> texts("title").contains("Little Star"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.shownToastCount() == 0
                || !ShadowToast.getTextOfLatestToast().contains("not json"));
    }

    /** With the phone's gallery: the own page's detail tab, its photos page, add photo and the choice (0 camera, 1 album). */
    private void toAddPhoto(UserApi.User me, int choice) {
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create(android.provider.MediaStore.AUTHORITY);
        loginToOwnPage(me);
        showTab("41017");
        await("detail tab", () -> !views("tv_album_more").isEmpty());
        phone.run(500);
        click("tv_album_more");
        assertTrue(phone.runUntilScreen("MyPhotos", 10000));
        await("add tile", () -> views("iv_photo").size() == 1);

        phone.run(500);
        click("addPhoto");
        tapChoice(choice);
    }

    /** Shows the own page's tab of this model. */
    private void showTab(String modelId) {
        TabPageIndicator tabs = (TabPageIndicator) views("indicator").get(0);
        for (int i = 0; i < tabs.list.size(); i++) {
            if (modelId.equals(tabs.list.get(i).modelId)) {
                for (View v : views("target_view")) {
                    if (v instanceof TargetView) {
                        ((TargetView) v).setCurrentItem(i);
                    }
                }
            }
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
     * The photos of the own page's detail tab: two photos picked from the phone's gallery (one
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
        UserApi.User me = user("Mia");
        toAddPhoto(me, 1);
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
