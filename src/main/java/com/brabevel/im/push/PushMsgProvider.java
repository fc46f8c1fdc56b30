/*
 * Contract for turning an IMMessage into notification text shown directly to users.
 */
package com.brabevel.im.push;

import com.brabevel.im.msg.IMMessage;

public interface PushMsgProvider {
    /**
     * 获取可以直接显示的push内容
     */
    String getPushMsg(IMMessage msg);
}
