package com.brabevel.moblib.share.action.plaintext;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class PlainTextShare extends ShareAction {
    public PlainTextShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void shareWebpage() {
        // A missing text or url is left out, the two are joined by a space, and no
        // share type is set, so whatever type the params already hold is kept.
        String text = this.content.getText();
        String url = this.content.getUrl();
        this.params.setText(text.isEmpty() ? (url == null ? "" : url) : (url == null ? text : text + " " + url));
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }

    @Override
    protected void shareImage() {
        // No share type is set before sharing, so the platform receives whatever type the params
        // held before this call.
        this.params.setText(this.content.getText());
        applyImageFallback();
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }
}
