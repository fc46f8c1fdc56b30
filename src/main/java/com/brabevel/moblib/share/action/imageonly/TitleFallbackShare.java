/*
 * Shares an image under a title taken from the content, or from its text when the title is empty,
 * then applies the image fallback and shares with type 2.
 */
package com.brabevel.moblib.share.action.imageonly;

import android.text.TextUtils;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class TitleFallbackShare extends ShareAction {
    public TitleFallbackShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    public boolean shouldUninstall() {
        return true;
    }

    @Override
    public void shareImage() {
        String title = this.content.getTitle();
        // TextUtils.isEmpty treats null and "" alike, so title "" with text "Hi" gives the title
        // "Hi"; when both are empty, setTitle is skipped and the params keep whatever title they
        // held.
        if (TextUtils.isEmpty(title)) {
            title = this.content.getText();
        }
        if (!TextUtils.isEmpty(title)) {
            this.params.setTitle(title);
        }
        applyImageFallback();
        this.params.setShareType(2);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
    }
}
