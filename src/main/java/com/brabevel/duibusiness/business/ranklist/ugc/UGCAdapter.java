/*
 * Presents the playlist held by a PlayController as an endless vertical pager: the item count is
 * Integer.MAX_VALUE, and each adapter position is folded onto the list by modulo. init must run
 * first; until then every lookup yields -1 or null. Page changes are kept in curAdapterPosition,
 * which the next and previous helpers step from. Each change is also posted on the default
 * EventBus as an UpdateCurUGCEvent with the binder and the data index. The first view-holder
 * creation also builds a spare holder that the second creation reuses.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerViewAdapter;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerViewBaseAdapter;
import com.brabevel.duibusiness.utils.PlayController;
import com.brabevel.net.business.ugc.impls.UgcModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 短视频推荐 Adapter
 */
public class UGCAdapter extends DUIRecyclerViewAdapter<UgcModel> {

    /**
     * Both callbacks record the raw adapter position but post the folded data index. Subscribers
     * therefore see list indexes, while scrolling works in adapter positions.
     */
    private PagerLayoutManager.OnPagerListener mOnPagerListener = new PagerLayoutManager.OnPagerListenerAdapter<UGC.UGCListBinder>() {

        @Override
        public void onInitComplete(UGC.UGCListBinder binder, int position) {
            EventBus.getDefault().post(new UpdateCurUGCEvent(binder, getPositionInDataList(position)));
            curAdapterPosition = position;
        }

        @Override
        public void onPageSelected(UGC.UGCListBinder binder, int position) {
            curAdapterPosition = position;
            EventBus.getDefault().post(new UpdateCurUGCEvent(binder, getPositionInDataList(position)));
        }
    };


    PlayController mPlayController;

    private boolean preLoad = true;
    /**
     * 0 before any holder is made, 1 while the spare holder waits, and 2 once it has been handed
     * out.
     */
    private int createCount = 0;
    private int curAdapterPosition;
    private DUIBaseViewHolder cacheViewHolder = null;

    public UGCAdapter(TlkgRecyclerView duiRecyclerView) {
        super(duiRecyclerView);
        // business comes from the superclass and must be a UGC, or this cast throws
        // ClassCastException.
        ugcBusiness = (UGC) business;
    }

    private UGC ugcBusiness;

    public void init(PlayController playController, int originalPosition) {
        this.mPlayController = playController;

        setData(playController.getPlayList());

        //刚开始，直接滚动到实际position
        duiRecyclerView.getLayoutManager().scrollToPosition(originalPosition);

        //增加上下滑动监听
        duiRecyclerView.setOnPagerListener(mOnPagerListener);

    }

    @Override
    public int getItemCount() {
        //无线循环
        return Integer.MAX_VALUE;
    }

    @Override
    public UgcModel getItemData(int position) {
        position = getPositionInDataList(position);
        if (position < 0) {
            return null;
        }

        if (mPlayController == null) {
            return null;
        }
        List<UgcModel> playList = mPlayController.getPlayList();
        if (playList != null && playList.size() > position) {
            return playList.get(position);
        }
        return null;
    }

    /**
     * Maps an adapter position to a list index. With 5 videos, position 12 gives 12 % 5 = 2, and
     * position 3 stays 3. It returns -1 when there is no controller or the list is null or empty.
     */
    public int getPositionInDataList(int position) {
        if (mPlayController == null) {
            return -1;
        }
        ArrayList<UgcModel> vpList = mPlayController.getPlayList();
        if (vpList == null) {
            return -1;
        }
        int videoCount = vpList.size();
        if (videoCount == 0) {
            return -1;
        }
        if (position >= videoCount) {
            return position % videoCount;
        }
        return position;
    }

    public void scrollToNext() {
        // Steps one page from the last position reported by the pager listener.
        duiRecyclerView.getLayoutManager().scrollToPosition(curAdapterPosition + 1);
    }

    public void scrollToPrev() {
        duiRecyclerView.getLayoutManager().scrollToPosition(curAdapterPosition - 1);
    }

    @Override
    protected DUIBaseViewHolder dispatchCreateViewHolder(Cell cell, int type) {
        // Since getItemCount is always Integer.MAX_VALUE, only preLoad decides whether the
        // spare-holder logic runs.
        if (!preLoad || getItemCount() <= 1) {
            return super.dispatchCreateViewHolder(cell, type);
        }
        // Trace: the first call sets createCount to 1, caches holder A and returns a new holder B.
        // The second call returns A and sets createCount to 2. Later calls fall through and create
        // holders normally.
        if (createCount == 1) {
            createCount = 2;
            return cacheViewHolder;
        }
        if (createCount == 0) {
            createCount = 1;
            cacheViewHolder = super.dispatchCreateViewHolder(cell, type);
        }
        return super.dispatchCreateViewHolder(cell, type);
    }
}
