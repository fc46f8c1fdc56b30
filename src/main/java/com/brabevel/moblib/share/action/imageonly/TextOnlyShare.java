/*
 * Shares an image with the content's text: the text goes into the params, the inherited image
 * fallback is applied, share type 2 is set, and the platform is called with the listener attached.
 */
package com.brabevel.moblib.share.action.imageonly;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class TextOnlyShare extends ShareAction {
    public TextOnlyShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    public boolean shouldUninstall() {
        return true;
    }

    @Override
    protected void shareImage() {
        this.params.setText(this.content.getText());
        applyImageFallback();
        this.params.setShareType(2);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }
}
