package com.brabevel.sharepay.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.google.android.gms.plus.PlusShare;
import com.ralnenix.moka.R;
import com.brabevel.sharepay.business.share.BaseShare;
import com.brabevel.sharepay.business.share.ShareMediaType;
import com.brabevel.sharepay.business.share.ShareModel;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 分享工具
 * Facebook -----> 分享带有链接的字符串、视频和图片
 * Line     -----> 分享带有链接的字符串和图片
 * Twitter  -----> 分享带有链接的字符串、图片和视频
 * GP       -----> 分享带有链接的字符串、图片和视频
 */

public class ShareUtil extends BaseShare {

    public ShareUtil(Activity activity) {
        // Passes the activity to BaseShare, whose inherited mContext, mFbShareDialog and
        // mVideoUtil the senders below rely on.
        super.init(activity);
    }

    /**
     * Facebook 分享
     */
    private void shareFB(ShareModel shareBean) {
        // Unlike the other platforms, an empty URL is not rejected here, since a picture can come
        // from getBitmap() instead.
        if (shareBean.getContentType() == CONTENT_TYPE_H5) {
            //分享链接
            toFbH5(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_PIC) {
            //分享图片
            toFbPic(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_VIDEO) {
            //分享视频
            toFbVideo(shareBean);
        } else {
            Log.e("shareUtil", "shareFB: 请确认ContentType与相应的URI");
        }
    }

    /**
     * Google Plus 分享
     */
    private void shareGP(ShareModel shareBean) {
        // Each branch also requires a non-empty URL; a valid content type with an empty URL falls
        // through to the log.
        if (shareBean.getContentType() == CONTENT_TYPE_H5 && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享链接
            toGH5(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_PIC && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享图片
            toGPic(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_VIDEO && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享视频
            toGVideo(shareBean);
        } else {
            Log.e("shareUtil", "shareGP: 请确认ContentType与相应的URI");
        }
    }

    /**
     * Line 分享
     */
    private void shareLine(ShareModel shareBean) {
        // Line handles only links and pictures, so video content ends up in the log branch.
        if (shareBean.getContentType() == CONTENT_TYPE_H5 && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享链接
            toLineH5(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_PIC && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享图片
            toLinePic(shareBean);
        } else {
            Log.e("shareUtil", "shareLine: 请确认ContentType与相应的URI");
        }
    }

    /**
     * Twitter 分享
     */
    private void shareTT(ShareModel shareBean) {
        // Twitter uses the same checks as Google+: known content type plus a non-empty URL.
        if (shareBean.getContentType() == CONTENT_TYPE_H5 && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享链接
            toTtH5(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_PIC && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享图片
            toTtPic(shareBean);
        } else if (shareBean.getContentType() == CONTENT_TYPE_VIDEO && !TextUtils.isEmpty(shareBean.getUrl())) {
            //分享视频
            toTtVideo(shareBean);
        } else {
            Log.e("shareUtil", "shareTT: 请确认ContentType与相应的URI");
        }
    }

    /**
     * YTB 分享
     */
    private void shareYTB(ShareModel shareBean) {
        // The content type is ignored; nothing happens, not even a log, when mVideoUtil is null or
        // the URL is empty.
        if (mVideoUtil != null && !TextUtils.isEmpty(shareBean.getUrl())) {
            mVideoUtil.Share(shareBean);
        }
    }


    // Facebook
    private void toFbH5(ShareModel shareBean) {
        try {
            // The title becomes the quote shown with the link.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(shareBean.getTitle())
                    .setContentUrl(Uri.parse(shareBean.getUrl()))
                    .build();
            // Only the link sender checks canShow; the picture and video senders call show
            // directly.
            if (mFbShareDialog.canShow(content)) {
                mFbShareDialog.show(content);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    // FB 分享图片
    private void toFbPic(ShareModel shareBean) {
        try {
            SharePhoto sharePhoto = null;
            // A bitmap takes priority over the URL, which is used only when no bitmap is set.
            if (shareBean.getBitmap() != null) {
                sharePhoto = new SharePhoto.Builder().setBitmap(shareBean.getBitmap()).build();
            } else {
                sharePhoto = new SharePhoto.Builder().setImageUrl(Uri.parse(shareBean.getUrl())).build();
            }
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
            mFbShareDialog.show(sharePhotoContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享 Facebook 视频
    private void toFbVideo(ShareModel shareBean) {
        try {
            // The URL is treated as a local video location, not a remote link.
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(Uri.parse(shareBean.getUrl()))
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            mFbShareDialog.show(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 分享 GP 网页
    private void toGH5(ShareModel shareBean) {
        try {
            // Link shares go out as plain text with the title as text and the URL attached as
            // content URL.
            Intent shareIntent = new PlusShare.Builder(mContext)
                    .setType("text/plain")
                    .setText(shareBean.getTitle())
                    .setContentUrl(Uri.parse(shareBean.getUrl()))
                    .getIntent();
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享 GP 图片
    private void toGPic(ShareModel shareBean) {
        try {
            // The MIME type is derived from the URL; if it comes back empty, no intent is started
            // and nothing is logged.
            String type = ShareMediaType.getMediaType(Uri.parse(shareBean.getUrl()));
            if (!TextUtils.isEmpty(type)) {
                Intent shareIntent = new PlusShare.Builder(mContext)
                        .setType(type)
                        .addStream(Uri.parse(shareBean.getUrl()))
                        .setText(shareBean.getTitle())
                        .getIntent();
                mContext.startActivity(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享 GP 视频
    private void toGVideo(ShareModel shareBean) {
        try {
            // Video follows the picture path exactly; only the type derived from the URL differs.
            String type = ShareMediaType.getMediaType(Uri.parse(shareBean.getUrl()));
            if (!TextUtils.isEmpty(type)) {
                Intent shareIntent = new PlusShare.Builder(mContext)
                        .setType(type)
                        .addStream(Uri.parse(shareBean.getUrl()))
                        .setText(shareBean.getTitle())
                        .getIntent();
                mContext.startActivity(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 分享 Line 网页
    private void toLineH5(ShareModel shareBean) {
        try {
            Uri uri = Uri.parse("line://msg/text/" + URLEncoder.encode(shareBean.getTitle() + "\n" + shareBean.getUrl(), "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享 Line 图片
    private void toLinePic(ShareModel shareBean) {
        try {
            // Unlike the text case, the picture URL is appended without encoding.
            Uri uri = Uri.parse("line://msg/image/" + shareBean.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享 Twitter H5
    private void toTtH5(ShareModel shareBean) {
        try {
            TweetComposer.Builder builder;
            // The tweet text comes from getContent(), not the title; new URL throws
            // MalformedURLException for a string without a protocol, which is caught below.
            if (!TextUtils.isEmpty(shareBean.getContent())) {
                builder = new TweetComposer.Builder(mContext).text(shareBean.getContent()).url(new URL(shareBean.getUrl()));
            } else {
                builder = new TweetComposer.Builder(mContext).url(new URL(shareBean.getUrl()));
            }
            builder.show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Twitter 分享图片
    private void toTtPic(ShareModel shareBean) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(mContext);
            if (!TextUtils.isEmpty(shareBean.getContent())) {
                builder.text(shareBean.getContent());
            }
            // The URL is parsed directly as the image URI attached to the draft.
            builder.image(Uri.parse(shareBean.getUrl())).show();
        } catch (Exception e) {
            Log.e("shareUtil", "异常toTtVideo: e=" + e.toString());
        }
    }

    // Twitter 分享本地视频
    private void toTtVideo(ShareModel shareBean) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(mContext);
            if (!TextUtils.isEmpty(shareBean.getContent())) {
                builder.text(shareBean.getContent());
            }
            // Here the URL is a file path, turned into a content URI through FileProvider with the
            // authority from the provider_autorities resource, then attached via image().
            builder.image(FileProvider.getUriForFile(mContext, mContext.getString(R.string.provider_autorities), new File(shareBean.getUrl()))).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("shareUtil", "异常toTtVideo: e=" + e.toString());
        }

    }

    /**
     * 单一分享 包含安装校验
     * shareBean 包含
     * 第一：分享平台
     * 第二：分享的内容类型
     * 第三：分享的正文和标题
     * 第四：分享的URI地址
     */
    public void share(ShareModel shareBean) {
        // If checkInstall returns false, share does nothing here.
        if (super.checkInstall(shareBean)) {
            switch (shareBean.getShareType()) {
                case PLATFORM_TYPE_TWITTER:
                    //Twitter
                    shareTT(shareBean);
                    break;
                case PLATFORM_TYPE_FACEBOOK:
                    //FB 分享
                    shareFB(shareBean);
                    break;
                case PLATFORM_TYPE_LINE:
                    //Line 分享
                    shareLine(shareBean);
                    break;
                case PLATFORM_TYPE_GOOGLE:
                    //Google+ 分享
                    shareGP(shareBean);
                    break;
                case PLATFORM_TYPE_YOUTUBE:
                    //ytb
                    shareYTB(shareBean);
                    break;
                // An unknown platform type is only logged.
                default:
                    Log.e("shareUtil", "share: 请设置分享平台");
                    break;
            }
        }
    }
}
