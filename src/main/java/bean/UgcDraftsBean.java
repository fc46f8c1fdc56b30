package bean;

import com.solbelio.dui.customview.text.TlkgEditText;

import java.io.Serializable;

/**
 * A recorded take kept as a draft: what was sung, how, the scores and the recorded files. Stored
 * as JSON in the UgcDrafts table; id is that row's id (-1 until saved).
 */
public class UgcDraftsBean implements Serializable {
    public int id = -1;
    public long createTime;

    public String songId;
    public String songName;
    public String singerId;
    public String singerName;
    public String ugcId;
    public String ugcName;
    public String accompanyUserId;
    public String accompanyUserName;
    public String accompanyUserIcon;
    public String soundId;
    public int mode;
    public String chorusLrcRole;

    public String videoPath;
    public String mic_aac_file_path;
    public boolean addVideo;
    public int videoW;
    public int videoH;
    public boolean hasCamera;
    public boolean hasheadset;
    public boolean singleEffect;
    public int micVolume;
    public int musicVolume;
    public float photoStreamSpeed;
    public String audioImgResourceIds;
    public String coverResourceId;

    public int totalScore;
    public int songTotalScore;
    public String lyricScore;
    public boolean isHasLrc;
    public boolean isHasScore;

    public long record_start_time;
    public long record_duration;
    public int startIndex;
    public int endIndex;

    public TlkgEditText.SpanText topic;
}
