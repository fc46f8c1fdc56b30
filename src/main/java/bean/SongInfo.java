package bean;

import com.brabevel.net.business.karaoke.impls.KSongModel;

/**
 * One entry of the sung-songs history: the song and, for a work (UGC), its id (path, "0" for a
 * plain song), its owner (cover) and its resource id (label), as the History table stores them.
 */
public class SongInfo {
    KSongModel song;
    String path;
    String label;
    String cover;

    public KSongModel getSong() {
        return song;
    }

    public void setSong(KSongModel song) {
        this.song = song;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
