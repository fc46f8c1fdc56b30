package com.brabevel.duibusiness.business.sing.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.topic.impls.TopicListModel;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.topic.impls.TopicNet;
import com.brabevel.net.business.topic.impls.TopicParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.duibusiness.business.sing.sing.base.CameraBusinessSuper;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.BaseProgressBar;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.UserApi;

/**
 * The recording jobs from their screens: the solo mode screen starts a take of "Little Star", the
 * recording screen plays the accompaniment with the lyrics and the live score while the singer
 * holds the target note into the mic, and the take goes on to the after-recording screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class RecordJobsTest {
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
        await(() -> routed[0], 20000);
        phone.launch();
        await(() -> page() != null && page().getDecorView() != null, 20000);
        UserApi.User u = UserApi.create("86", "137" + (System.nanoTime() % 100000000), "secret");
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await(() -> LoginManager.getManager().isLogin(), 20000);
        // the mic may record, the camera may not: the take is an audio one
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf((Application) context).denyPermissions(Manifest.permission.CAMERA);
        // the first-run guides of these screens were seen before
        SharedPrefsStore.getInstance().setBoolean("boot_solomode", false);
        // the singer chose audio mode before
        SharedPrefsStore.getInstance().setBoolean("isCameraMode", false);
        // as on a fresh install, the camera prompt was not shown yet (the store outlives a test)
        SharedPrefsStore.getInstance().setBoolean("cameraInit", true);
        // a phone with 1 GB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // the next take sings over the backing again (the store outlives a test)
        ReadySing.saveMusicType(0);
        // each test has a new files dir: the next start loads the taboo words again
        SharedPrefsStore.getInstance().setInt("sensitive_version_key", -1);
        phone.close();
    }

    private BusinessSuper page() {
        return (BusinessSuper) phone.business();
    }

    private void await(Callable<Boolean> c, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        try {
            while (!Boolean.TRUE.equals(c.call())) {
                if (System.currentTimeMillis() > end) {
                    phone.dump();
                    throw new AssertionError("timed out");
                }
                phone.run(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a shown text view, or "" while there is none. */
    private String text(String duiId) {
        View v = phone.find(duiId);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The text of a text view in a pop-up window (Phone looks into the activity and dialogs only). */
    private String popText(String duiId) {
        View v = popView(duiId, null);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** A shown view by its DUI id (and text, if given) in the activity, its dialogs or its pop-ups. */
    private static View popView(String duiId, String text) {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object root : new java.util.ArrayList<>((java.util.List<?>) f.get(global))) {
                View v = findShown((View) root, duiId, text);
                if (v != null) {
                    return v;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static View findShown(View v, String duiId, String text) {
        if (v.isShown() && duiId.equals(v.getTag(com.ralnenix.moka.R.id.view_id))
                && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((android.view.ViewGroup) v).getChildAt(i), duiId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a view, taken by the nearest view that listens for taps. */
    private void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        phone.run(300);
    }

    private boolean shown(String duiId) {
        View v = phone.find(duiId);
        return v != null && v.isShown();
    }

    private static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Opens the solo mode screen for a catalogue song and starts singing once it is downloaded. */
    private Ready startTake(String songId) {
        SoloMode.enterSoloMode(page(), songId, null);
        assertTrue("solo mode not shown", phone.runUntilScreen("SoloMode", 20000));
        await(() -> shown("start_sing"), 30000);
        phone.run(900);
        phone.tap("start_sing");
        assertTrue("recording screen not shown", phone.runUntilScreen("Ready", 20000));
        return (Ready) phone.business();
    }

    /**
     * A take records over the accompaniment with the lyrics and the live score, ends
     * on the after screen with the lines' scores, and the score card shows the take's score.
     */
    @Test
    public void aTakeRecordsWithLyricsAndLiveScoreAndEndsOnTheScoreCard() {
        Phone.mic(440);
        Ready ready = startTake("1001");
        LrcView lyric = (LrcView) phone.find("ready_lrc");
        // the countdown, then the accompaniment plays: the clock, the lyrics and the score move
        await(() -> lyric.getmHignlightRow() > 0, 20000);
        // the clock reads the time sung over the song's length (6 s)
        String clock = text("position_duration");
        assertTrue(clock, clock.matches("00:0\\d/00:06"));
        // finishing within the first 5 s is refused with the code's message
        phone.tap("finish");
        assertEquals("Sing a little longer before finishing", ShadowToast.getTextOfLatestToast());
        assertTrue("no score for the song", ready.song.isHasScore());
        await(() -> ((BaseProgressBar) ready.findView("tv_score_progress")).getProgressValue() > 40, 10000);
        // the score view draws its label with the line score in place of %d
        View scoreView = (View) ready.findView("dui_score_view");
        await(() -> Phone.drawn(scoreView).stream().anyMatch(t -> t.text.matches("\u5355\u53e5\u5f97\u5206\\d+")), 5000);
        // the 6 s accompaniment ends: the take goes on to the after screen with its line scores
        assertTrue("after screen not shown", phone.runUntilScreen("After", 30000));
        await(() -> text("after_score").matches("\\d+") && Integer.parseInt(text("after_score")) >= 200, 10000);
        // the score card shows the take's score
        await(() -> popText("score_score").equals(text("after_score")), 10000);
    }

    /** The recording screen's sing button, an image with no text, shows its picture: an app image the start copied. */
    @Test
    public void theSingButtonShowsItsImage() {
        Phone.mic(0);
        Ready ready = startTake("1001");
        await(() -> ((ImageView) ready.findView("sing")).getDrawable() != null, 20000);
    }

    /** The saved noise reduction choice reaches the take's recorder, and the voice panel's switch changes it. */
    @Test
    public void theNoiseReductionChoiceReachesTheRecorder() {
        ReadyVolume.setDenoise(false);
        Phone.mic(0);
        Ready ready = startTake("1001");
        await(() -> field(ready, "volume") != null, 10000);
        Object recorder = field(CameraBusinessSuper.playLogic, "recorder");
        assertEquals(false, field(recorder, "denoiseEnabled"));
        phone.tap("volume");
        await(() -> shown("denoise_tab"), 10000);
        phone.touch("denoise_tab");
        await(() -> ReadyVolume.getDenoise(), 5000);
        assertEquals(true, field(recorder, "denoiseEnabled"));
    }

    /** The track panel's Original plays the original vocal in full, and its slider then sets and keeps the original vocal's volume, not the guide's. */
    @Test
    public void theOriginalTrackPlaysTheOriginalVocalAndTheSliderSetsIt() {
        ReadySing.saveMusicType(0);
        ReadySing.saveOriginVolume(40);
        ReadySing.setTeachingVolumeKey(40);
        ReadySing panel = openTrackPanel();
        phone.touch("original");
        await(() -> ReadySing.getMusicType() == 1, 5000);
        assertEquals(100, field(field(CameraBusinessSuper.playLogic, "karaokePlayer"), "originVolume"));
        panel.sing_seek(null, 25);
        assertEquals(25, ReadySing.getOriginVolume());
        assertEquals(40, ReadySing.getTeachingVolume());
    }

    /** A silent take of song 1001 on the ready screen, with its track panel opened. */
    private ReadySing openTrackPanel() {
        Phone.mic(0);
        Ready ready = startTake("1001");
        await(() -> field(ready, "sing") != null, 10000);
        phone.tap("sing");
        await(() -> shown("original"), 10000);
        return (ReadySing) field(ready, "sing");
    }

    /** The track panel's icon of a track (accompany, original, guide): its picture's name. */
    private static String trackIcon(ReadySing panel, String track) {
        return (String) panel.findView(track).findView("icon").getValue("src");
    }

    /** The track panel selects only the chosen track: Original over the backing, then Guide (with its trim badge), then Backing. */
    @Test
    public void theTrackPanelSelectsOnlyTheChosenTrack() {
        ReadySing.saveMusicType(0);
        ReadySing panel = openTrackPanel();
        assertEquals("@img/original.png", trackIcon(panel, "original"));
        phone.touch("original");
        await(() -> ReadySing.getMusicType() == 1, 5000);
        assertEquals("@img/original_se.png", trackIcon(panel, "original"));
        phone.touch("guide");
        await(() -> ReadySing.getMusicType() == 2 && shown("icon_trim"), 5000);
        assertEquals("@img/original.png", trackIcon(panel, "original"));
        phone.touch("accompany");
        await(() -> ReadySing.getMusicType() == 0, 5000);
        assertEquals("@img/custom_effect_guide.png", trackIcon(panel, "guide"));
        assertTrue("trim badge still shown", !shown("icon_trim"));
    }

    /** On a live room's mic, the voice panel gives the song the saved backing volume, and its Backing slider sets it. */
    @Test
    public void theLivePanelsBackingSliderSetsTheBacking() {
        ReadyVolume.setMusicVolume(70);
        com.ralnenix.karaoke.playlogic.LiveLogicControl live = com.ralnenix.karaoke.playlogic.factory.PlayLogicFactory.createLiveRoomBusiness(context);
        live.initPlayer(context, 2);
        Object player = field(live, "player2");
        ReadyVolume panel = new ReadyVolume(context, live);
        assertEquals(70, field(player, "musicVolume"));
        panel.accompaniment_seek(null, 30);
        assertEquals(30, field(player, "musicVolume"));
    }

    /** Sings a whole take of "Little Star" and waits for the after-recording screen. */
    private void recordTake() {
        Phone.mic(440);
        startTake("1001");
        assertTrue("after screen not shown", phone.runUntilScreen("After", 40000));
        await(() -> text("after_score").matches("\\d+"), 10000);
    }

    /** Edit on the after screen opens the panel with the effects; the voice volume reaches the preview. */
    @Test
    public void editOpensThePanelAndTheVoiceVolumeReachesThePreview() {
        recordTake();
        phone.run(1500); // the score card closes
        phone.tap("after_edit");
        await(() -> shown("edit_layout") && shown("icon_text"), 10000);
        ((BaseProgressBar) phone.find("voice_progress")).setProgress(40, true, true);
        Object player = ((com.brabevel.duibusiness.business.sing.sing.After) phone.business()).previewKaraokePlayer;
        await(() -> Integer.valueOf(40).equals(field(player, "micVolume")), 5000);
        assertEquals(40, ReadyVolume.getMicVolume());
    }

    /**
     * Re-record opens the range screen; its start records the chosen lines again, their
     * score shows, and keeping them puts them back into the take on the after screen.
     */
    @Test
    public void reRecordSingsTheChosenLinesAgainAndKeepsThem() {
        recordTake();
        String score = text("after_score");
        phone.run(1500); // the score card closes
        phone.tap("after_edit");
        await(() -> shown("add_record"), 10000);
        phone.tap("add_record");
        assertTrue("re-record screen not shown", phone.runUntilScreen("Record", 20000));
        await(() -> shown("record_start"), 10000);
        phone.run(400); // taps within 300 ms of the last one are ignored
        phone.tap("record_start");
        assertTrue("recording screen not shown", phone.runUntilScreen("Ready", 20000));
        Bundle p = ((Ready) phone.business()).getParams();
        assertEquals(6, p.getInt("mode"));
        // the first three of the four lines, up to where the fourth starts
        assertEquals(2, p.getInt("endIndex"));
        assertEquals(4500, p.getInt("endTime"));
        // the lines are sung again and scored on the re-take's page
        assertTrue("re-take score not shown", phone.runUntilScreen("TrickScore", 30000));
        await(() -> text("after_score").matches("[1-9]\\d*"), 10000);
        phone.run(400);
        phone.tap("after_score_cover_sure");
        // kept, they replace the take's lines: the after screen shows the take with their scores
        assertTrue("after screen not shown", phone.runUntilScreen("After", 20000));
        assertEquals("track", ((BusinessSuper) phone.business()).params.getString("from"));
        await(() -> text("after_score").equals(score), 10000);
    }

    /** The take's score opens its line scores, whose share shows the score card again. */
    @Test
    public void theScoreOpensTheLineScoresAndTheirShareShowsTheCard() {
        recordTake();
        // the card shown on arrival is closed by its back
        await(() -> popView("back", null) != null, 10000);
        click(popView("back", null));
        await(() -> popView("score_score", null) == null, 10000);
        phone.tap("after_score_layout");
        assertTrue("line scores not shown", phone.runUntilScreen("Score", 20000));
        await(() -> !text("after_score").equals("0"), 10000);
        phone.tap("share");
        await(() -> popText("score_score").equals(text("after_score")), 10000);
    }

    /**
     * Line effects: a line of the take is ticked, the singer's own effect chosen for it, and
     * Done gives it to the take: the preview plays that line with it.
     */
    @Test
    public void aLineEffectIsChosenForATickedLineAndPlaysOnIt() {
        // the singer made the effect "Hall" before
        com.ralnenix.karaoke.audioeffect.utils.EffectContentModel hall = new com.ralnenix.karaoke.audioeffect.utils.EffectContentModel();
        hall.modeId = 7;
        hall.name = "Hall";
        hall.roomSize = 420;
        bean.EffectDao.getInstance().insertEffect(hall);
        recordTake();
        phone.run(1500); // the score card closes
        phone.tap("after_edit");
        await(() -> shown("add_single_effect"), 10000);
        phone.tap("add_single_effect");
        assertTrue("line effects screen not shown", phone.runUntilScreen("Single", 20000));
        // the singer ticks the second line by its box, as the lyrics scroll by with the preview
        LrcView lyric = (LrcView) phone.find("after_lrc");
        java.util.Map<?, ?> boxes = (java.util.Map<?, ?>) field(lyric, "multiRectFs");
        await(() -> {
            lyric.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(lyric.getWidth(), lyric.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            return boxes.containsKey(1);
        }, 10000);
        android.graphics.RectF box = (android.graphics.RectF) boxes.get(1);
        lyric.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        lyric.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        assertEquals(java.util.Collections.singletonList(1), lyric.getMultiSelect());
        // the effect panel opens; "Hall" is chosen and the panel closed
        phone.tap("add_effect");
        await(() -> popView("icon_text", "Hall") != null, 10000);
        phone.run(1000);
        click(popView("icon_text", "Hall"));
        click(popView("effect_sure", null));
        await(() -> popView("icon_text", "Hall") == null, 10000);
        phone.tap("finish");
        assertTrue("after screen not shown", phone.runUntilScreen("After", 20000));
        // the take's preview plays the second line (from the end of the first to its own end) with "Hall"
        com.brabevel.duibusiness.business.sing.sing.After after = (com.brabevel.duibusiness.business.sing.sing.After) phone.business();
        android.util.ArrayMap<?, ?> effects = (android.util.ArrayMap<?, ?>) field(after, "singleEffect");
        assertEquals(1, effects.size());
        com.ralnenix.karaoke.audioeffect.utils.EffectSingMode line = (com.ralnenix.karaoke.audioeffect.utils.EffectSingMode) effects.keyAt(0);
        com.ralnenix.libs.LyricModel lrc = (com.ralnenix.libs.LyricModel) after.params.getSerializable("lrcList");
        assertEquals(lrc.getLyricData().getLyricList().get(0).getEndTime(), line.getStartTime());
        assertEquals(lrc.getLyricData().getLyricList().get(1).getEndTime(), line.getEndTime());
        assertEquals(7, line.getIndex());
        assertEquals("Hall", ((com.ralnenix.karaoke.audioeffect.utils.EffectContentModel) effects.valueAt(0)).name);
        await(() -> Integer.valueOf(7).equals(field(after.previewKaraokePlayer, "currentEffectIndex")), 15000);
    }

    /** Saving the take builds the work and keeps it as the user's draft with its files. */
    @Test
    public void aSavedTakeBecomesADraftWithItsFiles() {
        recordTake();
        phone.tap("after_save");
        await(() -> bean.UgcDraftsDao.getInstance().queryList(null) != null, 60000);
        bean.UgcDraftsBean draft = (bean.UgcDraftsBean) bean.UgcDraftsDao.getInstance().queryList(null).get(0);
        assertEquals("1001", draft.songId);
        assertTrue(new java.io.File(draft.videoPath).length() > 0);
        assertTrue(new java.io.File(draft.mic_aac_file_path).length() > 44);
    }

    /**
     * The after screen, and the line effects screen over it, stop listening for phone calls once
     * closed (the after screen here by saving the take).
     */
    @Test
    public void aClosedAfterScreenNoLongerListensForCalls() {
        recordTake();
        phone.run(1500); // the score card closes
        phone.tap("after_edit");
        await(() -> shown("add_single_effect"), 10000);
        phone.tap("add_single_effect");
        assertTrue("line effects screen not shown", phone.runUntilScreen("Single", 20000));
        phone.run(900); // a page opened within 800 ms does not go back yet
        phone.tap("finish");
        assertTrue("after screen not shown", phone.runUntilScreen("After", 20000));
        phone.tap("after_save");
        assertTrue("drafts not shown", phone.runUntilScreen("UgcDraftsBusiness", 60000));
        assertEquals(0, shadowOf((Application) context).getReceiversForIntent(
                new android.content.Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)).size());
    }

    /** The saved take is listed among the drafts and plays from there. */
    @Test
    public void aSavedTakeIsListedInTheDraftsAndPlays() {
        recordTake();
        phone.tap("after_save");
        assertTrue("drafts not shown", phone.runUntilScreen("UgcDraftsBusiness", 60000));
        await(() -> text("title").equals("Little Star"), 10000);
        phone.tap("ugc_drafts_item");
        assertTrue("draft player not shown", phone.runUntilScreen("UgcDraftsPlayBusiness", 20000));
        // the take plays: it has a length (about 5 s, sung in real time) and its clock moves
        await(() -> text("after_max").matches("00:0[4-6]") && !text("after_current").equals("00:00"), 20000);
    }

    /** The delete in a draft's swipe layer removes the draft from the list and the store. */
    @Test
    public void aDraftIsDeletedFromItsSwipeLayer() {
        recordTake();
        phone.tap("after_save");
        assertTrue("drafts not shown", phone.runUntilScreen("UgcDraftsBusiness", 60000));
        await(() -> text("title").equals("Little Star"), 10000);
        Phone.find(page().getDecorView(), "swipe_tv_del").performClick();
        await(() -> shown("empty_view") && bean.UgcDraftsDao.getInstance().queryList(null) == null, 10000);
    }

    /**
     * The take is published with a text and a topic: a taboo word is refused with the
     * code's message, then the files upload and the work is added; the success page shows, the
     * server serves the work and counts it under the topic.
     */
    @Test
    public void aTakeIsPublishedWithATopicAndTheServerServesIt() {
        // the taboo words, fetched once a process starts (a test before this one used that start)
        utils.sensitive.SensitiveWordManager.updateSensitiveWords(1, context);
        recordTake();
        phone.tap("release");
        assertTrue("publish page not shown", phone.runUntilScreen("PublishBusiness", 60000));
        phone.type("publish_input", "my badword");
        phone.tap("publish_btn");
        await(() -> "Contains blocked words".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("PublishBusiness", phone.business().getClass().getSimpleName());
        phone.type("publish_input", "My first take ");
        // the topic entry shows once the server offers topics
        await(() -> shown("allTopic"), 10000);
        phone.tap("allTopic");
        assertTrue("topics not shown", phone.runUntilScreen("AllTopic", 20000));
        await(() -> shown("topic_item"), 10000);
        String topic = text("content");
        assertTrue(topic, topic.startsWith("#"));
        phone.run(900); // a page opened within 800 ms does not go back yet
        phone.tap("topic_item");
        assertTrue(phone.runUntilScreen("PublishBusiness", 10000));
        await(() -> text("publish_input").contains(topic), 10000);
        phone.run(400); // taps within 300 ms of the last one are ignored
        phone.tap("publish_btn");
        assertTrue("success page not shown", phone.runUntilScreen("PublishSucc", 60000));
        // the work the success page shows is served with its title and media, and under its topic
        UgcModel shown = (UgcModel) field(phone.business(), "newUgcModel");
        final UgcModel[] got = {null};
        UgcNet.getInstance().ugcGet(new UgcGetParams(shown.getUgcId(), shown.getUserId()),
                new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<UgcGetModel> r) {
                        got[0] = r.getContent().getUgcs().get(0);
                    }
                });
        final TopicModel[] hot = {null};
        TopicNet.getInstance().getTopicHotList(new TopicParams(0, 20), new BusinessCallBack<BaseHttpResponse<TopicListModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<TopicListModel> r) {
                for (TopicModel t : r.getContent().getTopicList()) {
                    hot[0] = topic.equals("#" + t.getName()) ? t : hot[0];
                }
            }
        });
        await(() -> got[0] != null && hot[0] != null, 10000);
        assertEquals("Little Star", got[0].getTitle());
        assertEquals(shown.getUgcResourceId(), got[0].getUgcResourceId());
        assertTrue(hot[0].getUgc_num() >= 1);
    }
}
