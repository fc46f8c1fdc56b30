/*
 * Builds delete-photo parameters: ${photoId} in both forms, plus ${albumId} only when the
 * two-argument constructor is used.
 */
package com.brabevel.net.business.user.impls.photo;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class DeletePhotoParams extends TLBaseParamas {

    public DeletePhotoParams(String photoId) {
        super();
        params.put("${photoId}", photoId);
    }

    public DeletePhotoParams(String photoId,String albumId) {
        super();
        params.put("${photoId}", photoId);
        params.put("${albumId}", albumId);
    }
}
