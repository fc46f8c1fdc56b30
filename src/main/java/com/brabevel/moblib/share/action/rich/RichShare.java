/*
 * Fills share params with title, title URL and text for webpage and music shares, and applies the
 * inherited image fallback in every path before setting the share type and calling the platform.
 * Webpage uses type 4, image type 2 and music type 5.
 */
package com.brabevel.moblib.share.action.rich;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class RichShare extends ShareAction {
    public RichShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void shareWebpage() {
        this.params.setTitle(this.content.getTitle());
        this.params.setTitleUrl(this.content.getUrl());
        this.params.setText(this.content.getText());
        applyImageFallback();
        this.params.setShareType(4);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    protected void shareImage() {
        applyImageFallback();
        this.params.setShareType(2);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    protected void shareVideo() {
    }

    @Override
    public void shareMusic() {
        this.params.setTitle(this.content.getTitle());
        this.params.setTitleUrl(this.content.getUrl());
        this.params.setText(this.content.getText());
        applyImageFallback();
        this.params.setShareType(5);
        // The music URL comes from getMediaUrl while the title URL holds getUrl, so the page link
        // and the audio link stay separate.
        this.params.setMusicUrl(this.content.getMediaUrl());
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }
}
