/*
 * Converts bottom-up RGBA frames to NV12, encodes them with an H.264 MediaCodec and writes the
 * output into an MP4 through MediaMuxer. The constructor starts the encoder; the muxer starts
 * inside drain once the encoder reports its output format. Each writeFrame feeds one frame and
 * then drains whatever is ready. finish or cancel must be called once at the end to close both
 * objects. The static list collects the paths of finished takes for all instances.
 */
package video.record.sdk.core.media.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes RGBA frames to H.264 and writes them into one MP4 take. Finished takes are listed in
 * getVideoList().
 */
public class VideoMuxer {
    /**
     * Shared by every instance and returned as is, so it fills up in the order the takes were
     * finished.
     */
    private static final List<String> videoList = new ArrayList<>();

    private final String path;
    private final int width;
    private final int height;
    private final int frameRate;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private long frameIndex;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public VideoMuxer(String path, int width, int height, int frameRate) throws IOException {
        this.path = path;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Bit rate in bits per second is four times the pixel count, e.g. 1280x720 gives
        // 3,686,400; with an I-frame interval of 1, a key frame comes about once per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // Not started here: MediaMuxer needs its track added before start, and the track format
        // comes from the encoder's output.
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public static List<String> getVideoList() {
        return videoList;
    }

    /** rgba: width * height * 4 bytes, bottom row first as glReadPixels gives it. */
    public void writeFrame(byte[] rgba) {
        // If no input buffer frees up within 10 ms, the frame is dropped and frameIndex does not
        // advance, so the timestamps stay evenly spaced.
        int index = encoder.dequeueInputBuffer(10000);
        if (index >= 0) {
            byte[] yuv = toNv12(rgba);
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            input.put(yuv, 0, Math.min(yuv.length, input.remaining()));
            // Timestamps come from the frame count, e.g. frame 45 at 30 fps gets 45*1,000,000/30 =
            // 1,500,000 µs.
            encoder.queueInputBuffer(index, 0, input.position(), frameIndex++ * 1000000L / frameRate, 0);
        }
        drain(false);
    }

    /** Ends the stream and closes the file; the take goes into the list. */
    public void finish() {
        int index = encoder.dequeueInputBuffer(10000);
        // Draining output lets the encoder free input buffers, so this loop waits until it can
        // queue the end-of-stream marker.
        while (index < 0) {
            drain(false);
            index = encoder.dequeueInputBuffer(10000);
        }
        if (index >= 0) {
            // The empty end-of-stream buffer takes the timestamp the next frame would have had.
            encoder.queueInputBuffer(index, 0, 0, frameIndex * 1000000L / frameRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(true);
        close();
        videoList.add(path);
    }

    /** Drops the take: closes and deletes the file. */
    public void cancel() {
        close();
        // The path is not added to videoList, so a cancelled take never shows up there.
        new File(path).delete();
    }

    /**
     * Without endOfStream it returns at the first empty poll; with it, it loops until the
     * end-of-stream buffer has been written.
     */
    private void drain(boolean endOfStream) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Starts the muxer with the current format if a buffer arrives before a
                // format-change notice.
                if (track < 0) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                }
                // Codec-config buffers are skipped because the track format added to the muxer
                // already holds them.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!endOfStream) {
                return;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                continue;
            }
        }
    }

    private void close() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            // MediaMuxer throws on stop if it was never started, so stop is called only after a
            // track exists.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }

    // BT.601 RGBA -> NV12, flipping rows so the top row comes first.
    private byte[] toNv12(byte[] rgba) {
        // Layout: a full Y plane of width*height bytes, then a half-resolution plane with
        // interleaved U,V pairs, matching the SemiPlanar format set on the encoder.
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            int row = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int p = row + x * 4;
                int r = rgba[p] & 0xff, g = rgba[p + 1] & 0xff, b = rgba[p + 2] & 0xff;
                // Limited-range luma, e.g. white (255,255,255) gives (220*255+128)>>8 = 219, plus
                // 16 = 235.
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Each U,V pair is taken from the top-left pixel of its 2x2 block; one chroma row
                // takes width bytes, so x points at the pair's U.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int o = uv + (y / 2) * width + x;
                    out[o] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[o + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
