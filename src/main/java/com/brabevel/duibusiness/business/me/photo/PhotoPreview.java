/*
 * Shows a horizontally paging, one-photo-per-page preview of a photo list and lets the user mark
 * or unmark the current photo, up to a maximum, with a 1-based selection order. postShow reads the
 * lists and settings from the bundle, wires the pager and draws the first page. A scroll listener
 * keeps the current index, the "n/total" title and the order badge in step. selectClick and
 * notifySelectedNum change the shared selected list and the order numbers, and post EventBus
 * notices in one mode. onPause posts a player event unless back or confirm cleared the flag first.
 */
package com.brabevel.duibusiness.business.me.photo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.sing.sing.PlayerAction;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhotoPreview extends PlayerIconBusinessSuper {
    /**
     * Title bar, title text and bottom bar; the photo tap handler hides and shows the bar and
     * bottom bar together.
     */
    ViewSuper root_title, titleView, moka_preview_photo_bottom;
    private TlkgRecyclerView mRecyclerView;
    private ArrayList<PhotoModel> mPhotoList;
    /**
     * Index of the page on screen; -1 when the bundle gave no "CurrentPosition".
     */
    private int mCurrentItemPosition;
    private boolean mIsTitleHid;
    /**
     * Photos marked so far, in order; each one's getPosition holds its 1-based order, which
     * notifySelectedNum renumbers.
     */
    private ArrayList<PhotoModel> mSelectedPhotoList;
    private boolean hideBottomBtn;
    private int mMax;
    private String mConfirmContent;
    private ImageView mCurrentIv;
    /**
     * Index in mSelectedPhotoList to remove; -1 means none and is restored after each removal.
     */
    private int deletePosition = -1;
    /**
     * True while the pager is dragging or settling; selectClick ignores taps then so it never acts
     * on a stale index.
     */
    private boolean isScrolling;
    private LinearLayoutManager linearManager;
    /**
     * When 1, each add or remove is also posted as a PhotoCallBack event; the bundle default is
     * -1.
     */
    private int mPreview;
    private int mResourceType;

    /**
     * Cleared by back and confirm so leaving the screen does not post a player event; re-armed in
     * onResume.
     */
    boolean playerShouldPause = true;

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        root_title = findView("root_title");
        titleView = findView("title");
        moka_preview_photo_bottom = findView("moka_preview_photo_bottom");
        if (bundle != null) {
            mPhotoList = bundle.getParcelableArrayList("PhotoList");
            hideBottomBtn = bundle.getBoolean("hideBottomBtn");
            mResourceType = bundle.getInt("sourcePage");
            mMax = bundle.getInt("max");
            mPreview = bundle.getInt("preview", -1);
            mSelectedPhotoList = bundle.getParcelableArrayList("SelectedPhotoList");
            // With no full list the pager pages through the selected photos only.
            if (mPhotoList == null) {
                mPhotoList = mSelectedPhotoList;
            }
            mCurrentItemPosition = bundle.getInt("CurrentPosition", -1);
            if (hideBottomBtn) {
                findView("moka_preview_photo_bottom").setValue("visibility", View.GONE);
            }
        }
        mRecyclerView = (TlkgRecyclerView) findView("preview_photo_view");
        mRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<PhotoPreviewBinder>() {
            @Override
            public PhotoPreviewBinder createNewBinder() {
                return new PhotoPreviewBinder();
            }
        });
        // Snapping makes a fling settle on a single page, which the settling-based index tracking
        // relies on.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.setContent(mPhotoList);
        initView();
        if (mPhotoList.size() > 0) {
            updateNum(mPhotoList.get(mCurrentItemPosition));
        }
        // For example, index 2 in a list of 10 shows "3/10".
        titleView.setValue("text", (mCurrentItemPosition + 1) + "/" + mPhotoList.size());
    }


    private void initView() {
        ViewSuper vs = findView("moka_preview_photo_bottom");
        // The jump to the start page and its badge are skipped when no start index was given.
        if (mCurrentItemPosition != -1) {
            mRecyclerView.scrollToPosition(mCurrentItemPosition);
            updateNum(mPhotoList.get(mCurrentItemPosition));
        }
        vs.findView("tv_moka_add_num").setValue("visibility", View.GONE);
        if (mResourceType == 1) {
            mConfirmContent = Manager.StringManager().findAndExecute("@string/chating_add_btn_send", this);
        } else {
            mConfirmContent = Manager.StringManager().findAndExecute("@string/chating_forward_popup_btn_ok", this);
        }
        // The confirm label gets the selected count appended, e.g. label plus "(2)", or stays bare
        // when there is no selected list.
        vs.findView("tv_moka_phone_confirm").setValue("text", mSelectedPhotoList == null ? mConfirmContent : mConfirmContent + "(" + mSelectedPhotoList.size() + ")");

        //添加监听,设置positon
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state but idle, dragging included, counts as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The index is only re-read while settling, so slow drags that have not been
                // released leave it unchanged.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    // The layout manager is cast and cached once, on first use.
                    if (linearManager == null) {
                        linearManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    }
                    int newPostion = linearManager.findFirstVisibleItemPosition();
                    if (newPostion != mCurrentItemPosition) {
                        mCurrentItemPosition = newPostion;
                        PhotoModel currentModel = mPhotoList.get(mCurrentItemPosition);
                        updateNum(currentModel);
                    }
                    // The title is refreshed on every settling callback, even when the index did
                    // not change.
                    titleView.setValue("text", (mCurrentItemPosition + 1) + "/" + mPhotoList.size());
                }
            }
        });
    }

    /**
     * Unmarks a photo: removes it from the selected list by resource id and closes the gap in the
     * order numbers. If orders are 1, 2, 3 and the photo with 2 is removed, the photo with 3
     * becomes 2 and the one with 1 keeps it.
     */
    private void notifySelectedNum(PhotoModel currentModel) {
        int currentPosition = currentModel.getPosition();
        for (int i = 0; i < mSelectedPhotoList.size(); i++) {
            PhotoModel selectedModel = mSelectedPhotoList.get(i);
            if (currentModel.getResourceId().equals(selectedModel.getResourceId())) {
                // If several entries share the id, the last match is the one removed.
                deletePosition = i;
            }
            if (selectedModel.getPosition() > currentPosition) {
                selectedModel.setPosition(selectedModel.getPosition() - 1);
            }
        }
        if (deletePosition != -1) {
            mSelectedPhotoList.remove(deletePosition);
            deletePosition = -1;
        }
        // Order 0 means unmarked; updateNum then shows empty badge text.
        currentModel.setPosition(0);
        currentModel.setSelected(false);
        currentModel.setUpdatePosition(-1);
        if (mPreview == 1) {
            PhotoCallBack envent = new PhotoCallBack(11);
            envent.setOperation(PhotoCallBack.DELETE);
            envent.setPhotoModel(currentModel);
            EventBus.getDefault().post(envent);
        }
    }

    private void updateNum(PhotoModel currentModel) {
        // The selected state is passed as the string "true" or "false".
        findView("tv_current_position").setValue("selected", String.valueOf(currentModel.isSelected()));
        // Only positive orders are shown, so an unmarked photo gets an empty badge.
        findView("tv_current_position").setValue("text", currentModel.getPosition() > 0 ? String.valueOf(currentModel.getPosition()) : "");
    }

    /**
     * Binds one page per photo and turns a tap on the image into a show/hide toggle for the bars.
     */
    private class PhotoPreviewBinder extends DUIRecyclerBinder<PhotoModel> {
        ViewSuper iv_preview_photo;


        @Override
        public void onInitView(ViewSuper vs, int position) {
            this.iv_preview_photo = vs.findView("iv_preview_photo");
            // The click is registered but onItemClick does nothing; taps are handled by the
            // image's own listener set in onBindView.
            this.addToItemClickListener();
        }

        @Override
        public void onItemClick(PhotoModel element, int position) {
            // 这里不实现点击
        }

        @Override
        public void onBindView(PhotoModel data, int position, int parentPosition) {
            String resourceId = data.getResourceId();
            if (!TextUtils.isEmpty(resourceId)) {
                // A resource id that names an existing local file gets the "@file/" prefix; any
                // other id is passed through as it stands.
                if (new File(resourceId).exists()) {
                    iv_preview_photo.setValue("src", "@file/" + resourceId);
                } else {
                    iv_preview_photo.setValue("src", resourceId);
                }
            }
            ((View) iv_preview_photo).setTag(resourceId);
            ((View) iv_preview_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Each tap flips both bars together, so they always share one visibility.
                    if (mIsTitleHid) {
                        root_title.setValue("visibility", View.VISIBLE);
                        moka_preview_photo_bottom.setValue("visibility", View.VISIBLE);
                        mIsTitleHid = false;
                    } else {
                        root_title.setValue("visibility", View.GONE);
                        moka_preview_photo_bottom.setValue("visibility", View.GONE);
                        mIsTitleHid = true;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    public void selectClick(ViewSuper v) {
        // Marks the current photo if it is unmarked and there is room, or unmarks it if it is
        // marked; then refreshes the badge and the confirm count.
        if (isScrolling) return;
        PhotoModel mPhotoItem = mPhotoList.get(mCurrentItemPosition);
        if (!mPhotoItem.isSelected()) {
            // At the limit a toast is shown with "%s" in the message replaced by mMax, and nothing
            // changes.
            if (mSelectedPhotoList.size() >= mMax) {
                String photo_max = Manager.StringManager().findAndExecute("@string/chating_addpic_toast_pic_chose", this).replace("%s", String.valueOf(mMax));
                Toast.show(this, photo_max);
                return;
            }
            // The new photo takes the next order: with 2 already marked it becomes 3.
            mPhotoItem.setPosition(mSelectedPhotoList.size() + 1);
            mPhotoItem.setSelected(true);
            mSelectedPhotoList.add(mPhotoItem);
            if (mPreview == 1) {
                PhotoCallBack envent = new PhotoCallBack(11);
                envent.setOperation(PhotoCallBack.ADD);
                envent.setPhotoModel(mPhotoItem);
                EventBus.getDefault().post(envent);
            }
        } else {
            notifySelectedNum(mPhotoItem);
        }
        updateNum(mPhotoItem);
        ViewSuper vs = findView("moka_preview_photo_bottom");

        // The label is fetched again if it is empty, using the same rule as initView.
        if (TextUtils.isEmpty(mConfirmContent)) {
            if (mResourceType == 1) {
                mConfirmContent = Manager.StringManager().findAndExecute("@string/chating_add_btn_send", this);
            } else {
                mConfirmContent = Manager.StringManager().findAndExecute("@string/chating_forward_popup_btn_ok", this);
            }
        }
        // The bottom-bar count is redrawn after every add or remove.
        vs.findView("tv_moka_phone_confirm").setValue("text", mSelectedPhotoList == null ? mConfirmContent : mConfirmContent + "(" + mSelectedPhotoList.size() + ")");
    }


    @Override
    public boolean back(ViewSuper view) {
        // Leaving through back skips the player event in onPause.
        playerShouldPause = false;
        return super.back(view);
    }

    /**
     * Confirm closes the screen with an empty bundle and, like back, suppresses the player event.
     */
    public void mokaConfirmClicked(ViewSuper view) {
        playerShouldPause = false;
        Bundle bundle = new Bundle();
        backWithParams(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A PlayerAction is posted only when the screen is paused for some reason other than back
        // or confirm.
        if (playerShouldPause) {
            PlayerAction playerAction = new PlayerAction();
            EventBus.getDefault().post(playerAction);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-armed on every resume, so a later pause posts the event again.
        playerShouldPause = true;
    }
}
