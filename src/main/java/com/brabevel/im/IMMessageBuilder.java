package com.brabevel.im;

import android.text.TextUtils;

import com.brabevel.clock.TimeProvider;
import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.im.msg.LiveRoomIMContent;
import com.brabevel.im.msg.TextIMContent;
import com.brabevel.im.msg.UgcCallIMContent;
import com.brabevel.im.msg.UgcChorusIMContent;
import com.brabevel.im.msg.UgcIMContent;
import com.brabevel.im.msg.UserIMContent;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.UUID;

public class IMMessageBuilder {

    private static IMMessageBuilder instance = new IMMessageBuilder();

    public static IMMessageBuilder getInstance() {
        return instance;
    }

    private IMMessageBuilder() {
    }

    public IMMessage<LiveRoomIMContent> createLiveRoomMessage(String rid, LiveRoomModel room, UserModel user, String code) throws IMException {
        checkLogin();

        IMMessage<LiveRoomIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.ROOM.getValue());

        LiveRoomIMContent content = new LiveRoomIMContent();
        content.setRoom(room);
        content.setUser(user);
        content.setCode(code);
        message.setContent(content);

        return message;
    }

    public IMMessage<TextIMContent> createTextMessage(String rid, String msg) throws IMException {
        checkLogin();

        IMMessage<TextIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.TXT.getValue());

        TextIMContent content = new TextIMContent();
        content.setMsg(msg);
        message.setContent(content);

        return message;
    }

    public IMMessage<UgcIMContent> createUgcMessage(String rid, String ugcId, String ugcCoverResourceId, String ugcTitle, UserModel user) throws IMException {
        checkLogin();

        IMMessage<UgcIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.UGC.getValue());

        UgcIMContent content = new UgcIMContent();
        UgcModel ugc = new UgcModel();
        ugc.setUgcId(ugcId);
        ugc.setCoverResourceId(ugcCoverResourceId);
        ugc.setTitle(ugcTitle);
        content.setUgc(ugc);
        content.setUser(user);

        message.setContent(content);

        return message;
    }

    public IMMessage<UserIMContent> createUserMessage(String rid, String fuid, String tlkgId, String ico, String nickname) throws IMException {
        checkLogin();

        IMMessage<UserIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.USER.getValue());

        UserIMContent content = new UserIMContent();
        UserModel user = new UserModel();
        user.setUid(fuid);
        user.setTlkg_id(tlkgId);
        user.setIco(ico);
        user.setNickname(nickname);
        content.setUser(user);

        message.setContent(content);
        return message;
    }

    public IMMessage<AudioIMContent> createAudioMessage(String rid, String file, String time, boolean fromUpload) throws IMException {
        checkLogin();

        IMMessage<AudioIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.LISTENED.getValue());
        IMMessage.SendStatus status = fromUpload ? IMMessage.SendStatus.SEND_UPLOADING : IMMessage.SendStatus.SEND_ING;
        message.setSendStatus(status.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.AUDIO.getValue());

        AudioIMContent content = new AudioIMContent();
        if (fromUpload) {
            content.setLocalFile(file);
        } else {
            if (file != null && file.startsWith("http")) { // 已是完整链接，直接使用；否则按资源ID拼接CDN地址
                content.setFile(file);
            } else {
                content.setResourceId(file);

                long serverId = ResourceIdConverterHttpUrl.getInstance().getServerId(file);
                String cdnList = ServerDomainNameConfig.getReourceCdnList(serverId);
                String url = ResourceIdConverterHttpUrl.getInstance().getUrl(file);
                if (!TextUtils.isEmpty(cdnList) && !TextUtils.isEmpty(url)) {
                    String urlWithCdn = cdnList + "/" + url;
                    content.setFile(urlWithCdn);
                }
            }
        }
        content.setTime(time);
        message.setContent(content);

        return message;
    }

    public IMMessage<ImageIMContent> createImageMessage(String rid, String file, boolean fromUpload) throws IMException {
        checkLogin();

        IMMessage<ImageIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        IMMessage.SendStatus status = fromUpload ? IMMessage.SendStatus.SEND_UPLOADING : IMMessage.SendStatus.SEND_ING;
        message.setSendStatus(status.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.IMAGE.getValue());

        ImageIMContent content = new ImageIMContent();
        if (fromUpload) {
            content.setLocalFile(file);
        } else {
            if (file != null && file.startsWith("http")) { // 已是完整链接，直接使用；否则按资源ID拼接CDN地址
                content.setFile(file);
            } else {
                content.setResourceId(file);

                long serverId = ResourceIdConverterHttpUrl.getInstance().getServerId(file);
                String cdnList = ServerDomainNameConfig.getReourceCdnList(serverId);
                String url = ResourceIdConverterHttpUrl.getInstance().getUrl(file);
                if (!TextUtils.isEmpty(cdnList) && !TextUtils.isEmpty(url)) {
                    String urlWithCdn = cdnList + "/" + url;
                    content.setFile(urlWithCdn);
                }
            }
        }

        message.setContent(content);

        return message;
    }

    public IMMessage<UgcCallIMContent> createUgcCallMessage(String rid, String ugcId, String ugcCoverResourceId, String ugcTitle, UserModel user) throws IMException {
        checkLogin();

        IMMessage<UgcCallIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.UGC_CALL.getValue());

        UgcCallIMContent content = new UgcCallIMContent();
        UgcModel ugc = new UgcModel();
        ugc.setUgcId(ugcId);
        ugc.setCoverResourceId(ugcCoverResourceId);
        ugc.setTitle(ugcTitle);
        content.setUgc(ugc);
        content.setUser(user);

        message.setContent(content);

        return message;
    }

    protected void checkLogin() throws IMException {
        if (!LoginManager.getManager().isLogin()) {
            throw new IMException("请先登录");
        }
    }

    public IMMessage<UgcChorusIMContent> createUgcChorusMessage(String rid, String ugcId, String ugcCoverResourceId, String ugcTitle, UserModel user) throws IMException {
        checkLogin();

        IMMessage<UgcChorusIMContent> message = new IMMessage<>();
        message.setSendUser(LoginManager.getManager().getUserModel());
        message.setReceiveStatus(IMMessage.ReceiveStatus.READ.getValue());
        message.setSendStatus(IMMessage.SendStatus.SEND_ING.getValue());
        message.setCmdType(ImClient.CmdType.CHAT.getValue());
        message.setType("IM");
        message.setSid(LoginManager.getManager().getUserModel().getUid());
        message.setRid(rid);
        message.setMsgId(UUID.randomUUID().toString());
        message.setTimeMs(TimeProvider.getInstance().currentTimeMillis());
        message.setMsgType(ImClient.MsgType.UGC_CHORUS_INVITATION.getValue());

        UgcChorusIMContent content = new UgcChorusIMContent();
        UgcModel ugc = new UgcModel();
        ugc.setUgcId(ugcId);
        ugc.setCoverResourceId(ugcCoverResourceId);
        ugc.setTitle(ugcTitle);
        content.setUgc(ugc);
        content.setUser(user);

        message.setContent(content);

        return message;
    }

    // The build* forms the screens call: the same messages, typed by the caller.

    public IMMessage buildLiveRoomMessage(String rid, LiveRoomModel room, UserModel user, String code) throws IMException {
        return createLiveRoomMessage(rid, room, user, code);
    }

    public IMMessage buildTextMessage(String rid, String msg) throws IMException {
        return createTextMessage(rid, msg);
    }

    public IMMessage buildUgcMessage(String rid, String ugcId, String ugcCoverResourceId, String ugcTitle, UserModel user) throws IMException {
        return createUgcMessage(rid, ugcId, ugcCoverResourceId, ugcTitle, user);
    }

    public IMMessage buildUserMessage(String rid, String fuid, String tlkgId, String ico, String nickname) throws IMException {
        return createUserMessage(rid, fuid, tlkgId, ico, nickname);
    }

    public IMMessage buildAudioMessage(String rid, String file, String time, boolean fromUpload) throws IMException {
        return createAudioMessage(rid, file, time, fromUpload);
    }

    public IMMessage buildImageMessage(String rid, String file, boolean fromUpload) throws IMException {
        return createImageMessage(rid, file, fromUpload);
    }

    public IMMessage buildUgcChorusMessage(String rid, String ugcId, String ugcCoverResourceId, String ugcTitle, UserModel user) throws IMException {
        return createUgcChorusMessage(rid, ugcId, ugcCoverResourceId, ugcTitle, user);
    }
}
