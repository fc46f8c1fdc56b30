/*
 * Feeds a paging RecyclerView of live rooms that seems endless: it reports ADAPTER_SIZE slots, and
 * mOrderArray maps each slot to an index in data. init loads the list and fills the order around a
 * center slot. It then scrolls there and attaches the pager listener. That listener turns page
 * events into EventBus events, each carrying the binder, the data index and the room model.
 * Subscribers use these events to load the first, attached and current rooms and to remove the one
 * that was left. updateList and updateOrder keep the mapping valid when the list changes.
 */
package com.brabevel.duibusiness.business.live.room;

import android.util.Log;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.customview.recycler.PagerLayoutManager;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerViewAdapter;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadCurrentItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadFirstItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomLoadPreItem;
import com.brabevel.duibusiness.business.live.event.LiveRoomRemoveLastItem;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomAdapter extends DUIRecyclerViewAdapter<LiveRoomModel> {

    private PagerLayoutManager.OnPagerListener mOnPagerListener;

    //当前具体的播放对象
    private int mCurAdapterPosition;

    private final static int FLAG_PLAY_ORDER_SINGLE = 0; //单个循环
    private final static int FLAG_PLAY_ORDER_LOOP = 1; //列表循环
    private final static int FLAG_PLAY_ORDER_RANDOM = 2; //列表随机
    private int mOrderMode = FLAG_PLAY_ORDER_SINGLE;  //播放规则
    /**
     * Each entry is a data index, never a slot. Every read of data goes through this array.
     */
    private int[] mOrderArray; //播放顺序
    private boolean preLoad = true;
    private static int ADAPTER_SIZE = 200; //模拟 Adapter 无限循环
    /**
     * createCount goes 0 → 1 → 2. The holder made on the first creation is cached and handed out
     * on the second.
     */
    private int createCount = 0;
    private DUIBaseViewHolder cacheViewHolder = null;

    /**
     * This is only set when a page is selected. scrollToCenter() uses it to return to that slot.
     */
    private int currPosition;

    public LiveRoomAdapter(TlkgRecyclerView recyclerView) {
        super(recyclerView);
        mOrderArray = new int[ADAPTER_SIZE];
        // The listener's own fields carry state between events. mIsFirst suppresses the first
        // attach after init. The mRemove fields hold the detached page until the next selection.
        mOnPagerListener = new PagerLayoutManager.OnPagerListenerAdapter<LiveRoom.PagerListBinder>() {
            private int mRemovePositon;
            private boolean mIsFirst;
            private LiveRoomModel mRemoveRoomModel;
            private LiveRoom.PagerListBinder mRemoveViewBinder;

            @Override
            public void onInitComplete(LiveRoom.PagerListBinder viewHolder, int index) {
                Log.d("dai-mOnPagerListener-", "onInitComplete");
                mCurAdapterPosition = index;
                mIsFirst = true;
                // The first page gets its own LoadFirstItem event. The attach that follows it is
                // then skipped, so the same room is not loaded twice.
                EventBus.getDefault().post(new LiveRoomLoadFirstItem(viewHolder, mOrderArray[mCurAdapterPosition], data.get(mOrderArray[mCurAdapterPosition])));
            }

            @Override
            public void onPageAttached(LiveRoom.PagerListBinder viewHolder, int index, PagerLayoutManager.Direction direction) {
                if (mIsFirst) {
                    //首次初始化进来直接返回
                    mIsFirst = false;
                    return;
                }
                mCurAdapterPosition = index;
                // A neighbouring page coming into view gets a LoadPreItem event, so it can load
                // before it is selected.
                EventBus.getDefault().post(new LiveRoomLoadPreItem(viewHolder, mOrderArray[mCurAdapterPosition], data.get(mOrderArray[mCurAdapterPosition])));
            }

            @Override
            public void onPageDetached(LiveRoom.PagerListBinder viewHolder, int index, PagerLayoutManager.Direction direction) {
                // Stores the data index for the detached page, not its slot, so the remove event
                // names the room itself.
                mRemovePositon = mOrderArray[index];
                // This records the model of the detached index. It is
                // sent as the "remove" item once the next page is selected.
                mRemoveRoomModel = data.get(mOrderArray[index]);
                mRemoveViewBinder = viewHolder;
            }

            @Override
            public void onPageSelected(LiveRoom.PagerListBinder viewHolder, int index) {
                Log.d("dai-mOnPagerListener-", "onPageSelected");
                mCurAdapterPosition = index;
                currPosition = index;
                EventBus.getDefault().post(new LiveRoomLoadCurrentItem(viewHolder, mOrderArray[mCurAdapterPosition], data.get(mOrderArray[mCurAdapterPosition])));
                // The remove event is sent after the current-item event and only once: clearing
                // the model stops a second selection from repeating it.
                if (mRemoveRoomModel != null) {
                    EventBus.getDefault().post(new LiveRoomRemoveLastItem(mRemoveViewBinder, mRemovePositon, mRemoveRoomModel));
                    mRemoveRoomModel = null;
                }
            }
        };
    }

    @Override
    protected DUIBaseViewHolder dispatchCreateViewHolder(Cell cell, int type) {
        // Pre-loading applies only when more than one slot exists. On the first creation an extra
        // holder is built and cached, and a fresh one is still returned. The second creation
        // returns the cached holder. After that, holders are created normally.
        if (preLoad && getItemCount() > 1) {
            //预加载一个
            if (createCount == 1) {
                createCount = 2;
                return cacheViewHolder;
            }
            //第一次创建的 recyclerview
            if (createCount == 0) {
                createCount = 1;
                cacheViewHolder = super.dispatchCreateViewHolder(cell, type);
            }

        }
        return super.dispatchCreateViewHolder(cell, type);
    }

    @Override
    public int getItemCount() {
        // The count is the length of the order array (ADAPTER_SIZE, or 1 for a single room), not
        // data.size(). With a null or empty list it is 0.
        if (data == null || data.isEmpty()) {
            return 0;
        } else {
            return mOrderArray.length;
        }
    }

    @Override
    public LiveRoomModel getItemData(int pos) {
        // Maps the slot through the order array. For example, slot 101 holding 1 returns
        // data.get(1).
        return data.get(mOrderArray[pos]);
    }

    /**
     * 初始化列表
     */
    public void init(ArrayList<LiveRoomModel> roomModelList, int pos) {
        setData(roomModelList);
        // A single room gets a one-slot array, which stops paging. This array is grown back if
        // a later init has more rooms.
        if (roomModelList.size() == 1) {
            //只有一个数据不需要创建大量的条目
            mOrderArray = new int[1];
            mCurAdapterPosition = 0;
        } else {
            if (mOrderArray.length != ADAPTER_SIZE) {
                mOrderArray = new int[ADAPTER_SIZE];
            }
            // The start slot is offset from the middle so there is room to page both ways. For
            // example, pos 1 gives slot 100 + 1 = 101.
            mCurAdapterPosition = ADAPTER_SIZE / 2 + pos;//当前的播放对象
        }

        // The order must be filled before the scroll, because the scroll binds slots that read
        // mOrderArray.
        updateOrder(pos);
        //recyclerView 滚到索引为 mCurAdapterPosition 的小窗口直播方格
        duiRecyclerView.getLayoutManager().scrollToPosition(mCurAdapterPosition);
        // The listener is attached after the scroll.
        duiRecyclerView.setOnPagerListener(mOnPagerListener);
    }

    public void updateList(ArrayList<LiveRoomModel> list) {
        // Only if some slot points past the new list is the order rebuilt. It is rebuilt from the
        // current slot's old index modulo the new size. For example, old index 4 with a new size
        // of 3 gives 1.
        setData(list);
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < mOrderArray.length; i++) {
                if (mOrderArray[i] >= data.size()) {
                    updateOrder(mOrderArray[mCurAdapterPosition] % data.size());
                    break;
                }
            }
        }
    }

    /**
     * 更新播放顺序，默认单个循环，如果调用者不设定播放顺序，就使用单个循环模式
     *
     * @param pos 索引序号
     */
    public void updateOrder(int pos) {
        // Does nothing on an empty list. Both sequential modes fill the array the same way. It
        // counts up from pos starting at the current slot, and down from pos - 1 before it,
        // wrapping at the list ends.
        if (data != null && !data.isEmpty()) {
            int size = data.size();
            switch (mOrderMode) {
                case FLAG_PLAY_ORDER_SINGLE://默认单个循环
                case FLAG_PLAY_ORDER_LOOP:
                    int index = pos;
                    // Worked example for size 3, pos 1 and current slot 101: slots 101, 102, 103
                    // get 1, 2, 0, and the pattern repeats.
                    for (int i = mCurAdapterPosition; i < mOrderArray.length; i++) {
                        if (index == size) index = 0;
                        mOrderArray[i] = index++;
                    }
                    index = pos - 1;
                    // Continuing that example: slot 100 gets 0, slot 99 gets 2, slot 98 gets 1,
                    // and so on down to slot 0.
                    for (int i = mCurAdapterPosition - 1; i >= 0; i--) {
                        if (index < 0) index = size - 1;
                        mOrderArray[i] = index--;
                    }
                    break;
                case FLAG_PLAY_ORDER_RANDOM:
                    Random random = new Random();
                    // Random mode draws every slot independently.
                    mOrderArray[0] = random.nextInt(size);
                    int value;
                    for (int i = 1; i < mOrderArray.length; i++) {
                        //避免连播
                        value = random.nextInt(size);
                        // Bumps a draw that matches the previous slot, wrapping size to 0. This
                        // prevents the same room twice in a row whenever size > 1. With one room
                        // every slot is still 0.
                        if (mOrderArray[i - 1] == value) value++;
                        if (value == size) value = 0;
                        mOrderArray[i] = value;
                    }
                    //避免当前播放窗口得视频在随机下，不是"pos"得视频，所以单独设定下，不影响连播
                    mOrderArray[mCurAdapterPosition] = pos;
                    break;
            }

        }
    }


    /**
     * Smoothly scrolls back to the last selected slot. This undoes a partial drag.
     */
    public void scrollToCenter(){
        duiRecyclerView.smoothScrollToPosition(currPosition);
    }


    /**
     * Scrolls vertically by -pos pixels, not to an adapter position.
     */
    public void scrollToCenter(int pos){
        duiRecyclerView.smoothScrollBy(0,  -pos);
    }

    /**
     * Jumps straight to the slot after the current one, without animation.
     */
    public void scrollToNext(){
        duiRecyclerView.getLayoutManager().scrollToPosition(mCurAdapterPosition + 1);
    }
}
