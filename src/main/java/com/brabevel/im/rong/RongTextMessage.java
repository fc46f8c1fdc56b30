/*
 * Wire and parcel form of an IMMessage for the RongIM SDK. For sending, an IMMessage is wrapped
 * and encode writes its JSON under "content". On receipt, the byte-array constructor reads that
 * key back, decodes emoji text and parses an IMMessage marked unread and sent. The parcel
 * constructor and writeToParcel must keep the same field order, and the subclasses reuse all of
 * this under other tags.
 */
package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.IMMessageParser;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.net.business.base.utils.EmojiTextUtil;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 0, value = "TLKG:TxtMsg")
public class RongTextMessage extends MessageContent {

    private static final String TAG = "RongTextMessage";
    /**
     * Raw UTF-8 JSON, kept only by the byte-array constructor; null for messages built locally.
     */
    private String jsonStr;
    /**
     * Null when the payload lacks "content" or parsing fails, which is why receivers check for
     * null.
     */
    private IMMessage message;

    protected RongTextMessage() {
    }

    public RongTextMessage(IMMessage msg) {
        super();
        message = msg;
    }

    public RongTextMessage(byte[] data) {
        String jsonStr = null;
        this.jsonStr = null;

        try {
            // Payloads of 40960 bytes or more are only logged, then decoded as usual.
            if (data != null && data.length >= 40960) {
                RLog.e(TAG, "RongTextMessage length is larger than 40KB, length :" + data.length);
            }

            jsonStr = new String(data, "UTF-8");
            this.jsonStr = jsonStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                // The content string is emoji-decoded before parsing, and each received message is
                // stamped unread and sent-success.
                message = IMMessageParser.parse(EmojiTextUtil.decode(jsonObject.optString("content")));
                if (message != null) {
                    message.setReceiveStatus(IMMessage.ReceiveStatus.UN_READ.getValue());
                    message.setSendStatus(IMMessage.SendStatus.SEND_CUCCESS.getValue());
                }
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public RongTextMessage(Parcel parcel) {
        // Reads in the exact order writeToParcel writes: JSON string, message, user info,
        // mentioned info.
        jsonStr = ParcelUtils.readFromParcel(parcel);
        this.setMessage(ParcelUtils.readFromParcel(parcel, IMMessage.class));
        this.setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(parcel, MentionedInfo.class));
    }

    /**
     * Replaces each "[/uHEX]" token with the character for that code point, and appendTail copies
     * the text outside tokens unchanged; for example, "a[/u41]" gives hex 41 = 65, so the result
     * is "aA".
     */
    private String getEmotion(String unicodeEmoji) {
        String regex = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(unicodeEmoji);
        StringBuffer emojiStr = new StringBuffer();

        int hexVal;
        while (matcher.find()) {
            hexVal = Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(emojiStr, String.valueOf(Character.toChars(hexVal)));
        }

        matcher.appendTail(emojiStr);
        return emojiStr.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes {"content": message JSON}, the key the byte-array constructor reads; message must be
     * set, as the IMMessage constructor ensures. Returns null only if UTF-8 encoding throws.
     */
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", message.toJson());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getMsgStr() {
        return jsonStr;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    /**
     * Order must match the parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, jsonStr);
        ParcelUtils.writeToParcel(out, message);
        ParcelUtils.writeToParcel(out, getUserInfo());
        ParcelUtils.writeToParcel(out, getMentionedInfo());
    }

    /**
     * Each subclass declares its own creator so that unparceling keeps the subclass type.
     */
    public static final Parcelable.Creator<RongTextMessage> CREATOR = new Parcelable.Creator<RongTextMessage>() {
        public RongTextMessage createFromParcel(Parcel source) {
            return new RongTextMessage(source);
        }

        public RongTextMessage[] newArray(int size) {
            return new RongTextMessage[size];
        }
    };
}
