package com.brabevel.duibusiness.business.sing.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.solbelio.dui.customview.progress.BaseProgressBar;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bean.UgcDraftsBean;
import com.brabevel.duibusiness.business.me.my.ProfileJobsTest;
import host.Phone;

/**
 * The photo stream of an audio take on the after screen: photos added to a take
 * of 20 s or more (the add-photo screen, 40025), and the photo stream speed of the edit panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class PhotoStreamJobsTest {
    private final Phone phone = new Phone(System.out);

    @Before
    public void setUp() {
        Phone.mic(440);
        phone.startServer();
        phone.launch();
        assertTrue("login page not shown", phone.runUntilScreen("Login", 20000));
    }

    @After
    public void tearDown() {
        TakeToolsJobsTest.endTakes(phone);
    }

    /** Logs a new account in and sings the hot list's song of this name (null: its first) as an audio take to the after screen. */
    private com.brabevel.duibusiness.business.sing.sing.After take(String phoneNumber, String song) {
        TakeToolsJobsTest.startTake(phone, phoneNumber, false, song);
        assertTrue("after screen not shown", phone.runUntilScreen("After", 60000));
        phone.run(1500); // the score card shows (back closes it)
        return (com.brabevel.duibusiness.business.sing.sing.After) phone.business();
    }

    /** Taps the index-th choice of the shown choice sheet (NButtonDialog draws its buttons). */
    private void tapChoice(int index) throws ReflectiveOperationException {
        phone.await("choices", () -> Phone.pop("n_btn") != null && Phone.pop("n_btn").getHeight() > 0, 10000);
        View sheet = Phone.pop("n_btn");
        sheet.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        java.lang.reflect.Field f = sheet.getClass().getDeclaredField("buttons");
        f.setAccessible(true);
        android.graphics.RectF r = ((android.graphics.RectF[]) f.get(sheet))[index];
        sheet.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        phone.run(100);
    }

    /** Clicks the shown view, or the row holding it. */
    private void click(View v) {
        phone.run(500);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        phone.run(300);
    }

    /**
     * On a take of the catalogue's 22 s song, Long Road, "add photo" offers the phone's album; the photo chosen there is
     * uploaded, shown on the add-photo screen (one photo per 20 s) and, back on the after screen,
     * plays in the take's photo stream.
     */
    @Test
    public void photosChosenForALongTakeComeBackToTheAfterScreen() throws Exception {
        // the phone's gallery: one album "Camera" of one JPEG
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        File jpg = new File(dir, "IMG_1.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ProfileJobsTest.Gallery.paths.add(jpg.getAbsolutePath());
        org.robolectric.Robolectric.buildContentProvider(ProfileJobsTest.Gallery.class).create(android.provider.MediaStore.AUTHORITY);

        com.brabevel.duibusiness.business.sing.sing.After after = take("13700000021", "Long Road");
        assertTrue(after.durationPlay >= 20000);
        phone.backKey(); // the score card closes (it takes every touch)
        phone.tap("add_photo");
        tapChoice(2); // Moka album, take a photo, phone album
        assertTrue(phone.runUntilScreen("PhoneAlbum", 10000));
        phone.await("albums", () -> phone.find("title") != null && "Camera".equals(((TextView) phone.find("title")).getText().toString()), 10000);
        click(phone.find("title"));
        assertTrue(phone.runUntilScreen("SelectPhonePhoto", 10000));
        phone.await("gallery", () -> phone.find("iv_moka_photo") != null, 10000);
        click(phone.find("iv_moka_photo"));
        assertTrue(phone.runUntilScreen("PhotoPreview", 10000));
        phone.run(500);
        phone.touch("tv_moka_phone_confirm"); // a finger's tap on Done, not on what lies over it

        // uploaded, the photo opens the add-photo screen: one of one photo
        assertTrue("add-photo screen not shown", phone.runUntilScreen("AddPhoto", 20000));
        phone.run(1000); // a page takes no back within 800 ms of its opening
        assertEquals("Add photos(1/1)", ((TextView) phone.find("words_title_text")).getText().toString());
        String photo = after.getPhotoList();
        assertNotEquals("", photo);
        click(phone.find("add_photo_back"));
        assertTrue(phone.runUntilScreen("After", 10000));
        assertEquals(photo, after.getPhotoList());
        assertTrue(phone.find("after_photo_stream").isShown());
        // on the add-photo screen again, the photo dragged onto the delete bar is deleted
        phone.tap("add_photo");
        assertTrue(phone.runUntilScreen("AddPhoto", 10000));
        phone.run(1000);
        dragPhotoToDeleteBar();
        assertEquals("Add photos(0/1)", ((TextView) phone.find("words_title_text")).getText().toString());
    }

    /**
     * A finger's long press on the add-photo screen's photo, then a drag down until the photo's row lies on the
     * list's bottom edge (past the delete bar's mark, short of the list's autoscroll), where it lets go.
     */
    private void dragPhotoToDeleteBar() {
        View list = phone.find("rv_list_group"), row = (View) phone.find("iv_photo").getParent();
        int[] l = new int[2], r = new int[2];
        list.getLocationOnScreen(l);
        row.getLocationOnScreen(r);
        float x = r[0] - l[0] + row.getWidth() / 2f, y = r[1] - l[1] + row.getHeight() / 2f, to = list.getHeight() - row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
            phone.run(20);
        }
        // the phone's frame draws the photo under the finger
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        phone.run(300);
    }

    /**
     * The photo stream speed chosen in the after screen's edit panel is the one saved
     * into the take's draft on release. The 6 s take offers no photos.
     */
    @Test
    public void thePhotoStreamSpeedChosenIsSavedWithTheTake() {
        com.brabevel.duibusiness.business.sing.sing.After after = take("13700000022", null);
        assertEquals(View.GONE, ((View) after.findView("add_photo_layout")).getVisibility());
        phone.tap("after_edit");
        phone.await("edit panel", () -> phone.find("beatitfy_photostream") != null, 10000);
        click(phone.find("beatitfy_photostream"));
        phone.await("speed panel", () -> Phone.pop("photostream_progress") != null, 10000);
        phone.run(1000);
        ((BaseProgressBar) Phone.pop("photostream_progress")).setProgress(0.3f, true, true);
        phone.run(200);
        assertEquals(0.3f, ReadyPhotoStream.getPhotoStreamSpeed(), 0.001f);
        phone.back();
        phone.back();
        phone.run(1000);
        phone.tap("release");
        assertTrue("publish page not shown", phone.runUntilScreen("PublishBusiness", 60000));
        List<UgcDraftsBean> drafts = bean.UgcDraftsDao.getInstance().queryDrafts(null);
        assertEquals(0.3f, drafts.get(0).photoStreamSpeed, 0.001f);
    }
}
