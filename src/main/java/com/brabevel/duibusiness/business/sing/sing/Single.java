/*
 * Screen where the user multi-selects lyric lines, picks an audio effect for them from a
 * ReadyEffect popup, and on finish returns the map of lyric index to effect under effects. The map
 * arrives in the incoming bundle, is filtered against EffectDao whenever refreshEffect runs, and
 * is turned into time ranges in singleEffect by refreshSingleEffect. Like the score screen, it
 * adopts After's static preview player when one exists and then skips the superclass back and
 * close handling. postShow registers it with EventBus and onClose unregisters it, so posted
 * RefreshEffect and EffectContentModel events reach it between those two calls.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import bean.EffectDao;

import com.ralnenix.karaoke.audioeffect.impl.ReverbEffect;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.ralnenix.karaoke.audioeffect.utils.EffectSingMode;
import com.ralnenix.karaoke.playlogic.AudioEffectPlayLogic;
import com.ralnenix.libs.LyricModel;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.utils.ObjectUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.sing.sing.base.AfterBusinessSuper;
import com.brabevel.karaoke.log.impl.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Single extends AfterBusinessSuper implements LrcView.onMulti, ReadyEffect.onEffectSelect {

    boolean useStaticPlayer = false;
    /**
     * Keyed by lyric line index; postShow guarantees it is non-null afterwards.
     */
    HashMap<Integer, EffectContentModel> effects;
    /**
     * Runs when the effect popup closes: clears the selection, updates the finish button, turns
     * off the preview loop and resets the static reverb selection.
     */
    CallBack onEffectClose = new CallBack() {
        @Override
        public void call(Object... args) {
            ((LrcView) findView("after_lrc")).clearMultiSelect();
            showFinish();
            previewKaraokePlayer.setLoopRange(false, 0, 0);
            ReverbEffect.activeMode = -1;
            ReverbEffect.activePreset = 1;
        }
    };
    /**
     * Lyric indices captured when add_effect was pressed; onSelect applies the chosen effect to
     * each of them.
     */
    private List<Integer> list;

    @Override
    public void postShow(final Bundle bundle) {
        super.postShow(bundle);

        EventBus.getDefault().register(this);

        // Built on each show with the player chosen in initPlayLogic; picks are routed to onSelect
        // and closing to onEffectClose.
        effect = new ReadyEffect(previewKaraokePlayer, ReadyEffect.MODEL_SINGLE);
        effect.setOnEffectSelect(this);
        effect.setOnClose(onEffectClose);

        findView("add_effect").setValue("selected", false);
        findView("add_effect").setValue("clickable", false);

        ((LrcView) findView("after_lrc")).setOnMulti(new LrcView.onMulti() {
            @Override
            public void onMulti(int index) {
                // Enables the button only when the reported index is positive.
                if (index > 0) {
                    findView("add_effect").setValue("selected", true);
                    findView("add_effect").setValue("clickable", true);
                } else {
                    findView("add_effect").setValue("selected", false);
                    findView("add_effect").setValue("clickable", false);
                }
            }
        });

        Serializable effects = bundle.getSerializable("effects");

        // Unchecked cast of whatever Serializable arrived; a null is replaced by an empty map, so
        // later size() calls never meet null.
        this.effects  = (HashMap<Integer, EffectContentModel>) effects;

        if (this.effects ==null){
            this.effects = new HashMap<>();
        }

        ((LrcView) findView("after_lrc")).setOnMulti(this);
        // Songs without scoring hide the score strip and move the lyrics to 135dp.
        if (!song.isHasScore()) {
            ((LrcView) findView("after_lrc")).setShowScore(false);
            findView("after_lrc").setValue("y", "135dp");
        }
        if (lrcList.getLyricData().getLyricList().size() == 0) {
            findView("add_effect").setValue("visibility", View.GONE);
        }
        // Called directly with null to draw the initial state; the event argument is never read.
        refreshEffect(null);
    }

    @Override
    protected void initPlayLogic() {
        AudioEffectPlayLogic pl = After.getStaticPreViewLogic();
        if (pl != null) {
            useStaticPlayer = true;
            previewKaraokePlayer = pl;
            previewKaraokePlayer.setPlayerStateObserver(observer);
        } else {
            super.initPlayLogic();
        }
    }

    @Override
    public void onBack(Bundle bundle) {
        shouldPause = false;
        if (!useStaticPlayer) {
            super.onBack(bundle);
        }
    }

    @Override
    public void onClose() {
        EventBus.getDefault().unregister(this);
        if (!useStaticPlayer) {
            super.onClose();
        } else if (phoneListener != null) {
            phoneListener.unregist(getContext());
        }
    }

    @Override
    public void onMulti(int index) {
        findView("add_effect").setValue("enabled", index > 0);
        findView("add_effect").setValue("clickable", index > 0);
    }

    @Override
    public void onPlayLogicInited() {

    }

    @Override
    public void onPlayLogicReleased(AudioEffectPlayLogic previewKaraokePlayer) {

    }

    public void add_effect(ViewSuper b) {
        list = (List<Integer>) ObjectUtil.deepCopy(((LrcView) findView("after_lrc")).getMultiSelect());
        // start begins at the line count, so any selected index is smaller; e.g. selection {4, 2,
        // 6} gives start 2 and max 6.
        int start = lrcList.getLyricData().getLyricList().size();
        int max = 0;
        for (int i = 0; i < list.size(); i++) {
            int index = list.get(i);
            if (index > max) {
                max = index;
            }
            if (index < start) {
                start = index;
            }
        }
        int sstart = 0;
        if (start != 0)
            sstart = lrcList.getLyricData().getLyricList().get(start - 1).getEndTime();
        int send = lrcList.getLyricData().getLyricList().get(max).getEndTime();
        previewKaraokePlayer.setLoopRange(true, sstart, send);
        // The popup receives the ReadyEffect built in postShow.
        Window.openDUIPop(this, "40003a", "@window/ready_effect", effect);
    }

    @Override
    public boolean back(ViewSuper v) {
        shouldPause = false;
        if (!useStaticPlayer) {
            return super.back(v);
        }
        // Unlike finish, this starts from an empty bundle, so only the progress is returned;
        // parseInt throws if the value is not an integer string.
        Bundle bundle = new Bundle();
        bundle.putInt("after_current", Integer.parseInt(findView("after_dbprogress").getValue("progress").toString()));
        return super.backWithParams(bundle);
    }

    /**
     * Returns the caller's params with the effect map added and from set to single.
     */
    public void finish(ViewSuper b) {
        Bundle bundle = getParams();
        bundle.putString("from", "single");
        bundle.putSerializable("effects", effects);
        backWithParams(bundle);
    }

    public void refreshSingleEffect() {
        // Rebuilt from scratch on each call; the cast requires singleEffect to be an ArrayMap.
        singleEffect.clear();
        if (effects!=null){
            for (Map.Entry<Integer, EffectContentModel> item : effects.entrySet()) {
                LyricModel.LyricDataBean.LyricListBean entry = lrcList.getLyricData().getLyricList().get(item.getKey());
                LyricModel.LyricDataBean.LyricListBean entry1 = lrcList.getLyricData().getLyricList().get(item.getKey()-1<0?0:item.getKey()-1);
                ((ArrayMap) singleEffect).put(new EffectSingMode(item.getKey()-1<0?entry.getStartTime():entry1.getEndTime(), entry.getEndTime(), item.getValue().modeId),item.getValue());
                Logger.log("setSingleEffect", "singleEffect put " + item.getKey() + ", start =" + entry.getStartTime() + ",end" + entry1.getEndTime());
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEffect(RefreshEffect ref) {
        // The button is disabled on every refresh; onMulti enables it again for a new selection.
        findView("add_effect").setValue("enabled", false);
        findView("add_effect").setValue("clickable", false);
        Map<Integer, String> showDatas = new HashMap<>();
        if (effects.size()>0){
            Iterator<Map.Entry<Integer, EffectContentModel>> entryIterator = effects.entrySet().iterator();

            while (entryIterator.hasNext()){
                Map.Entry<Integer, EffectContentModel> next = entryIterator.next();
                // Effects that EffectDao no longer finds are dropped; removing through the
                // iterator avoids ConcurrentModificationException during the scan.
                if (EffectDao.getInstance().queryByValue(next.getValue())==null){
                    entryIterator.remove();
                }
            }
        }
        if (effects.size()>0){
            for (Map.Entry<Integer, EffectContentModel> item : effects.entrySet()) {
                showDatas.put(item.getKey(),item.getValue().name);
            }

        }else {
            showDatas.clear();
        }
        ((LrcView) findView("after_lrc")).setEffectShow(showDatas);
        setSingleEffect();

        showFinish();
    }

    /**
     * Finish is clickable and white only when at least one effect is set.
     */
    void showFinish() {
        if (effects.size() > 0) {
            findView("finish").setValue("clickable", true);
            findView("finish").setValue("text_color", "@color/white");
        } else {
            findView("finish").setValue("clickable", false);
            findView("finish").setValue("text_color", "#80FFFFFF");
        }
    }

    @Override
    protected void setVideoPath() {
        previewKaraokePlayer.setVideoPath("");
    }

    /**
     * Needs add_effect to have filled list first; each selected line gets this effect, replacing
     * any earlier one for that line, and the time ranges are then rebuilt.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelect(EffectContentModel item) {
        Map<Integer, String> effs = new HashMap<Integer, String>();
        for (int i = 0; i < list.size(); i++) {
            effs.put(list.get(i), item.name);
            effects.put(list.get(i), item);
        }
        ((LrcView) findView("after_lrc")).addEffectShow(effs);
        refreshSingleEffect();
        showFinish();
    }

    /**
     * Empty event; posting one makes refreshEffect run on the main thread.
     */
    public static class RefreshEffect {}

}
