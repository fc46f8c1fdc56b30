/*
 * Shows a paged grid of local photo paths passed in through the opening bundle, lets the user pick
 * up to a set maximum, and returns the picks to the caller. postShow reads the bundle and wires
 * the grid; completeShow loads the first page, builds the empty selection and registers with
 * EventBus; onClose unregisters. Picks are numbered in the order they are made through
 * mSelectedList, and tapping a photo opens the preview page, whose return lands in onBack.
 * Confirming, or returning from the preview, opens the square crop preview for a single pick,
 * posts a PhotoCallBack with the local paths, or uploads the files and posts the results before
 * closing.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.sing.sing.PlayerAction;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.UploadDialog;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机相册选择
 */
public class SelectPhonePhoto extends RecyclerViewSwipeLoadBusiness {

    private String mTitle;
    private ViewSuper mSelectedNum;
    private ViewSuper mConfirmView;
    /**
     * Filled on the first updateSelectedNum call and reused as the prefix of the "(count)" label.
     */
    private String mConfirmContent;              //确认按钮前的文字内容根据场景变化
    private TlkgRecyclerView mRecycleView;
    /**
     * Taken from the adapter's data after each load. getPhoto replaces entries in it, and the
     * preview bundle carries it.
     */
    private ArrayList<PhotoModel> mPhotoList;    //照片列表
    /**
     * Stays 1 unless the bundle passes a positive "max". At 1 the number badge and the mask are
     * hidden in every cell.
     */
    private int mMaxPhotos = 1;
    /**
     * The order of this list is the pick order, and each model's position is its 1-based index
     * here.
     */
    private ArrayList<PhotoModel> mSelectedList; //选择的照片列表
    /**
     * Value 1 switches the confirm wording to "send". PAGE_MAIN_INFO sends photo taps straight to
     * the PhotoCtrl preview.
     */
    private int mResourceType;                     //数据来源，从哪里进来的
    private int mNeedPathType;
    private boolean mIsSquare;
    private int mUploadType;    // 上传的类型
    /**
     * Paths not yet loaded into the grid. onSwipeLoad takes entries from the front and removes the
     * ones it uses.
     */
    private ArrayList<String> mOriList;
    private int deletePosition; //记录要删除的选中照片的位置
    /**
     * Turned on once the selection fills. From then on onBindView sets the mask of every cell.
     */
    private boolean mIsNeedMasking = false;

    /**
     * Grid position of the photo last opened from the grid. onBack falls back to it when nothing
     * is selected.
     */
    private int mSelectedPosition;  //预览的图片位置
    /**
     * Set when the preview page opens, so onResume redraws the grid and the count once on return.
     */
    private boolean jumpToPreview = false;
    private PhotoModel mPreviewPhotoModel;
    private String[] ids;//返回给上一个页面的数组

    /**
     * Kept in a field so the upload callback can finish the dialog it belongs to.
     */
    UploadDialog uploadDialog;

    /**
     * Runs after the first load in completeShow. By then postShow has found mConfirmView and
     * mSelectedNum, and the adapter already holds page one.
     */
    private void initView() {
        findView("title").setValue("text", mTitle);

        mSelectedList = new ArrayList<>();

        if (mResourceType == 1) {
            mConfirmView.setValue("text", "@string/chating_add_btn_send");
        }
        String strPreview = Manager.StringManager()
                .findAndExecute("@string/chating_addpic_btn_preview", this);
        mSelectedNum.setValue("text", strPreview);
        mSelectedNum.setValue("text_color", "@color/gray");

        RecyclerViewAdapter adapter = mRecycleView.getAdapter();
        if (adapter != null) {
            mPhotoList = (ArrayList<PhotoModel>) adapter.getData();
        }


    }

    /**
     * 计算并更新页面显示的已选中的数量
     */
    private void notifySelectedNum(PhotoModel changedModel) {
        // Deselects changedModel and renumbers the rest. With A=1, B=2, C=3 selected, deselecting
        // B finds it at index 1, drops C to 2, removes B, and resets B to 0 and unselected.
        int changedPosition = changedModel.getPosition();
        for (int i = 0; i < mSelectedList.size(); i++) {
            PhotoModel photoModel = mSelectedList.get(i);
            // Matching is by resource id, so a replacement model for the same file still counts as
            // this pick.
            if (changedModel.getResourceId().equals(photoModel.getResourceId())) {
                deletePosition = i;
            }
            if (photoModel.getPosition() > changedPosition) {
                photoModel.setPosition(photoModel.getPosition() - 1);
            }
            if (!mIsNeedMasking) {
                // Each selected cell is redrawn at the adapter position stored when it was picked,
                // so its badge shows the new number. While masking is on, a full refresh follows
                // instead.
                mRecycleView.getAdapter().notifyItemChanged(photoModel.getUpdatePosition(), photoModel);
            }
        }
        if (deletePosition != -1) {
            mSelectedList.remove(deletePosition);
            // Reset to -1 so the next call starts with no pending removal.
            deletePosition = -1;
        }
        changedModel.setPosition(0);
        changedModel.setSelected(false);
        if (!mIsNeedMasking) {
            mRecycleView.getAdapter().notifyItemChanged(changedModel.getUpdatePosition(), changedModel);
        } else {
            // A full refresh while masking lets every unselected cell drop its mask now that a
            // slot is free.
            mRecycleView.notifyDataSetChanged();
        }
        // The stored adapter position serves only this one redraw.
        changedModel.setUpdatePosition(-1);
    }

    /**
     * 更新页面显示的已选中的数量
     *
     */
    private void updateSelectedNum() {

        // Both branches build "prefix(count)" and mark the confirm view selected only when at
        // least one photo is picked. With 3 picks the label is prefix + "(3)". The branches differ
        // only in the default prefix.
        if (mResourceType == 1) {
            if (TextUtils.isEmpty(mConfirmContent)) {
                mConfirmContent = Manager.StringManager()
                        .findAndExecute("@string/chating_add_btn_send", this);
            }
            mConfirmView.setValue("text", mConfirmContent +
                    "(" + mSelectedList.size() + ")");
            mConfirmView.setValue("selected", mSelectedList.size() > 0 ? "true" : "false");


            // The preview label turns black when there is something to preview and gray when the
            // selection is empty.
            mSelectedNum.setValue("text_color", mSelectedList.size() > 0 ? "@color/black" : "@color/gray");
        } else {
            if (TextUtils.isEmpty(mConfirmContent)) {
                mConfirmContent = Manager.StringManager()
                        .findAndExecute("@string/chating_forward_popup_btn_ok", this);
            }
            mConfirmView.setValue("text", mConfirmContent +
                    "(" + mSelectedList.size() + ")");
            mConfirmView.setValue("selected", mSelectedList.size() > 0 ? "true" : "false");
            mSelectedNum.setValue("text_color", mSelectedList.size() > 0 ? "@color/black" : "@color/gray");
        }
    }

    @Override
    public boolean back(ViewSuper vs) {
        // Closing through back should not post a PlayerAction from onPause.
        playerShouldPause = false;
        return super.back(vs);
    }

    @Override
    public void completeShow(Bundle bd) {
        super.completeShow(bd);
        // autoLoad is switched off in postShow, so the first page is loaded here before initView
        // reads the adapter data.
        onSwipeLoad(true, 0, getPageItemQuantity());
        initView();
        LoadingDialog.close();
        // Paired with the unregister in onClose.
        EventBus.getDefault().register(this);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_moka_photos");
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from the TV config entry for this page and bounds each slice in
        // onSwipeLoad.
        return TVConfigResponse.getPageLength("photo", "SelectPhonePhoto");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack message) {
        // From source page 11, the first model with the same resource id is swapped for the
        // incoming one, and the grid is not redrawn here. From PAGE_MAIN_INFO the page closes.
        if (message.getSourcePage() == 11) {
            for (int i = 0; i < mPhotoList.size(); i++) {
                PhotoModel model = mPhotoList.get(i);
                if (model.getResourceId().equals(message.getPhotoModel().getResourceId())) {
                    mPhotoList.set(i, message.getPhotoModel());
                    break;
                }
            }
        } else if (message.getSourcePage() == PhotoCtrl.PAGE_MAIN_INFO) {
            back(null);
        }

    }

    public void mokaConfirmClicked(ViewSuper vs) {
        playerShouldPause = false;
        if (mSelectedList.size() > 0) {
            // Paths are collected in pick order, so photos[0] is the first pick.
            String[] photos = new String[mSelectedList.size()];
            for (int i = 0; i < mSelectedList.size(); i++) {
                photos[i] = mSelectedList.get(i).getResourceId();
            }
            // A single square pick goes to the crop preview instead of being returned directly.
            if (mIsSquare && mMaxPhotos == 1) {
                PhotoCtrl.toPhotoPreview(this, new File(photos[0]), mResourceType, mNeedPathType, mUploadType, mIsSquare);
            } else {
                //表示回本地
                if (mNeedPathType == PhotoCtrl.PATH_TYPE_LOCAL) {
                    // A local path type posts the paths as they are and closes. A network path
                    // type uploads first. Any other path type does nothing further.
                    PhotoCallBack callBack = new PhotoCallBack(mResourceType, mNeedPathType);
                    callBack.setPhotos(photos);
                    EventBus.getDefault().post(callBack);
                    back(null);
                }

                //表示回服务器
                if (mNeedPathType == PhotoCtrl.PATH_TYPE_NETWORK) {
                    addPhotoToServer(photos);
                }
            }

        }

    }

    private void addPhotoToServer(String[] photos) {
        // The dialog uploads the files built from mUploadType and the paths. When done, it posts
        // what the upload returned, not the local paths, and closes this page.
        uploadDialog = new UploadDialog(this, new UploadDialog.onUploadSuccess() {
            @Override
            public void onUpload(String... photos) {
                uploadDialog.finish();
                PhotoCallBack callBack = new PhotoCallBack(mResourceType, mNeedPathType);
                callBack.setPhotos(photos);
                EventBus.getDefault().post(callBack);
                back(null);
            }

            @Override
            public UploadDialog.UploadFile fileAdapter(UploadDialog.UploadFile file) {
                // Null entries pass through unchanged. Every other file is converted by
                // photoAdapter before upload.
                if (file == null) {
                    return file;
                } else {
                    file.file = UploadDialog.photoAdapter(file.file, getContext());
                    return file;
                }
            }
        }, UploadDialog.createUploadFiles(mUploadType, photos)).create();
    }

    public void mokaPhotoClicked(PhotoModel photoModel, int position) {
        if (!photoModel.isSelected()) {
            // When the selection is already full, the toast shows the limit, e.g. max 9 replaces
            // %s with "9", and nothing changes.
            if (mSelectedList.size() >= mMaxPhotos) {
                String toast = Manager.StringManager()
                        .findAndExecute("@string/chating_addpic_toast_pic_chose", this);
                Toast.show(this, toast.replace("%s", String.valueOf(mMaxPhotos)));
                return;
            }
            // A new pick gets the next number. With two picks already made, it becomes 3.
            photoModel.setPosition(mSelectedList.size() + 1);
            photoModel.setSelected(true);
            // Stored so notifySelectedNum can redraw this cell later.
            photoModel.setUpdatePosition(position);
            mSelectedList.add(photoModel);
            if (mSelectedList.size() >= mMaxPhotos) {
                // Reaching the limit turns masking on and redraws every cell, so the unpicked ones
                // get masked.
                mIsNeedMasking = true;
                mRecycleView.notifyDataSetChanged();
            } else {
                mRecycleView.getAdapter().notifyItemChanged(position, photoModel);
            }
        } else {
            // An already selected photo is deselected and the remaining picks are renumbered.
            photoModel.setUpdatePosition(position);
            notifySelectedNum(photoModel);
        }
        updateSelectedNum();
    }


    /**
     * Binds one grid cell. Its view fields are filled per binder in onInitView.
     */
    private class SelectPhotoListBinder extends DUIRecyclerBinder<PhotoModel> {
        ViewSuper tv_photo_selected_num;
        ViewSuper iv_moka_photo;
        ViewSuper iv_mask;

        @Override
        public void onBindView(PhotoModel photoModel, int position, int viewType) {
            // 遮罩
            if (mIsNeedMasking && mSelectedList != null && mSelectedList.size() >= mMaxPhotos) {
                iv_mask.setValue("visibility", photoModel.isSelected() ? View.INVISIBLE : View.VISIBLE);
            } else if (mIsNeedMasking) {
                iv_mask.setValue("visibility", View.INVISIBLE);
            }
            // 设置图片
            iv_moka_photo.setValue("src", "@file/" + photoModel.getResourceId());
            // 设置选中
            tv_photo_selected_num.setValue("selected", String.valueOf(photoModel.isSelected()));
            // 设置文字
            tv_photo_selected_num.setValue("text", photoModel.getPosition() > 0 ? String.valueOf(photoModel.getPosition()) : "");
        }

        @Override
        public void onInitView(ViewSuper vs, int position) {
            iv_mask = vs.findView("iv_mask");
            addToViewClickListener(iv_mask);

            iv_moka_photo = vs.findView("iv_moka_photo");
            addToViewClickListener(iv_moka_photo);

            tv_photo_selected_num = vs.findView("tv_photo_selected_num");
            // Badges take taps only in multi-select. Single-select hides the badge and the mask,
            // so only the photo responds.
            if (mMaxPhotos > 1) {
                addToViewClickListener(tv_photo_selected_num);
            } else {
                ((View) tv_photo_selected_num).setVisibility(View.GONE);
                ((View) iv_mask).setVisibility(View.GONE);
            }


        }

        @Override
        public void onViewClick(ViewSuper view, PhotoModel data, int position) {
            // The photo or the mask opens the preview, while the badge toggles selection.
            if (view == iv_moka_photo || view == iv_mask) {
                mokaPhotoSelect(data, position);
            } else if (view == tv_photo_selected_num) {
                mokaPhotoClicked(data, position);
            }
        }
    }

    public void mokaPhotoSelect(PhotoModel photoModel, int position) {
        // From PAGE_MAIN_INFO a tap goes straight to the PhotoCtrl preview for that one file.
        if (mResourceType == PhotoCtrl.PAGE_MAIN_INFO) {
            PhotoCtrl.toPhotoPreview(this, new File(photoModel.getResourceId()), mResourceType, mNeedPathType, mUploadType, mIsSquare);
        } else {
            mPreviewPhotoModel = photoModel;
            Bundle bd = new Bundle();
            mSelectedPosition = position;
            // Preview page 42002 gets the whole list, the selection, the start position, the limit
            // and the source. jumpToPreview makes onResume refresh on return.
            bd.putParcelableArrayList("PhotoList", mPhotoList);
            if (mSelectedList != null) {
                bd.putParcelableArrayList("SelectedPhotoList", mSelectedList);
            }
            playerShouldPause = false;
            bd.putInt("CurrentPosition", position);
            bd.putInt("max", mMaxPhotos);
            bd.putInt("sourcePage", mResourceType);
            bd.putInt("preview", 1);
            Window.openDui("42002", bd);
            jumpToPreview = true;
        }
    }

    @Override
    public void onBack(Bundle bd) {
        super.onBack(bd);
        playerShouldPause = false;
        // With no picks, the photo at mSelectedPosition is returned on its own. Otherwise all
        // picks are returned in pick order, routed the same way as in mokaConfirmClicked.
        if (mSelectedList.size() == 0) {
            ids = new String[1];
            ids[0] = mPhotoList.get(mSelectedPosition).getResourceId();
        } else {
            ids = new String[mSelectedList.size()];
            for (int i = 0; i < mSelectedList.size(); i++) {
                ids[i] = mSelectedList.get(i).getResourceId();
            }

        }
        //选了一个可以去截图
        if (mMaxPhotos == 1 && mIsSquare) {
            PhotoCtrl.toPhotoPreview(this, new File(ids[0]), mResourceType, mNeedPathType, mUploadType, mIsSquare);
        } else {
            //本地的情况
            if (mNeedPathType == PhotoCtrl.PATH_TYPE_LOCAL) {
                PhotoCallBack callBack = new PhotoCallBack(mResourceType, mNeedPathType);
                callBack.setPhotos(ids);
                EventBus.getDefault().post(callBack);
                back(null);
            } else if (mNeedPathType == PhotoCtrl.PATH_TYPE_NETWORK) {//服务器的上传返回
                addPhotoToServer(ids);
            }
        }

    }

    @Override
    public void onClose() {
        super.onClose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cleared before in-page navigation or closing so onPause skips posting PlayerAction. onResume
     * sets it back.
     */
    boolean playerShouldPause = true;

    @Override
    public void onPause() {
        super.onPause();
        if (playerShouldPause) {
            EventBus.getDefault().post(new PlayerAction());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playerShouldPause = true;
        // The preview may have changed the picks, so masking is re-armed when full (except for
        // PAGE_MAIN_INFO) and the grid and count are redrawn. If the grid is missing, the flag
        // stays set for the next resume.
        if (jumpToPreview) {
            if (mRecycleView != null) {
                if (mSelectedList.size() >= mMaxPhotos && mResourceType != PhotoCtrl.PAGE_MAIN_INFO) {
                    mIsNeedMasking = true;
                }

                mRecycleView.notifyDataSetChanged();
                updateSelectedNum();
                jumpToPreview = false;
            }
        }
    }

    @Override
    protected void onSwipeLoad(boolean render, int startNumber, int pageItemSize) {
        // Slices the next page off mOriList. With 45 paths and a page of 20, successive calls
        // yield 20, then 20, then the last 5, after which the list is cleared.
        boolean moreDataFlag = true;
        if (mOriList != null) {
            if (mOriList.size() >= pageItemSize) {
                ArrayList<PhotoModel> photoList = new ArrayList<>(pageItemSize);
                for (int i = 0; i < pageItemSize; i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setResourceId(mOriList.get(i));
                    photoList.add(photoModel);
                }
                // The flag is true only for the first page, where startNumber is 0.
                setLoadData(photoList, startNumber == 0 ? moreDataFlag : false);
                for (int i = 0; i < pageItemSize; i++) {
                    // Removing from the front keeps index 0 pointing at the next unloaded path.
                    mOriList.remove(0);
                }
            } else {
                ArrayList<PhotoModel> photoList = new ArrayList<>(mOriList.size());
                for (int i = 0; i < mOriList.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setResourceId(mOriList.get(i));
                    photoList.add(photoModel);
                }

                setLoadData(photoList, startNumber == 0 ? moreDataFlag : false);
                mOriList.clear();
            }

        } else {
            // Without a bundle list, an empty page is set.
            setLoadData(new ArrayList<PhotoModel>(0), startNumber == 0 ? moreDataFlag : false);
        }

        if (mRecycleView != null) {
            RecyclerViewAdapter adapter = mRecycleView.getAdapter();
            if (adapter != null) {
                // mPhotoList is refreshed after every load so it matches what the grid holds.
                mPhotoList = (ArrayList<PhotoModel>) adapter.getData();
            }
        }
    }

    public void photoPreviewClick(ViewSuper vs) {
        playerShouldPause = false;
        // Works only with picks. The preview shows just the selected photos, starting from the
        // first, using a separate list as PhotoList.
        if (mSelectedList.size() > 0) {
            Bundle bd = new Bundle();
            // 预览用选中照片的副本
            ArrayList<PhotoModel> list = new ArrayList<>(mSelectedList.size());
            list.addAll(mSelectedList);
            bd.putParcelableArrayList("PhotoList", list);
            bd.putParcelableArrayList("SelectedPhotoList", mSelectedList);
            bd.putInt("CurrentPosition", 0);
            bd.putInt("sourcePage", mResourceType);
            bd.putInt("preview", 1);
            bd.putInt("max", mMaxPhotos);
            playerShouldPause = false;
            Window.openDui("42002", bd);
            jumpToPreview = true;

        }
    }

    @Override
    public void postShow(Bundle bd) {
        // Base auto-loading is off so completeShow drives the first load. The loading dialog stays
        // open until completeShow closes it.
        autoLoad = false;
        LoadingDialog.show();

        if (bd != null) {
            mOriList = bd.getStringArrayList("photoList");
            if (bd.getInt("max") > 0) {
                mMaxPhotos = bd.getInt("max");
            }
            mTitle = bd.getString("title");
            mResourceType = bd.getInt("sourcePage");
            mNeedPathType = bd.getInt("needPathType");
            mIsSquare = bd.getBoolean("isSquare", false);
            // uploadType is -1 when the bundle lacks it.
            mUploadType = bd.getInt("uploadType", -1);
        }

        mRecycleView = (TlkgRecyclerView) findView("rv_moka_photos");
        // The binder factory is set before super.postShow.
        mRecycleView.setBinderFactory(new DUIRecyclerBinder.Factory<SelectPhotoListBinder>() {
            @Override
            public SelectPhotoListBinder createNewBinder() {
                return new SelectPhotoListBinder();
            }
        });
        mSelectedNum = findView("tv_moka_add_num");
        mConfirmView = findView("tv_moka_phone_confirm");
        super.postShow(bd);

        ViewSuper playerView = findView("playstate_view");
        playerView.setValue("visibility", View.GONE);
    }
}
