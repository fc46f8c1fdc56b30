/*
 * Builder that collects options for a photo source chooser and shows it as an NButtonDialog, with
 * one button per enabled source (Moka album, camera, album) and an optional title row first. Each
 * button tells the Listener which source was chosen, then starts the matching PhotoCtrl flow with
 * the stored max, sourcePage, needPathType, upload type and square flag. Setters return this so
 * calls chain before create.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.brabevel.net.business.upload.impls.UploadParams;

public class PhotoDialog {

    /**
     * Source codes passed to Listener.onSelect.
     */
    public static int TAKEPHOTO_TYPE_MOKA=0;//代表moka
    public static int TAKEPHOTO_TYPE_CAMERA=1;//代表拍照
    public static int TAKEPHOTO_TYPE_ALBUM=2;//代表相册


    String title;
    /**
     * Defaults: local path result, all three sources on, one image, upload type UploadParams.Temp,
     * free crop.
     */
    private int needPathType=PhotoCtrl.PATH_TYPE_LOCAL;
    private boolean take=true;
    private boolean select=true;
    private boolean moka=true;
    private int type= UploadParams.Temp;
    /**
     * In PhotoCtrl's picker calls, isSquare also forces max to 1.
     */
    boolean isSquare=false;
    private int max=1;
    private int sourcePage;
    BusinessSuper local;
    private Listener listener;

    public PhotoDialog(BusinessSuper business) {
        this.local=business;
    }

    public PhotoDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PhotoDialog setNeedPathType(int needPathType) {
        this.needPathType = needPathType;
        return this;
    }

    public PhotoDialog setTake(boolean take) {
        this.take = take;
        return this;
    }

    public PhotoDialog setSelect(boolean select) {
        this.select = select;
        return this;
    }

    public PhotoDialog setMoka(boolean moka) {
        this.moka = moka;
        return this;
    }

    public PhotoDialog setFunction(boolean take, boolean select, boolean moka) {
        this.take = take;
        this.select = select;
        this.moka = moka;
        return this;
    }

    public PhotoDialog setUploadType(int type) {
        this.type = type;
        return this;
    }

    public PhotoDialog setIsSquare(boolean isSquare) {
        this.isSquare = isSquare;
        return this;
    }

    public PhotoDialog setMax(int max) {
        this.max = max;
        return this;
    }

    public PhotoDialog setSourcePage(int sourcePage) {
        this.sourcePage = sourcePage;
        return this;
    }

    public PhotoDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    PhotoCtrl.onPhoto onPhoto;
    PhotoCtrl.onUploadSuccess onUpload;

    /**
     * Counts entries first to size both arrays, then fills them in a fixed order: title, Moka,
     * camera, album. For example, a title with moka off gives i=3 and buttons [title, photo,
     * album]. With no title and nothing enabled, both arrays are empty.
     */
    public void create() {
        int i = 0;
        if (!TextUtils.isEmpty(title)) {
            i++;
        }
        if (moka) {
            i++;
        }
        if (take) {
            i++;
        }
        if (select) {
            i++;
        }

        String[] button = new String[i];
        CallBack[] callBacks = new CallBack[i];
        i=0;
        if (!TextUtils.isEmpty(title)) {
            button[0] =title;
            // Tapping the title row reports a cancel, not a selection.
            callBacks[0] = new CallBack() {
                @Override
                public void call(Object... o) {
                    if (listener!=null)
                        listener.onCancel();}
            };
            i++;
        }
        if (moka) {
            button[i] = "@string/profile_popup_btn_mokaalbum";
            callBacks[i] = new CallBack() {
                @Override
                public void call(Object... o) {
                    if (listener!=null)
                        listener.onSelect(TAKEPHOTO_TYPE_MOKA);
                    // The Moka album always requests PATH_TYPE_NETWORK, whatever needPathType
                    // holds.
                    PhotoCtrl.mokaGallery(max, local, sourcePage, PhotoCtrl.PATH_TYPE_NETWORK, type, isSquare);
                }
            };
            i++;
        }

        if (take) {
            button[i] = "@string/profile_popup_btn_photo";
            callBacks[i] = new CallBack() {
                @Override
                public void call(Object... o) {
                    if (listener!=null)
                        listener.onSelect(TAKEPHOTO_TYPE_CAMERA);
                    PhotoCtrl.takePhoto(local, sourcePage, needPathType, type, isSquare);
                }
            };
            i++;
        }
        // This is the last entry, so i is not advanced after it.
        if (select) {
            button[i] = "@string/profile_popup_btn_album";
            callBacks[i] = new CallBack() {
                @Override
                public void call(Object... o) {
                    if (listener!=null)
                        listener.onSelect(TAKEPHOTO_TYPE_ALBUM);
                    PhotoCtrl.selectPhoto(max, local, sourcePage, needPathType, type, isSquare);
                }
            };
        }
        NButtonDialog nButtonDialog = new NButtonDialog(local)
                .setButton(button, callBacks);
        // Marks index 0 as the title only when one was added, matching the fill order above.
        if (!TextUtils.isEmpty(title)) {
            nButtonDialog.setFirstIsTitle();
        }
    }

    /**
     * onSelect gets one of the TAKEPHOTO_TYPE codes before the flow starts; onCancel fires only
     * from the title row.
     */
    public interface Listener{

        public void onSelect(int TYPE);

        public void onCancel();
    }
}
