/*
 * Fills share params for three kinds of content. A webpage sends the URL, with the title passed as
 * the quote, under type 4. An image goes through applyImageOptions under type 2. A video uses the
 * content URL as its file path under type 6. Each path attaches the listener before calling share.
 */
package com.brabevel.moblib.share.action.link;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class LinkShare extends ShareAction {
    public LinkShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void shareWebpage() {
        this.params.setUrl(this.content.getUrl());
        this.params.setQuote(this.content.getTitle());
        this.params.setShareType(4);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    protected void shareImage() {
        applyImageOptions(false, true, true);
        this.params.setShareType(2);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    protected void shareVideo() {
        this.params.setTitle(this.content.getTitle());
        this.params.setText(this.content.getText());
        // The content's getUrl, not its media URL, supplies the file path here.
        this.params.setFilePath(this.content.getUrl());
        this.params.setShareType(6);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }
}
