package com.brabevel.duibusiness.business;

import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

/**
 * 首页各个tab页面的基类（唱歌、排行、动态、我的）
 */
public class HomeBaseBusiness extends PlayerIconBusinessSuper {

    /**
     * Home tells its tab pages when its play bar shows or hides.
     */
    public void showPlayBarCallback(boolean showPlayBar) {
    }
}
