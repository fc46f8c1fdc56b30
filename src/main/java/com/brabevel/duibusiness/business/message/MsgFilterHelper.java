package com.brabevel.duibusiness.business.message;

import android.text.TextUtils;

import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.duibusiness.business.message.chat.PhotoBean;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks the image messages out of a chat or notice list for the photo preview, and finds the
 * place of the tapped one among them.
 */
public class MsgFilterHelper {

    private static MsgFilterHelper instance;

    public static synchronized MsgFilterHelper getInstance() {
        if (instance == null)
            instance = new MsgFilterHelper();
        return instance;
    }

    /** The image rows, in list order; from is "chat" or "notice". */
    public ArrayList<ChatBean> selectImgMsg(ArrayList<ChatBean> chatBeans, String from) {
        ArrayList<ChatBean> list = new ArrayList<>();
        if (chatBeans == null)
            return list;
        for (ChatBean bean : chatBeans) {
            if (bean.imMessage != null && "IMAGE".equals(bean.imMessage.getMsgType()))
                list.add(bean);
        }
        return list;
    }

    /** The pictures of the image rows; a chat picture still on this device is shown from its file. */
    public ArrayList<PhotoBean> filterImgFromMsg(ArrayList<ChatBean> chatBeans, String from) {
        ArrayList<PhotoBean> list = new ArrayList<>();
        int i = 0;
        for (ChatBean bean : selectImgMsg(chatBeans, from)) {
            ImageIMContent content = (ImageIMContent) bean.imMessage.getContent();
            String path = content.getFile();
            String local = content.getLocalFile();
            if ("chat".equals(from) && !TextUtils.isEmpty(local) && new File(local).exists())
                path = local;
            PhotoModel photoModel = new PhotoModel();
            photoModel.setResourceId(path);
            photoModel.setPosition(i++);
            PhotoBean photoBean = new PhotoBean();
            photoBean.setMsgId(bean.imMessage.getMsgId());
            photoBean.setPhotoModel(photoModel);
            list.add(photoBean);
        }
        return list;
    }

    /** The index of the tapped row's picture, 0 when it is not among them. */
    public int getCurPosition(ArrayList<PhotoBean> photoBeans, ChatBean chatBean) {
        for (int i = 0; i < photoBeans.size(); i++) {
            if (TextUtils.equals(photoBeans.get(i).getMsgId(), chatBean.imMessage.getMsgId()))
                return i;
        }
        return 0;
    }
}
