/*
 * Shows a paged grid of the user's network photos, lets the user pick up to a capped number of
 * them, and hands the chosen resource ids back through EventBus or, for a single square pick,
 * through a local save followed by a photo preview. postShow reads the launch bundle and installs
 * the cell binder. completeShow then finds the views, sets the header texts and requests the first
 * page, and later pages arrive through onSwipeLoad. Selection state is split between mSelectedList
 * and each PhotoModel's selected flag, 1-based order number (position) and adapter row
 * (updatePosition), which mokaPhotoClicked and notifySelectedNum keep in step. Opening the preview
 * page sets fields that onResume and onBack read afterwards.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.PhotoUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.sing.sing.PlayerAction;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.photo.PhotoListParams;
import com.brabevel.net.business.user.impls.photo.PhotoListResponse;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MokaPhoto extends RecyclerViewSwipeLoadBusiness {
    private TlkgRecyclerView mRecycleView;
    private ViewSuper mSelectedNum;
    private ViewSuper mConfirm;
    /**
     * Photos chosen so far, in click order; it is created only when a non-empty page response
     * arrives, so it stays null until then.
     */
    private ArrayList<PhotoModel> mSelectedList;
    private ArrayList<PhotoModel> mPhotoModelList;
    private PhotoModel mPreviewPhotoModel;
    /**
     * Cleared before this page navigates away on purpose (back, preview, confirm) so that onPause
     * does not post a PlayerAction; onResume sets it again.
     */
    protected boolean shouldPause = true;
    /**
     * Index in mSelectedList of the photo being deselected, or -1 when there is none;
     * notifySelectedNum resets it to -1 after the removal.
     */
    private int deletePosition = -1;
    /**
     * Selection cap; it defaults to 1 and is replaced only by a positive "max" value from the
     * launch bundle.
     */
    private int mMaxPhotos = 1;
    private int mResourceType;
    private int mUploadType;
    private boolean mIsSquare;
    /**
     * Adapter row last opened in preview; onBack uses it as the single id when nothing is
     * selected.
     */
    private int mSelectedPosition;
    private String[] ids;
    private static final String TAG = "done";
    /**
     * Set when the preview page is opened so that the next onResume redraws the grid with the
     * selection made there.
     */
    private boolean jumpToPreview;
    /**
     * Becomes true once the cap is reached; from then on selection changes redraw the whole list
     * instead of single rows, so every unselected cell can be masked.
     */
    private boolean mIsNeedMasking = false;

    @Override
    public ViewSuper getAutoScrollId( ) {
        return findView("rv_moka_photos");
    }

    /**
     * Handles an edited photo coming back: only events from source page 11 are handled, and the
     * first adapter entry with the same resource id is replaced by the event's model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack back) {
        if (back.getSourcePage() == 11) {
            mPhotoModelList = (ArrayList) mRecycleView.getAdapter().getData();
            for (int x = 0; x < mPhotoModelList.size(); x++) {
                if (mPhotoModelList.get(x).getResourceId().equals(back.getPhotoModel().getResourceId())) {
                    mPhotoModelList.set(x, back.getPhotoModel());
                    break;
                }
            }
        }
    }


    /**
     * Saves the chosen photo locally, then opens the photo preview with the saved file plus the
     * current resource type, upload type and square flag; if the save fails, nothing further
     * happens.
     */
    private void clipping(final String photoPath){
        PhotoUtil.savePhotoToLocal(photoPath, getContext(),
                new PhotoUtil.OnSaveListener() {
                    @Override
                    public void Success(File file) {
                        PhotoCtrl.toPhotoPreview(MokaPhoto.this, file,
                                mResourceType, PhotoCtrl.PATH_TYPE_NETWORK, mUploadType,mIsSquare);
                    }
                    @Override
                    public void failed() {
                        return ;
                    }
                });
    }

    /**
     * Used only for the first page. The network call runs inside an Observable subscribed on the
     * io scheduler, and its result is observed on the main thread, so setLoadData runs on the UI
     * thread. onComplete closes the loading dialog opened in postShow, on success and on failure
     * alike.
     */
    private void getPhotos(int startNum, int length) {
        Observable.create(new ObservableOnSubscribe<ArrayList<PhotoModel>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<PhotoModel>> emitter) {
                NetFactory.getInstance().getUserNet().getPhotoList(new PhotoListParams(startNum, length), new BusinessCallBack<PhotoListResponse>() {
                    @Override
                    public void onSucCallBack(PhotoListResponse response) {
                        // The selection list is created only when at least one photo arrives, so
                        // an empty album leaves it null and later null checks skip the button
                        // updates.
                        if (response.getList().size() > 0 && mSelectedList == null) {
                            mSelectedList = new ArrayList<>();
                        }
                        emitter.onNext(response.getList());
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailCallBack(String code, String msg) {
                        // The base callback's failure handling runs only when setLoadFail returns
                        // true.
                        boolean first = setLoadFail(startNum == 0);
                        if (first) {
                            super.onFailCallBack(code, msg);
                        }
                        // Completes without emitting, so onNext is skipped but the loading dialog
                        // still closes.
                        emitter.onComplete();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<PhotoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<PhotoModel> photoModels) {
                        setLoadData(photoModels, startNum == 0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.close();
                    }
                });
    }

    /**
     * Unregisters only if still registered, because onBack unregisters before it calls back(null).
     */
    @Override
    public boolean back(ViewSuper view) {
        shouldPause = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        return super.back(view);
    }

    /**
     * For resource type 1, the header becomes a grey preview label and the confirm button becomes
     * a send button. For any other type, the header shows a count such as "(0/9)" for a cap of 9,
     * and the confirm button starts unselected.
     */
    private void initView() {
        if (mResourceType == 1) {
            mSelectedNum.setValue("text", Manager.StringManager().findAndExecute("@string/chating_addpic_btn_preview", this));
            mSelectedNum.setValue("text_color", "@color/gray");
            mConfirm.setValue("text", "@string/chating_add_btn_send");
        } else {
            String photo_title = Manager.StringManager().findAndExecute("@string/singend_addpic_popup_title_addpic", this);
            mConfirm.setValue("selected", "false");
            mSelectedNum.setValue("text", photo_title + "(0/" + mMaxPhotos + ")");
        }

    }

    @Override
    public void completeShow(Bundle bundle) {
        // The views must be found before initView and the first load use them.
        mRecycleView = (TlkgRecyclerView) findView("rv_moka_photos");
        mSelectedNum = findView("tv_moka_add_num");
        mConfirm = findView("tv_moka_phone_confirm");
        initView();
        // The first request asks for 50 items from index 0; because startNum is 0, onSwipeLoad
        // routes it through getPhotos.
        onSwipeLoad(true, 0, 50);
        EventBus.getDefault().register(this);
        super.completeShow(bundle);
    }

    /**
     * Toggles one photo from its number badge, then refreshes the confirm and header texts to
     * match the new count.
     */
    public void mokaPhotoClicked(PhotoModel model, int position) {
        if (!model.isSelected()) {
            // At the cap (for example max 3 with 3 already chosen), a toast with %s replaced by
            // the cap is shown and the selection stays unchanged.
            if (mSelectedList.size() >= mMaxPhotos) {
                String max = Manager.StringManager().findAndExecute("@string/chating_addpic_toast_pic_chose", this);
                max = max.replace("%s", String.valueOf(mMaxPhotos));
                Toast.show(this, max);
                return;
            }
            // The photo keeps its adapter row for later redraws and gets the next order number;
            // for example, the third pick gets 3.
            model.setUpdatePosition(position);
            model.setPosition(mSelectedList.size() + 1);
            model.setSelected(true);
            mSelectedList.add(model);
            // Reaching the cap turns masking on, and a full redraw is needed so every other cell
            // can show its mask.
            if (mSelectedList.size() >= mMaxPhotos) {
                mIsNeedMasking = true;
                mRecycleView.notifyDataSetChanged();
            } else {
                mRecycleView.getAdapter().notifyItemChanged(position, model);
            }
        } else {
            // Deselection needs the row recorded as well, because notifySelectedNum redraws the
            // model at updatePosition.
            model.setUpdatePosition(position);
            notifySelectedNum(model);
        }
        if (mResourceType == 1) {
            String send = Manager.StringManager().findAndExecute("@string/chating_add_btn_send", this);
            mConfirm.setValue("text", send + "(" + mSelectedList.size() + ")");
            // The confirm button is selected only while at least one photo is chosen.
            mConfirm.setValue("selected", mSelectedList.size() <= 0 ? "false" : "true");
            mSelectedNum.setValue("text_color", mSelectedList.size() > 0 ? "@color/black" : "@color/gray");
        } else {
            String photo_title = Manager.StringManager().findAndExecute("@string/singend_addpic_popup_title_addpic", this);
            mConfirm.setValue("selected", mSelectedList.size() <= 0 ? "false" : "true");
            mSelectedNum.setValue("text", photo_title + "(" + mSelectedList.size() + "/" + mMaxPhotos + ")");
        }
    }

    /**
     * Opens page 42002 in preview mode with the adapter's full list, the current selection, the
     * tapped row, the cap and the source page.
     */
    public void mokaPhotoSelect(PhotoModel model, int position) {
        shouldPause = false;
        mPreviewPhotoModel = model;
        Bundle bundle = new Bundle();
        mSelectedPosition = position;
        mPhotoModelList = (ArrayList) mRecycleView.getAdapter().getData();
        bundle.putParcelableArrayList("PhotoList", mPhotoModelList);
        bundle.putParcelableArrayList("SelectedPhotoList", mSelectedList);
        bundle.putInt("CurrentPosition", position);
        bundle.putInt("max", mMaxPhotos);
        bundle.putInt("preview", 1);
        bundle.putInt("sourcePage", mResourceType);
        Window.openDui("42002", bundle);
        // Set after opening the page so that onResume refreshes the grid on return.
        jumpToPreview = true;
    }

    /**
     * Deselects the model and closes the gap in numbering: each selected photo numbered above it
     * moves down by one, so removing #2 from #1, #2, #3 leaves #1, #2.
     */
    private void notifySelectedNum(PhotoModel model) {
        int numPosition = model.getPosition();
        for (int x = 0; x < mSelectedList.size(); x++) {
            PhotoModel modelNow = mSelectedList.get(x);
            if (model.getResourceId().equals(modelNow.getResourceId())) {
                deletePosition = x;   //将原来的位置记录并移除
            }
            if (modelNow.getPosition() > numPosition) {
                int newPosition = modelNow.getPosition() - 1;
                modelNow.setPosition(newPosition);
            }
            // Without masking, each selected row is redrawn on its own; with masking, one full
            // redraw at the end covers everything.
            if (!mIsNeedMasking)
                mRecycleView.getAdapter().notifyItemChanged(modelNow.getUpdatePosition(), modelNow);
        }
        // The removal happens after the loop so the loop's indices stay valid while it runs.
        if (deletePosition != -1) {
            mSelectedList.remove(deletePosition);
            deletePosition = -1;
        }
        // Position 0 makes the binder show an empty badge for this photo.
        model.setPosition(0);
        model.setSelected(false);
        if (!mIsNeedMasking) {
            mRecycleView.getAdapter().notifyItemChanged(model.getUpdatePosition(), model);
        } else {
            mRecycleView.notifyDataSetChanged();
        }
        // -1 marks that the photo is no longer tied to an adapter row through the selection.
        model.setUpdatePosition(-1);
    }

    /**
     * Gathers the selected ids in click order. A single-photo square request goes through
     * clipping; otherwise a PhotoCallBack with the network path type is posted and the page
     * closes. An empty or absent selection does nothing.
     */
    public void mokaConfirmClicked(ViewSuper view) {
        shouldPause = false;
        if (mSelectedList != null && mSelectedList.size() > 0) {
            String[] ids = new String[mSelectedList.size()];
            for (int x = 0; x < mSelectedList.size(); x++) {
                ids[x] = mSelectedList.get(x).getResourceId();
            }
            if (mMaxPhotos == 1 && mIsSquare) {
                clipping(ids[0]);
            } else {
                PhotoCallBack callBack = new PhotoCallBack(mResourceType, PhotoCtrl.PATH_TYPE_NETWORK);
                callBack.setPhotos(ids);
                EventBus.getDefault().post(callBack);
                back(null);
            }
        }
    }

    @Override
    protected void onSwipeLoad(boolean isPullToRefresh, int startNum, int pageItemQuantity) {
        // Only page 0 goes through getPhotos and its loading-dialog handling; later pages call the
        // network directly and hand the list straight to setLoadData.
        if (startNum == 0) {
            getPhotos(startNum, pageItemQuantity);
        } else {
            NetFactory.getInstance().getUserNet().getPhotoList(new PhotoListParams(startNum, pageItemQuantity), new BusinessCallBack<PhotoListResponse>() {
                @Override
                public void onSucCallBack(PhotoListResponse response) {
                    if (response.getList().size() > 0 && mSelectedList == null) {
                        mSelectedList = new ArrayList<>();
                    }
                    // startNum == 0 is always false on this branch.
                    setLoadData(response.getList(), startNum == 0);
                }

                @Override
                public void onFailCallBack(String code, String msg) {
                    boolean first = setLoadFail(startNum == 0);
                    if (first) {
                        super.onFailCallBack(code, msg);
                    }
                }
            });
        }
    }

    /**
     * The page length comes from the TV config entry for "my" and "album".
     */
    @Override
    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("my", "album");
    }

    /**
     * Works only for resource type 1 with a non-empty selection. It opens the preview with a new
     * list holding the selected photos as the browsable list, starting at index 0, while
     * SelectedPhotoList passes mSelectedList itself.
     */
    public void photoPreviewClick(ViewSuper view) {
        if (mResourceType == 1 && mSelectedList != null && mSelectedList.size() > 0) {
            Bundle bundle = new Bundle();
            ArrayList previewList = new ArrayList(mSelectedList.size());
            previewList.addAll(mSelectedList);
            bundle.putParcelableArrayList("PhotoList", previewList);
            bundle.putParcelableArrayList("SelectedPhotoList", mSelectedList);
            bundle.putInt("preview", 1);
            bundle.putInt("max", mMaxPhotos);
            bundle.putInt("CurrentPosition", 0);
            bundle.putInt("sourcePage", mResourceType);
            Window.openDui("42002", bundle);
        }
    }

    /**
     * Runs when a page opened from here returns. With no selection, the photo at mSelectedPosition
     * in mPhotoModelList (the row last opened in preview) becomes the single id.
     */
    @Override
    public void onBack(Bundle bundle) {
        super.onBack(bundle);
        if (mSelectedList.size() == 0) {
            ids = new String[1];
            ids[0] = mPhotoModelList.get(mSelectedPosition).getResourceId();
        } else {
            ids = new String[mSelectedList.size()];
            for (int x = 0; x < mSelectedList.size(); x++) {
                ids[x] = mSelectedList.get(x).getResourceId();
            }
        }
        // Uses the same square or post split as mokaConfirmClicked, and unregisters from EventBus
        // in both branches before leaving.
        if (mMaxPhotos == 1 && mIsSquare) {
            clipping(ids[0]);
            EventBus.getDefault().unregister(this);
        } else{
            PhotoCallBack callBack = new PhotoCallBack(mResourceType, PhotoCtrl.PATH_TYPE_NETWORK);
            callBack.setPhotos(ids);
            EventBus.getDefault().post(callBack);
            EventBus.getDefault().unregister(this);
            back(null);
        }

    }

    /**
     * Turns off the base class's auto load and no-more indicator, shows the loading dialog that
     * the first page's onComplete closes, and reads the launch options before the base postShow
     * runs.
     */
    @Override
    public void postShow(Bundle bundle) {
        showNoMore = false;
        autoLoad = false;
        LoadingDialog.show();
        if (bundle != null) {
            // A missing or zero "max" keeps the default cap of 1.
            if (bundle.getInt("max") > 0) {
                mMaxPhotos = bundle.getInt("max");
            }
            mResourceType = bundle.getInt("sourcePage", 0);
            mIsSquare = bundle.getBoolean("isSquare",false);
            // The upload type defaults to 4 and the source page to 0 when the bundle lacks them.
            mUploadType = bundle.getInt("uploadType", 4);
        }
        // Each grid cell gets its own MokaPhotoListBinder.
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<MokaPhotoListBinder>() {
            @Override
            public MokaPhotoListBinder createNewBinder() {
                return new MokaPhotoListBinder();
            }
        });
        super.postShow(bundle);
    }

    /**
     * Binds one grid cell: clicks on the photo or its mask open the preview, and clicks on the
     * number badge toggle selection.
     */
    private class MokaPhotoListBinder extends DUIRecyclerBinder<PhotoModel> {
        ViewSuper iv_moka_photo;
        ViewSuper tv_photo_selected_num;
        ViewSuper iv_mask;

        @Override
        public void onInitView(ViewSuper view, int type) {
            iv_mask = view.findView("iv_mask");
            iv_moka_photo = view.findView("iv_moka_photo");
            tv_photo_selected_num = view.findView("tv_photo_selected_num");
            addToViewClickListener(iv_mask, iv_moka_photo, tv_photo_selected_num);
        }

        @Override
        public void onViewClick(ViewSuper clickedView, PhotoModel data, int position) {
            if (clickedView == iv_moka_photo || clickedView == iv_mask) {
                mokaPhotoSelect(data, position);
            } else if (clickedView == tv_photo_selected_num) {
                mokaPhotoClicked(data, position);
            }
        }

        @Override
        public void onBindView(PhotoModel data, int itemPosition, int dataPosition) {
            // once the limit is reached, unselected photos are covered by the mask
            if (mIsNeedMasking && mSelectedList != null && mSelectedList.size() >= mMaxPhotos) {
                iv_mask.setValue("visibility", data.isSelected() ? View.INVISIBLE : View.VISIBLE);
            } else if (mIsNeedMasking) {
                // Below the cap, masking stays on but every mask is hidden, so deselecting after
                // reaching the cap unmasks all cells.
                iv_mask.setValue("visibility", View.INVISIBLE);
            }
            iv_moka_photo.setValue("src", data.getResourceId());
            tv_photo_selected_num.setValue("selected", String.valueOf(data.isSelected()));
            // Only selected photos carry a position above 0, so unselected cells show no number.
            tv_photo_selected_num.setValue("text", data.getPosition() > 0 ? String.valueOf(data.getPosition()) : "");
        }
    }

    /**
     * Posts PlayerAction only when the pause was not caused by this page's own navigation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (shouldPause)
            EventBus.getDefault().post(new PlayerAction());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the flag so that an outside pause, such as leaving the app, posts PlayerAction
        // again.
        shouldPause = true;
        // The button texts are rebuilt from the selection, which may have changed on the preview
        // page.
        if (mResourceType == 1 && mSelectedList != null) {
            String send = Manager.StringManager().findAndExecute("@string/chating_add_btn_send", this);
            mConfirm.setValue("text", send + "(" + mSelectedList.size() + ")");
            mConfirm.setValue("selected", mSelectedList.size() > 0 ? "true" : "false");
        }
        if (mResourceType == PhotoCtrl.PAGE_CREATE_ROOM && mSelectedList != null) {
            String photo_title = Manager.StringManager().findAndExecute("@string/singend_addpic_popup_title_addpic", this);
            mConfirm.setValue("selected", mSelectedList.size() <= 0 ? "false" : "true");
            mSelectedNum.setValue("text", photo_title + "(" + mSelectedList.size() + "/" + mMaxPhotos + ")");
        }
        // After returning from preview, masking is turned on if the cap is now met, and the whole
        // grid is redrawn to show selections made there.
        if (jumpToPreview) {
            if (mRecycleView != null) {
                if (mSelectedList.size() >= mMaxPhotos) {
                    mIsNeedMasking = true;
                }
                mRecycleView.notifyDataSetChanged();
                jumpToPreview = false;
            }
        }
    }
}
