/*
 * Adds AdvancedSession setters that store a url, a priority and two offsets. When url is
 * non-empty, createDownloader builds a MixRecordTask from these values instead of the plain
 * AacEncodeTask.
 */
package com.ralnenix.karaoke.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.ralnenix.karaoke.media.AdvancedSession;

public class CustomDownloader extends BaseSongDownloader implements AdvancedSession {
    protected int priority = 0;
    private int startOffset,endOffset;
    private String url;
    public CustomDownloader(Context context,boolean useCache) {
        super(context,useCache);
    }

    @Override
    public void setBitrate(int bitrate) {
        priority = bitrate;
    }

    @Override
    public void setChannelCount(int channelCount) {
        startOffset = channelCount;
    }

    @Override
    public void setSampleRate(int sampleRate) {
        endOffset = sampleRate;
    }

    @Override
    public void setCodec(String codec) {
        url = codec;
    }

    @Override
    protected void createDownloader() {
        // A null or empty url falls back to the base AacEncodeTask and ignores the stored priority
        // and offsets.
        if(TextUtils.isEmpty(url)) {
            super.createDownloader();
        } else {
            // The setBitrate value becomes the skip milliseconds, the setChannelCount value the
            // music volume and the setSampleRate value the voice volume; these setters do not
            // clear the downloaded flag.
            downloader = new MixRecordTask(context,downloadListener,useCache);
            ((MixRecordTask)downloader).setPlaybackPath(url);
            ((MixRecordTask)downloader).setSkipMs(priority);
            ((MixRecordTask)downloader).setMusicVolume(startOffset);
            ((MixRecordTask)downloader).setVoiceVolume(endOffset);
        }
    }
}
