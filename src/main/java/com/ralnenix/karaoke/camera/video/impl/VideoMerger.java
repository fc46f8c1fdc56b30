/*
 * Joins the video tracks of several files into one MP4 and drops every other track. A first pass
 * finds the first input that has a video track and copies its format into a single muxer track. A
 * second pass copies the video samples of each input in order and shifts their timestamps so each
 * file follows the previous one. merge must run only after the constructor has set the input list
 * and output path, and it leaves no muxer open when it returns.
 */
package com.ralnenix.karaoke.camera.video.impl;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ralnenix.karaoke.playutils.KaraokeLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

@TargetApi(18)
public class VideoMerger {

    private ArrayList<String> inputPaths;
    private String outputPath;
    private MediaMuxer muxer;
    private MediaFormat videoFormat;
    private int videoTrackIndex;
    /**
     * Reused for every sample; each sample read by readSampleData has to fit into these 1 MiB.
     */
    private ByteBuffer sampleBuffer;

    public VideoMerger(ArrayList<String> inputPaths, String outputPath) {
        this.inputPaths = inputPaths;
        this.outputPath = outputPath;
        sampleBuffer = ByteBuffer.allocate(1024 * 1024);
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 when none
     * does.
     */
    private int findTrack(MediaExtractor extractor, String mimePrefix) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Errors from stop or release are logged, and the field is cleared in either case.
     */
    private void closeMuxer() {
        if (muxer != null) {
            try {
                muxer.stop();
                muxer.release();
            } catch (Exception e) {
                KaraokeLog.log("MediaMuxerUtil-----------------------Muxer close error. No data was written");
            }
            muxer = null;
        }
    }


    /**
     * The output track uses the format of the first input that has video, so all inputs need
     * matching codec parameters. Returns false if no input has a video track, the output file
     * can't be created or an input can't be read (the inputs that can are still merged).
     */
    public boolean merge() {
        boolean foundVideo = false;
        for (String filePath : inputPaths) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!foundVideo) {
                // A file that fails to open gives an extractor with no tracks, so it is treated
                // like a file without video.
                int videoTrackIndex = findTrack(extractor, "video/");
                if (videoTrackIndex < 0) {
                    KaraokeLog.log("MediaMuxerUtil-----------------------videoPath:" + filePath);
                } else {
                    extractor.selectTrack(videoTrackIndex);

                    videoFormat = extractor.getTrackFormat(videoTrackIndex);
                    foundVideo = true;
                }
            }
            extractor.release();
            if (foundVideo) {
                break;
            }
        }
        if (!foundVideo) {
            return false;
        }
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The field holds the muxer's track; the locals named videoTrackIndex below hold each
        // input's own track index.
        videoTrackIndex = muxer.addTrack(videoFormat);

        muxer.start();


        long videoAbsoluteTimeOffset = 0;
        boolean allRead = true;


        for (String filePath : inputPaths) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                KaraokeLog.log("MediaMuxerUtil-----------------------videoPath:" + filePath);
                extractor.setDataSource(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                allRead = false;
            }

            int videoTrackIndex = findTrack(extractor, "video/");

            long videoLastPTS = 0;


            // Inputs with no video track, including ones that failed to open, copy nothing but
            // still add the 10 ms gap to the offset.
            boolean finished = videoTrackIndex < 0;


            try {
                // For a missing track this throws with index -1; the exception is caught and the
                // loop above does not run.
                extractor.selectTrack(videoTrackIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int fileVideoIndex = videoTrackIndex;

            while (!finished) {
                // this. is needed because the local videoTrackIndex hides the field.
                int copiedIndex = this.videoTrackIndex;

                sampleBuffer.rewind();
                int chunkSize = extractor.readSampleData(sampleBuffer, 0);
                // A negative size means the extractor has no samples left; fileVideoIndex always
                // equals the local index, so this ends the file.
                if (chunkSize < 0) {
                    if (fileVideoIndex == videoTrackIndex) {
                        finished = true;
                    }

                    continue;
                }

                if (extractor.getSampleTrackIndex() != fileVideoIndex) {
                    KaraokeLog.log("MediaMuxerUtil-----------------------videoPath: WEIRD: got sample from track " +
                            extractor.getSampleTrackIndex() + ", expected " + fileVideoIndex);
                }

                long sampleTime = extractor.getSampleTime();
                if (fileVideoIndex == videoTrackIndex) {
                    videoLastPTS = sampleTime;
                }

                MediaCodec.BufferInfo bufferInfo;
                bufferInfo = new MediaCodec.BufferInfo();
                bufferInfo.offset = 0;

                bufferInfo.size = chunkSize;
                // Moves the sample onto the merged timeline by adding the end offset of the
                // earlier files.
                bufferInfo.presentationTimeUs =
                        videoAbsoluteTimeOffset + sampleTime;

                // Only the key-frame flag is carried over; all other sample flags are dropped.
                if ((extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                }
                // Puts the position back at 0 so the muxer reads the sample from its start.
                sampleBuffer.rewind();
                muxer.writeSampleData(copiedIndex, sampleBuffer, bufferInfo);
                extractor.advance();

            }
            // The next file starts 10 ms after this file's last sample. If the first file ends at
            // 4,000,000 µs, the second one starts at 4,010,000 µs.
            videoAbsoluteTimeOffset += videoLastPTS + 10000;
            extractor.release();
        }
        closeMuxer();
        // True only if every input opened; inputs without video still count as read.
        return allRead;
    }

}
