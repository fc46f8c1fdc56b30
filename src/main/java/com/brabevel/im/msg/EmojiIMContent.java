/*
 * Carries an emoji message's numeric id and index plus two file strings, is parcelled field by
 * field, and turns into JSON through Gson. The Parcel constructor reads two ints and then two
 * strings in writeToParcel's order, so the two must stay in step. getPushText returns a fixed
 * placeholder.
 */
package com.brabevel.im.msg;

import android.os.Parcel;

import com.brabevel.net.business.base.parser.ParserFactory;

public class EmojiIMContent implements IMContent {
    private int emojiid;
    private int index;
    private String file;
    private String pngfile;

    public int getEmojiid() {
        return emojiid;
    }

    public void setEmojiid(int emojiid) {
        this.emojiid = emojiid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPngfile() {
        return pngfile;
    }

    public void setPngfile(String pngfile) {
        this.pngfile = pngfile;
    }

    @Override public String getPushText() {
        return "[emoji]";
    }

    public EmojiIMContent() {
    }

    /**
     * Order must match writeToParcel: emojiid, index, file, pngfile; ints and strings cannot be
     * swapped without corrupting the read.
     */
    protected EmojiIMContent(Parcel in) {
        emojiid = in.readInt();
        index = in.readInt();
        file = in.readString();
        pngfile = in.readString();
    }

    public static final Creator<EmojiIMContent> CREATOR = new Creator<EmojiIMContent>() {
        @Override
        public EmojiIMContent createFromParcel(Parcel in) {
            return new EmojiIMContent(in);
        }

        @Override
        public EmojiIMContent[] newArray(int size) {
            return new EmojiIMContent[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(emojiid);
        dest.writeInt(index);
        dest.writeString(file);
        dest.writeString(pngfile);
    }

    /**
     * Ignores simple: both forms are the full Gson serialization of all four fields.
     */
    @Override
    public String jsonForm(boolean simple) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }
}
