/*
 * Shows a paged photo grid for the user passed in "userModel". Pages load from the network into
 * the recycler, and when that user is the signed-in one an add tile sits at index 0. Picks from
 * PhotoDialog come back as PhotoCallBack events on the main thread. If the first path exists as a
 * local file, the paths go through UploadDialog; they are then registered with addPhoto, and each
 * returned photo is placed right after the tile. Deletes reported by the preview remove the
 * matching row. The static dataCount holds the photo count without the tile and is refreshed after
 * each load, add, delete or return from preview. postShow must run first, because it sets the
 * recycler and user model that the other methods read.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.duibusiness.utils.UploadDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.photo.AddPhotoParams;
import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPhotos extends RecyclerViewSwipeLoadBusiness{
    private TlkgRecyclerView mRecyclerView;
    private UserModel mUserModel;
    /**
     * Static, so it is shared by every instance and read through getPhotoSize; it holds the photo
     * count without the add tile.
     */
    public static int dataCount;
    /**
     * Set when the preview window opens, so onResume knows to redraw and recount on return.
     */
    private boolean jumpToPreview;
    private int selectedPosition; // 选择的图片的位置

    public MyPhotos() {
    }

    /**
     * Owner only: inserts, in place, a placeholder with photo id "-1" and the add-button image at
     * index 0, so the first row opens the picker instead of a preview.
     */
    private void addPhotoBtn(ArrayList<PhotoModel> photoModels) {
        if (UserInfoUtil.isMySelf(mUserModel.getUid())) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setResourceId("@img/addphoto_btn.png");
            photoModel.setPhotoId("-1");
            photoModels.add(0, photoModel);
        }
    }

    /**
     * Only the first path picks the route. If that file exists, all paths go through UploadDialog:
     * fileAdapter compresses each file with photoAdapter, and onUpload hands the strings it
     * reports to addService. Otherwise the paths go straight to addService.
     */
    private void addPhotoToServer(final String[] photos) {
        final File file = new File(photos[0]);
        if (file.exists()){
            //需要压缩
            new UploadDialog(this, new UploadDialog.onUploadSuccess() {
                @Override
                public UploadDialog.UploadFile fileAdapter(UploadDialog.UploadFile uploadFile) {
                    // A null upload entry is returned as is rather than compressed.
                    if (uploadFile == null) return uploadFile;
                    uploadFile.file = UploadDialog.photoAdapter(uploadFile.file, MyPhotos.this.getContext());
                    return uploadFile;
                }

                @Override
                public void onUpload(String... strings) {
                    addService(strings);
                }
            }, UploadDialog.createUploadFiles(UploadParams.Album,photos)).create();
        }else {
            addService(photos);
        }
    }

    /**
     * Joins the ids with commas, so ["a","b","c"] is sent as "a,b,c"; the second AddPhotoParams
     * argument is null.
     */
    private void addService(String[] photos){
        String resourceIds = "";
        for (int i = 0; i< photos.length;i++){
            if (i==0){
                resourceIds = photos[0];
            }else{
                resourceIds+=","+photos[i];
            }
        }
        NetFactory.getInstance().getUserNet().addPhoto(new AddPhotoParams(resourceIds
                ,null), new BusinessCallBack<BaseHttpResponse<Map<String,String>>>(){

            @Override
            public void onSucCallBack(BaseHttpResponse<Map<String, String>> response) {
                // The reply maps each resource id to its new photo id; null content leaves the
                // list and the counts untouched.
                Map<String, String> content = response.getContent();
                if (content!=null){
                    Set<Map.Entry<String, String>> entries = content.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String, String> next = iterator.next();
                        String resourceId = next.getKey();
                        String photoId = content.get(resourceId);
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPhotoId(photoId);
                        photoModel.setResourceId(resourceId);
                        // Position 1 places each new photo just after the add tile, so an entry
                        // reached later in the iteration ends up above earlier ones.
                        addLoadDataAtPosition(photoModel,1);
                        // Recounts without the tile; for example, tile plus 4 photos gives 4.
                        dataCount = mRecyclerView.getDataCount() - 1;
                    }
                    // The signed-in user's cached photo number grows by the number of entries the
                    // server returned.
                    if (UserInfoUtil.isMySelf(mUserModel.getUid())){
                        LoginManager.getManager().getUserModel().setPhotoNumber(LoginManager.getManager().getUserModel().getPhotoNumber()+content.size());
                    }

                }
            }
        });
    }
    public static int getPhotoSize() {
        return dataCount;
    }

    /**
     * Binds each row's "iv_photo" image to the photo's resource id and registers the row for taps.
     */
    private class MyPhotosListBinder extends DUIRecyclerBinder<PhotoModel>{

        ViewSuper iv_photo;
        @Override
        public void onInitView(ViewSuper itemView, int line) {
            iv_photo = itemView.findView("iv_photo");
            addToItemClickListener();
        }

        @Override
        public void onBindView(PhotoModel data, int line, int groupPackage) {
            iv_photo.setValue("src", data.getResourceId());
        }

        @Override
        public void onItemClick(PhotoModel item, int line) {
             // For the owner, row 0 is the add tile and opens the picker with a limit of nine.
             // Every other row, and every row for other users, opens the preview at that row.
             if (UserInfoUtil.isMySelf(mUserModel.getUid()) && line == 0){
                 new PhotoDialog(MyPhotos.this).setMax(9).setUploadType(UploadParams.Album).setMoka(false).setSourcePage(PhotoCtrl.PAGE_BION_PHOTO).setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK).create();
             }else{
                 previewPhoto(line);
             }
        }
    }

    @Override
    public int getPageItemQuantity() {
        // Page size comes from server configuration under "my" / "myphoto".
        return TVConfigResponse.getPageLength("my", "myphoto");
    }

    @Override
    public void completeShow(Bundle params) {
        super.completeShow(params);
    }

    /**
     * Handler for the separate "addPhoto" view, which postShow hides for non-owners; it opens the
     * same picker as the add tile.
     */
    public void addPhoto(ViewSuper v) {
        new PhotoDialog(this).setMax(9).setUploadType(UploadParams.Album).setMoka(false).setSourcePage(PhotoCtrl.PAGE_BION_PHOTO).setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK).create();
    }

    /**
     * On a refresh the add tile is prepended before the page goes to the base class; later pages
     * get no tile. The unchecked cast expects an ArrayList of PhotoModel.
     */
    @Override
    public <T> void setLoadData(List<T> data, boolean refresh) {
        if (refresh) {
            addPhotoBtn((ArrayList<PhotoModel>) data);
        }
        super.setLoadData(data, refresh);
        // Owner with tile plus 12 rows gives 12; a visitor with 12 rows also gives 12.
        dataCount = mRecyclerView.getDataCount() - (UserInfoUtil.isMySelf(mUserModel.getUid()) ? 1 : 0);
    }

    /**
     * Runs on the main thread for every posted PhotoCallBack. ADD is acted on only when it comes
     * from this page's picker (PAGE_BION_PHOTO); DELETE is acted on whatever the source page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack callBack) {
        if (callBack.getSourcePage() == PhotoCtrl.PAGE_BION_PHOTO && callBack.getOperation() == PhotoCallBack.ADD){
            String photos[] = callBack.getPhotos();
            addPhotoToServer(photos);
        }else if (callBack.getOperation() == PhotoCallBack.DELETE){
            // Adds one to the event's position, matching the shift previewPhoto applies for the
            // owner when it drops the tile. For example, preview index 2 removes adapter row 3.
            mRecyclerView.getAdapter().getData().remove(callBack.getPosition()+1);
            mRecyclerView.notifyDataSetChanged();
            dataCount = mRecyclerView.getDataCount() - 1;
            // Only the signed-in user's cached count drops by one.
            if (UserInfoUtil.isMySelf(mUserModel.getUid())){
                LoginManager.getManager().getUserModel().setPhotoNumber(LoginManager.getManager().getUserModel().getPhotoNumber() - 1);
            }
        }

    }

    @Override
    public void onLoadMore() {
        // For the owner, the next offset is the row count minus the tile; for example, tile plus
        // 20 photos requests from offset 20. Visitors use the base paging.
        if(UserInfoUtil.isMySelf(mUserModel.getUid()))
            onSwipeLoad(false, getTlkgRecyclerView().getDataCount()-1, getPageItemQuantity());
        else
            super.onLoadMore();
    }

    @Override
    public void onClose() {
        // Pairs with the EventBus registration in postShow, so no events reach this screen after
        // it closes.
        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_list_group");
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the preview, an empty list switches to the empty state and keeps
        // jumpToPreview set. A non-empty list is redrawn, recounted and the flag cleared.
        if(jumpToPreview && mRecyclerView != null){
            if(((ArrayList)mRecyclerView.getAdapter().getData()).size() == 0) {
                mSwipeToLoadView().setStatusEmpty();
                return;
            }else{
                mRecyclerView.notifyDataSetChanged();
                // Minus one for the owner, whose list holds the add tile.
                dataCount = mRecyclerView.getDataCount() - (UserInfoUtil.isMySelf(mUserModel.getUid()) ? 1 : 0);
                jumpToPreview = false;
            }
        }
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, final int start, int size) {
        // Nothing loads before postShow has read the user model.
        if (mUserModel == null) return;
        // Owner and visitors use different list endpoints with the same params. A start of 0 marks
        // a refresh, which makes setLoadData re-add the tile.
        if (UserInfoUtil.isMySelf(mUserModel.getUid())) {
            NetFactory.getInstance().getUserNet().getMyPhotoList(new PhotoListParams(mUserModel.getUid(),start,size), new BusinessCallBack<PhotoListResponse>() {
                @Override
                public void onSucCallBack(PhotoListResponse response) {
                    setLoadData(response.getList(),start==0);
                }

                @Override
                public void onFailCallBack(String resultCode, String msg) {
                    // setLoadFail is told whether the failed load was a refresh; the default
                    // failure handling runs only when it returns true.
                    if (setLoadFail(start==0))
                        super.onFailCallBack(resultCode, msg);
                }
            });
        } else {
            NetFactory.getInstance().getUserNet().getPhotoList(new PhotoListParams(mUserModel.getUid(),start,size), new BusinessCallBack<PhotoListResponse>() {
                @Override
                public void onSucCallBack(PhotoListResponse response) {
                    setLoadData(response.getList(),start==0);
                }

                @Override
                public void onFailCallBack(String resultCode, String msg) {
                    if (setLoadFail(start==0))
                        super.onFailCallBack(resultCode, msg);
                }
            });

        }
    }

    /**
     * 跳转大图预览
     */
    public void previewPhoto(int currentPosition) {
        // For the owner, a copy without the tile is sent and the position shifted down, so tapped
        // row 3 becomes index 2; visitors send the adapter list itself. The popup opens with
        // sourcePage 1, and jumpToPreview is set for onResume.
        Bundle bundle = new Bundle();
        ArrayList<PhotoModel> photoModels = (ArrayList) mRecyclerView.getAdapter().getData();
        if (UserInfoUtil.isMySelf(mUserModel.getUid())) {
            ArrayList<PhotoModel> photoModels1 = new ArrayList<>(photoModels.size());
            photoModels1.addAll(photoModels);
            photoModels1.remove(0);
            bundle.putParcelableArrayList("photoModels", photoModels1);
            currentPosition--;
        } else
            bundle.putParcelableArrayList("photoModels", photoModels);
        bundle.putInt("currentPosition", currentPosition);
        bundle.putParcelable("userModel", mUserModel);
        bundle.putInt("sourcePage", 1);
        Window.openDUIPop(this,"42006", "@window/image_preview", bundle);
        jumpToPreview = true;
    }

    @Override
    public void postShow(Bundle params) {
        showNoMore = false;
        mRecyclerView = (TlkgRecyclerView) findView("rv_list_group");
        // params must carry "userModel"; every later ownership check reads its uid.
        mUserModel = params.getParcelable("userModel");
        // From here until onClose, PhotoCallBack events reach getPhoto.
        EventBus.getDefault().register(this);
        if (!UserInfoUtil.isMySelf(mUserModel.getUid())){
            // Non-owners cannot add photos.
            this.findView("addPhoto").setValue("visibility", View.GONE);
        }
        completeShowScheduleLoad = true;
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<MyPhotosListBinder>() {
            @Override
            public MyPhotosListBinder createNewBinder() {
                return new MyPhotosListBinder();
            }
        });
        super.postShow(params);
    }
}
