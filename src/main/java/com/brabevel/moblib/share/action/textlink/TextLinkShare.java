/*
 * Shares a webpage as plain text, with the title and URL on separate lines under share type 1, and
 * shares an image through the inherited image fallback under type 2; shouldUninstall answers true.
 */
package com.brabevel.moblib.share.action.textlink;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class TextLinkShare extends ShareAction {
    public TextLinkShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    public boolean shouldUninstall() {
        return true;
    }

    @Override
    protected void shareWebpage() {
        // A null title or url is left out of the text; the newline keeps the link on
        // its own line.
        String title = this.content.getTitle();
        String url = this.content.getUrl();
        // With title "News" and URL "u" the text is "News" and "u" on two lines; a URL alone gives
        // "u", and neither gives an empty string.
        this.params.setText(title == null ? (url == null ? "" : url) : (url == null ? title : title + "\n" + url));
        this.params.setShareType(1);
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
}
