/*
 * Runs the singing-effect picker popup. The selected effect id is read from shared preferences in
 * normal mode, or from a static in-memory field in single-song mode. The full entry is looked up
 * through EffectDao and its parameters are pushed to whichever controller was given. postShow
 * stores the application context and builds the list, ListBinder draws each row against the
 * current selection, and item clicks go through effect_click. Static helpers map an effect id to
 * its text color and icon paths.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import bean.EffectDao;

import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.player.headset.HeadsetMonitor;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.karaoke.playlogic.LiveLogicControl;
import com.ralnenix.karaoke.playlogic.PlayLogicControl;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.util.List;

public class ReadyEffect extends PlayerIconBusinessSuper {

    /**
     * Mode values: 1 keeps the choice in shared preferences, while 2 keeps it only in the static
     * singleSelectEffect and adds the confirm button and listener reporting.
     */
    public static final int MODEL_SINGLE = 2;
    public static final int MODE_NORMAL = 1;
    /**
     * Application context, set by postShow before initView runs; while it is null,
     * getSelectEffectValue skips the headset check and keeps the default of -1.
     */
    public static Context context;
    /**
     * Shared-preferences key that holds the normal-mode effect id; the single-song cache is also
     * seeded from this key.
     */
    public static String effectSelectedValue = "effectSelected";
    // -100 means the single-song selection has not been loaded yet
    private static int singleSelectEffect = -100;
    /**
     * Bound in initView; effect_click moves and redraws it when the selection changes.
     */
    public TlkgRecyclerView effect_list;
    CallBack                onClose;
    /**
     * Listener that is notified only in single-song mode.
     */
    ReadyEffect.onEffectSelect onEffectSelect;
    private int mode = MODE_NORMAL;
    /**
     * Each constructor sets one of these three controllers and leaves the other two null; every
     * apply path tries them in the order playLogic, previewPlayer, LiveLogicControl.
     */
    private PlayLogicControl      playLogic;
    private LiveLogicControl      agoraPlayer;
    private AudioEffectPlayLogic  previewPlayer;

    public ReadyEffect(PlayLogicControl playLogic) {
        this(playLogic, MODE_NORMAL);
    }

    public ReadyEffect(PlayLogicControl playLogic, int mode) {
        this.mode = mode;
        this.playLogic = playLogic;
        // Applies the persisted normal-mode choice at once, whatever mode was passed; selectEffect
        // does nothing when the lookup returns null.
        selectEffect(MODE_NORMAL, getSelectEffect(MODE_NORMAL), playLogic, this.previewPlayer,this.agoraPlayer);
    }

    public ReadyEffect(LiveLogicControl playLogic) {
        this(playLogic, MODE_NORMAL);
    }

    public ReadyEffect(LiveLogicControl liveLogicControl, int i) {
        this.mode = i;
        this.agoraPlayer= liveLogicControl;
        // Same immediate apply as above; here playLogic and previewPlayer are null, so the live
        // controller is the one reached.
        selectEffect(MODE_NORMAL, getSelectEffect(MODE_NORMAL), this.playLogic, this.previewPlayer, this.agoraPlayer);
    }


    public ReadyEffect(AudioEffectPlayLogic previewPlayer) {
        this(previewPlayer, MODE_NORMAL);
    }

    public ReadyEffect(AudioEffectPlayLogic previewPlayer, int mode) {
        this.mode = mode;
        this.previewPlayer = previewPlayer;
        // Same immediate apply; here playLogic is null, so the preview player receives the
        // parameters.
        selectEffect(MODE_NORMAL, getSelectEffect(MODE_NORMAL), this.playLogic, this.previewPlayer, this.agoraPlayer);
    }

    /**
     * Builds a probe model that carries only the selected id and returns the entry EffectDao
     * matches to it, which is null when nothing matches.
     */
    public static EffectContentModel getSelectEffect(int mode) {
        int effectMode = getSelectEffectValue(mode);
        EffectContentModel effectModel = new EffectContentModel();
        effectModel.modeId = effectMode;
        return EffectDao.getInstance().queryByValue(effectModel);
    }

    /**
     * Normal mode starts from a default of -1, or -3 when a wired headset is on, then returns the
     * stored id only if EffectDao still has an entry for it; otherwise it returns 0. For example,
     * if the preference holds 7 and entry 7 no longer exists, the result is 0. Single mode ignores
     * the headset and the DAO check.
     */
    public static int getSelectEffectValue(int mode) {
        //1 正常模式，2 单首模式
        int def = -1;
        if (mode == MODE_NORMAL) {
            def = -1;
            if (context != null && HeadsetMonitor.getInstance(context).wiredHeadsetOn) {
                def = -3;
            }
            int value = SharedPrefsStore.getInstance().getInt2(effectSelectedValue, def);
            EffectContentModel stored = EffectDao.getInstance().queryByValue(new EffectContentModel().withModeId(value));
            def = value;
            if (stored == null) {
                def = 0;
            }
        } else {
            // Lazy load from preferences; calling setSingleSelectEffect(-100) forces a reload on
            // the next call.
            if (singleSelectEffect == -100) {
                singleSelectEffect =  SharedPrefsStore.getInstance().getInt2(effectSelectedValue, -1);
            }
            def = singleSelectEffect;
        }
        return def;
    }

    /**
     * In normal mode the id is saved before the lookup, so it stays saved even when the lookup
     * finds nothing and no parameters are applied. A found entry's secondary and primary params go
     * to the first non-null controller in the order play logic, preview, live.
     */
    public static void selectEffect(int mode, EffectContentModel effect, PlayLogicControl playLogicControl, AudioEffectPlayLogic audioEffectPlayLogic, LiveLogicControl audioEffectPlayLogic2) {
        if (effect == null) {
            return;
        }
        if (mode == MODE_NORMAL) {
            setSelectEffect(effect.modeId);
        }
        EffectContentModel queryByValue = EffectDao.getInstance().queryByValue(effect);
        if (queryByValue != null) {
            if (playLogicControl != null) {
                playLogicControl.setEffect(10, queryByValue.toSecondaryParams(), queryByValue.toPrimaryParams());
            } else if (audioEffectPlayLogic != null) {
                // The preview path receives the entry's own modeId, where the other two paths
                // receive the fixed 10.
                audioEffectPlayLogic.setEffectCustom(queryByValue.modeId, queryByValue.toSecondaryParams(), queryByValue.toPrimaryParams());
            }else {
                audioEffectPlayLogic2.setAudioLayout(10, queryByValue.toSecondaryParams(), queryByValue.toPrimaryParams());

            }
        }
    }

    private static void setSelectEffect(int modeId) {
        SharedPrefsStore.getInstance().setInt(effectSelectedValue, modeId);
    }

    /**
     * Overrides the in-memory single-song choice without writing preferences.
     */
    public static void setSingleSelectEffect(int singleSelectEffect2) {
        singleSelectEffect = singleSelectEffect2;
    }

    /**
     * Uses the same controller order as selectEffect, but applies the given model directly, with
     * no DAO lookup and no saving.
     */
    private void singSetEffect(EffectContentModel effect) {
        if (effect != null) {
            if (this.playLogic != null) {
                this.playLogic.setEffect(10, effect.toSecondaryParams(), effect.toPrimaryParams());
            } else if (this.previewPlayer != null) {
                this.previewPlayer.setEffectCustom(effect.modeId, effect.toSecondaryParams(), effect.toPrimaryParams());
            }else {
                this.agoraPlayer.setAudioLayout(10, effect.toSecondaryParams(), effect.toPrimaryParams());
            }
        }
    }

    /**
     * Ids -10, -8 to -6 and -5 to 0 have fixed colors. Any other id picks from a five-color cycle
     * by mode % 5, so 7 gives 2 and then #748AEC. A negative id outside the list gives a negative
     * remainder and lands on #C471F4.
     */
    public static String value2color(int mode) {
        switch (mode) {
            case -10:
                return "#4DD1B4";
            case -8:
                return "#50CE8E";
            case -6:
                return "#E65C5B";
            case -5:
                return "#DC93FC";
            case -4:
                return "#4DD1B4";
            case -3:
                return "#B499FF";
            case -2:
                return "#DDB3FF";
            case -1:
                return "#4DD1B4";
            case 0:
                return "#E4C392";
            default:
                switch (mode % 5) {
                    case 0:
                        return "#E4C392";
                    case 1:
                        return "#F78BCA";
                    case 2:
                        return "#748AEC";
                    case 3:
                        return "#B499FF";
                    case 4:
                        return "#4DD1B4";
                    default:
                        return "#C471F4";
                }
        }
    }

    /**
     * Uses the same fixed ids as value2color; other ids get custom1 to custom5, so 6 gives 6 % 5 +
     * 1 = 2 and then custom_effect_custom2.png.
     */
    public static String value2img(int mode) {
        switch (mode) {
            case -10:
                return "@img/custom_effect_add.png";
            case -8:
                return "@img/custom_effect_phonograph.png";
            case -6:
                return "@img/custom_effect_mountain.png";
            case -5:
                return "@img/custom_effect_theater.png";
            case -4:
                return "@img/custom_effect_bar.png";
            case -3:
                return "@img/custom_effect_KTV.png";
            case -2:
                return "@img/custom_effect_studio.png";
            case -1:
                return "@img/custom_effect_vocal.png";
            case 0:
                return "@img/custom_effect_original.png";
            default:
                return "@img/custom_effect_custom" + ((mode % 5) + 1) + ".png";
        }
    }

    /**
     * Selected-state counterpart of value2img with the _se suffix; other ids use the same
     * five-step cycle.
     */
    public static String value2img_se(int mode) {
        switch (mode) {
            case -10:
                return "@img/custom_effect_add_se.png";
            case -8:
                return "@img/custom_effect_phonograph_se.png";
            case -6:
                return "@img/custom_effect_mountain_se.png";
            case -5:
                return "@img/custom_effect_theater_se.png";
            case -4:
                return "@img/custom_effect_bar_se.png";
            case -3:
                return "@img/custom_effect_KTV_se.png";
            case -2:
                return "@img/custom_effect_studio_se.png";
            case -1:
                return "@img/custom_effect_vocal_se.png";
            case 0:
                return "@img/custom_effect_original_se.png";
            default:
                return "@img/custom_effect_custom_se" + ((mode % 5) + 1) + ".png";
        }
    }

    /**
     * Greyed icons exist only for -8 to -1; every other id, including 0 and -10, falls back to the
     * original effect's greyed icon.
     */
    public static String value2img_unable(int i) {
        switch (i) {
            case -8:
                return "@img/custom_effect_phonograph_unable.png";
            case -6:
                return "@img/custom_effect_mountain_unable.png";
            case -5:
                return "@img/custom_effect_theater_unable.png";
            case -4:
                return "@img/custom_effect_bar_unable.png";
            case -3:
                return "@img/custom_effect_KTV_unable.png";
            case -2:
                return "@img/custom_effect_studio_unable.png";
            case -1:
                return "@img/custom_effect_vocal_unable.png";
            default:
                return "@img/custom_effect_original_unable.png";
        }
    }

    /**
     * Here position is the list position. Hardware effects are addressed by position + 1, so
     * position 0 selects hardware effect 1.
     */
    public void effect_click(EffectContentModel effectContentModel, int position) {
        // The appended customize entry opens the custom-effect editor with this picker's
        // controllers and mode, then closes the picker instead of selecting anything.
        if (effectContentModel.modeId == -10) {
            CustomEffect customEffect = new CustomEffect(this.playLogic, this.previewPlayer, this.agoraPlayer, this.mode);
            Window.openDUIPop(this, "40004", "@window/customEffect", customEffect);
            Window.closePop("@window/ready_effect");
            return;
        }
        int selectEffectValue = getSelectEffectValue(this.mode);
        // Tapping the entry that is already selected while a controller's built-in effect is on
        // opens the fine-tune popup instead of reapplying the effect.
        if (selectEffectValue == effectContentModel.modeId && ((this.playLogic != null && this.playLogic.isEffectEnabled()) || (this.agoraPlayer != null && this.agoraPlayer.isEffectEnabled()))) {

            ReadyEffectHuaweiTrim readyEffectHuaweiTrim = new ReadyEffectHuaweiTrim(this.playLogic, this.agoraPlayer);
            Window.openDUIPop(this, "40003a", "@window/ready_effect_huawei_trim", readyEffectHuaweiTrim);
            return;
        }
        // The list is moved and redrawn only when the selection changes, so each row rebinds
        // against the new selected id.
        if (selectEffectValue != effectContentModel.modeId) {
            this.effect_list.moveToPosition(position);
            this.effect_list.notifyDataSetChanged();
        }
        if (this.mode == MODE_NORMAL) {
            // With the built-in effect on, the list position plus one also drives the controller's
            // voice effect, so position 2 sends 3; the id is saved here too.
            if ((this.playLogic != null && this.playLogic.isEffectEnabled()) || (this.agoraPlayer != null && this.agoraPlayer.isEffectEnabled())) {
                if (this.playLogic != null) {
                    this.playLogic.setVoiceEffect(position + 1);
                }
                if (this.agoraPlayer != null) {
                    this.agoraPlayer.setVoiceEffect(position + 1);
                }
                if (this.mode == MODE_NORMAL) {
                    setSelectEffect(effectContentModel.modeId);
                }
            }
            // selectEffect saves the id again and applies the stored entry's parameters.
            selectEffect(this.mode, effectContentModel, this.playLogic, this.previewPlayer, this.agoraPlayer);
        } else {
            // Single-song choices stay in memory only; preferences are not written.
            singleSelectEffect = effectContentModel.modeId;
            if ((this.playLogic != null && this.playLogic.isEffectEnabled()) || (this.agoraPlayer != null && this.agoraPlayer.isEffectEnabled())) {
                if (this.playLogic != null) {
                    this.playLogic.setVoiceEffect(position + 1);
                }
                if (this.agoraPlayer != null) {
                    this.agoraPlayer.setVoiceEffect(position + 1);
                }
            }
            if (this.onEffectSelect != null) {
                // The listener receives the stored entry, which is null if EffectDao has no match.
                EffectContentModel queryByValue = EffectDao.getInstance().queryByValue(effectContentModel);
                this.onEffectSelect.onSelect(queryByValue);
                ReverbEffect.activeMode = -1;
            }
        }
        // Reached by every click that did not open a popup.
        ReverbEffect.activeMode = -1;
    }

    public void initView(Bundle bundle) {
        // Single-song mode shows the confirm button and reports the current choice to the listener
        // as soon as the view is built.
        if (this.mode == MODEL_SINGLE) {
            if (findView("effect_sure") != null) {
                findView("effect_sure").setValue("visibility", Integer.valueOf(View.VISIBLE));
            }
            EffectContentModel selectEffect = getSelectEffect(this.mode);
            if (selectEffect != null) {
                singleSelectEffect = selectEffect.modeId;
                if (this.onEffectSelect != null) {
                    EffectContentModel queryByValue = EffectDao.getInstance().queryByValue(selectEffect);
                    this.onEffectSelect.onSelect(queryByValue);
                }
            }
        }
        // The DAO list with one customize entry, id -10, appended last.
        List<EffectContentModel> queryEffectList = EffectDao.getInstance().queryEffectList(null);
        EffectContentModel effectContentModel = new EffectContentModel();
        effectContentModel.name = "@string/singing_effect_btn_customize";
        effectContentModel.modeId = -10;
        queryEffectList.add(effectContentModel);
        this.effect_list = (TlkgRecyclerView) findView("effect_list");
        this.effect_list.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new ListBinder();
            }
        });
        // With a built-in effect on, only the first four entries are kept, which drops the
        // customize entry whenever the DAO returned four or more entries.
        if (this.playLogic != null && this.playLogic.isEffectEnabled()) {
            queryEffectList = queryEffectList.subList(0, 4);
        } else if (this.agoraPlayer != null && this.agoraPlayer.isEffectEnabled()) {

            queryEffectList = queryEffectList.subList(0, 4);
        }
        this.effect_list.setContent(queryEffectList);
        // Scrolls to the first entry whose id matches the current selection; if none matches, the
        // list is not moved.
        int modeId = getSelectEffectValue(this.mode);
        int size = queryEffectList.size();
        for (int i = 0; i < size; i++) {
            if (queryEffectList.get(i).modeId == modeId) {
                this.effect_list.moveToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onClose() {
        // The base close runs before the registered callback.
        super.onClose();
        if (this.onClose != null) {
            this.onClose.call();
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // Assigned before initView, so initView's own calls see the context of this show.
        context = this.getContext().getApplicationContext();
        initView(bundle);
    }

    public void setOnClose(CallBack callback) {
        this.onClose = callback;
    }

    public void setOnEffectSelect(ReadyEffect.onEffectSelect oneffectSelect) {
        this.onEffectSelect = oneffectSelect;
    }

    /**
     * Re-applies the current selection for this instance's mode to its controller.
     */
    public void setSelectEffect() {
        selectEffect(this.mode, getSelectEffect(this.mode), this.playLogic, this.previewPlayer, this.agoraPlayer);
    }

    /**
     * Row binder; it rereads the selected id on every bind, so notifyDataSetChanged after a click
     * is enough to refresh the highlights.
     */
    private class ListBinder extends DUIRecyclerBinder<EffectContentModel> {
        ViewSuper icon;
        ViewSuper icon_can_reClick;
        ViewSuper icon_text;
        ViewSuper icon_text_weitiao;
        ViewSuper icon_weitiao;

        @Override
        public void onBindView(EffectContentModel data, int position, int viewType) {
            icon_text.setValue("text", data.name);
            icon_text.setValue("text_color", value2color(data.modeId));
            int effectModeId = getSelectEffectValue(mode);
            // Built-in effect on: rows past index 3 are disabled and greyed, and among the rest
            // the selected row shows the selected icon and the fine-tune markers.
            if ((playLogic != null && playLogic.isEffectEnabled()) ||( (agoraPlayer != null && agoraPlayer.isEffectEnabled())))
            {
                if (position > 3) {
                    duiItemView.setValue("selected", false);
                    ((View) duiItemView).setEnabled(false);
                    this.icon.setValue("src", value2img_unable(data.modeId));
                    icon_text.setValue("text_color", "#e6e6e6");
                } else {
                    ((View) duiItemView).setEnabled(true);
                    if (data.modeId == effectModeId) {
                        duiItemView.setValue("selected", true);
                        this.icon.setValue("src", value2img_se(data.modeId));
                        // The fine-tune markers appear
                        // only on the selected hardware entry.
                        icon_weitiao.setValue("visibility", View.VISIBLE);
                        icon_text_weitiao.setValue("visibility", View.VISIBLE);
                    } else {
                        duiItemView.setValue("selected", false);
                        this.icon.setValue("src", value2img(data.modeId));
                        icon_weitiao.setValue("visibility", View.GONE);
                        icon_text_weitiao.setValue("visibility", View.GONE);
                    }
                }
            } else {
                // Built-in effect off: only the icon switches between its selected and normal
                // form.
                if (data.modeId == effectModeId) {
                    duiItemView.setValue("selected", true);
                    this.icon.setValue("src", value2img_se(data.modeId));
                } else {
                    duiItemView.setValue("selected", false);
                    this.icon.setValue("src", value2img(data.modeId));
                }
                if (effectModeId == data.modeId && ((playLogic != null && playLogic.isEffectEnabled()) ||( (agoraPlayer!= null && agoraPlayer.isEffectEnabled())))) {
                    icon_can_reClick.setValue("visibility", Integer.valueOf(View.VISIBLE));
                } else if (icon_can_reClick != null) {
                    icon_can_reClick.setValue("visibility", View.GONE);
                }
            }
        }

        @Override
        public void onInitView(ViewSuper viewSuper, int viewType) {
            // Caches the row's child views once per row view, then registers the row for clicks,
            // which arrive in onItemClick.
            this.icon_text = viewSuper.findView("icon_text");
            this.icon = viewSuper.findView("icon");
            this.icon_can_reClick = viewSuper.findView("icon_can_reClick");
            this.icon_weitiao = viewSuper.findView("icon_weitiao");
            this.icon_text_weitiao = viewSuper.findView("icon_text_weitiao");
            addToItemClickListener();
        }

        @Override
        public void onItemClick(EffectContentModel effectContentModel, int dataIndex) {
            // dataIndex becomes the position that effect_click adds one to for the voice effect.
            ReadyEffect.this.effect_click(effectContentModel, dataIndex);
        }
    }

    /**
     * Receives the chosen entry in single-song mode, both when the view is built and on each
     * click.
     */
    public interface onEffectSelect {
        void onSelect(EffectContentModel effectContentModel);
    }
}
