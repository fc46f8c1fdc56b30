/*
 * create stores the paths and the combined start offset, then avCombination mixes. The mix begins
 * by writing a 44-byte placeholder, appends frames and finally rewrites the header from the file's
 * real length. stop and destroy set a volatile flag that the loop checks before each frame, so
 * another thread can end a running mix.
 */
package com.ralnenix.libs;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Mixes a take into its accompaniment: the vocal (16-bit mono PCM, 44.1 kHz) is added to both
 * channels of the accompaniment (16-bit stereo PCM or WAV, 44.1 kHz) from startMs on, and the mix
 * is written as a 16-bit stereo WAV file. With channel mode 1 only the vocal is written.
 */
public class Combination {
    private static final int RATE = 44100;
    private String output;
    private String vocal;
    private String instrumental;
    private int startMs;
    private int channelMode;
    private volatile boolean stopped;

    public void create(String output, String vocal, String instrumental, int startMs, int vocalOffsetMs, int channelMode, Context context) {
        this.output = output;
        this.vocal = vocal;
        this.instrumental = instrumental;
        // Example: startMs 1000 with vocalOffsetMs 200 starts the accompaniment at 1200 ms.
        this.startMs = startMs + vocalOffsetMs;
        this.channelMode = channelMode;
    }

    /** Returns 0 when the whole take was mixed, -1 on an error or a stop. */
    public int avCombination(OnCombinationListener listener) {
        File vocalFile = new File(vocal);
        // Two bytes per mono sample: an 882,000-byte vocal gives 882000*1000/88200 = 10000 ms.
        int totalMs = (int) (vocalFile.length() * 1000 / (RATE * 2));
        try (InputStream voice = new BufferedInputStream(new FileInputStream(vocalFile));
             InputStream music = openPcm(instrumental);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {
            // Reserves space that writeWavHeader overwrites once the data length is known.
            out.write(new byte[44]);
            // Four bytes per stereo frame. For 1200 ms that is 1200*44100/1000*4 = 211,680 bytes;
            // the long cast keeps the product from overflowing.
            skip(music, (long) startMs * RATE / 1000 * 4);
            byte[] v = new byte[2], m = new byte[4];
            long frames = 0;
            while (!stopped && readFully(voice, v)) {
                // Little-endian 16-bit: the low byte is masked, the high byte keeps its sign.
                int s = (short) ((v[0] & 0xff) | (v[1] << 8));
                int l = s, r = s;
                // Without accompaniment, or once it runs out, the vocal alone goes to both
                // channels. The loop still runs for the vocal's full length.
                if (channelMode != 1 && music != null && readFully(music, m)) {
                    l += (short) ((m[0] & 0xff) | (m[1] << 8));
                    r += (short) ((m[2] & 0xff) | (m[3] << 8));
                }
                writeSample(out, l);
                writeSample(out, r);
                // Reports once per 44,100 frames, i.e. each second; frame 44100 reports 1000 ms. A
                // nonzero reply ends the mix.
                if (++frames % RATE == 0 && listener != null
                        && listener.onUpdateProcess((int) (frames * 1000 / RATE), totalMs) != 0) {
                    stopped = true;
                }
            }
            if (listener != null && !stopped) {
                listener.onUpdateProcess(totalMs, totalMs);
            }
        } catch (IOException e) {
            return -1;
        }
        try {
            // The header is written even after a stop, so a partial mix is still a playable WAV.
            writeWavHeader(new File(output));
        } catch (IOException e) {
            return -1;
        }
        return stopped ? -1 : 0;
    }

    public void stop() {
        stopped = true;
    }

    public void destroy() {
        stopped = true;
    }

    /**
     * Returns null for a missing file. A RIFF file is returned positioned after the data chunk's
     * size field; other input is reset to byte 0 and read as raw PCM.
     */
    private static InputStream openPcm(String path) throws IOException {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        // Lets reset undo the 12-byte header read below.
        in.mark(12);
        byte[] head = new byte[12];
        if (readFully(in, head) && new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
            DataInputStream data = new DataInputStream(in);
            byte[] id = new byte[4];
            while (readFully(data, id)) {
                int size = Integer.reverseBytes(data.readInt());
                if (new String(id, "US-ASCII").equals("data")) {
                    return in;
                }
                // RIFF chunks are padded to even length, so an odd size skips one extra byte.
                skip(in, size + (size & 1));
            }
            return in;
        }
        in.reset();
        return in;
    }

    /**
     * Returns false for a null stream or end of stream before the array fills, so a trailing
     * partial frame is dropped.
     */
    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        if (in == null) return false;
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) return false;
            n += r;
        }
        return true;
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (in != null && n > 0) {
            long s = in.skip(n);
            // A skip that makes no progress leaves the stream where it is instead of looping.
            if (s <= 0) return;
            n -= s;
        }
    }

    private static void writeSample(OutputStream out, int sample) throws IOException {
        // Clamps sums: 30000 + 10000 becomes 32767.
        sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
        out.write(sample & 0xff);
        out.write((sample >> 8) & 0xff);
    }

    private static void writeWavHeader(File file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // Payload length is the file size minus the 44-byte header.
            int data = (int) f.length() - 44;
            f.seek(0);
            f.writeBytes("RIFF");
            // RandomAccessFile writes big-endian, so each field is byte-reversed into WAV's
            // little-endian order.
            f.writeInt(Integer.reverseBytes(36 + data));
            f.writeBytes("WAVEfmt ");
            f.writeInt(Integer.reverseBytes(16));
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeShort(Short.reverseBytes((short) 2));
            f.writeInt(Integer.reverseBytes(RATE));
            // Byte rate 44100*4 = 176,400 with block align 4, for 2 channels of 16 bits.
            f.writeInt(Integer.reverseBytes(RATE * 4));
            f.writeShort(Short.reverseBytes((short) 4));
            f.writeShort(Short.reverseBytes((short) 16));
            f.writeBytes("data");
            f.writeInt(Integer.reverseBytes(data));
        }
    }
}
