/*
 * Shows a list of photos full screen, one page at a time, with a title counter and a bottom bar
 * whose left button deletes or forwards the current photo and whose right button saves it to the
 * gallery. postShow fills the fields from the bundle, and completeShow, initView and the binder
 * then read them. A Handler driven by message codes 0 and 1 hides and shows the bottom bar, and
 * each time the bar is shown a hide is scheduled five seconds later. Deleting posts a
 * PhotoCallBack on the EventBus before the page is removed, either straight away or after a server
 * call. An optional transition helper supplies the first image for the page the preview opens on.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.image.CustomImageView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.PhotoUtil;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.message.chat.ChatBean;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.business.message.chat.ImagePreviewTransitionHelper;
import com.brabevel.duibusiness.business.message.chat.PhotoBean;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.photo.DeletePhotoParams;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SeveralPhotoPreview extends PlayerIconBusinessSuper {
    private ViewSuper mTitleView;
    private ViewSuper mBackArrow;
    private TlkgRecyclerView mRv;
    private ViewSuper mBottomBg;
    private ViewSuper mLeftBtn;
    private ViewSuper mRightBtn;

    private String mTitleText;
    /**
     * Caller-chosen code from the "sourcePage" key that picks the bar's behaviour: 4 makes the
     * left button forward a chat message, 1, 2, 3 and 5 make it delete, and 2 and 7 keep the bar
     * out of the automatic show and hide cycle.
     */
    private int mSourcePage;
    private UserModel mUserModel;
    /**
     * Index of the page on screen. The scroll listener and both delete paths change it, and both
     * buttons and the "n/size" title read it.
     */
    private int mCurrentPosition = 0;
    /**
     * Opening index from the bundle. Only the page at this index tries to take the transition
     * drawable.
     */
    private int firstPosition = 0;
    private boolean mIsMyself;
    private ArrayList<PhotoModel> mPhotoList;
    /**
     * Filled only for source 4, and indexed in parallel with mPhotoList, so position i in one list
     * matches position i in the other.
     */
    private ArrayList<ChatBean> chatMsgList;
    private LinearLayoutManager manager;

    @Override
    public void completeShow(Bundle bundle) {
        mTitleView = findView("title");
        mBackArrow = findView("back");
        // The back arrow is hidden, so the preview is closed by tapping the image.
        mBackArrow.setValue("visibility", View.GONE);
        mRv = (TlkgRecyclerView) findView("rv_photos");
        mRv.setBinderFactory(new DUIRecyclerBinder.Factory<SeveralPhotoPreviewBinder>() {
            @Override
            public SeveralPhotoPreviewBinder createNewBinder() {
                return new SeveralPhotoPreviewBinder();
            }
        });

        // Snapping and content are set up only when postShow found a list. initView and the title
        // updates still read mPhotoList.size().
        if (mPhotoList != null) {
            /**
             * 作用：
             * 1.RecycleView 只能一个个item移动
             * 2.整页滑动
             */
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRv);

            mRv.setContent(mPhotoList);
            // Opens on the requested photo; for example, currentPosition 2 shows the third item.
            mRv.scrollToPosition(mCurrentPosition);
        }


        mBottomBg = findView("bottom_bg");
        mLeftBtn = findView("pre_delete_iv");
        mRightBtn = findView("pre_save_iv");

        initView();

        intScrollListener();

        super.completeShow(bundle);

        // Shows the bar and queues message 0 to hide it after 5000 ms.
        setBottomViewShow(true);
    }

    @Override
    public void postShow(Bundle bundle) {
        // With a null bundle every field keeps its default: source 0, position 0 and no photo
        // list.
        if (null != bundle) {
            mSourcePage = bundle.getInt("sourcePage");

            // For chat previews the "photoModels" key holds PhotoBean items, which are converted
            // to PhotoModel so the binder can use one type.
            if (mSourcePage == 4) {
                chatMsgList = bundle.getParcelableArrayList("photoMsgList");
                ArrayList<PhotoBean> photoBeans = bundle.getParcelableArrayList("photoModels");
                mPhotoList = getChatPhotos(photoBeans);
            } else {
                mPhotoList = bundle.getParcelableArrayList("photoModels");
            }

            mUserModel = bundle.getParcelable("userModel");

            mCurrentPosition = bundle.getInt("currentPosition");
            firstPosition = mCurrentPosition;
            if (mUserModel != null) {
                // mIsMyself is set only when a user model is passed; otherwise it stays false,
                // which hides delete for source 1.
                mIsMyself = UserInfoUtil.isMySelf(mUserModel.getUid());
            }

            mTitleText = bundle.getString("title");
        }
        super.postShow(bundle);

        findView("playstate_view").setValue("visibility", View.GONE);
    }


    /**
     * Sources 1, 2, 3 and 5 ask for confirmation and delete, source 4 forwards the chat message at
     * the same index, and any other source does nothing.
     */
    public void leftBtnClick(ViewSuper viewSuper) {
        switch (mSourcePage) {
            case 1:
            case 2:
            case 3:
            case 5:
                deletePhoto();
                break;
            case 4:
                ChatBean chatBean = chatMsgList.get(mCurrentPosition);

                DUI.log("mCurrentPosition=2=" + mCurrentPosition + "--" + ((ImageIMContent)(chatBean.imMessage.getContent())).getLocalFile());
                DUI.log("mCurrentPosition=3=" + mCurrentPosition + "--" + mPhotoList.get(mCurrentPosition).getResourceId());

                // In mode 1 the "@window/image_preview" popup is closed before forwarding;
                // openHasPreviewTransition opens a popup under the same name.
                if(getMode() == 1){
                    Window.closePop("@window/image_preview");
                }

                if (chatBean != null) {
                    ChatListBusiness.transmit(chatBean.imMessage);
                }
                break;
        }
    }

    /**
     * Source 3 and every unlisted source fall through to the delete icon. For source 5 the delete
     * icon is shown only when mUserModel's uid is the current user, so that source needs a user
     * model.
     */
    private void initView() {
        if (mSourcePage == 1 && !mIsMyself) {
            mLeftBtn.setValue("visibility", View.GONE);
        } else if (mSourcePage == 2) {
            findView("common_title_layout").setValue("visibility", View.VISIBLE);
            mLeftBtn.setValue("src", "@img/photo_delete.png");
        } else if (mSourcePage == 4) {
            mLeftBtn.setValue("visibility", View.VISIBLE);
            mLeftBtn.setValue("src", "@img/chat_transmit.png");
        } else if (mSourcePage == 5) {
            if (!UserInfoUtil.isMySelf((mUserModel.getUid()))) {
                mLeftBtn.setValue("visibility", View.GONE);
            } else {
                mLeftBtn.setValue("src", "@img/photo_delete.png");
            }
        } else if (mSourcePage == 6) {
            mLeftBtn.setValue("visibility", View.GONE);
        } else if (mSourcePage == 7) {//不展示底部工具栏
            mLeftBtn.setValue("visibility", View.GONE);
            mRightBtn.setValue("visibility", View.GONE);
            mBottomBg.setValue("visibility", View.GONE);
        } else {
            mLeftBtn.setValue("src", "@img/photo_delete.png");
        }

        if (!TextUtils.isEmpty(mTitleText)) {
            mTitleView.setValue("text", mTitleText);
        } else {
            // Without an explicit title the counter is one-based; for example, index 2 of 10
            // photos shows "3/10".
            mTitleView.setValue("text", (mCurrentPosition + 1) + "/" + mPhotoList.size());
        }
    }

    /**
     * The listener updates the position in two places: during the settling phase, so the counter
     * changes while the snap animation runs, and again when scrolling stops, which also brings the
     * bar back.
     */
    private void intScrollListener() {
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private LinearLayoutManager linearManager;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (linearManager == null) {
                        // The layout manager is looked up once and cached. The cast requires the
                        // RecyclerView to use a LinearLayoutManager.
                        linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    }
                    // With PagerSnapHelper each page fills the view, so the first visible item is
                    // the page being moved to; for example, a swipe from index 0 sets the position
                    // to 1 and the title to "2/5".
                    int pos = linearManager.findFirstVisibleItemPosition();
                    if (pos != mCurrentPosition) {
                        mCurrentPosition = pos;

                        mTitleView.setValue("text", (mCurrentPosition + 1) + "/" + mPhotoList.size());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                DUI.log("mCurrentPosition=0=" + newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mHandler != null) {
                        // Removing the pending hide before sending a show keeps only the new
                        // five-second hide queued, so the bar stays up for a full five seconds
                        // after each stop.
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(1);
                    }

                    if (linearManager == null) {
                        linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    }
                    int pos = linearManager.findFirstVisibleItemPosition();
                    if (pos != mCurrentPosition) {
                        mCurrentPosition = pos;

                        mTitleView.setValue("text", (mCurrentPosition + 1) + "/" + mPhotoList.size());
                    }
                }
            }
        });
    }

    /**
     * Message 0 hides the bar and message 1 shows it. Returning false leaves the message to the
     * Handler's own handleMessage as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setBottomViewShow(false);
                    break;
                case 1:
                    setBottomViewShow(true);
                    break;
            }
            return false;
        }
    });

    /**
     * Sources 2 and 7 never toggle the bar here, so for source 7 the bar stays as initView left
     * it. Each show queues one delayed hide, which is why callers remove message 0 before sending
     * 1.
     */
    public void setBottomViewShow(boolean isShow) {
        if (mSourcePage == 2 || mSourcePage == 7) {
            return;
        }
        if (isShow) {
            mBottomBg.setValue("visibility", View.VISIBLE);
            mLeftBtn.setValue("visibility", View.VISIBLE);
            mRightBtn.setValue("visibility", View.VISIBLE);

            mHandler.sendEmptyMessageDelayed(0, 5000);
        } else {
            // INVISIBLE keeps the bar's space in the layout, so the photo does not shift when the
            // bar hides.
            mBottomBg.setValue("visibility", View.INVISIBLE);
            mLeftBtn.setValue("visibility", View.INVISIBLE);
            mRightBtn.setValue("visibility", View.INVISIBLE);

        }
    }


    /**
     * Each binder keeps the image view of its own row, so a click can be checked against that
     * view.
     */
    private class SeveralPhotoPreviewBinder extends DUIRecyclerBinder<PhotoModel> {
        ViewSuper imgView;

        @Override
        public void onInitView(ViewSuper currentView, int position) {
            imgView = currentView.findView("pre_big_image");

            addToViewClickListener(imgView);
        }

        @Override
        public void onBindView(PhotoModel model, int position, int type) {
            // The transition drawable is used only for the opening page; it replaces the
            // placeholder by setting defaultSrc to "-1" instead of the ready icon.
            if(position == firstPosition && setTransitionImage((ImageView)imgView)){
                imgView.setValue("defaultSrc", "-1");
            }else{
                imgView.setValue("defaultSrc", "@img/ready_icon.png");
            }

            // A resource id that names an existing file is loaded with the "@file/" prefix; any
            // other value is passed to the view as it is.
            if (new File(model.getResourceId()).exists()) {
                imgView.setValue("src", "@file/" + model.getResourceId());
            } else {
                imgView.setValue("src", model.getResourceId());
            }
            imgView.setValue("tag", model.getResourceId());
        }

        @Override
        public void onViewClick(ViewSuper viewClicked, PhotoModel model, int position) {
            if (viewClicked == imgView) {
                // Pending messages are cleared and the handler dropped before closing, so no
                // delayed show or hide touches the views afterwards.
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.removeMessages(1);
                    mHandler = null;
                }

                back(null);
            }
        }
    }

    /**
     * Nothing is deleted until the dialog's OK button calls confirmDelete.
     */
    private void deletePhoto() {
        new TwoButtonDialog(this).setTitle("@string/singend_addpic_popup_title_")
                .setOk("@string/singend_addpic_popup_btn", new CallBack() {
                    @Override
                    public void call(Object... result) {
                        confirmDelete();
                    }
                })
                .create();
    }

    private void confirmDelete() {
        // An empty list just closes the preview.
        if (mPhotoList.size() == 0) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
                mHandler.removeMessages(1);
                mHandler = null;
            }

            back(null);
            return;
        }

        // A photo with no id is removed only on the client: the event is posted and the page is
        // dropped without a server call.
        if (TextUtils.isEmpty(mPhotoList.get(mCurrentPosition).getPhotoId())) {
            PhotoCallBack callBack = new PhotoCallBack(mSourcePage);
            callBack.setOperation(PhotoCallBack.DELETE);
            callBack.setPosition(mCurrentPosition);
            EventBus.getDefault().post(callBack);

            // When this is the only photo the preview closes instead of removing the last page.
            if (mPhotoList.size() == 1) {
                back(null);
            } else {
                mRv.deleteItem(mCurrentPosition);
                if (manager != null) {
                    mCurrentPosition = manager.findFirstCompletelyVisibleItemPosition();
                }

                // Clamps after removing the last page; for example, deleting index 4 of 5 photos
                // leaves 4 items, so the position becomes 3.
                if (mCurrentPosition >= mPhotoList.size()) {
                    mCurrentPosition--;
                }

                mRv.scrollToPosition(mCurrentPosition);
                mTitleView.setValue("text", (mCurrentPosition + 1) + "/" + mPhotoList.size());
                mHandler.removeMessages(0);
                // After a delete the bar is shown again and a fresh five-second hide is queued.
                mHandler.sendEmptyMessage(1);
            }
        } else {
            // The index is captured because the user may scroll while the request is running, and
            // the success callback must delete the photo that was asked for.
            final int position = mCurrentPosition;
            NetFactory.getInstance().getUserNet().deletePhoto(new DeletePhotoParams(String.valueOf(mPhotoList.get(position).getPhotoId())), new BusinessCallBack<BaseHttpResponse<Boolean>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<Boolean> result) {
                    PhotoCallBack callBack = new PhotoCallBack(mSourcePage);
                    callBack.setOperation(PhotoCallBack.DELETE);
                    callBack.setPosition(position);
                    EventBus.getDefault().post(callBack);

                    if (mPhotoList.size() == 1) {
                        // The last item is removed from the list by hand, since the page is not
                        // deleted from the RecyclerView on this path.
                        mPhotoList.remove(0);

                        if (mHandler != null) {
                            mHandler.removeMessages(0);
                            mHandler.removeMessages(1);
                            mHandler = null;
                        }

                        back(null);
                    } else {
                        mRv.deleteItem(position);
                        // If the user moved past the deleted page while waiting, the index shifts
                        // back one to keep pointing at the same photo.
                        if (position < mCurrentPosition) {
                            mCurrentPosition--;
                        }
                        if (manager != null) {
                            mCurrentPosition = manager.findFirstCompletelyVisibleItemPosition();
                        }
                        if (mCurrentPosition >= mPhotoList.size()) {
                            mCurrentPosition--;
                        }
                        mRv.scrollToPosition(mCurrentPosition);
                        mTitleView.setValue("text", (mCurrentPosition + 1) + "/" + mPhotoList.size());
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailCallBack(String errorCode, String errorMsg) {
                }
            });
        }
    }

    /**
     * The loading dialog is closed on both outcomes before the toast is shown.
     */
    public void rightBtnClick(ViewSuper viewSuper) {
        LoadingDialog.show();
        PhotoUtil.savePhotoToGallery(mPhotoList.get(mCurrentPosition).getResourceId(), this.getContext(), new PhotoUtil.OnSaveListener() {
            @Override
            public void Success(File file) {
                LoadingDialog.close();
                Toast.show(SeveralPhotoPreview.this, "@string/common_toast_pic_saved");
            }

            @Override
            public void failed() {
                LoadingDialog.close();
                Toast.show(SeveralPhotoPreview.this, "@string/common_toast_pic_save_fail");
            }
        });
    }

    /**
     * Keeps the input order, so index i here matches index i in chatMsgList.
     */
    private ArrayList<PhotoModel> getChatPhotos(ArrayList<PhotoBean> photoBeans) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (PhotoBean photoBean : photoBeans) {
            photos.add(photoBean.getPhotoModel());
        }
        return photos;
    }

    @Override
    public void onClose() {
        super.onClose();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if(transitionHelper != null){
            transitionHelper.closePreview();
        }
    }

    //大图预览效果
    ImagePreviewTransitionHelper transitionHelper;

    private float startX;
    private float moveX;

    /**
     * Builds the preview object, attaches the helper, and opens the popup window with data as its
     * bundle only after the helper's opening animation calls back.
     */
    public static void openHasPreviewTransition(final BusinessSuper business, CustomImageView view, final ImagePreviewTransitionHelper transitionHelper, final Bundle data){
       final SeveralPhotoPreview preViewBusiness = new SeveralPhotoPreview();
       preViewBusiness.transitionHelper = transitionHelper;
       transitionHelper.openPreview(view, new CallBack() {
            @Override
            public void call(Object... result) {
                Window.openDUIPop(business, "42006", "@window/image_preview", preViewBusiness, data);
            }
        });
    }

    /**
     * Returns true only when the helper exists and has a drawable, and in that case it has already
     * placed that drawable on the view.
     */
    private boolean setTransitionImage(ImageView imageView){
        if(transitionHelper != null) {
            Drawable drawable = transitionHelper.getTransitionDrawable();
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                return true;
            }

        }

        return false;
    }
}
