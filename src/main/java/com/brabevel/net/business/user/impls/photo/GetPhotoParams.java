/*
 * Describes a photo request in one of two ways. A single-photo lookup keeps its ids in the plain
 * fields photoId and resourceId, which the getters and setters read and change. An album page
 * query writes six values into the inherited params table. Only the six-argument constructor fills
 * params; the others leave it untouched, and url is set only through setUrl.
 */
package com.brabevel.net.business.user.impls.photo;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GetPhotoParams extends TLBaseParamas {

    public String photoId;
    public String resourceId;
    String url;

    /**
     * The int id is kept as decimal text, so 42 becomes "42", which matches the String
     * constructor's form.
     */
    public GetPhotoParams(int photoId) {
        super();
        this.photoId = String.valueOf(photoId);
    }

    /**
     * All six values go into params unchanged, so start and length must already be text here,
     * unlike the int paging used by the list parameter classes.
     */
    public GetPhotoParams(String userId,String albumId,String start,String length,String orderBy,String token) {
        super();
        params.put("${userId}", userId);
        params.put("${albumId}", albumId);
        params.put("${start}", start);
        params.put("${length}", length);
        params.put("${orderBy}", orderBy);
        params.put("${token}", token);
    }

    public GetPhotoParams(int photoId, String resourceId) {
        super();
        this.photoId = String.valueOf(photoId);
        this.resourceId = resourceId;
    }

    public GetPhotoParams(String photoId, String resourceId) {
        super();
        this.photoId = photoId;
        this.resourceId = resourceId;
    }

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
}
