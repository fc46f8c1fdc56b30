package com.brabevel.moblib.share;

/**
 * 分享时检测到第三方平台未安装的处理事件集合
 * 1、下载和安装
 * 2、输出提示信息
 */
public interface ShareUninstaller {
    /**
     * 处理未安装的具体逻辑
     * @param shareContent 分享的内容信息
     * @return 如果当前已进行了后续的分享会话，返回true。否则返回false。
     */
    boolean unInstall(ShareContent shareContent);

}
