/*
 * Steps the user through a chain of one-time guide overlays: a photo hint and a drafts hint, then
 * a pulsing edit-button hint, then a left and a right edit-content hint. Each step is remembered
 * as a boolean in SharedPrefsStore. preShow shows only the earliest unseen step the constructor
 * flags allow, and guide_click and guide_showedit advance the chain on tap. A layout counts as
 * shown when its visibility value reads "1". The callback fires whenever an edit-content hint
 * appears, and the guide closes itself when nothing is left to show.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class AfterGuide extends BusinessSuper {
    private ViewSuper photo_layout;
    private ViewSuper save_layout;
    private ViewSuper guide_edit_layout;
    private ViewSuper guide_img_edit;
    private ViewSuper edit_content_layout;
    private ViewSuper edit_content_right_layout;
    private ViewSuper edit_content_right_layout1;
    private ViewSuper after_edit_photostream;
    private ViewSuper guide_img_edit_photostream;
    private ViewSuper guide_text_edit_photostream;
    private ViewSuper after_edit_single;
    private ViewSuper guide_img_edit_single;
    private ViewSuper guide_text_edit_single;
    private ViewSuper after_edit;
    /**
     * Pulses the edit hint between 100% and 110% around its centre; the duration and repeat
     * settings are applied where the animation starts.
     */
    ScaleAnimation scale = new ScaleAnimation(1.0f,1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
    /**
     * Constructor flags: showDrafts allows the drafts hint and keeps the default widths,
     * photoLayIsShow allows the photo hint, and isCamera picks the right-hand hint variant.
     */
    private final boolean showDrafts;
    private boolean photoLayIsShow;
    private final CallBack callBack;
    private final boolean isCamera;

    public AfterGuide(CallBack callBack,boolean photoLayIsShow,boolean isCamera,boolean showDrafts){
        this.photoLayIsShow=photoLayIsShow;
        this.callBack=callBack;
        this.isCamera =isCamera;
        this.showDrafts=showDrafts;
    }

    @Override
    public void preShow(Bundle thisParams) {
        super.preShow(thisParams);
        photo_layout = findView("photo_layout");
        save_layout = findView("save_layout");
        guide_edit_layout = findView("guide_edit_layout");
        guide_img_edit = findView("guide_img_edit");
        edit_content_layout = findView("edit_content_layout");
        edit_content_right_layout = findView("edit_content_right_layout");
        edit_content_right_layout1 = findView("edit_content_right_layout1");
        after_edit_photostream = findView("after_edit_photostream");
        after_edit_photostream = findView("after_edit_photostream");
        guide_img_edit_photostream = findView("guide_img_edit_photostream");
        guide_text_edit_photostream = findView("guide_text_edit_photostream");
        after_edit_single = findView("after_edit_single");
        guide_img_edit_single = findView("guide_img_edit_single");
        guide_text_edit_single = findView("guide_text_edit_single");
        after_edit = findView("after_edit");
        if(photoLayIsShow){
            // The photo hint is marked seen as soon as it is shown, so it appears at most once.
            if(!getLastGuideIsShow_only_photo()){
                photo_layout.setValue("visibility", View.VISIBLE);
                SharedPrefsStore.getInstance().setBoolean("lastGuide_after__only_photo", true);
            }
        }
        if(showDrafts){
            // Unlike the photo flag, the drafts flag is written whenever showDrafts is true, even
            // if the hint was already seen.
            if(!getLastGuideIsShow_save()){
                save_layout.setValue("visibility", View.VISIBLE);
            }
            SharedPrefsStore.getInstance().setBoolean("lastGuide_after_save", true);
        }
        // The edit-button hint needs both earlier hints off screen and must not have been seen
        // before. Marking it here makes getOnlyEditBtn true for the checks below, but those checks
        // also require this hint to be hidden, so only one step shows per call.
        if(!"1".equals(photo_layout.getValue("visibility"))
                &&!"1".equals(save_layout.getValue("visibility"))
                && !getOnlyEditBtn()){
            guide_edit_layout.setValue("visibility", View.VISIBLE);
            scale.setDuration(500);
            scale.setRepeatCount(Animation.INFINITE);
            scale.setRepeatMode(Animation.REVERSE);
            ((ImageView) guide_img_edit).startAnimation(scale);
            SharedPrefsStore.getInstance().setBoolean("getOnlyEditBtn", true);
            // Without drafts, the edit hint and the edit button are set to fixed 40w-based widths.
            if(!showDrafts){
                guide_edit_layout.setValue("w", "40w+35dp");
                after_edit.setValue("w", "40w");
            }
        }
        // The left edit hint needs every earlier step recorded and none of them on screen now.
        if(!"1".equals(photo_layout.getValue("visibility"))
                &&!"1".equals(save_layout.getValue("visibility"))
                && getLastGuideIsShow_only_photo() && getLastGuideIsShow_save()
                && getOnlyEditBtn()
                && !"1".equals(guide_edit_layout.getValue("visibility"))
                && !getLastGuideIsShow_editLeft()){
            edit_content_layout.setValue("visibility", View.VISIBLE);
            SharedPrefsStore.getInstance().setBoolean("lastGuide_after__edit_left", true);
        }
        // This check needs the right-one flag, which only editRight sets in camera mode, and a
        // guide that is not in camera mode. It hides the single-recording items and records
        // "lastGuide_after".
        if(!"1".equals(photo_layout.getValue("visibility"))
                &&!"1".equals(save_layout.getValue("visibility"))
                && getLastGuideIsShow_only_photo() && getLastGuideIsShow_save()
                && getOnlyEditBtn()
                && getLastGuideIsShow_editLeft()
                && getLastGuideIsShow_editRight_one()
                && !isCamera){
            edit_content_right_layout.setValue("visibility", View.VISIBLE);
            after_edit_single.setValue("visibility",View.INVISIBLE);
            guide_img_edit_single.setValue("visibility",View.INVISIBLE);
            guide_text_edit_single.setValue("visibility",View.INVISIBLE);
            SharedPrefsStore.getInstance().setBoolean("lastGuide_after", true);
        }
        // The callback runs only when one of the edit-content hints is up.
        if("1".equals(edit_content_layout.getValue("visibility")) || "1".equals(edit_content_right_layout.getValue("visibility"))){
            callBack.call();
        }
    }

    @Override
    public void completeShow(Bundle thisParams) {
        // If preShow left no layout showing, the guide closes at once.
        super.completeShow(thisParams);
        if(!"1".equals(photo_layout.getValue("visibility"))
                &&!"1".equals(save_layout.getValue("visibility"))
                && !"1".equals(guide_edit_layout.getValue("visibility"))
                && !"1".equals(edit_content_layout.getValue("visibility"))
                && !"1".equals(edit_content_right_layout.getValue("visibility"))){
            back(null);
        }
    }

    /**
     * The step flags below all read false until the matching step has been recorded.
     */
    public static boolean getLastGuideIsShow(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after", false);
    }

    public static boolean getLastGuideIsCamera(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after_camera", false);
    }

    public static boolean getLastGuideIsShow_photo(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after_photo", false);
    }

    public static boolean getLastGuideIsShow_save(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after_save", false);
    }

    public static boolean getLastGuideIsShow_only_photo(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after__only_photo", false);
    }

    public static boolean getLastGuideIsShow_editLeft(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after__edit_left", false);
    }

    public static boolean getLastGuideIsShow_editRight_one(){
        return SharedPrefsStore.getInstance().getBoolean2("lastGuide_after__edit_right_one", false);
    }

    public static boolean getOnlyEditBtn(){
        return SharedPrefsStore.getInstance().getBoolean2("getOnlyEditBtn", false);
    }

    /**
     * True once the photo, drafts, edit-button, left and "lastGuide_after" steps are all recorded;
     * the right-one flag is not part of it.
     */
    public static boolean getAll(){
        return getLastGuideIsShow_only_photo() && getLastGuideIsShow_save()
                && getOnlyEditBtn()
                && getLastGuideIsShow_editLeft()
                && getLastGuideIsShow();
    }

    /**
     * Opens the right-side-only guide pop once over the given screen, then records that it has
     * been shown.
     */
    public static void onlyShowPhoto(BusinessSuper businessSuper){
        if(!SharedPrefsStore.getInstance().getBoolean2("onlyShowPhoto", false)){
            Window.openDUIPop(businessSuper, "40003a",
                    "@window/edit_right_only_guide_pop");
            SharedPrefsStore.getInstance().setBoolean("onlyShowPhoto", true);
        }
    }

    /**
     * Taps count only while the edit-button hint is up: it hides, the left hint shows if unseen,
     * and the callback runs even when the left hint was already seen.
     */
    public void guide_showedit(ViewSuper view){
        if("1".equals(guide_edit_layout.getValue("visibility"))) {
            guide_edit_layout.setValue("visibility",View.GONE);
            if(!getLastGuideIsShow_editLeft()) {
                edit_content_layout.setValue("visibility", View.VISIBLE);
                SharedPrefsStore.getInstance().setBoolean("lastGuide_after__edit_left",true);
            }
            callBack.call();
        }
    }

    /**
     * Moves from the left hint to the right one. In camera mode the photo-stream items are hidden
     * and only the right-one step is recorded, which lets a later non-camera preShow or
     * guide_click show the right hint. Otherwise the whole guide is marked seen.
     */
    private void editRight() {
        edit_content_layout.setValue("visibility",View.GONE);
        if(isCamera) {
            edit_content_right_layout.setValue("visibility", View.VISIBLE);
            after_edit_photostream.setValue("visibility", View.INVISIBLE);
            guide_img_edit_photostream.setValue("visibility", View.INVISIBLE);
            guide_text_edit_photostream.setValue("visibility", View.INVISIBLE);
            SharedPrefsStore.getInstance().setBoolean("lastGuide_after__edit_right_one",true);
        }else {
            edit_content_right_layout.setValue("visibility", View.VISIBLE);
            SharedPrefsStore.getInstance().setBoolean("lastGuide_after",true);
        }
    }
    /**
     * Advances the guide one step per tap. Example: photo hint up, edit button and left recorded,
     * right-one not recorded. Both hints hide, no branch returns, and back closes the guide.
     */
    public void guide_click(ViewSuper view){
        // True when at least one of the photo and drafts hints is showing.
        if("1".equals(photo_layout.getValue("visibility")) && "1".equals(save_layout.getValue("visibility"))
                || !"1".equals(photo_layout.getValue("visibility")) && "1".equals(save_layout.getValue("visibility"))
                || "1".equals(photo_layout.getValue("visibility")) && !"1".equals(save_layout.getValue("visibility"))){
            photo_layout.setValue("visibility", View.GONE);
            save_layout.setValue("visibility", View.GONE);
            // Shows the first unseen hint of the edit-button and left pair; after the left hint
            // the callback runs and the tap ends.
            if(!getOnlyEditBtn()) {
                guide_edit_layout.setValue("visibility", View.VISIBLE);
                scale.setDuration(500);
                scale.setRepeatCount(Animation.INFINITE);
                scale.setRepeatMode(Animation.REVERSE);
                ((ImageView) guide_img_edit).startAnimation(scale);
                SharedPrefsStore.getInstance().setBoolean("getOnlyEditBtn", true);
                if(!showDrafts){
                    guide_edit_layout.setValue("w", "40w+35dp");
                    after_edit.setValue("w", "40w");
                }
            }else if(!getLastGuideIsShow_editLeft()) {
                edit_content_layout.setValue("visibility", View.VISIBLE);
                SharedPrefsStore.getInstance().setBoolean("lastGuide_after__edit_left",true);
                callBack.call();
                return;
            }
            // Right after the edit-button hint appears the left flag is still false, so the tap
            // ends here with that hint up.
            if(!getOnlyEditBtn() || !getLastGuideIsShow_editLeft()){
                return;
            }
            // With the right-one step recorded, a non-camera guide shows the right hint, while a
            // camera guide changes nothing more. Either way the guide stays open.
            if(getLastGuideIsShow_editRight_one()){
                if(!isCamera) {
                    //单人录制
                    edit_content_right_layout.setValue("visibility", View.VISIBLE);
                    after_edit_single.setValue("visibility",View.INVISIBLE);
                    guide_img_edit_single.setValue("visibility",View.INVISIBLE);
                    guide_text_edit_single.setValue("visibility",View.INVISIBLE);
                    SharedPrefsStore.getInstance().setBoolean("lastGuide_after",true);
                    callBack.call();
                }
                return;
            }
        }else if("1".equals(edit_content_layout.getValue("visibility"))){

            // A tap while the left hint is up moves on to the right hint.
            editRight();
            return;
        }else if("1".equals(guide_edit_layout.getValue("visibility"))){
            // While the edit-button hint is up, taps are ignored here; guide_showedit handles that
            // hint.
            return;
        }
        // Any other state, including the right hint being up, closes the guide.
        back(null);
    }

}
