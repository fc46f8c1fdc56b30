/*
 * Serializable sticker entry with a cover URL, name fields, two ZipBean resource references and
 * download state (downloadStatus, total, position) that only setters change. ZipBean resolves its
 * address through the ResourceIdConverterHttpUrl singleton. It remembers the CDN index it was
 * given so that changeCdn can pass it back. equals and hashCode use coverUrl alone, so two
 * instances with the same cover count as one in sets and maps.
 */
package com.brabevel.net.business.karaoke.impls;

import android.os.Build;
import android.text.TextUtils;

import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;

import java.io.Serializable;
import java.util.Objects;

public class Camera360StickerModel implements Serializable {

    private String coverUrl;
    private ZipBean zip;
    private String nameKey;
    private ZipBean ico;
    private String name;
    private int downloadStatus;
    private long total;
    private long position;


    public Camera360StickerModel() {
    }
    /**
     * Sets only name and downloadStatus, leaving coverUrl null, which matters because equality
     * depends on coverUrl alone.
     */
    public Camera360StickerModel(String name,int downloadStatus) {
        this.name = name;
        this.downloadStatus = downloadStatus;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getNameKey() {
        return nameKey;
    }

    public long getTotal() {
        return total;
    }

    public long getPosition() {
        return position;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public ZipBean getZip() {
        return zip;
    }

    public void setZip(ZipBean zip) {
        this.zip = zip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ZipBean getIco() {
        return ico;
    }

    public void setIco(ZipBean ico) {
        this.ico = ico;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * The setter for downloadStatus is named setDownload, not setDownloadStatus.
     */
    public void setDownload(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public static class ZipBean {

        private String md5;
        private String url;
        private String resourceId;
        /**
         * Starts at 0 and is overwritten by getUrl with the converter's CDN index for resourceId.
         * changeCdn passes whatever value was last recorded.
         */
        private int index = 0;//cdn下标

        public void changeCdn() {
            ResourceIdConverterHttpUrl.getInstance().changeCdn(resourceId, index);
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        /**
         * A non-empty resourceId that does not begin with "http" is resolved by the converter,
         * after its CDN index is recorded. Otherwise the stored url is returned, even if null. A
         * resourceId that already begins with "http" is therefore ignored in favour of url.
         */
        public String getUrl() {
            if (!TextUtils.isEmpty(resourceId) && !resourceId.startsWith("http")) {
                index = ResourceIdConverterHttpUrl.getInstance().getCdnIndex(resourceId);
                return ResourceIdConverterHttpUrl.getInstance().getHttpUrl(resourceId);
            } else if (!TextUtils.isEmpty(url)) {
                return url;
            }
            return url;
        }
    }

    /**
     * Compares coverUrl only. On API 19 and above, Objects.equals treats two null coverUrls as
     * equal, while the older branch returns false whenever this coverUrl is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (!(obj instanceof Camera360StickerModel)){
            return false;
        }
        Camera360StickerModel model = (Camera360StickerModel) obj;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(this.coverUrl, model.getCoverUrl());
        } else {
            if (coverUrl == null || !coverUrl.equals(model.getCoverUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hashes coverUrl only, matching equals. Objects.hash wraps it in a one-element array, giving
     * 31 plus coverUrl.hashCode(), or 31 for null. That differs from the raw hashCode used below
     * API 19, but it stays consistent on any one device.
     */
    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(coverUrl);
        } else {
            return coverUrl.hashCode();
        }
    }
}
