/*
 * Singleton that turns IM messages and incoming Rong push payloads into local notifications shown
 * through NotificationClicker, and plays throttled ring and vibration alerts. Ring, vibrate and
 * push flags are read from SharedPrefsStore when the instance is built, and the ring and vibrate
 * setters write them back. notifyMessage either builds a full notification or, when content is
 * hidden, only alerts. handlePushData and sendPushNotification share skipCount: each push payload
 * handled first makes the next sendPushNotification call return without showing anything. On
 * Android N and above the sender name goes into the notification title, while on older versions it
 * is put in front of the content as "name:".
 */
package com.brabevel.im.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.brabevel.im.ImClient;
import com.brabevel.im.notification.NotificationClicker;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.PushDataModel;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.parser.ParserFactory;
import com.brabevel.net.business.toview.ToviewModel;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {

    /**
     * Created eagerly when the class loads, so the constructor's SharedPrefsStore reads happen at
     * that moment.
     */
    private static PushNotifier instance=new PushNotifier();

    private boolean ringEnabled=true;//是否响铃
    private boolean vibrateEnabled=true;//是否震动
    /**
     * Unlike ring and vibrate, this flag is not persisted and resets to true each time the process
     * starts.
     */
    private boolean notifyEnabled=true;//是否允许接收消息


    /**
     * Source of the text in resolvePushContent; while it is null, that method returns null for
     * every message.
     */
    PushMsgProvider pushMsgProvider;
    /**
     * Loaded from the "Flag_push" preference, defaulting to true when the key is absent.
     */
    boolean pushEnabled=true;

    /**
     * Chooses the branch taken in notifyMessage; it is not persisted.
     */
    private boolean showContent=true;//是否显示消息内容

    /**
     * Preference keys shared by the constructor and the ring and vibrate setters.
     */
    public static String RING_KEY="ringTag";
    public static String VIBRATE_KEY="vibrateTag";
    /**
     * Number of upcoming sendPushNotification calls to drop. For example, after two handlePushData
     * calls the next two sendPushNotification calls return early and the third one shows.
     */
    int skipCount=0;
    private PushNotifier(){
        ringEnabled=SharedPrefsStore.getInstance().getBoolean2(RING_KEY,true);
        vibrateEnabled=SharedPrefsStore.getInstance().getBoolean2(VIBRATE_KEY,true);
        pushEnabled=SharedPrefsStore.getInstance().getBoolean2("Flag_push",true);
    }

    public static PushNotifier getInstance(){
        return instance;
    }


    public void clearNotifications(Context context){
        RongPushClient.clearAllNotifications(context);
        NotificationClicker.clearNotifications(context);
    }

    /**
     * With content hidden, nothing is posted; only ring and vibration play, each subject to its
     * flag and its 3 s throttle.
     */
    public void notifyMessage(Context context, IMMessage msg){
        if(showContent){
            sendPushNotification(context,msg);
        }else{
            alertIfEnabled(context);
        }
    }

    /**
     * Normalizes a Rong push before showing it. Null or empty push data shows nothing and leaves
     * skipCount unchanged.
     */
    public void handlePushData(Context context  ,PushNotificationMessage pushNotificationMessage){
        if(pushNotificationMessage==null||TextUtils.isEmpty(pushNotificationMessage.getPushData()))return;
        // Counted before parsing, so a malformed payload still suppresses the next
        // sendPushNotification call.
        skipCount++;
        // These are the same conversation type and object name that sendPushNotification sets.
        pushNotificationMessage.setConversationType(RongPushClient.ConversationType.PRIVATE);
        pushNotificationMessage.setObjectName("tlkg:custom");
        try {
            JSONObject jsonObject=new JSONObject(pushNotificationMessage.getPushData());
            PushDataModel pushDataModel=new PushDataModel();
            if(jsonObject.has("toview")){
                // The "toview" value is parsed with Gson into ToviewModel; both "toview" and
                // "title" are optional.
                ToviewModel toviewModel= ParserFactory.getInstance().getGsonParser().parserT(jsonObject.getString("toview"),ToviewModel.class);
                pushDataModel.setToview(toviewModel);
            }
            if(jsonObject.has("title")){
                pushDataModel.setTitle(jsonObject.getString("title"));
            }

            // The explicit title wins, with sname as the fallback. Because the name now sits in
            // the title, a leading "sname:" is cut from the content. For example, sname "Ann" and
            // content "Ann:hi" give title "Ann" and content "hi".
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
                String title=null;
                if(!TextUtils.isEmpty(pushDataModel.getTitle())){
                    title=pushDataModel.getTitle();
                }else if(pushDataModel.getToview()!=null&&pushDataModel.getToview().getExtra()!=null&&pushDataModel.getToview().getExtra().has("sname")){
                    title=pushDataModel.getToview().getExtra().getString("sname");
                }

                if(pushDataModel.getToview()!=null&&pushDataModel.getToview().getExtra()!=null&&pushDataModel.getToview().getExtra().has("sname")){
                    String sname=pushDataModel.getToview().getExtra().getString("sname");
                    if(!TextUtils.isEmpty(sname)&&pushNotificationMessage.getPushContent()!=null&&pushNotificationMessage.getPushContent().startsWith(sname+":")){
                        // Only the leading "sname:" is removed; later occurrences in the text stay.
                        pushNotificationMessage.setPushContent(pushNotificationMessage.getPushContent().substring((sname+":").length()));
                    }
                }
                // This stays null when the payload has neither a title nor an sname.
                pushNotificationMessage.setPushTitle(title);
            }else{
                // Older versions get no title, so "sname:" is prefixed unless it is already there.
                // For example, "hi" becomes "Ann:hi", while "Ann:hi" is left as it is.
                if(pushDataModel.getToview()!=null&&pushDataModel.getToview().getExtra()!=null&&pushDataModel.getToview().getExtra().has("sname")){
                    String sname=pushDataModel.getToview().getExtra().getString("sname");
                    if(!TextUtils.isEmpty(sname)&&pushNotificationMessage.getPushContent()!=null&&!pushNotificationMessage.getPushContent().startsWith(sname+":")){
                        pushNotificationMessage.setPushContent(sname+":"+pushNotificationMessage.getPushContent());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationClicker.showNotification(context,pushNotificationMessage);
    }
    public void setPushMsgProvider(PushMsgProvider pushMsgProvider){
        this.pushMsgProvider=pushMsgProvider;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    /**
     * Produces {"toview":{"jumpType":"CHAT","id":sid,"extra":{"sname":..., "ico":...}}}, which
     * uses the keys that handlePushData reads. extra is omitted when there is no send user, and
     * the string is returned even if a put throws.
     */
    public String buildToviewJson(IMMessage msg){
        JSONObject rootData=new JSONObject();
        try {
            JSONObject toview=new JSONObject();
            toview.put("jumpType","CHAT");
            toview.put("id",msg.getSid());
            if(msg.getSendUser()!=null){
                JSONObject extra=new JSONObject();
                // A failure while building extra only drops extra; toview is still added to the
                // root.
                try {
                    extra.put("sname",msg.getSendUser().getNickname());
                    extra.put("ico",msg.getSendUser().getIco());
                    toview.put("extra",extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            rootData.put("toview",toview);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootData.toString();

    }

    /**
     * SEND_FAILED and RELATION_CHANGE messages always get null. Every other message, including
     * null, goes to the provider.
     */
    public String resolvePushContent(IMMessage msg){
        if(msg!=null&&(TextUtils.equals(msg.getCmdType(), ImClient.CmdType.SEND_FAILED.getValue())||TextUtils.equals(msg.getCmdType(), ImClient.CmdType.RELATION_CHANGE.getValue()))){
            return null;
        }
        if(pushMsgProvider!=null){
            return pushMsgProvider.getPushMsg(msg);
        }
        return null;
    }

    /**
     * Ring and vibration each keep their own throttle window, so one can fire while the other is
     * suppressed.
     */
    public void alertIfEnabled(Context context) {
        if (ringEnabled) {
            playRingtone(context);
        }
        if (vibrateEnabled) {
            vibrate2(context);
        }

    }

    public void sendPushNotification(Context context,IMMessage msg){
        // The skip is checked before the null check, so even a null message uses up a pending
        // skip.
        if(skipCount>0){
            skipCount--;
            return;
        }
        // Messages without push data are never shown. From here on the send user is dereferenced
        // without a check, so it must be non-null.
        if(msg==null||msg.getPushData()==null)return;
        PushNotificationMessage pushNotificationMessage=new PushNotificationMessage();
        pushNotificationMessage.setConversationType(RongPushClient.ConversationType.PRIVATE);
        pushNotificationMessage.setTargetId(msg.getSid());
        pushNotificationMessage.setTargetUserName(msg.getSendUser().getNickname());
        pushNotificationMessage.setReceivedTime(msg.getTimeMs());

        //设置任意自定义消息
        pushNotificationMessage.setObjectName("tlkg:custom");

        pushNotificationMessage.setSenderId(msg.getSendUser().getUid());
        pushNotificationMessage.setSenderName(msg.getSendUser().getNickname());

        String pushContent;

        if(TextUtils.equals(msg.getCmdType(),ImClient.CmdType.CHAT.getValue())){
            // On CHAT below N the content becomes nickname, colon, provider text. For example, Bob
            // and "hi" give "Bob:hi".
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
                String title=msg.getSendUser().getNickname();
                pushNotificationMessage.setPushTitle(title);
                pushContent=resolvePushContent(msg);
            }else{
                pushContent=msg.getSendUser().getNickname()+":"+resolvePushContent(msg);
            }
        }else {
            // Other command types take their title from the push data model on N and above, and
            // their content comes only from resolvePushContent.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
                String title=msg.getPushData().getTitle();
                pushNotificationMessage.setPushTitle(title);
            }
            pushContent=resolvePushContent(msg);
        }
        pushNotificationMessage.setPushContent(pushContent);
        pushNotificationMessage.setPushFlag("false");
        // The push data is re-serialized from the message's PushDataModel into the notification.
        pushNotificationMessage.setPushData(msg.getPushData()==null?null:msg.getPushData().toJson());
        NotificationClicker.showNotification(context,pushNotificationMessage);
    }

    public void setNotifyEnabled(boolean enable){
        notifyEnabled=enable;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public PushMsgProvider getPushMsgProvider() {
        return pushMsgProvider;
    }

    /**
     * Time of the last ring attempt; starting at 0 lets the first call through.
     */
    long lastRingTime=0;
    public void playRingtone(Context context) {
        // The window is 3000 ms, and the timestamp is updated before the ringer-mode check, so a
        // call made in silent mode also starts the window. For example, calls at 0 and 2000 ms
        // ring at most once, and a call at 3001 ms may ring.
        if ((System.currentTimeMillis()-lastRingTime)>3*1000) {
            lastRingTime=System.currentTimeMillis();
            AudioManager am=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Plays only in normal ringer mode.
            if((am.getRingerMode()!=AudioManager.RINGER_MODE_SILENT)&&am.getRingerMode()!=AudioManager.RINGER_MODE_VIBRATE){
                Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                MediaPlayer player = null;
                try {
                    player = new MediaPlayer();
                    // The player is released on completion, or at once if setup, prepare or start
                    // throws.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                try {
                                    mp.stop();
                                    mp.reset();
                                    mp.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Plays the default notification sound on the ring stream, so the ring volume
                    // applies; prepare runs synchronously on the calling thread.
                    player.setAudioStreamType(AudioManager.STREAM_RING);
                    player.setDataSource(context, alarmUri);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (player != null) {
                        player.release();
                    }
                }

            }
        }
    }

    public void setRingEnabled(boolean enable){
        // Persisted at once, so the constructor reads this value after a restart.
        ringEnabled=enable;
        SharedPrefsStore.getInstance().setBoolean(RING_KEY,ringEnabled);
    }


    /**
     * Vibration throttle timestamp, following the same 3 s rule as the ringtone.
     */
    long lastVibrateTime=0;
    public void vibrate2(Context context) {
        if ((System.currentTimeMillis()-lastVibrateTime)>3*1000) {
            lastVibrateTime=System.currentTimeMillis();
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Two 200 ms pulses 250 ms apart, played once because the repeat index is -1.
            long [] pattern = {0, 200, 250, 200}; // OFF/ON/OFF/ON...
            vibrator.vibrate(pattern, -1);
        }

    }

    public void setVibrateEnabled(boolean enable){
        vibrateEnabled=enable;
        SharedPrefsStore.getInstance().setBoolean(VIBRATE_KEY,vibrateEnabled);
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isRingEnabled() {
        return ringEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }
}
