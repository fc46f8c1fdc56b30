/*
 * Nothing reaches a platform's servers, unlike ShareSDK: the install check uses a fixed
 * name-to-package table, and the locally made token stays valid until removeAccount replaces the
 * PlatformDb.
 */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a ShareSDK platform (the SDK and the platforms' servers are not here).
 * share: completes (action 9, the response holds the shared fields) when the platform's app is
 * installed on the device, else fails. showUser: a sign-in service that authorises at once and
 * stores a user id for this platform (action 8). listFriend: an empty friend page (action 2).
 * Results are reported on the caller's thread.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;

    private static final Map<String, String> CLIENT_PACKAGES = new HashMap<>();

    static {
        CLIENT_PACKAGES.put("Twitter", "com.twitter.android");
        CLIENT_PACKAGES.put("Facebook", "com.facebook.katana");
        CLIENT_PACKAGES.put("Line", "jp.naver.line.android");
        CLIENT_PACKAGES.put("WechatMoments", "com.tencent.mm");
        CLIENT_PACKAGES.put("Wechat", "com.tencent.mm");
        CLIENT_PACKAGES.put("QQ", "com.tencent.mobileqq");
        CLIENT_PACKAGES.put("QZone", "com.tencent.mobileqq");
        CLIENT_PACKAGES.put("SinaWeibo", "com.sina.weibo");
    }

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb();

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The body is empty, so the setting is ignored here, whereas in ShareSDK it switches single
     * sign-on through the platform's app on or off.
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isClientValid() {
        String pkg = CLIENT_PACKAGES.get(name);
        try {
            com.mob.b_2.context().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return db.token != null;
    }

    /**
     * removeCookie is ignored; only the stored authorisation is dropped.
     */
    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb();
    }

    public void showUser(String account) {
        if (db.token == null) {
            db.userId = name.toLowerCase() + "-" + Math.abs(name.hashCode() % 100000);
            db.userName = name + " user";
            db.userGender = "m";
            db.token = UUID.randomUUID().toString();
            db.tokenSecret = "";
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("name", db.userName);
        if (listener != null) {
            listener.onComplete(this, 8, res);
        }
    }

    public void listFriend(int count, int page, String account) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("users", new ArrayList<HashMap<String, Object>>());
        res.put("total_number", 0);
        if (listener != null) {
            listener.onComplete(this, 2, res);
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (!isClientValid()) {
            listener.onError(this, 9, new Throwable(name + " client is not installed"));
            return;
        }
        listener.onComplete(this, 9, new HashMap<>(params.fields));
    }

    /** The fields of one share, by name. */
    public static class ShareParams {
        final HashMap<String, Object> fields = new HashMap<>();

        public void setTitle(String title) {
            fields.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            fields.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            fields.put("text", text);
        }

        public void setUrl(String url) {
            fields.put("url", url);
        }

        public void setQuote(String quote) {
            fields.put("quote", quote);
        }

        public void setImageData(Bitmap data) {
            fields.put("imageData", data);
        }

        public void setImagePath(String path) {
            fields.put("imagePath", path);
        }

        public void setImageUrl(String url) {
            fields.put("imageUrl", url);
        }

        public void setFilePath(String path) {
            fields.put("filePath", path);
        }

        public void setMusicUrl(String url) {
            fields.put("musicUrl", url);
        }

        public void setVideoPathArray(String[] paths) {
            fields.put("videoPathArray", paths);
        }

        public void setShareTencentWeibo(boolean share) {
            fields.put("shareTencentWeibo", share);
        }

        public void setShareType(int type) {
            fields.put("shareType", type);
        }
    }
}
