/*
 * Lists the device's images grouped by parent folder name and opens a second screen for the folder
 * tapped. completeShow queries MediaStore on an IO thread to build the folder map. initView then
 * turns the map into album rows (name, count, first path as cover) on the main thread and closes
 * the loading dialog opened in postShow. albumClicked puts the folder's paths into the bundle kept
 * from preShow, or into a new one carrying sourcePage, uploadType and max, and opens window
 * "42005". A PhotoCallBack with a matching source page closes this screen, and playerShouldPause
 * decides whether onPause posts a PlayerAction.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;

import bean.AlbumItem;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.PlayerAction;
import com.brabevel.duibusiness.utils.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneAlbum extends PlayerIconBusinessSuper {

    private Bundle params;
    /**
     * Stays -1 until postShow reads "sourcePage"; it is compared with each PhotoCallBack's source
     * page.
     */
    private int mResourceType = -1;
    private TlkgRecyclerView mRv;
    private ArrayList<AlbumItem> mAlbumList;
    /**
     * Folder name to image paths, filled from getPhoto; null until the query delivers.
     */
    private ArrayMap<String,ArrayList<String>> mPhotoMap;
    private int mUploadType;
    private int mMax;

    /**
     * Reads only the file path column. Rows whose file is gone or whose name starts with "." are
     * skipped. Folders are keyed by their last path segment, so "/sdcard/DCIM/Camera/a.jpg" goes
     * under "Camera", and same-named folders in different places share one entry.
     */
    private ArrayMap<String,ArrayList<String>> getPhoto() {
        ArrayMap<String, ArrayList<String>> map = new ArrayMap<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);

        // A null or empty cursor yields an empty map.
        if (mCursor == null || mCursor.getCount() <= 0){
            if (mCursor!=null)
            mCursor.close();
            return map;
        }
        try {
        while (mCursor.moveToNext()) {
            //获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (!new File(path).exists()) continue;
            String cutPath = path.substring(path.lastIndexOf("/") + 1);
            if (cutPath.startsWith("."))
                continue;
            String name = path.substring(0,path.lastIndexOf("/"));
            String dir = name.substring(name.lastIndexOf("/") + 1);
            //获取该图片的父路径名
            ArrayList<String> selectedList = map.get(dir);
            if(selectedList == null)
                selectedList = new ArrayList<>();
            selectedList.add(path);
            map.put(dir,selectedList);
        }
        } finally {
            mCursor.close();
        }
        return map;
    }

    private void initView() {
        mRv = (TlkgRecyclerView)findView("preview_photo_view");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory<PhoneAlbumListBinder>() {
            @Override
            public PhoneAlbumListBinder createNewBinder() {
                return new PhoneAlbumListBinder();
            }
        });
        // Each map entry becomes one AlbumItem; every list holds at least one path, because
        // getPhoto creates a list only when adding to it. The map's iteration order is then
        // reversed.
        if (mPhotoMap != null && mPhotoMap.size() > 0) {
            mAlbumList = new ArrayList<>(mPhotoMap.size());
            for (Map.Entry<String,ArrayList<String>> entry : mPhotoMap.entrySet()) {
                mAlbumList.add(new AlbumItem(entry.getKey(),entry.getValue().size(),entry.getValue().get(0)));
            }
            if (mAlbumList.size() > 0) Collections.reverse(mAlbumList);
        }else{
            // With no images, or after a failed query, an empty list is shown.
            mAlbumList = new ArrayList<>(0);
        }
        mRv.setContent(mAlbumList);
        // Reached on both the success and the error path, so the dialog from postShow is always
        // closed once the query ends.
        LoadingDialog.close();
    }

    /**
     * Clears playerShouldPause so opening the folder screen does not post a PlayerAction in
     * onPause. The paths are copied into a new list before being put in the bundle.
     */
    public void albumClicked(AlbumItem albumItem){
        ArrayList<String> strings = mPhotoMap.get(albumItem.getName());
        if (strings.size() < 1) return;
        playerShouldPause = false;
        ArrayList<String> selectedList = new ArrayList<>(strings.size());
        selectedList.addAll(strings);
        // A bundle from preShow is reused, with only photoList and title changed. Otherwise a new
        // one carries the values postShow read.
        if (params != null){
            params.putStringArrayList("photoList",selectedList);
        }else{
            params = new Bundle();
            params.putStringArrayList("photoList",selectedList);
            params.putInt("sourcePage",mResourceType);
            params.putInt("uploadType",mUploadType);
            params.putInt("max",mMax);
        }
        playerShouldPause = false;
        params.putString("title",albumItem.getName());
        Window.openDui("42005",params);
    }

    @Override
    public void completeShow(Bundle params) {
        super.completeShow(params);
        // MediaStore is queried on an IO scheduler and the result is delivered on the main thread.
        // If the query fails, an empty album list is shown and the loading dialog is closed.
        Observable.create(new ObservableOnSubscribe<ArrayMap<String,ArrayList<String>>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayMap<String, ArrayList<String>>> e) {
                e.onNext(getPhoto());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayMap<String, ArrayList<String>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayMap<String, ArrayList<String>> stringArrayListArrayMap) {
                mPhotoMap = stringArrayListArrayMap;
                initView();
            }

            @Override
            public void onError(Throwable e) {
                initView();
            }

            @Override
            public void onComplete() {

            }
        });
        // Registered once the query is started; onClose unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean back(ViewSuper v) {
        // Leaving through back does not post a PlayerAction.
        playerShouldPause = false;
        return super.back(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhotos(PhotoCallBack photoCallBack) {
        playerShouldPause = false;
        // A finished pick for this screen's source page closes the album list as well.
        if (photoCallBack.getSourcePage() == mResourceType)
            back(null);
    }
    /**
     * True by default and reset in onResume. It is cleared just before this screen opens another
     * window or goes back, so onPause posts a PlayerAction only when the screen is left some other
     * way.
     */
    boolean playerShouldPause = true;
    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        super.onClose();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerShouldPause){
            EventBus.getDefault().post(new PlayerAction());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playerShouldPause = true;
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        // Missing keys read as 0 via Bundle.getInt.
        if (params != null) {
            mResourceType = params.getInt("sourcePage");
            mUploadType = params.getInt("uploadType");
            mMax = params.getInt("max");
        }
        LoadingDialog.show();
    }

    @Override
    public void preShow(Bundle params) {
        // Kept so albumClicked can reuse the caller's bundle.
        this.params = params;
        super.preShow(params);
    }

    private class PhoneAlbumListBinder extends DUIRecyclerBinder<AlbumItem> {
        ViewSuper icon;
        ViewSuper title;
        ViewSuper secondTitle;

        @Override
        public void onBindView(AlbumItem data, int line, int groupPackage) {
            // The cover image is shown from an "@file/" path; secondTitle shows the folder's image
            // count.
            icon.setValue("src", "@file/" + data.getCover());
            title.setValue("text", data.getName());
            secondTitle.setValue("text" , data.getCount());
        }

        @Override
        public void onInitView(ViewSuper itemView, int line) {
            icon = itemView.findView("icon");
            title = itemView.findView("title");
            secondTitle = itemView.findView("secondTitle");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(AlbumItem item, int line) {
            albumClicked(item);
        }
    }
}
