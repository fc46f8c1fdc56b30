/*
 * Event object posted on EventBus to carry a photo pick or a delete between screens. It holds the
 * operation (ADD by default, or DELETE), the page that started it, the chosen paths, a list
 * position and the needed path type (local by default); receivers filter on sourcePage and
 * operation.
 */
package com.brabevel.duibusiness.business.me.photo;

import com.brabevel.net.business.user.impls.photo.PhotoModel;

public class PhotoCallBack {
    /**
     * Plain static ints, not final, compared with == by receivers.
     */
    public static int ADD = 100;
    public static int DELETE = 101;
    public static int PAGE_CHAT = 1;
    public static int PATH_TYPE_LOCAL = 10;
    public static int PATH_TYPE_NETWORK = 11;
    int operation = ADD;
    int sourcePage;
    String[] photos;
    /**
     * For DELETE, MyPhotos adds one to this value to skip its add tile.
     */
    int position; // 图片的位置
    private PhotoModel photoModel;
    int needPathType = PATH_TYPE_LOCAL;

    public int getNeedPathType() {
        return needPathType;
    }

    public int getOperation() {
        return operation;
    }

    public PhotoModel getPhotoModel() {
        return photoModel;
    }

    public String[] getPhotos() {
        return photos;
    }

    public int getPosition() {
        return position;
    }

    public int getSourcePage() {
        return sourcePage;
    }

    public void setNeedPathType(int needPathType) {
        this.needPathType = needPathType;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPhotoModel(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }

    public void setPhotos(String[] photos) {
        this.photos = photos;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSourcePage(int sourcePage) {
        this.sourcePage = sourcePage;
    }

    public PhotoCallBack(int sourcePage, int needPathType) {
        this.sourcePage = sourcePage;
        this.needPathType = needPathType;
    }

    /**
     * Leaves operation as ADD and needPathType as PATH_TYPE_LOCAL.
     */
    public PhotoCallBack(int sourcePage) {
        this.sourcePage = sourcePage;
    }


}
