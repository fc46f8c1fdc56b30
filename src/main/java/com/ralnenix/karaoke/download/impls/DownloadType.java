/*
 * Lists song download kinds, each with an integer code from 4 down to 0 that getValue returns.
 */
package com.ralnenix.karaoke.download.impls;

import java.io.Serializable;

public enum DownloadType implements Serializable {
    download_type_normal(4),
    download_type_sd(3),
    download_type_hd(2),
    download_type_audio(1),//audio
    download_type_video(0);//video

    int value;

    DownloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
