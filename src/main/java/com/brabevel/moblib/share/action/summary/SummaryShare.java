/*
 * Shares a webpage as the content title plus one text line that joins the content text and URL
 * with a space, under type 4. Images go out with the content text and the image fallback under
 * type 2.
 */
package com.brabevel.moblib.share.action.summary;

import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.action.ShareAction;

public class SummaryShare extends ShareAction {
    public SummaryShare(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void shareWebpage() {
        // Null parts are skipped, but the space is added whenever the URL is present: text "Hi"
        // and URL "u" give "Hi u", a null text gives " u", and both null give an empty string.
        StringBuilder sb = new StringBuilder();
        String text = this.content.getText();
        if (text != null) {
            sb.append(text);
        }
        String url = this.content.getUrl();
        if (url != null) {
            sb.append(' ');
            sb.append(url);
        }
        this.params.setTitle(this.content.getTitle());
        this.params.setText(sb.toString());
        this.params.setShareType(4);
        this.platform.setPlatformActionListener(this.listener);
        this.platform.share(this.params);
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
