package com.ralnenix.karaoke.audioeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.download.task.EffectConvertManager;
import com.ralnenix.karaoke.download.task.EffectConvertor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies the reverb the singer picked to a recorded take, as the take is prepared for saving.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectJobTest {

    @Test
    public void reverbAddsEchoesOfTheVoiceToBothChannels() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // a take: one clap, then 0.5 s of silence (44.1 kHz mono 16-bit)
        ByteBuffer take = ByteBuffer.allocate(2048 * 22).order(ByteOrder.LITTLE_ENDIAN);
        take.putShort(0, (short) 20000);
        File source = new File(context.getFilesDir(), "take.pcm");
        Files.write(source.toPath(), take.array());
        File output = new File(context.getFilesDir(), "take_effect.pcm");

        EffectContentModel reverb = new EffectContentModel().withModeId(1);
        reverb.roomSize = 50;
        reverb.decayTime = 1.0f;
        reverb.preDelay = 0.05f;
        final List<String> heard = new ArrayList<>();
        EffectConvertor convertor = new EffectConvertManager(context);
        convertor.setSourcePath(source.getPath());
        convertor.setOutputPath(output.getPath());
        convertor.setContentModel(reverb);
        convertor.setListener(new EffectConvertor.EffectConvertorListener() {
            public void onStart() { heard.add("start"); }
            public void onProgress(String level) { }
            public void onFinish() { heard.add("finish"); }
            public void onError() { heard.add("error"); }
        });
        convertor.start();
        java.time.Clock real = java.time.Clock.systemUTC(); // Robolectric's own clock runs apart from it
        long end = real.millis() + 10000;
        // the convertor reports the end of the conversion through onError, as the record manager reads it
        while (!heard.contains("error") && real.millis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertTrue(heard.toString(), heard.contains("error"));
        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(take.capacity() * 2, out.capacity());
        int echo = 2205; // the first echo, 50 ms after the clap
        short left = out.getShort(echo * 4), right = out.getShort(echo * 4 + 2);
        assertEquals(left, right);
        assertTrue("echo " + left, left > 1000 && left < 10000);
        assertEquals(0, out.getShort((echo - 100) * 4));
        assertEquals(20000, out.getShort(0));
    }
}
