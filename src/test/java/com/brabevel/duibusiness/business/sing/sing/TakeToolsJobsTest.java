package com.brabevel.duibusiness.business.sing.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.utils.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import stubs.server.UserApi;

/**
 * Jobs on a take of the hot list's first song: custom sound effects made on the recording screen
 * and the topic chosen from all topics on the publish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class TakeToolsJobsTest {
    private final Phone phone = new Phone(System.out);

    @Before
    public void setUp() {
        // a mic that gives its samples in real time, as a phone's does
        Phone.mic(440);
        phone.startServer();
        phone.launch();
        assertTrue("login page not shown", phone.runUntilScreen("Login", 20000));
    }

    @After
    public void tearDown() {
        endTakes(phone);
    }

    /** The songs sung are removed and the user logged out; the phone closes. */
    static void endTakes(Phone phone) {
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        DownloadFactory.getDownloadManager().deleteSong(1001, null);
        DownloadFactory.getDownloadManager().deleteSong(1002, null);
        DownloadFactory.getDownloadManager().deleteSong(1003, null);
        if (LoginManager.getManager().isLogin()) {
            LoginManager.getManager().logout();
        }
        phone.close();
    }

    private void await(String what, Callable<Boolean> c) {
        phone.await(what, c, 20000);
    }

    /** The window roots shown, topmost last (pop-ups included). */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A shown view of the topmost window holding one with this DUI id (and this text, if given). */
    private static View shown(String duiId, String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), duiId, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String duiId, String text) {
        if (v.isShown() && duiId.equals(v.getTag(com.ralnenix.moka.R.id.view_id))
                && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), duiId, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The phone gives the shown camera preview its surface (Robolectric's holder only keeps the callbacks). */
    private void surfaceCreated() {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        final View[] v = {null};
        await("camera preview", () -> (v[0] = cameraPreview()) != null);
        android.view.SurfaceView view = (android.view.SurfaceView) v[0];
        for (android.view.SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
    }

    private static View cameraPreview() {
        for (View root : roots()) {
            View f = surface(root);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View surface(View v) {
        if (v instanceof android.view.SurfaceView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = surface(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps the shown view (or, for a list row's text, its row) as a user does. */
    private void tap(String duiId, String text) {
        phone.run(1000); // as a user looks first: a tap right after a pop opens is dropped
        final View[] v = {null};
        await(duiId + " " + text, () -> (v[0] = shown(duiId, text)) != null);
        View t = v[0];
        while (!t.hasOnClickListeners()) {
            t = (View) t.getParent();
        }
        t.performClick();
        phone.run(100);
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (View root : roots()) {
            collect(root, names);
        }
        return names;
    }

    private static void collect(View v, List<String> names) {
        if (v.isShown() && "tv_name".equals(v.getTag(com.ralnenix.moka.R.id.view_id))) {
            names.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    /** Logs a new account in and starts a take of the hot list's first song on the recording screen. */
    private Ready startTake(String phoneNumber) {
        return startTake(phoneNumber, false);
    }

    /** As above; with the camera allowed the mode screen turns to video mode (its first-run prompt). */
    private Ready startTake(String phoneNumber, boolean camera) {
        return startTake(phone, phoneNumber, camera, null);
    }

    /** As above, of the hot list's song of this name (null: its first song). */
    static Ready startTake(Phone phone, String phoneNumber, boolean camera, String song) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        if (camera) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        SharedPrefsStore.getInstance().setBoolean("boot_solomode", false);
        SharedPrefsStore.getInstance().setBoolean("isCameraMode", false);
        SharedPrefsStore.getInstance().setBoolean("cameraInit", true);
        UserApi.User u = UserApi.create("86", phoneNumber, "secret");
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        phone.await("login", () -> LoginManager.getManager().isLogin(), 20000);

        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        phone.await("hot list", () -> phone.find("btn_sing") != null && (song == null || shown("tv_name", song) != null), 20000);
        phone.run(1000);
        if (song == null) {
            phone.tap("btn_sing");
        } else {
            Phone.find((View) shown("tv_name", song).getParent(), "btn_sing").performClick();
        }
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        phone.await("download done", () -> phone.find("start_sing") != null, 20000);
        phone.run(1000);
        phone.tap("start_sing");
        assertTrue("recording screen not shown", phone.runUntilScreen("Ready", 20000));
        return (Ready) phone.business();
    }

    /** A custom effect is made in the editor, saved under a name for the take and opened again. */
    @Test
    public void aCustomEffectIsSavedUnderItsNameAndChosenAgain() {
        Ready ready = startTake("13700000009");
        LrcView lyric = (LrcView) ready.findView("ready_lrc");
        await("take playing", () -> lyric.getmHignlightRow() > 0 && ((View) ready.findView("all")).isShown());
        lyric.pause(); // the singer pauses the take with a touch on the lyrics

        // the effect panel offers "Customize", which opens the user's effects, then the editor
        phone.tap("effect");
        tap("icon_text", "Customize");
        tap("custom", null);
        await("editor", () -> shown("frequencyA", null) != null);
        // the singer drags the room size to 420, then on the reverb tab the mode to 7
        phone.run(1000);
        ((BaseProgressBar) shown("frequencyA", null)).setProgress(420, true, true);
        tap("reverberationBtn", null);
        BaseProgressBar mode = (BaseProgressBar) ((com.solbelio.dui.create.ViewSuper) shown("mode", null)).findView("progress");
        mode.setProgress(7, true, true);
        phone.run(200);
        tap("effect_detail_save", null);
        // the name dialog suggests the first free name; the singer types one
        await("name dialog", () -> shown("input", null) != null);
        assertEquals("My effect1", ((EditText) shown("input", null)).getHint().toString());
        ((EditText) shown("input", null)).setText("Hall");
        tap("ok", null);
        await("listed", () -> rowNames().contains("Hall"));

        // opened again, the editor shows the saved settings
        tap("tv_name", "Hall");
        await("saved settings", () -> shown("frequencyA", null) != null
                && "420".equals(((BaseProgressBar) shown("frequencyA", null)).getValue("progress")));
        tap("effect_detail_back", null);
        tap("custom_effect_back", null);
        // the saved effect is the take's effect, listed in the effect panel before "Customize"
        phone.tap("effect");
        await("panel", () -> shown("icon_text", "Hall") != null && shown("icon_text", "Customize") != null);
        EffectContentModel chosen = ReadyEffect.getSelectEffect(ReadyEffect.MODE_NORMAL);
        assertNotNull(chosen);
        assertEquals("Hall", chosen.name);
        assertEquals(420f, chosen.roomSize, 0.01f);
        assertEquals(7, chosen.presetId);
        assertTrue(chosen.modeId > 0);
        // a touch on the lyrics resumes the take, which is sung to its end
        lyric.resume();
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
    }

    /** The publish page's topic link lists all topics; the one chosen is added to the work's text. */
    @Test
    public void aTopicChosenFromAllTopicsIsAddedToTheWork() {
        startTake("13700000010");
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
        phone.run(1000);
        phone.tap("release");
        assertTrue("publish page not shown", phone.runUntilScreen("PublishBusiness", 60000));
        await("topic link", () -> phone.find("allTopic") != null && phone.find("allTopic").isShown());
        phone.run(1000);
        phone.tap("allTopic");
        assertTrue("all topics not shown", phone.runUntilScreen("AllTopic", 20000));
        await("topics", () -> shown("content", "#Duets") != null && shown("content", "#Summer songs") != null);
        tap("content", "#Duets");
        assertTrue("publish page not back", phone.runUntilScreen("PublishBusiness", 20000));
        await("topic added", () -> ((TextView) phone.find("publish_input")).getText().toString().contains("Duets"));
    }

    /**
     * The take's score card, closed by its back, leaves the after screen's
     * first-use guide, whose first step points at the drafts; a tap turns it to the Edit step.
     */
    @Test
    public void theScoreCardClosesOntoTheAfterScreensGuide() {
        startTake("13700000013");
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
        await("score card", () -> shown("score_score", null) != null);
        tap("back", null);
        await("guide", () -> shown("guide_text_save", null) != null);
        tap("after_guide_root", null);
        await("edit step", () -> shown("guide_text_edit", null) != null);
    }

    /**
     * "Add video" on the after screen of an audio take opens the video screen
     * with the take's song; its beauty button says the beauty effects have expired and opens the
     * panel. Held, the record button films the take's replay; at its end the after screen is back.
     */
    @Test
    public void addVideoOpensTheVideoScreenOfTheTake() {
        startTake("13700000011");
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
        phone.run(1500); // the score card closes
        String song = ((TextView) phone.find("title")).getText().toString();
        phone.tap("after_edit");
        tap("add_video", null);
        assertTrue("video screen not shown", phone.runUntilScreen("AddVideo", 20000));
        assertEquals(song, ((TextView) shown("addview_title", null)).getText().toString());
        tap("beautiful", null);
        await("beauty panel", () -> shown("icon_text", "Original") != null);
        assertEquals("The beauty effects have expired", ShadowToast.getTextOfLatestToast());
        // the camera preview opens with the screen, before the record button is held
        await("camera preview", () -> cameraPreview() != null);
        surfaceCreated();
        await("camera open", () -> camera() != null && shadowOf(camera()).isPreviewing());
        // the user holds the record button while the take plays to its end; the camera gives frames
        shown("record_button", null).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        android.hardware.Camera camera = camera();
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        long end = System.currentTimeMillis() + 40000;
        while (!phone.runUntilScreen("After", 100) && System.currentTimeMillis() < end) {
            if (shadowOf(camera).isPreviewing()) {
                shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            }
        }
        // the video is merged with the take: the after screen again, in camera mode
        assertTrue("after screen not shown", phone.runUntilScreen("After", 100));
        assertTrue("not in video mode", com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper.getCamera());
    }

    /** The camera the video screen opened (its recorder's). */
    private android.hardware.Camera camera() {
        try {
            java.lang.reflect.Field logic = AddVideo.class.getDeclaredField("playLogic");
            logic.setAccessible(true);
            Object recorder = ((com.ralnenix.karaoke.playlogic.PlayLogicControl) logic.get(phone.business())).getCameraRecorder();
            java.lang.reflect.Field controller = recorder.getClass().getDeclaredField("cameraController");
            controller.setAccessible(true);
            return ((com.ralnenix.karaoke.camera.impl.CameraController) controller.get(recorder)).getCamera();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * In video mode the recording screen's beauty button (offered while the take
     * is paused) says the beauty effects have expired and opens the beauty panel; a filter is chosen.
     */
    @Test
    public void theBeautyPanelOpensInVideoMode() {
        Ready ready = startTake("13700000012", true);
        assertTrue("not in video mode", com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper.getCamera());
        LrcView lyric = (LrcView) ready.findView("ready_lrc");
        await("take playing", () -> lyric.getmHignlightRow() > 0 && ((View) ready.findView("all")).isShown());
        lyric.pause(); // beauty is offered while the take is paused
        tap("beautify", null);
        await("beauty panel", () -> shown("icon_text", "Original") != null);
        assertEquals("The beauty effects have expired", ShadowToast.getTextOfLatestToast());
        // the filter chosen is kept for the next takes
        tap("icon_text", "Whitening");
        assertEquals(2, com.brabevel.duibusiness.utils.CameraFilterHandler.getFilterSelected());
        com.brabevel.duibusiness.utils.CameraFilterHandler.setFilterSelected(0);
        // with the camera open, a touch on the lyrics resumes the video take, sung to its end
        surfaceCreated();
        await("camera open", () -> com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper.playLogic.getCameraRecorder().isRecording());
        lyric.resume();
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
    }
}
