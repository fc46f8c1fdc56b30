/*
 * Configures a BeautyProcessor with a 1280 by 720 camera, skin parameters and a sticker folder
 * whose index.json holds fixed text, then processes one blank frame. Robolectric's ShadowLog
 * captures the engine's log output under the PrettifySdk tag. The test expects both a sticker
 * config error and a wrong-key engine start error in that log.
 */
package com.welteria.beauty;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import us.renbenix.prettifyengine.PrettifySdk;
import us.renbenix.prettifyengine.entity.CameraInfo;

/**
 * The beauty and sticker panel's settings reach the engine through BeautyProcessor; without a
 * licence key the engine is not started and the sticker is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyProcessorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 30 s timeout fails the test if the processor blocks instead of returning.
     */
    @Test(timeout = 30000)
    public void panelGetsTheRefusalWithoutAKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File sticker = folder.newFolder("sticker");
        try (FileWriter index = new FileWriter(new File(sticker, "index.json"))) {
            // Fixed text the engine is expected to reject with "sticker config file err!".
            index.write("U2FsdGVkX1+stickerconfigcipher==");
        }

        BeautyProcessor beauty = new BeautyProcessor(context);
        beauty.setCameraInfo(new CameraInfo(1280, 720, 0, 270, true));
        beauty.setSkinParams(0.7f, 0.4f, 0.5f);
        beauty.setStyle(sticker.getPath());
        // 1280 * 720 * 3 / 2 is 1,382,400 bytes, the size of one 4:2:0 YUV frame at that
        // resolution, all zeros here.
        beauty.processFrame(new byte[1280 * 720 * 3 / 2], 0, true, false);

        List<String> errors = new ArrayList<>();
        // ShadowLog keeps the android.util.Log calls made during the test, grouped by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PrettifySdk.TAG)) {
            errors.add(item.msg);
        }
        assertTrue(errors.toString(), errors.contains("sticker config file err!"));
        assertTrue(errors.toString(), errors.contains("InitialiseEngine() params key is wrong"));
        beauty.destroy();
    }
}
