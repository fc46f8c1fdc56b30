/*
 * Shows an existing work for editing and sends the edited fields back to the server. postShow
 * reads the work from the "ugcModel" bundle entry, fills the views and registers on the EventBus,
 * and onClose unregisters it. addPhoto opens a picker tagged with source page 9, and getPhoto
 * takes only events with that tag to set the cover. startToPublish combines the stored work, the
 * typed description, the picked cover and the privacy tab into one ugcUpdate request.
 */
package com.brabevel.duibusiness.business.sing.publish;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.photo.PhotoCallBack;
import com.brabevel.duibusiness.utils.PhotoCtrl;
import com.brabevel.duibusiness.utils.PhotoDialog;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.UgcUpdateParams;
import com.brabevel.net.business.upload.impls.UploadParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edit my works
 *
 */
@Deprecated
public class EditMyWorks extends PlayerIconBusinessSuper{


    /**
     * Work passed in through the bundle; startToPublish reads its title, rank and id.
     */
    private UgcModel oldModel;

    /**
     * Cover sent as coverId on publish; only setCoverResource assigns it, so it stays null until a
     * photo event arrives.
     */
    private String coverUrl;

    /**
     * Stores the url for publishing and shows it in both the normal and the gray cover views so
     * they stay alike.
     */
    private void setCoverResource(String url) {
        coverUrl = url;
        findView("user_icon_edit").setValue("src", url);
        findView("user_icon_edit_gray").setValue("src", url);
    }

    /**
     * Does nothing without a model; otherwise copies cover, description, privacy and sing type
     * into the views and hides the progress bar.
     */
    private void setViewData() {
        if(oldModel == null) return;
        String ugcType = oldModel.getUgcType();//TODO: ugcType not used
        findView("user_icon_edit").setValue("src", oldModel.getCoverResourceId());
        findView("edit_input").setValue("text", oldModel.getDescription());
        //get lock status
        String status = oldModel.getPrivacy();
        // Privacy "CLOSE" maps to the tab's right side; startToPublish maps it back the same way.
        boolean isClose = status.equals("CLOSE");
        findView("edit_tab").setValue("isRight", isClose);

        //processing
        findView("audio_stream_progress").setValue("visibility", View.GONE);

        //chorus mode;
        String sing = oldModel.getSingType();
        // Only the sing type "CHORUS" shows the chorus marker; any other value hides it.
        boolean ifChorus = sing.equals("CHORUS");
        if(ifChorus){
            findView("chorus").setValue("visibility", View.VISIBLE);
        }else{
            findView("chorus").setValue("visibility", View.GONE);
        }
    }


    /**
     * pop menu change user icon
     * @param vs
     */
    public void addPhoto(ViewSuper vs){
        // Asks for one square photo as a network path, so getPhoto can use the first returned
        // entry as a url.
        new PhotoDialog(this)
                .setUploadType(UploadParams.UGC)
                .setTitle("@string/release_title_cover_setting")
                .setNeedPathType(PhotoCtrl.PATH_TYPE_NETWORK)
                .setMax(1)
                .setIsSquare(true)
                .setSourcePage(9).create();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoto(PhotoCallBack photoCallBack){
        // Page 9 matches the tag set in addPhoto, so photo results meant for other pages are
        // ignored here.
        if(photoCallBack.getSourcePage() == 9){
            String judgePath = photoCallBack.getPhotos()[0];
            setCoverResource(judgePath);
        }
    }

    @Override
    public void onClose() {
        // Unregisters before closing so no later photo event reaches a closed page.
        EventBus.getDefault().unregister(this);
        super.onClose();
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        //get old data from params
        if(bundle != null){
            oldModel = bundle.getParcelable("ugcModel");
        }
        setViewData();

        // Registered only after the views are filled, so a cover event cannot be overwritten by
        // setViewData.
        EventBus.getDefault().register(this);
    }

    /**
     * Edit my works (click Start publish)
     * @param vs
     */
    public void startToPublish(ViewSuper vs){
        //get title
        String title = oldModel.getTitle();
        //get input
        String input = findView("edit_input").getValue("text").toString().trim();

        //get description
        String description = input;
        //get coverId
        String coverId = coverUrl;
        //get rank
        String rank = String.valueOf(oldModel.getRank());
        //check lock
        String privacy = "OPEN";
        // The tab value is read back as text and parsed, so "true" means private: tab right gives
        // "CLOSE", else "OPEN".
        boolean isLock = Boolean.parseBoolean(findView("edit_tab").getValue("isRight").toString());
        privacy = isLock ? "CLOSE" : "OPEN";
        String uid = UserInfoUtil.getUid();
        String ugcId = oldModel.getUgcId();
        String token = UserInfoUtil.getToken();
        UgcUpdateParams params = new UgcUpdateParams(title, description, coverId, rank, privacy, uid, ugcId, token);
        // Only success is handled here, by logging the response content; failures fall to the
        // default callback.
        UgcNet.getInstance().ugcUpdate(params, new BusinessCallBack<BaseHttpResponse<String>>(){
            @Override
            public void onSucCallBack(BaseHttpResponse<String> response) {
                DUI.log("EditMyWork  response = " + response.getContent());
            }

        });
    }


}
