package com.ralnenix.karaoke.audioeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.ArrayMap;

import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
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

    /** A take: one clap, then 0.5 s of silence (44.1 kHz mono 16-bit). */
    static File take(Application context, String name) throws Exception {
        ByteBuffer take = ByteBuffer.allocate(2048 * 22).order(ByteOrder.LITTLE_ENDIAN);
        take.putShort(0, (short) 20000);
        File source = new File(context.getFilesDir(), name);
        Files.write(source.toPath(), take.array());
        return source;
    }

    static EffectContentModel reverb(int modeId, float preDelay) {
        EffectContentModel reverb = new EffectContentModel().withModeId(modeId);
        reverb.roomSize = 50;
        reverb.decayTime = 1.0f;
        reverb.preDelay = preDelay;
        return reverb;
    }

    /** Converts the take with the effect (and the sections' own effects), waiting in real time for the end; what the listener heard. */
    static List<String> convert(Application context, File source, File output, EffectContentModel effect,
                                ArrayMap<EffectSingMode, EffectContentModel> sections) throws Exception {
        final List<String> heard = new ArrayList<>();
        EffectConvertor convertor = new EffectConvertManager(context);
        convertor.setSourcePath(source.getPath());
        convertor.setOutputPath(output.getPath());
        convertor.setContentModel(effect);
        if (sections != null) convertor.setSingModes(sections);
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
        return heard;
    }

    @Test
    public void reverbAddsEchoesOfTheVoiceToBothChannels() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File source = take(context, "take.pcm");
        File output = new File(context.getFilesDir(), "take_effect.pcm");
        List<String> heard = convert(context, source, output, reverb(1, 0.05f), null);

        assertTrue(heard.toString(), heard.contains("error"));
        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(source.length() * 2, out.capacity());
        int echo = 2205; // the first echo, 50 ms after the clap
        short left = out.getShort(echo * 4), right = out.getShort(echo * 4 + 2);
        assertEquals(left, right);
        assertTrue("echo " + left, left > 1000 && left < 10000);
        assertEquals(0, out.getShort((echo - 100) * 4));
        assertEquals(20000, out.getShort(0));
    }

    /** Two takes saved one after the other both get the effect picked for their lyric section. */
    @Test
    public void aSecondTakeGetsTheEffectOfItsSectionToo() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File source = take(context, "section_take.pcm");
        EffectContentModel reverb = reverb(1, 0.05f);
        // the whole take lies in one section sung with another effect: its first echo comes at 100 ms
        ArrayMap<EffectSingMode, EffectContentModel> sections = new ArrayMap<>();
        sections.put(new EffectSingMode(0, 10000, 2), reverb(2, 0.1f));

        for (String name : new String[]{"first_effect.pcm", "second_effect.pcm"}) {
            File output = new File(context.getFilesDir(), name);
            List<String> heard = convert(context, source, output, reverb, sections);

            assertTrue(name + " " + heard, heard.contains("error"));
            ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(name, 0, out.getShort(2205 * 4));
            short echo = out.getShort(4410 * 4);
            assertTrue(name + " echo " + echo, echo > 1000 && echo < 10000);
        }
    }
}
