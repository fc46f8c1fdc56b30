/*
 * Drives hardware recording into one output file for native callers. initOutFormatCxt creates the
 * shared HWFileMuxer, and initAudioEncoder and initVideoEncoder then build encoders that write
 * into it, so the muxer must exist first. encode_start raises the isencoding flag and tells the
 * muxer which tracks to expect, and encode_aac and encode_avc pass raw buffers through only while
 * that flag is set and the matching encoder exists. stopEncode halts input, and finishEncode
 * flushes and drops both encoders and then closes the muxer. isSupportHWEncode reports whether a
 * non-software AVC encoder and a usable color format are both present.
 */
package com.ralnenix.karaoke.player.HWEncode;

import android.media.MediaCodecInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AVEncodeToJni {

    public String recordpath;
    public HWFileMuxer fileMuxer;


    public int audio_per_size = 1024;//样本
    public int video_per_width = 640;
    public int video_per_height = 720;

    public HWAacEncodec aacEncodec = null;
    public HWAvcEncodec avcEncodec = null;

    /**
     * Gate for encode_aac and encode_avc: only encode_start sets it, and stopEncode and
     * finishEncode clear it, so buffers sent before encode_start or after either stop call are
     * dropped.
     */
    private boolean isencoding = false;
    public static final String TAG = "clsplayer-java";
    /**
     * 初始化音频编码器，暂时
     */
    public int initAudioEncoder() {
        // Relies on fileMuxer from initOutFormatCxt. The boolean from initEcode is not checked, so
        // a failed codec creation still returns the size below.
        aacEncodec = new HWAacEncodec();
        aacEncodec.setFileMuxer(fileMuxer);
        aacEncodec.initEcode(0, 0, 0);
        // 4096 bytes per call. HWAacEncodec counts size / 4 frames, so this is 1024 frames, the
        // same value as audio_per_size.
        return 1024 * 4;
    }

    public int stopEncode() {
        Log.e(TAG, "encodestoplog------111-++++000");
        // Only clears flags and leaves the codecs allocated; finishEncode can still flush the AAC
        // encoder because HWAacEncodec.finish turns encoding back on for its final drain.
        isencoding = false;
        if (aacEncodec != null) {
            Log.e(TAG, "encodestoplog------111-++++111");
            aacEncodec.stop();
            Log.e(TAG, "encodestoplog------111-++++222");
        }
        if (avcEncodec != null) {
            Log.e(TAG, "encodestoplog------111-++++333");
            avcEncodec.stop();
            Log.e(TAG, "encodestoplog------111-++++444");
        }
        Log.e(TAG, "encodestoplog------111-++++555");
        return 0;
    }

    public int encode_start(boolean audioEnabled,boolean videoEnabled) {
        isencoding = true;
        fileMuxer.cfgAVEncode(audioEnabled, videoEnabled);
        return 0;
    }

    public int encode_aac(byte[] buf, int size) {

        if (isencoding && aacEncodec != null) {
            aacEncodec.hwecode(buf, size, 0);
        }
        return 0;
    }

    public int encode_avc(byte[] buf, int size, int isKey) {
        if (isencoding && avcEncodec != null) {
            avcEncodec.hwecode(buf, size, isKey);
        }
        return 0;
    }


    public int finishEncode() {
        // Clearing the flag first stops new input while the encoders flush. Nulling each encoder
        // after finish makes later encode_aac and encode_avc calls no-ops.
        isencoding = false;

        Log.e(TAG, "encodefinishlog------111");
        if (aacEncodec != null) {
            Log.e(TAG, "encodefinishlog------222");
            aacEncodec.finish();
            aacEncodec = null;
            Log.e(TAG, "encodefinishlog------333");
        }
        Log.e(TAG, "encodefinishlog------444");
        if (avcEncodec != null) {
            Log.e(TAG, "encodefinishlog------555");
            avcEncodec.finish();
            avcEncodec = null;

            Log.e(TAG, "encodefinishlog------666");
        }
        Log.e(TAG, "encodefinishlog------777");
        // The muxer is finished last, after both encoders have written their final samples into
        // it.
        fileMuxer.finish();
        Log.e(TAG, "encodefinishlog------888");
        return 0;
    }

    /**
     * 初始化muxer
     */
    public int initOutFormatCxt(String path) {
        recordpath = path;
        File f = new File(recordpath);
        // Removes any earlier recording at this path so the muxer starts from an empty file; the
        // result of delete is ignored.
        f.delete();
        fileMuxer = new HWFileMuxer();
        return fileMuxer.initMediaMutex(recordpath, 0, 0);
    }

    /**
     * 初始化视频编码器，返回支持的颜色格式代码（不支持时为-1）
     */
    public int initVideoEncoder(int width, int height, int fps) {
        avcEncodec = new HWAvcEncodec();
        video_per_width = width;
        video_per_height = height;
        avcEncodec.setFileMuxer(fileMuxer);
        avcEncodec.initEcode(width, height, fps);

        // Maps the encoder's color format to the code native callers expect: YUV420Planar becomes
        // 1, YUV420SemiPlanar becomes 3, and anything else becomes -1.
        int c_fmt = HWAvcEncodec.suportColorFmt();

        switch (c_fmt) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                c_fmt = 1;
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                c_fmt = 3;
                break;
            default:
                c_fmt = -1;
                break;
        }
        return c_fmt;
    }

    /**
     * 是否支持硬编码
     */
    public boolean isSupportHWEncode() {
        boolean support_503 = false;
        {
            // Reads the device codec list from /system/etc and falls back to /vendor/etc when that
            // file is missing. If neither opens, the stream stays null and support_503 stays
            // false.
            File mediaCodecInfoFile = new File("/system/etc/media_codecs.xml");
            if (!mediaCodecInfoFile.exists()) {
                Log.e("isSupportHWEncode", "system/etc/mediaccodecinfo file not found!!");
                mediaCodecInfoFile = new File("/vendor/etc/media_codecs.xml");
            }

            FileInputStream mediaCodecInfoIS = null;
            try {
                mediaCodecInfoIS = new FileInputStream(mediaCodecInfoFile);
            } catch (Exception e) {

            }

            if (mediaCodecInfoIS != null) {
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser mediaCodecInfoRoot = factory.newPullParser();
                    mediaCodecInfoRoot.setInput(mediaCodecInfoIS, "UTF-8");

                    int eventType = mediaCodecInfoRoot.getEventType();

                    // Walks the XML events. On each Encoders start tag, the inner loop scans its
                    // children until the matching end tag, which is found when an END_TAG arrives
                    // at the Encoders depth.
                    while (eventType != mediaCodecInfoRoot.END_DOCUMENT) {
                        String nodeName = mediaCodecInfoRoot.getName();
                        if (eventType == XmlPullParser.START_TAG && "Encoders".equals(nodeName)) {
                            int encodersDepth = mediaCodecInfoRoot.getDepth();
                            int nextEventType;
                            while ((nextEventType = mediaCodecInfoRoot.next()) != mediaCodecInfoRoot.END_DOCUMENT
                                    && (mediaCodecInfoRoot.getDepth() > encodersDepth || nextEventType != XmlPullParser.END_TAG)) {
                                if (nextEventType == XmlPullParser.START_TAG && "MediaCodec".equals(mediaCodecInfoRoot.getName())) {
                                    // Reads the name and type attributes of each MediaCodec element.
                                    String codecName = mediaCodecInfoRoot.getAttributeValue(null, "name");
                                    String codecType = mediaCodecInfoRoot.getAttributeValue(null, "type");

                                    // Counts only AVC encoders whose names start with OMX. but not
                                    // with OMX.google.; for example, OMX.google.h264.encoder is
                                    // skipped. Any parse exception ends the scan, keeping the
                                    // result found so far.
                                    if ("video/avc".equals(codecType)) {
                                        if (codecName.startsWith("OMX.")) {
                                            if (!codecName.startsWith("OMX.google.")) {
                                                support_503 = true;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        eventType = mediaCodecInfoRoot.next();
                    }
                } catch (Exception e) {

                } finally {
                    try {
                        mediaCodecInfoIS.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        boolean fmtSupport = false;
        // A true result needs both a matching codec in the list and a color format above zero.
        fmtSupport = HWAvcEncodec.suportColorFmt() > 0 ? true : false;

        Log.e("isSupportHWEncode", "BOOLtruetrue"+fmtSupport);

        return support_503 && fmtSupport ? true:false;
    }
}
