/*
 * Shows a user's profile cells and a strip of up to 8 photos inside a parent Me screen. preShow
 * takes the user from the parent and starts a photo load; postShow attaches the row binder, fills
 * the cells and loads again. onResume reloads photos, or only redraws them when coming back from
 * the preview popup opened by a photo tap, and for the current user refills the cells. getPhotos
 * wraps the callback-based net request in an Observable that runs on the io scheduler and delivers
 * on the main thread. photoModels, filled by getPhotos, is the same list handed to the preview
 * popup.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.Me;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.AgeTagModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserTagModel;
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

import java.util.ArrayList;

public class MyDetail extends PlayerIconBusinessSuper {

    /**
     * Profile being shown, read from the parent Me business in preShow; while it is null, postShow
     * and onResume return early.
     */
    private UserModel userModel;

    private ViewSuper globalView;

    private TlkgRecyclerView mRecyclerView;
    /**
     * Last non-empty page of photos; it is passed as is to the preview popup, so a binder position
     * indexes straight into it.
     */
    private ArrayList<PhotoModel> photoModels;

    /**
     * Set to true by upDateUserInfo and never reset, so after that every getPhotos call takes the
     * getMyPhotoList branch.
     */
    private boolean isMyself = false;
    /**
     * True from a photo tap until the next onResume, which then redraws the rows instead of
     * fetching again.
     */
    private boolean goToPreview;


    /**
     * Loads the first page of at most 8 photos (offset 0, count 8) and renders it on the main
     * thread. The request path is picked by isMyself, which upDateUserInfo sets in onResume, or by
     * the uid itself when the flag is not set yet.
     */
    private void getPhotos(final String uId) {
        Observable.create(new ObservableOnSubscribe<PhotoListResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<PhotoListResponse> emitter) throws Exception {
                // Both branches send the same params (uid, start 0, count 8) and differ only in
                // the request method.
                if (isMyself || UserInfoUtil.isMySelf(uId)) {
                    NetFactory
                            .getInstance()
                            .getUserNet()
                            .getMyPhotoList(new PhotoListParams(uId, 0,8), new BusinessCallBack<PhotoListResponse>() {
                                @Override
                                public void onFailCallBack(String eCode, String eInfo) {
                                    // A failure completes without emitting, and onComplete below
                                    // does nothing, so the strip keeps whatever it showed before.
                                    emitter.onComplete();
                                }

                                @Override
                                public void onSucCallBack(PhotoListResponse response) {
                                    // A null response emits nothing and leaves the stream open.
                                    if (response != null) {
                                        emitter.onNext(response);
                                    }
                                }
                            });
                }else {
                    NetFactory
                            .getInstance()
                            .getUserNet()
                            .getPhotoList(new PhotoListParams(uId, 0,8), new BusinessCallBack<PhotoListResponse>() {
                                @Override
                                public void onFailCallBack(String eCode, String eInfo) {
                                    emitter.onComplete();
                                }

                                @Override
                                public void onSucCallBack(PhotoListResponse response) {
                                    if (response != null) {
                                        emitter.onNext(response);
                                    }
                                }
                            });
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PhotoListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PhotoListResponse response) {
                        // A non-empty page replaces the photoModels reference; on the own profile
                        // the add-photo link then switches to the "more" string.
                        if (response.getList().size() > 0) {
                            photoModels = response.getList();
                            mRecyclerView.setContent(photoModels);
                            if (UserInfoUtil.isMySelf(uId)) {
                                findView("tv_about_addphoto").setValue("text","@string/search_btn_more");
                            }
                        } else {
                            // An empty page empties the held list in place rather than dropping
                            // it, then asks the adapter to redraw.
                            if (photoModels != null) {
                                photoModels.clear();
                            }
                            if (mRecyclerView.getAdapter() != null) {
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            }

                            // Only another user's profile with no photos hides the album section.
                            // GONE, and the 1dp height and offsets collapse the space it took up.
                            if (!uId.equals(UserInfoUtil.userModel().getUid())) {
                                findView("tv_album").setValue("visibility", View.GONE);
                                findView("tv_about_addphoto").setValue("visibility", View.GONE);
                                findView("tv_album_more").setValue("visibility", View.GONE);

                                findView("root_layout").setValue("y","1dp");
                                findView("rv_album").setValue("y","10dp");
                                findView("rv_album").setValue("h","1dp");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the name, id, sex, age and constellation cells and returns at once on a null user. The
     * constellation value is always used as a string resource key.
     */
    private void setInfo(UserModel user) {


        if (user == null)
            return;

        // Other users get the "more" link text here at once; on the own profile getPhotos switches
        // it only once photos are found.
        if (!UserInfoUtil.isMySelf(user.getUid())) {
            findView("tv_about_addphoto").setValue("text","@string/search_btn_more");
        }

        findView("cell_right_0").setValue("text", UserInfoUtil.getName(user));
        findView("cell_right_1").setValue("text", user.getTlkg_id());
        findView("cell_right_3").setValue("text", UserInfoUtil.getSex(user));


        UserTagModel tag = user.getUserTags();
        if (tag != null){
            ArrayList<AgeTagModel> ageList = tag.getAge();
            if (ageList != null && ageList.size() > 0){
                // Only the first age tag is used; its nameKey wins as a string resource, the plain
                // name is the fallback, and the cell is left unchanged if both are empty.
                String nameKey = ageList.get(0).getNameKey();
                if (!TextUtils.isEmpty(nameKey))
                    findView("cell_right_4").setValue("text", "@string/"+nameKey);
                else  if (!TextUtils.isEmpty(ageList.get(0).getName())){
                    String name = ageList.get(0).getName();
                    findView("cell_right_4").setValue("text", name);
                }
            }
        }
        findView("cell_right_5").setValue("text", "@string/" + UserInfoUtil.getConstellation(user));

    }

    @Override
    public void preShow(Bundle bundle) {
        super.preShow(bundle);
        // The cast requires the parent business to be a Me.
        userModel = ((Me) parentBusiness).getUserModel();

        // Without a user there is nothing to load, and onResume skips its work as well.
        if (userModel == null)
            return;

        getPhotos(userModel.getUid());
    }


    /**
     * Opens the photo list screen for the shown user.
     */
    public void goPhotoList(ViewSuper view) {
        Bundle bundle = new Bundle();
        bundle.putInt("max", 2);
        bundle.putParcelable("userModel", userModel);
        Window.openDui("40024", bundle);
    }

    /**
     * index comes from the binder's row position and points into photoModels.
     */
    public void onPhotoClick(int index) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photoModels", photoModels);
        bundle.putInt("currentPosition", index);
        bundle.putInt("sourcePage", 5);
        bundle.putParcelable("userModel", userModel);
        Window.openDUIPop(this, "42006", "@window/image_preview", bundle);
        // Set after the popup is opened and consumed by the next onResume.
        goToPreview = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (userModel == null)
            return;
        // Example: tap a photo, so goToPreview is true; when the popup closes, onResume only
        // redraws the rows and resets the flag; the resume after that fetches again.
        if (goToPreview) {
            if (mRecyclerView != null) {
                mRecyclerView.notifyDataSetChanged();
            }
            goToPreview = false;
        } else {
            getPhotos(userModel.getUid());
        }

        // Runs on both branches, after the photo step.
        upDateUserInfo();
    }

    /**
     * Only for the current user: sets isMyself and refills the cells from UserInfoUtil.userModel()
     * rather than from userModel.
     */
    private void upDateUserInfo() {
        if (UserInfoUtil.isMySelf(userModel.getUid())) {
            isMyself = true;
            UserModel user = UserInfoUtil.userModel();
            setInfo(user);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);

        // The recycler and its binder factory are set before the null-user return, so onResume's
        // null check sees a wired view.
        mRecyclerView = (TlkgRecyclerView)findView("rv_album");

        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<MyDetailBinder>() {
            @Override
            public MyDetailBinder createNewBinder() {
                return new MyDetailBinder();
            }
        });
        globalView = findView("root_layout_41017");
        if (userModel == null)
            return;

        setInfo(userModel);
        getPhotos(userModel.getUid());

    }

    /**
     * One binder per row: onInitView finds the photo view and turns on item clicks, onBindView
     * sets its src, and a click passes the row position to onPhotoClick.
     */
    private class MyDetailBinder extends DUIRecyclerBinder<PhotoModel> {
        ViewSuper iv_photo;

        @Override
        public void onBindView(PhotoModel data, int position, int viewType) {
            iv_photo.setValue("src",data.getResourceId());
        }

        @Override
        public void onInitView(ViewSuper view, int position) {
            iv_photo = view.findView("iv_photo");
            addToItemClickListener();
        }


        @Override
        public void onItemClick(PhotoModel item, int position) {
            onPhotoClick(position);
        }
    }
}
