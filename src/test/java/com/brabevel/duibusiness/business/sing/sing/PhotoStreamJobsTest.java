package com.brabevel.duibusiness.business.sing.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solbelio.dui.customview.progress.BaseProgressBar;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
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
 * Issue 11 job 8, the photo stream of an audio take on the after screen: photos added to a take
 * of 20 s or more (the add-photo screen, 40025), and the photo stream speed of the edit panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class PhotoStreamJobsTest {
    /** The server's data folder for this class (one JVM per class): a copy, made again for each test, whose songs a test may lengthen. */
    private static Path data;
    private final Phone phone = new Phone(System.out);

    @Before
    public void setUp() throws IOException {
        if (data == null) {
            data = Files.createTempDirectory("photostream-data");
            System.setProperty("stubs.server.data", data.toString());
        }
        try (Stream<Path> s = Files.walk(Paths.get("stubs/server"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = data.resolve(Paths.get("stubs/server").relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Phone.mic(440);
        phone.startServer();
        phone.launch();
        assertTrue("login page not shown", phone.runUntilScreen("Login", 20000));
    }

    @After
    public void tearDown() {
        TakeToolsJobsTest.endTakes(phone);
    }

    @AfterClass
    public static void removeData() throws IOException {
        try (Stream<Path> s = Files.walk(data)) {
            for (Path p : (Iterable<Path>) s.sorted(java.util.Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }

    /** Logs a new account in and sings the hot list's first song (an audio take) to the after screen. */
    private com.brabevel.duibusiness.business.sing.sing.After take(String phoneNumber) {
        TakeToolsJobsTest.startTake(phone, phoneNumber, false);
        assertTrue("after screen not shown", phone.runUntilScreen("After", 60000));
        phone.run(1500); // the score card closes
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
     * Job 8 (a): on a take of 22 s "add photo" offers the phone's album; the photo chosen there is
     * uploaded, shown on the add-photo screen (one photo per 20 s) and, back on the after screen,
     * plays in the take's photo stream.
     */
    @Test
    public void photosChosenForALongTakeComeBackToTheAfterScreen() throws Exception {
        // the catalogue's songs sung for 22 s (8 kHz mono 16-bit silence)
        ByteBuffer wav = ByteBuffer.allocate(44 + 22 * 16000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 22 * 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(22 * 16000);
        for (String name : List.of("s1acc.wav", "s1org.wav", "s2acc.wav", "s2org.wav")) {
            Files.write(data.resolve("res/songs/" + name), wav.array());
        }
        // the phone's gallery: one album "Camera" of one JPEG
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        File jpg = new File(dir, "IMG_1.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ProfileJobsTest.Gallery.paths.add(jpg.getAbsolutePath());
        org.robolectric.Robolectric.buildContentProvider(ProfileJobsTest.Gallery.class).create(android.provider.MediaStore.AUTHORITY);

        com.brabevel.duibusiness.business.sing.sing.After after = take("13700000021");
        assertTrue(after.durationPlay >= 20000);
        phone.tap("add_photo");
        tapChoice(2); // Moka album, take a photo, phone album
        assertTrue(phone.runUntilScreen("PhoneAlbum", 10000));
        phone.await("albums", () -> phone.find("title") != null && "Camera".equals(((TextView) phone.find("title")).getText().toString()), 10000);
        click(phone.find("title"));
        assertTrue(phone.runUntilScreen("SelectPhonePhoto", 10000));
        phone.await("gallery", () -> phone.find("iv_moka_photo") != null, 10000);
        click(phone.find("iv_moka_photo"));
        assertTrue(phone.runUntilScreen("PhotoPreview", 10000));
        click(phone.find("tv_moka_phone_confirm"));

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
    }

    /**
     * Job 8 (b): the photo stream speed chosen in the after screen's edit panel is the one saved
     * into the take's draft on release. The 6 s take offers no photos.
     */
    @Test
    public void thePhotoStreamSpeedChosenIsSavedWithTheTake() {
        com.brabevel.duibusiness.business.sing.sing.After after = take("13700000022");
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
