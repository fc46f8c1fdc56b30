/*
 * Adds drag-to-reorder and swipe-to-reveal rows on top of the base recycler adapter. The
 * constructor checks the layout manager: a GridLayoutManager drags in four directions, moves items
 * by cut-and-insert and turns swipe off, while any other manager drags up and down, swaps items
 * and may allow swipe. Each data view holder can wrap its row in a SwipeView with a hidden view
 * built from a cell, and can wire a drag handle. DragCallback drives ItemTouchHelper: onMove
 * reorders data, and selection changes and clearView report drag start and end to the holder's
 * binder through startDragPosition. The drag and swipe flags are applied at bind time, so their
 * setters rebind every row.
 */
package com.solbelio.dui.customview.recycler.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.karaoke.log.impl.Logger;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Implements the ISortAdapter toggles that callers use to switch dragging, swiping and auto-close
 * at runtime.
 */
public class DUIRecyclerSortAdapter<T> extends DUIRecyclerViewBaseAdapter<T, DUIRecyclerSortAdapter<T>.SortViewHolder> implements RecyclerViewAdapter.ISortAdapter {

    protected DragCallback callback;
    protected ItemTouchHelper mItemTouchHelper;
    protected boolean hasDrag = false;
    protected boolean isDragEnabled = true;
    protected boolean hasSwipe = false;
    protected String dragViewId;
    protected boolean isLongPressDragEnabled = true;
    /**
     * Holds a layout position, not a data position; onEndDrag converts it when it reports the
     * drag.
     */
    private int startDragPosition;
    /**
     * Upper bound on the target data position of a move; Integer.MAX_VALUE means no bound. With a
     * value of 3, onMove accepts targets 0 to 2 only.
     */
    private int bottomSwapItem = Integer.MAX_VALUE;
    protected TlkgRecyclerView mRecyclerView;
    protected String swipeView;
    protected boolean isSwipeEnabled = true;
    private boolean swipeViewClickAutoClose;

    public DUIRecyclerSortAdapter(TlkgRecyclerView recyclerView, String[] headerViews, boolean hasDrag, boolean isDragEnabled, String dragViewId, boolean hasSwipe, String swipeView, boolean isSwipeEnabled) {
        super(recyclerView, headerViews);
        this.mRecyclerView = recyclerView;

        // The layout manager must be set before the adapter is built, because its type selects the
        // drag mode.
        RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("Please set the LayoutManager first");
        }

        // Any GridLayoutManager, including a subclass, counts as a grid here.
        boolean horizontalDrag = layoutManager instanceof GridLayoutManager;

        this.hasDrag = hasDrag;
        this.isDragEnabled = isDragEnabled;
        // ItemTouchHelper exists only when hasDrag is true; setDragHandleView returns early
        // without it, so startDrag is never reached with a null helper.
        if (hasDrag) {
            callback = new DragCallback(horizontalDrag);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        }

        this.isSwipeEnabled = isSwipeEnabled;
        // Swipe is forced off for grids, whatever the caller passed.
        this.hasSwipe = !horizontalDrag && hasSwipe;
        if (this.hasSwipe) {
            // Any scroll closes an open swipe row.
            this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    closeSwipeView();
                }
            });
        }

        this.dragViewId = dragViewId;
        this.swipeView = swipeView;
    }

    public interface OnDragListener<T> {
        void onFinish(T data, int fromPos, int toPos);
    }

    @Override
    public void setDragEnabled(boolean isDragEnabled) {
        // Rebinding makes onBindViewHolder show or hide every drag handle to match the new flag.
        this.isDragEnabled = isDragEnabled;
        notifyDataSetChanged();
    }

    @Override
    public boolean isDragEnabled() {
        return isDragEnabled;
    }

    @Override
    public void setSwipeEnabled(boolean isSwipeEnabled) {
        // Rebinding applies the new flag to each holder's SwipeView in onBindViewHolder.
        this.isSwipeEnabled = isSwipeEnabled;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    @Override
    public void setSwipeViewClickAutoClose(boolean autoClose) {
        // Read by the click interceptor to decide whether a tap on the hidden view also closes the
        // row.
        swipeViewClickAutoClose = autoClose;
    }

    @Override
    public boolean closeSwipeView() {
        // Closes only the first open SwipeView among the attached rows and returns true. It
        // returns false if no row is open, swipe is off or there is no recycler. Rows are
        // SwipeViews because setItemView replaced each holder's itemView.
        if (mRecyclerView != null && hasSwipe) {
            for (int i = 0, count = mRecyclerView.getChildCount(); i < count; i++) {
                View itemView = mRecyclerView.getChildAt(i);
                if (itemView instanceof SwipeView) {
                    SwipeView sv = (SwipeView) itemView;
                    if (sv.isOpen()) {
                        sv.close(true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 默认拖拽和长按拖拽效果一致
     */
    @Override
    public void setLongPressDragEnabled(boolean isLongPressDragEnabled) {
        this.isLongPressDragEnabled = isLongPressDragEnabled;
    }

    /**
     * Header and footer holders keep the plain view; only data holders get the swipe wrapper and
     * the drag handle.
     */
    class SortViewHolder extends DUIBaseViewHolder {

        View hiddenView;
        View handleView; //触发拖拽的View--dragView
        ViewSuper duiSwipeView;
        public SwipeView swipeView;

        SortViewHolder(ViewSuper view, ViewSuper duiSwipeView, int viewType) {
            super(view, viewType);

            if (viewTypeIsData) {
                if (duiSwipeView != null) {
                    this.duiSwipeView = duiSwipeView;
                    this.hiddenView = (View) this.duiSwipeView;
                }

                if (hasSwipe && hiddenView != null) {
                    // The SwipeView takes the original row as its data view and the built cell as
                    // its hidden view.
                    this.swipeView = createSwipeView(itemView.getContext(), itemView, hiddenView, swipeViewListener);
                    // Swaps the row for the SwipeView inside the constructor, before RecyclerView
                    // ever uses the holder, so the wrapper is what gets laid out.
                    setItemView(swipeView);
                    swipeView.setClickable(true);
                    swipeView.sethiddenDuiView(this.duiSwipeView);
                    if (mBinder != null) {
                        mBinder.onInitSwipeView(swipeView, viewType);
                        // A tap on the hidden view goes through, and closes this row when
                        // auto-close is on. A tap anywhere else that closed an open row is
                        // consumed, so the first tap only closes the row.
                        mBinder.mClickInterceptor = new SwipeView.SwipeClickInterceptor() {
                            @Override
                            public boolean onIntercept(ViewSuper clickView) {
                                if (isHiddenView(clickView)) {
                                    if (SortViewHolder.this.swipeView != null && swipeViewClickAutoClose) {
                                        SortViewHolder.this.swipeView.close(false);
                                    }
                                } else if (closeSwipeView()) {
                                    return true;
                                }

                                return false;
                            }
                        };
                    }
                }

                // The handle is looked up by id inside the row; a missing id or view leaves
                // long-press as the only way to drag.
                if (!TextUtils.isEmpty(dragViewId)) {
                    ViewSuper handleView = duiItemView.findView(dragViewId);
                    if (handleView != null) {
                        setDragHandleView((View) handleView);
                    }
                }
            }
        }

        /**
         * Reports the close with the row's current data position, taken from its layout position.
         */
        SwipeView.Listener swipeViewListener = new SwipeView.Listener() {
            @Override
            public void close() {
                int dataPosition = getDataPosition(getPosition());
                if (mBinder != null) {
                    mBinder.onSwipeViewClosed(swipeView, getItemData(dataPosition), dataPosition, mBinder.itemViewArrayIndex);
                }
            }
        };

        /**
         * Walks up the parent chain until it reaches a SwipeView or the root. It is true when the
         * clicked view is the hidden view or sits inside it.
         */
        private boolean isHiddenView(ViewSuper clickView) {
            if (clickView == hiddenView) {
                return true;
            } else {
                ViewParent parent = ((View) clickView).getParent();
                while (parent != null && !(parent instanceof SwipeView)) {
                    if (parent == hiddenView) {
                        return true;
                    }
                    parent = parent.getParent();
                }
                return false;
            }
        }

        /**
         * ViewHolder.itemView is final, so reflection is the only way to replace it. On failure
         * the error is only printed and the holder keeps its original view.
         */
        private void setItemView(View newItemView) {
            try {
                Field field = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
                field.setAccessible(true);
                field.set(this, newItemView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        /**
         * Touching the handle starts a drag at once, with no long press.
         */
        protected void setDragHandleView(View view) {
            if (view == null || !hasDrag) {
                return;
            }
            handleView = view;
            handleView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DebugLogger.getInstance().log("onDragFinished============2===","onTouch() dX=" +  event.getRawX() + "-dY---" + event.getRawY());
                    // The touch is consumed only when it starts a drag; every other event returns
                    // false.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (hasDrag && isDragEnabled) {
                            mItemTouchHelper.startDrag(SortViewHolder.this);
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        DebugLogger.getInstance().log("onDragFinished============2===","onTouch() dX=" +  event.getRawX() + "-dY---" + event.getRawY());

                    }
                    return false;
                }

            });
        }
    }

    /**
     * Full width and content height fit a vertical list. The adapter-wide flag sets the first
     * swipe state, and onBindViewHolder refines it per item.
     */
    private SwipeView createSwipeView(Context context, View dataView, View hiddenView, SwipeView.Listener swipeListener) {
        SwipeView sv = new SwipeView(context, dataView, hiddenView, swipeListener);
        sv.setSwipeEnabled(isSwipeEnabled);
        sv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return sv;
    }

    @Override
    protected SortViewHolder createViewHolder(ViewSuper itemView, int viewType) {
        ViewSuper duiSwipeView = null;
        // The hidden view is built only for data rows when swipe is on and a swipe cell name was
        // given.
        if (viewType != ITEM_VIEW_TYPE_HEAHER && viewType != ITEM_VIEW_TYPE_FOOTER && hasSwipe && swipeView != null) {
            Cell cell = Manager.CellManager().findAndExecute(swipeView, null);
            // Copies the row's "h" style into the cell so the hidden view matches the row's
            // height.
            String h = ((com.solbelio.dui.bean.View) ((View) itemView).getTag(BaseViewSuper.view_data)).style.get("h");
            if (!TextUtils.isEmpty(h)) {
                cell.view.style.put("h", String.valueOf(h));
            }
            // Created once, with the recycler's context, and reused for every hidden view built
            // later.
            if (business == null) {
                business = new BusinessSuper();
                business.setContext(duiRecyclerView.getContext());
            }
            duiSwipeView = (ViewSuper) ViewBuilder.buildView(business, cell.view).getView();
        }
        return new SortViewHolder(itemView, duiSwipeView, viewType);
    }

    @Override
    public int getDataItemAmount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        // Handle visibility is set before the base bind, so every bind re-applies the current drag
        // flag.
        if (holder.viewTypeIsData && !TextUtils.isEmpty(dragViewId)) {
            ViewSuper handleView = holder.duiItemView.findView(dragViewId);
            if (handleView != null) {
                handleView.setValue("visibility", isDragEnabled ? View.VISIBLE : View.GONE);
            }
        }
        super.onBindViewHolder(holder, position);
        if (holder.viewTypeIsData && holder.swipeView != null) {
            // A row can swipe only if the adapter flag is on and the binder's isItemSwipeEnabled
            // agrees; the binder is not asked when the flag is off.
            boolean enabled = isSwipeEnabled;
            if (enabled && holder.mBinder != null) {
                enabled = holder.mBinder.isItemSwipeEnabled(holder.mBinder.data, holder.mBinder.dataPosition);
            }
            holder.swipeView.setSwipeEnabled(enabled);
        }
    }

    /**
     * Keeps the last move's positions, the last drag offsets and the dragged holder for the
     * callbacks that follow.
     */
    protected class DragCallback extends ItemTouchHelper.Callback {

        private boolean horizontalDrag = false;
        private int from;
        private int to;

        public float dX;
        public float dY;

        RecyclerView.ViewHolder viewHolder;

        public DragCallback(boolean horizontalDrag) {
            this.horizontalDrag = horizontalDrag;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long press starts a drag only when both dragging and long-press dragging are
            // enabled.
            return isDragEnabled ? isLongPressDragEnabled : false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // ItemTouchHelper's swipe-to-dismiss is off; row swiping is handled by SwipeView
            // instead.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe flags are 0, so only drag directions are ever reported.
            return makeMovementFlags(horizontalDrag ? (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN) : (ItemTouchHelper.UP | ItemTouchHelper.DOWN), 0);
        }

        // 拖动的时候，也需要回调onMove()
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder tar) {
            // from keeps the last move's source position; xyChange logs it.
            from = src.getAdapterPosition();
            to = tar.getAdapterPosition();

            //如果有设置数据的最多可排序元素个数，不能移动到该区间内(相当于目标位的数据不可置换)
            //防止异常
            int dataTo = getDataPosition(to);
            // Targets outside the data list or at or above bottomSwapItem are skipped. With 5
            // items and bottomSwapItem 3, a target of data position 3 leaves the list unchanged.
            if (dataTo >= 0 && dataTo < data.size() && dataTo < bottomSwapItem) {
                // notifyItemMoved takes adapter positions, while onItemMoved takes data positions.
                notifyItemMoved(from, to);
                onItemMoved(getDataPosition(from), dataTo, horizontalDrag);
            }
            DebugLogger.getInstance().log("onDragFinished","onMove() start=" + to);
            // True is returned even when the move was skipped, and ItemTouchHelper then calls
            // onMoved.
            return true;
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            Logger.log("onDragFinished===============","onChildDraw() dX=" + getdX() + "-dY---" + getdY() + "--actionState--" + actionState);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            DebugLogger.getInstance().log("onDragFinished","onSwiped() start=" + direction);
        }

        public int toPos;
        /**
         * Flips between 0 and 1 on each selection change.
         */
        int selectionToggle;

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // Keeps the last target and the dragged holder for xyChange, which runs after release.
            this.toPos = toPos;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Each select and release pair returns the toggle to 0. At that point xyChange fires
            // with the dragged holder and the last offsets.
            selectionToggle ^= 1;
            // 每两次选中状态变化（选中、释放）后，用本次拖动的 ViewHolder 回调
            if (selectionToggle == 0) xyChange(this.viewHolder, dX, dY, from);
            // On release ItemTouchHelper passes a null holder, so only the selection of a drag
            // records a start.
            if (isDragEnabled && viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                this.viewHolder = viewHolder;
                onStartDrag(viewHolder);
            }
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Offsets are stored even when dragging is off, but the row is moved on screen only
            // when it is on.
            this.dX = dX;
            this.dY = dY;
            if (isDragEnabled)
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Reached after the release animation, so the holder's position is already its final
            // one.
            if (isDragEnabled && viewHolder != null) {
                DebugLogger.getInstance().log("onDragFinished===========5====","onChildDraw() dX=" + this.dX + "-dY---" + this.dY + "--isDragEnabled--" + isDragEnabled);
                onEndDrag(viewHolder);
            }
        }

        public float getdX() {
            return dX;
        }

        public float getdY() {
            return dY;
        }
    }

    /**
     * 当Item被移动时调用
     *
     * @param cutXY true 时移出并插入到目标位置，false 时交换两项
     */
    public void onItemMoved(int src, int tar, boolean cutXY) {
        // Cut moves the item and shifts the rest; swap exchanges two items. With [A,B,C,D], src 0
        // and tar 2, cut gives [B,C,A,D] and swap gives [C,B,A,D]. This check lets tar equal
        // bottomSwapItem, while onMove stops below it.
        if (tar < data.size() && tar <= bottomSwapItem) {      //tar 在可交换区间内
            if (cutXY) {
                data.add(tar, data.remove(src));
            } else {
                Collections.swap(data, src, tar);
            }
        }
    }

    /**
     * Sets the bound that onMove and onItemMoved check against later moves.
     */
    public void setBottomSwapItem(int num) {
        bottomSwapItem = num;
    }

    private void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The layout position is recorded at drag start and reported later, as a data position,
        // as fromPos in onDragFinished.
        startDragPosition = viewHolder.getPosition();
        if (viewHolder instanceof DUIRecyclerSortAdapter.SortViewHolder) {
            SortViewHolder holder = (SortViewHolder) viewHolder;
            if (holder.mBinder != null) {
                // The start event carries no data, only the signal.
                holder.mBinder.onStartDrag(null);
            }
        }
    }

    private void onEndDrag(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DUIRecyclerSortAdapter.SortViewHolder) {
            SortViewHolder holder = (SortViewHolder) viewHolder;
            if (holder.mBinder != null) {
                // Both positions are converted to data positions. The item reported is the one
                // that now sits at the end position.
                int endDragPosition = getDataPosition(viewHolder.getPosition());
                holder.mBinder.onDragFinished(getItemData(endDragPosition), getDataPosition(startDragPosition), endDragPosition);
            }
        }
    }

    /**
     * Runs after each select and release pair and passes the last drag offsets to the binder's
     * onDelete.
     */
    private void xyChange(RecyclerView.ViewHolder viewHolder, float dX, float dY, int startPosition) {
        if (viewHolder instanceof DUIRecyclerSortAdapter.SortViewHolder) {
            SortViewHolder holder = (SortViewHolder) viewHolder;
            if (holder.mBinder != null) {
                int endDragPosition = getDataPosition(viewHolder.getPosition());
                // The item reported is the one currently at the holder's position, with its data
                // position.
                holder.mBinder.onDelete(getItemData(endDragPosition), dX, dY, endDragPosition);
                DebugLogger.getInstance().log("onDragFinished", "xyChange() start=" + startPosition);
            }
        }
    }
}
