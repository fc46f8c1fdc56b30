/*
 * Fills share params with title, title URL and text for webpage (type 4), image (type 2) and music
 * (type 5) shares, applying the inherited image fallback in each path before calling the platform
 * with the listener attached. Only the image path calls setShareTencentWeibo(false), and only
 * music sets a music URL, taken from the content's media URL.
 */
package com.brabevel.moblib.share.action.rich;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class RichWeiboShare extends ShareAction {
    public RichWeiboShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void shareWebpage() {
        this.params.setTitle(this.content.getTitle());
        this.params.setTitleUrl(this.content.getUrl());
        applyImageFallback();
        this.params.setText(this.content.getText());
        this.params.setShareType(4);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    protected void shareImage() {
        // Title, text and title URL are set after the fallback, so if the fallback fills any of
        // them, the content values replace it.
        applyImageFallback();
        this.params.setTitle(this.content.getTitle());
        this.params.setText(this.content.getText());
        this.params.setTitleUrl(this.content.getUrl());
        this.params.setShareTencentWeibo(false);
        this.params.setShareType(2);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    public void shareMusic() {
        this.params.setTitle(this.content.getTitle());
        this.params.setTitleUrl(this.content.getUrl());
        this.params.setText(this.content.getText());
        applyImageFallback();
        this.params.setShareType(5);
        this.params.setMusicUrl(this.content.getMediaUrl());
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }
}
