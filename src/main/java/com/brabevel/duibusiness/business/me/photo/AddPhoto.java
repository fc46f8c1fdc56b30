/*
 * Runs a photo-picking grid that holds up to mMax photos, which the user can reorder by drag, add
 * to through a photo dialog and remove by dragging onto a delete bar. postShow reads the limit and
 * the existing list, pads the list with "add" placeholder entries, builds the view through iniView
 * and registers for EventBus events. Dialog results come back through getPhotos and fill
 * placeholder slots. back strips the placeholders and returns the remaining list. Throughout, the
 * first photoSize entries of mAddPhotoList are photos and the rest are placeholders, and photoSize
 * is passed to the adapter as its bottom swap item after each change.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerSortAdapter;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.PlayerAction;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddPhoto extends PlayerIconBusinessSuper {
    private ViewSuper mTitle;
    private TlkgRecyclerView mRecyclerView;
    private ArrayList<String> mAddPhotoList;
    private View delete_btn;

    private int mMax;
    private int deleteTOpx = -1;
    private int listTopY = -1;
    private int itemHeight = -1;
    private int photoSize = 0;//照片已存在的数量
    private ArrayList<PhotoModel> photoModels;
    /**
     * Cleared before back and previewPhoto so that leaving for those screens does not post
     * PlayerAction; onResume sets it again.
     */
    boolean playerShouldPause = true;

    @Override
    public void onPause() {
        super.onPause();
        // Pausing for any other reason posts a PlayerAction on the default EventBus.
        if (playerShouldPause) {
            EventBus.getDefault().post(new PlayerAction());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playerShouldPause = true;
    }

    private void iniView() {
        mRecyclerView = (TlkgRecyclerView) findView("rv_list_group");
        mRecyclerView.setValue("has_drag", true);
        mRecyclerView.setValue("dragEnabled", true);
        mRecyclerView.setValue("long_press_drag", true);
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<AddPhotoListBinder>() {
            @Override
            public AddPhotoListBinder createNewBinder() {
                return new AddPhotoListBinder();
            }
        });
        mTitle = findView("words_title_text");
        // With no bundle in postShow the list is still null, so an empty one is created; otherwise
        // the padded list becomes the recycler's content.
        if (null == mAddPhotoList) {
            mAddPhotoList = new ArrayList<String>();
        } else {
            mRecyclerView.setSortListContent(mAddPhotoList);
        }
        mRecyclerView.getAdapter().showFooter(true, false);
        ((DUIRecyclerSortAdapter) mRecyclerView.getAdapter()).setBottomSwapItem(photoSize);
        mTitle.setValue("preText", "@string/singend_addpic_popup_title_addpic");
        // Shows the count against the limit, e.g. photoSize 3 and mMax 9 give "(3/9)".
        mTitle.setValue("text", "(" + photoSize + "/" + mMax + ")");
        delete_btn = (View) findView("delete_btn");

    }

    @Override
    public boolean back(ViewSuper item) {
        playerShouldPause = false;
        // The iterator's remove drops every placeholder while looping without a
        // ConcurrentModificationException, e.g. [a, b, ph, ph] becomes [a, b]; an empty list
        // returns a bundle with no "PhotoList" key.
        if (mAddPhotoList.size() > 0) {
            Iterator<String> iterator = mAddPhotoList.iterator();
            while (iterator.hasNext()) {
                if ("@img/addphoto_btn.png".equals(iterator.next())) {
                    iterator.remove();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("from", "addPhoto");
            bundle.putStringArrayList("PhotoList", mAddPhotoList);
            return super.backWithParams(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from", "addPhoto");
            return super.backWithParams(bundle);
        }
    }

    /**
     * Delivered on the main thread, and only while registered between postShow and onClose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhotos(PhotoCallBack callBack) {
        if (null == callBack) {
            return;
        }
        // Events from other pages using PhotoCtrl are ignored.
        if (callBack.getSourcePage() != PhotoCtrl.PAGE_ADD_PHOTO) return;
        // DELETE removes the entry at the callback's position from the adapter's data, appends a
        // placeholder to mAddPhotoList and lowers photoSize before refreshing.
        if (callBack.getOperation() == PhotoCallBack.DELETE) {
            mRecyclerView.getAdapter().getData().remove(callBack.getPosition());
            mAddPhotoList.add("@img/addphoto_btn.png");
            photoSize--;
            ((DUIRecyclerSortAdapter) mRecyclerView.getAdapter()).setBottomSwapItem(photoSize);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            //删除后重新显示数量
            if (null == mTitle) return;
            mTitle.setValue("text", "(" + photoSize + "/" + mMax + ")");
        } else {
            // Only results requested as network paths are accepted, matching the PATH_TYPE_NETWORK
            // the dialogs here ask for.
            if (callBack.getNeedPathType() != PhotoCtrl.PATH_TYPE_NETWORK) return;
            String[] photos = callBack.getPhotos();
            for (int i = 0; i < photos.length; i++) {
                // New photos overwrite placeholders from index photoSize on, e.g. photoSize 2 and
                // two photos set indexes 2 and 3 and leave photoSize at 4; set throws
                // IndexOutOfBoundsException if more photos arrive than slots remain, and the
                // dialog is opened with max mMax - photoSize.
                mAddPhotoList.set(photoSize++, photos[i]);
            }
            ((DUIRecyclerSortAdapter) mRecyclerView.getAdapter()).setBottomSwapItem(photoSize);
            mRecyclerView.setSortListContent(mAddPhotoList);
            mTitle.setValue("preText", "@string/singend_addpic_popup_title_addpic");
            mTitle.setValue("text", "(" + photoSize + "/" + mMax + ")");
        }

    }

    @Override
    public void onClose() {
        super.onClose();
        // Pairs with the register call in postShow.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        if (null != data) {
            mMax = data.getInt("max");
            mAddPhotoList = data.getStringArrayList("addPhoto");
            // The passed-in entries are all counted as existing photos.
            photoSize = mAddPhotoList.size();
        }
        // With a limit of zero or less the list is not padded and iniView never runs, so
        // mRecyclerView and mTitle stay null.
        if (mMax > 0) {
            int index = mMax;
            // Appends one placeholder per free slot, e.g. mMax 9 and photoSize 3 append 6
            // placeholders.
            while (index > photoSize) {
                mAddPhotoList.add("@img/addphoto_btn.png");
                index--;
            }
            iniView();
        }
        EventBus.getDefault().register(this);

    }

    /**
     * Binds each grid entry to its image and routes clicks, drags and drops on the delete bar.
     */
    private class AddPhotoListBinder extends DUIRecyclerBinder<String> {
        ViewSuper iv_photo;

        @Override
        public void onInitView(ViewSuper item, int viewType) {
            iv_photo = item.findView("iv_photo");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(String data, int position) {
            // Placeholders are recognised by the substring "addphoto_btn"; tapping one opens the
            // album dialog limited to the free slots, and tapping a photo previews it.
            if (null != data && data.contains("addphoto_btn")) {
                if (mMax > 0) {
                    new PhotoDialog(AddPhoto.this).setUploadType(UploadParams.Album)
                            .setMax(mMax - photoSize).setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK).setSourcePage(PhotoCtrl.PAGE_ADD_PHOTO).create();
                }
            } else {
                previewPhoto(position);
            }
        }

        @Override
        public void onDragFinished(String data, int startDragPosition, int endDragPosition) {
            DUI.log("onDragFinished-startDragPosition= data = " + data);
        }

        @Override
        public void onStartDrag(String data) {
            super.onStartDrag(data);

            // Shown for the length of the drag; onDelete and previewPhoto hide it again.
            delete_btn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBindView(String data, int position, int viewType) {
            iv_photo.setValue("src", data);
        }


        @Override
        public void onDelete(String data, float x, float y, int position) {
            super.onDelete(data, x, y, position);
            delete_btn.setVisibility(View.INVISIBLE);

            // Sizes are measured on the first drop and cached; a value of zero or less means not
            // yet measured.
            if (deleteTOpx <= 0) {
                deleteTOpx = delete_btn.getHeight();
            }
            if (itemHeight <= 0) {
                itemHeight = mRecyclerView.getChildAt(position).getHeight();
            }

            if (listTopY <= 0) {
                listTopY = mRecyclerView.getHeight();
            }

            //判断删除条是否在已选框之上
            int lineThisItem = position / 4;
            // Rows are taken as four items wide, so position 5 is row 1 and its offset is one item
            // height.
            int offsetY = lineThisItem * itemHeight;

            // Deletes only when the drop point is below this threshold, e.g. listTopY 800,
            // deleteTOpx 100, row 1 and itemHeight 200 give 800 - 100 - 200 - 100 = 400, so y
            // above 400 deletes.
            if (y > (listTopY - deleteTOpx - offsetY - itemHeight / 2)) {

                // Removing and then appending a placeholder keeps the list at mMax entries with
                // the photos still first.
                mAddPhotoList.remove(position);
                mAddPhotoList.add("@img/addphoto_btn.png");
                photoSize = photoSize - 1;
                ((DUIRecyclerSortAdapter) mRecyclerView.getAdapter()).setBottomSwapItem(photoSize);
                mRecyclerView.notifyDataSetChanged();

                //删除后重新显示数量
                mTitle.setValue("text", "(" + photoSize + "/" + mMax + ")");
            }

        }
    }

    /**
     * Opens the preview popup with one PhotoModel for each of the first photoSize entries, so
     * placeholders are left out.
     */
    public void previewPhoto(int position) {

        playerShouldPause = false;
        Bundle data = new Bundle();
        delete_btn.setVisibility(View.INVISIBLE);
        photoModels = new ArrayList<>(mAddPhotoList.size());
        for (int i = 0; i < photoSize; i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setResourceId(mAddPhotoList.get(i));
            photoModels.add(photoModel);
        }
        data.putParcelableArrayList("photoModels", photoModels);
        data.putInt("currentPosition", position);
        data.putParcelable("userModel", UserInfoUtil.userModel());
        // The int addition runs before the string is joined, so position 0 with photoSize 3 gives
        // "1/3".
        data.putString("title", position + 1 + "/" + photoSize);
        data.putInt("sourcePage", 2);

        Window.openDUIPop(AddPhoto.this, "42006", "@window/image_preview", data);
    }


    public void showAddPhotos(ViewSuper v) {
        // Nothing opens when no slot is free, e.g. mMax 9 and photoSize 9.
        if (mMax <= 0 || mMax - photoSize <= 0) {
            return;
        }
        new PhotoDialog(this).setUploadType(UploadParams.Album)
                .setMax(mMax - photoSize).setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK).setSourcePage(PhotoCtrl.PAGE_ADD_PHOTO).create();
    }
}
