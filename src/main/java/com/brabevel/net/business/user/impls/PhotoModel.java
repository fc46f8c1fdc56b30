/*
 * Plain bean for one photo with its id, resource id and url; it is not parcelable and adds nothing
 * beyond getters and setters.
 */
package com.brabevel.net.business.user.impls;

public class PhotoModel {
    public PhotoModel() {
    }

    String photoId;

    public String getPhotoId() {
        return photoId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String resourceId;
    String url;
}
