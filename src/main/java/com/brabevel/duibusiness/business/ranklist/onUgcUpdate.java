/*
 * Carries a UGC item together with a code for what happened to it; the public constants define
 * codes 0 to 4.
 */
package com.brabevel.duibusiness.business.ranklist;

import com.brabevel.net.business.ugc.impls.UgcModel;

public class onUgcUpdate {
    public static final int play = 0;
    public static final int delete = 1;
    public static final int contribution = 2; //贡献
    public static final int contributionList = 3;//排行榜
    public static final int CommentCollectShare = 4;//评论,收藏,分享

    /**
     * Any int is accepted, because the constructor does not check it against the constants.
     */
    private int action;
    private UgcModel ugc;
    public onUgcUpdate(UgcModel ugc, int action){
        this.ugc=ugc;
        this.action=action;
    }
    public int getAction(){
        return action;
    }
    public UgcModel getUgc(){
        return ugc;
    }
}
