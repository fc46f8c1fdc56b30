/*
 * Drives the photo flow for pages built on BusinessSuper. It gets an image either by camera
 * capture, after a runtime CAMERA permission check, or by opening one of two picker pages. It then
 * straightens the image from its EXIF orientation and sends it to the system crop activity. The
 * cropped file's path is either posted on the EventBus or handed to UploadDialog, which posts the
 * uploaded paths. takePhoto feeds toPhotoPreview, which calls turnOrientation, getImageUri and
 * getPhotoUri in that order before launching the crop; results reach callers only as PhotoCallBack
 * events tagged with sourcePage and needPathType.
 */
package com.brabevel.duibusiness.utils;

import android.Manifest.permission;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.moka.R;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.Permission;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PhotoCtrl {
    /**
     * Passed to getPhotoUri for the camera capture target. Any other value, such as the 2 that
     * toPhotoPreview passes, yields a crop output file with the "IMG_f_" prefix instead.
     */
    private static final int TYPE_TAKE_PHOTO = 0;



    /**
     * Page codes travel unchanged as sourcePage into each posted PhotoCallBack, so subscribers can
     * tell which page asked for the photo.
     */
    public static int PAGE_EMPTY = -100;
    public static int PAGE_CHAT = 1;
    public static int PAGE_ADD_PHOTO = 2;
    public static int PAGE_BION_PHOTO = 3;
    public static int PAGE_MAIN_INFO = 5;
    public static int PAGE_PERFECT_INFORMATION = 6;
    public static int PAGE_UGC_PUBLISH = 7;
    public static final int PAGE_WEB_VIEW=8;
    public static final int PAGE_EDIT_WORK=9;
    public static final int PAGE_AFTER=10;
    public static final int PAGE_CHAT_PREVIEW=11;
    public static int PAGE_CREATE_ROOM=12;
    /**
     * needPathType values: LOCAL posts the cropped file's local path, and NETWORK routes it
     * through UploadDialog and posts the uploaded paths. Any other value posts nothing after
     * cropping.
     */
    public static int PATH_TYPE_LOCAL = 10;
    public static int PATH_TYPE_NETWORK = 11;

    //拍照
    public static void takePhoto(BusinessSuper business, int sourcePage, int needPathType, int type, boolean isSquare) {
        // One handler serves both branches: allow() runs at once if CAMERA is already granted,
        // otherwise when the request succeeds. A refusal does nothing.
        Permission.onResult onResult = new Permission.onResult() {
            @Override
            public void allow() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // uri[0] is the File and uri[1] the Uri of a fresh "IMG_" file. The camera app
                // writes the photo there, so the Intent data passed to onResultOk is not read.
                final Object[] uri = getPhotoUri(TYPE_TAKE_PHOTO);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, (Uri) uri[1]);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityResult.startActivityForResult(intent, new ActivityResult.onResult() {
                    @Override
                    public void onResultOk(Intent data, int requestCode) {
                        // delete=false keeps the captured original in the temp folder after
                        // cropping.
                        toPhotoPreview(business, (File) uri[0], sourcePage, needPathType, type, isSquare, false);
                    }

                    @Override
                    public void onResultCancel(Intent data, int requestCode) {
                    }
                });
            }

            @Override
            public void notAllow() {

            }
        };
        if (!Permission.check(permission.CAMERA)) {
            Permission.requestPermission(permission.CAMERA, onResult);
        } else {
            onResult.allow();
        }
    }

    //选择相册
    public static void selectPhoto(int max, BusinessSuper business, int sourcePage, int needPathType, int type, boolean isSquare) {
        // Hands every option to the picker page through the Bundle. A square request always
        // carries max 1, overriding the caller's count; the business argument is not read.
        Bundle bundle = new Bundle();
        bundle.putInt("uploadType", type);
        if (isSquare) {
            bundle.putBoolean("isSquare", true);
            max = 1;
        }
        bundle.putInt("sourcePage", sourcePage);
        bundle.putInt("needPathType",needPathType);
        bundle.putInt("max", max);
        Window.openDui("42004", bundle);
    }

    //选择moka相册
    public static void mokaGallery(int max, BusinessSuper businessSuper, int sourcePage, int needPathType, int type, boolean isSquare) {
        // Like selectPhoto, but opens a different page id and puts no needPathType in the Bundle.
        Bundle bundle = new Bundle();

        if (isSquare) {
            bundle.putBoolean("isSquare", true);
            max = 1;
        }
        bundle.putInt("max", max);
        bundle.putInt("sourcePage",sourcePage);
        bundle.putInt("uploadType", type);

        Window.openDui("42001", bundle);

    }
    /**
     * Rewrites the file in place, upright, when getOrientation reports 90, 180 or 270. At 0
     * nothing is decoded or written.
     */
    public static void turnOrientation(Context context, File file) {
        int degree = getOrientation(file);
        if (degree != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // Decodes at half size per side, so 4000x3000 becomes 2000x1500 and the rotated
                // copy holds a quarter of the source's pixels.
                options.inSampleSize = 2;
                options.inJustDecodeBounds = false;
                options.inDither = true;
                Bitmap cBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (cBitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(degree);
                    Bitmap bm = Bitmap.createBitmap(cBitmap, 0, 0, cBitmap.getWidth(), cBitmap.getHeight(),
                            matrix, true);
                    // createBitmap may hand back the same object when nothing changes, hence the
                    // identity check before recycling the source.
                    if (bm != null && bm != cBitmap) {
                        cBitmap.recycle();
                    }
                    if (bm != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(file.getAbsolutePath()));
                        // The re-encoded JPEG at quality 100 carries no EXIF orientation, so a
                        // later call reads 0 and does not rotate again.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Crop flow variant that also closes the page. After a LOCAL result it calls business.back;
     * after a NETWORK upload finishes, it backs out and deletes the cropped file 300 ms later. It
     * returns silently if the image gets no Uri or the temp folder cannot be made.
     */
    public static void toPhotoPreview(BusinessSuper business, File file, int sourcePage, int needPathType, int type, boolean isSquare) {
        turnOrientation(business.getContext(), file);
        final Uri photoUri = getImageUri(business.getContext(), file);
        if (photoUri == null)
            return;
        // A non-zero type gives an "IMG_f_" target file that the crop activity fills as JPEG, per
        // outputFormat.
        final Object[] uri = getPhotoUri(2);
        if (uri == null)
            return;
        final File file1 = (File) uri[0];
        final Uri outUri = (Uri) uri[1];

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        // Without isSquare no aspect extras are sent, leaving the crop frame free.
        if (isSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // return-data false makes the cropper save to EXTRA_OUTPUT instead of returning a bitmap,
        // so file1 is the only result read.
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityResult.startActivityForResult(intent, new ActivityResult.onResult() {
            @Override
            public void onResultOk(Intent data, int requestCode) {
                if (needPathType == PATH_TYPE_LOCAL){
                    PhotoCallBack photoCallBack = new PhotoCallBack(sourcePage, needPathType);
                    photoCallBack.setPhotos(new String[]{file1.getAbsolutePath()});
                    EventBus.getDefault().post(photoCallBack);
                    business.back(null);
                }
                if (needPathType == PATH_TYPE_NETWORK){
                    new UploadDialog(business, new UploadDialog.onUploadSuccess() {
                        @Override
                        public UploadDialog.UploadFile fileAdapter(UploadDialog.UploadFile uploadFile) {
                            // A null UploadFile is passed back unchanged; otherwise its file goes
                            // through UploadDialog.photoAdapter before upload.
                            if (uploadFile == null) {
                                return uploadFile;
                            }
                            uploadFile.file = UploadDialog.photoAdapter(uploadFile.file, business.getContext());
                            return uploadFile;
                        }

                        @Override
                        public void onUpload(String... paths) {
                            PhotoCallBack photoCallBack = new PhotoCallBack(sourcePage, needPathType);
                            photoCallBack.setPhotos(paths);
                            EventBus.getDefault().post(photoCallBack);
                        }
                    },new UploadDialog.UploadFile(type, file1.getAbsolutePath()))
                            .setOnFinish(new CallBack() {
                                @Override
                                public void call(Object... o) {
                                    // The cropped file is deleted only on this NETWORK path, on
                                    // the main thread, 300 ms after the dialog reports it has
                                    // finished.
                                    MainThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            business.back(null);
                                            file1.delete();
                                        }
                                    }, 300L);
                                }
                            }).create();
                }
            }

            @Override
            public void onResultCancel(Intent data, int requestCode) {
            }
        });
    }


    /**
     * Variant used after camera capture. It never calls business.back and never deletes the
     * cropped file. When delete is true it removes the source image once cropping succeeds, for
     * either path type.
     */
    public static void toPhotoPreview(BusinessSuper business, File file, int sourcePage, int needPathType, int type, boolean isSquare, final boolean delete) {
        turnOrientation(business.getContext(), file);
        final Uri photoUri = getImageUri(business.getContext(), file);
        if (photoUri == null)
            return;
        final Object[] uri = getPhotoUri(2);
        if (uri == null)
            return;
        final File file1 = (File) uri[0];
        final Uri outUri = (Uri) uri[1];
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        if (isSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityResult.startActivityForResult(intent, new ActivityResult.onResult() {
            @Override
            public void onResultOk(Intent data, int requestCode) {
                if (needPathType == PATH_TYPE_LOCAL){
                    PhotoCallBack photoCallBack = new PhotoCallBack(sourcePage, needPathType);
                    photoCallBack.setPhotos(new String[]{file1.getAbsolutePath()});
                    EventBus.getDefault().post(photoCallBack);
                }
                // The upload below reads file1, not the source, so removing the source here does
                // not affect it.
                if (delete)
                    file.delete();
                if (needPathType == PATH_TYPE_NETWORK){
                    new UploadDialog(business, new UploadDialog.onUploadSuccess() {
                        @Override
                        public UploadDialog.UploadFile fileAdapter(UploadDialog.UploadFile uploadFile) {
                            // Passes the file to the upload untouched, with no photoAdapter step.
                            return uploadFile;
                        }

                        @Override
                        public void onUpload(String... paths) {
                            PhotoCallBack photoCallBack = new PhotoCallBack(sourcePage, needPathType);
                            photoCallBack.setPhotos(paths);
                            EventBus.getDefault().post(photoCallBack);
                        }
                    },new UploadDialog.UploadFile(type, file1.getAbsolutePath())).create();
                }
            }

            @Override
            public void onResultCancel(Intent data, int requestCode) {
            }
        });
    }

    private static Object[] getMediaFileUri(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/temp");
        if(!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile = null;
        if (type == TYPE_TAKE_PHOTO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + System.currentTimeMillis() + ".jpg");
        } else {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_f_" + System.currentTimeMillis() + ".jpg");
        }

        return new Object[]{mediaFile, Uri.fromFile(mediaFile)};
    }


    private static Object[] get24MediaFileUri(Context context, int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/temp");
        if(!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile = null;
        Uri outUri = null;
        if (type == TYPE_TAKE_PHOTO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + System.currentTimeMillis() + ".jpg");
            outUri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.provider_autorities), mediaFile);
        } else {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_f_" + System.currentTimeMillis() + ".jpg");
            outUri = Uri.fromFile(mediaFile);
        }
        return new Object[]{mediaFile, outUri};
    }

    /**
     * Returns {File, Uri}, or null. On N+ the FileProvider lookup uses the context of
     * DUIFragmentManager's top fragment.
     */
    private static Object[] getPhotoUri(int type) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return getMediaFileUri(type);
        else {
            return get24MediaFileUri(DUIFragmentManager.get().getTopFragment().getContext(), type);
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 to 90, ROTATE_180 to 180 and ROTATE_270
     * to 270. Normal, missing or mirrored tags and unreadable files all give 0.
     */
    private static int getOrientation(File file) {
        int result = 0;
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = 270;
                break;
        }
        return result;
    }

    public static Uri getImageUri(Context context, File file) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            String filePath = file.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{filePath}, null);

            // Only the first matching row is used, and the cursor is closed on both branches
            // before returning.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                if (cursor != null) {
                    cursor.close();
                }
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        }
    }


    /**
     * Callback types for delivering photo paths; PhotoDialog declares a field of each.
     */
    public interface onUploadSuccess {
        void onUpload(String... path);
    }

    public interface onPhoto {
        void onPhoto(String... path);
    }
}
