/*
 * Configures a RecyclerView from string attributes and forwards data calls to one of several
 * adapter types. setValue parses sizes, colours and JSON view lists into fields. init then builds
 * the layout manager and optional divider decoration from those fields, so attributes that shape
 * the layout must be set before init runs. The data helpers fetch the current adapter and do
 * nothing when no RecyclerViewAdapter is attached. The set*Content methods create a list, group,
 * loop or sort adapter on first use, which needs a binder factory, and setAdapter copies the
 * stored views and factory into it.
 */
package com.solbelio.dui.customview.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.recycler.ItemDecoration.DUIRecyclerViewItemDecoration;
import com.solbelio.dui.customview.recycler.ItemDecoration.DividerGridItemDecoration;
import com.solbelio.dui.customview.recycler.ItemDecoration.DividerListItemDecoration;
import com.solbelio.dui.customview.recycler.ItemDecoration.GroupStickyItemDecoration;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerGroupViewAdapter;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerSortAdapter;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerViewAdapter;
import com.solbelio.dui.customview.recycler.adapter.LoopAdapter;
import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.RecyclerUitl;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TlkgRecyclerView extends RecyclerView implements ViewSuper {
    /**
     * Upper bound on how many items smoothScrollToTop animates through; farther positions are
     * jumped over first.
     */
    private static final int SCROLL_TO_TOP_MAX_DISTANCE = 15;

    private static final int RECYCLER_TYPE_LIST = 1;
    private static final int RECYCLER_TYPE_GRID = 2;
    private static final int RECYCLER_TYPE_PAGER = 3;
    //define contructor attributes
    private int type, spanCount, intervalSize, intervalColor; // 布局类型。1=普通列表；2=网格；3=类抖音上下滑块,类似viewpager
    private int orientation, startOffset, endOffset, intervalPaddingLeft, intervalPaddingRight; //水平 垂直 间隔分割等
    /**
     * 开启长按拖动
     */
    private int isLongPressDragEnabled;//是否允许长按拖动
    /**
     * Uses a three-state int: 0 means unset, 1 means enabled and -1 means disabled, as written by
     * setValue.
     */
    private int swipeViewClickAutoClose;//点击滑动布局 自动关闭 默认开启
    /**
     * Uses the same 1 / -1 convention and is read only in setAdapter, where dragging overrides it.
     */
    private int adapterHasStableIds;
    private String group_view, item_view;  //每个布局视图的ID或json
    private boolean reverseLayout;
    private boolean nestedScrollingEnabled;
    private boolean dragEnabled, swipeEnabled, groupSticky, hasDrag, hasSwipe;
    private String headerView, footerView, dragViewId, swipeView, groupView;
    boolean stayWholeLine;
    /**
     * Kept so later interval size or colour changes in setValue can update the live decoration; it
     * stays null if init never created one.
     */
    private DUIRecyclerViewItemDecoration itemDecoration;
    private DUIRecyclerBinder.Factory mBinderFactory;
    /**
     * Parsed from the item_view JSON by setItemView and handed to each adapter as it is created or
     * attached.
     */
    private String[] itemViews;

    {
        // Instance initializers run before the constructor body, so every field here still holds
        // zero and each default applies: list layout, 2 columns, no divider (-1) and the three
        // flags enabled.
        if (type == 0)
            type = RECYCLER_TYPE_LIST;
        if (spanCount == 0)
            spanCount = 2;
        // A value of -1 keeps init from adding a divider decoration unless group stickiness is on.
        if (intervalSize == 0)
            intervalSize = -1;
        if (isLongPressDragEnabled == 0)
            isLongPressDragEnabled = 1;
        if (swipeViewClickAutoClose == 0)
            swipeViewClickAutoClose = 1;
        if (adapterHasStableIds == 0)
            adapterHasStableIds = 1;
        stayWholeLine = false;
    }

    public TlkgRecyclerView(Context context) {
        super(context);
    }

    /**
     * List and pager layouts get a sticky group header decoration or a plain divider, depending on
     * groupSticky. Only the grid decoration receives the start and end offsets; list and pager
     * ignore them.
     */
    private DUIRecyclerViewItemDecoration createItemDecoration() {
        switch (type) {
            case RECYCLER_TYPE_LIST:
            case RECYCLER_TYPE_PAGER:
                itemDecoration = groupSticky ?
                        new GroupStickyItemDecoration(this, orientation, intervalSize, intervalColor, intervalPaddingLeft, intervalPaddingRight) :
                        new DividerListItemDecoration(this, orientation, intervalSize, intervalColor, intervalPaddingLeft, intervalPaddingRight);
                break;
            case RECYCLER_TYPE_GRID:
                itemDecoration = new DividerGridItemDecoration(this, intervalSize, intervalColor);
                itemDecoration.setStartOffset(startOffset);
                itemDecoration.setEndOffset(endOffset);
                break;
            default:
                break;
        }
        return itemDecoration;
    }

    /**
     * Reads type, orientation, reverseLayout and spanCount at call time, so values set after init
     * do not rebuild the manager. Only spanCount is pushed live, by setValue.
     */
    private LayoutManager createLayoutManager() {
        LayoutManager layoutManager = null;
        switch (type) {
            case RECYCLER_TYPE_LIST:
                layoutManager = new LinearLayoutManager(getContext(), orientation, reverseLayout);
                break;
            case RECYCLER_TYPE_GRID:
                layoutManager = new GridLayoutManager(getContext(), spanCount, orientation, reverseLayout);
                break;
            case RECYCLER_TYPE_PAGER:
                layoutManager = new PagerLayoutManager(getContext(), orientation, reverseLayout);
                break;
        }
        return layoutManager;
    }

    /**
     * Expects an object such as {"view":"g1","sticky":true}. This gives groupView "g1" and
     * groupSticky true, and a missing "sticky" reads as false. On unparsable JSON groupView
     * becomes null and groupSticky keeps its previous value.
     */
    private void setGroupView(String value) {
        JSONObject groupObject = null;
        try {
            groupObject = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == groupObject) {
            DUI.logInfo("TlkgRecyclerView->setGroupView() value is error.");
            groupView = null;
            return;
        }
        groupView = groupObject.optString("view");
        groupSticky = groupObject.optBoolean("sticky", false);
    }

    /**
     * Each array entry may be a plain id or an object with a "view" key. For example
     * ["a",{"view":"b"}] yields {"a","b"}. Unparsable JSON leaves an empty array rather than null.
     */
    private void setItemView(String value) {
        JSONArray itemArray = null;
        try {
            itemArray = new JSONArray(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == itemArray) {
            DUI.logInfo("TlkgRecyclerView->setItemView() value is error.");
            itemViews = new String[0];
            return;
        }
        itemViews = new String[itemArray.length()];
        for (int i = 0; i < itemArray.length(); i++) {
            // optJSONObject returns null for entries that are not objects; such entries are taken
            // as plain view ids.
            JSONObject itemObject = itemArray.optJSONObject(i);
            itemViews[i] = null != itemObject ? itemObject.optString("view") : itemArray.optString(i);
        }
    }

    /**
     * Behaves the same as addItem(T); both forward to the adapter's addItem.
     */
    public <T> void addData(T itemData) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.addItem(itemData);
    }

    public <T> void addData(List<T> datas) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.addData(datas);
    }

    public <T> void addData(List<T> datas, int index) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.addData(index, datas);
    }

    public <T> void addItem(T itemData) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.addItem(itemData);
    }

    public <T> void addItem(T itemData, int index) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.addItem(index, itemData);
    }

    /**
     * Calls showFooter(false, false) on the adapter before clearing the data.
     */
    public void clearData() {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter) {
            adapter.showFooter(false, false);
            adapter.clearData();
        }
    }

    public void closeSwipeView() {
        RecyclerViewAdapter.ISortAdapter sortAdapter = getSortAdapter();
        if (null != sortAdapter)
            sortAdapter.closeSwipeView();
    }

    public void deleteItem(int index) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.deleteItem(index);
    }

    /**
     * Finds the position through the adapter data list's indexOf, so equality follows the item
     * type's equals.
     */
    public <T> void deleteItem(T itemData) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.deleteItem(adapter.getData().indexOf(itemData));
    }

    @Override
    public ViewSuper findView(String viewId) {
        return BaseViewSuper.findView(this, viewId);
    }

    /**
     * Narrows the inherited adapter to RecyclerViewAdapter and returns null for any other adapter
     * type. Every helper here then becomes a no-op.
     */
    @Override
    public RecyclerViewAdapter getAdapter() {
        Adapter adapter = super.getAdapter();
        if (null != adapter && adapter instanceof RecyclerViewAdapter)
            return (RecyclerViewAdapter) adapter;
        return null;
    }

    public int getDataCount() {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter) {
            return adapter.getDataCount();
        }
        return 0;
    }

    /**
     * Null when no adapter is attached or the adapter has no sort support; callers such as
     * closeSwipeView depend on this null check.
     */
    public RecyclerViewAdapter.ISortAdapter getSortAdapter() {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter) {
            return adapter.getSortAdapter();
        }
        return null;
    }

    @Override
    public Object getValue(String attr) {
        // Returns the raw strings given to setValue for the view templates, not the parsed
        // results.
        switch (attr) {
            case "group_view": // 分组布局模板id或json
                return group_view;
            case "item_view": // 列表项布局模板id或json
                return item_view;
            case "dragEnabled":
                // Reads the live state from the sort adapter as a string when one exists, and
                // otherwise falls back to false.
                RecyclerViewAdapter.ISortAdapter sortAdapter = getSortAdapter();
                if (null != sortAdapter) {
                    return String.valueOf(sortAdapter.isDragEnabled());
                }
                return false;
            default:
                return BaseViewSuper.getValue(this, attr);
        }
    }

    @Override
    public void init() {
        setStayWholeLine();
        setLayoutManager(createLayoutManager());
        if (intervalSize > 0 || groupSticky) {
            addItemDecoration(createItemDecoration());
        }
        setNestedScrollingEnabled(nestedScrollingEnabled);
        setFocusable(false);
    }

    /**
     * Forwards to the adapter's insertedData with index first, reversing this method's argument
     * order.
     */
    public <T> void insertedData(List<T> itemsData, int index) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.insertedData(index, itemsData);
    }

    /**
     * Reflects the has_drag and has_swipe attributes, not whether a sort adapter is currently
     * attached.
     */
    public boolean isSortRecyclerView() {
        return hasDrag || hasSwipe;
    }

    public void movePositionToTop(int position) {
        RecyclerUitl.movePositionToTop(position, this);
    }

    public void moveToPosition(int index) {
        RecyclerUitl.moveToPosition(index, this);
    }

    public void notifyDataSetChanged() {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(int index) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.notifyItemChanged(index);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter)
            adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * setHasStableIds is called before super.setAdapter because RecyclerView rejects stable-id
     * changes once the adapter has registered observers. For example, adapterHasStableIds 1 with
     * hasDrag true still gives false. A null adapter is ignored, so the current adapter stays
     * attached.
     */
    public <T> void setAdapter(RecyclerViewAdapter adapter) {
        if (null != adapter) {
            //拖动时强制禁止stableId
            adapter.setHasStableIds(adapterHasStableIds == 1 && !hasDrag);
            adapter.setItemViews(itemViews);
            adapter.setHeaderView(headerView);
            adapter.setFooterView(footerView);
            adapter.setBinderFactory(mBinderFactory);
            super.setAdapter(adapter);
        }
    }

    /**
     * Takes effect only for adapters passed to setAdapter afterwards.
     */
    public void setAdapterHasStableIds(boolean enable) {
        adapterHasStableIds = enable ? 1 : -1;
    }

    /**
     * Stored so adapters created later receive it, and also pushed into any adapter already
     * attached.
     */
    public void setBinderFactory(DUIRecyclerBinder.Factory factory) {
        this.mBinderFactory = factory;
        RecyclerViewAdapter adapter = getAdapter();
        if (null != adapter) {
            adapter.setBinderFactory(mBinderFactory);
        }
    }

    /**
     * Reuses an existing adapter and only replaces its data, so views set after the first call are
     * not reapplied. The binder factory check applies only when a new adapter must be built.
     */
    public <T> void setContent(List<T> itemsData) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null == adapter) {
            if (null == mBinderFactory) {
                throw new IllegalArgumentException("You must call setBinderFactory() first.");
            }
            adapter = new DUIRecyclerViewAdapter(this, itemViews, headerView, footerView);
            setAdapter(adapter);
        }
        adapter.setData(itemsData);
    }

    /**
     * Always builds and attaches a fresh list adapter with the current item, header and footer
     * views. Unlike setContent, it requires a binder factory on every call.
     */
    public <T> void setContentNewAdapter(List<T> itemsData) {
        if (null == mBinderFactory) {
            throw new IllegalArgumentException("You must call setBinderFactory() first.");
        }
        RecyclerViewAdapter adapter = new DUIRecyclerViewAdapter(this, itemViews, headerView, footerView);
        setAdapter(adapter);
        adapter.setData(itemsData);
    }

    public void setGroupContent(List<? extends DUIRecyclerGroupViewAdapter.Group> groupList) {
        setGroupContent(groupList, false);
    }

    /**
     * The expandable flag is used only when the group adapter is first created; later calls with
     * an existing adapter just set the data.
     */
    public void setGroupContent(List<? extends DUIRecyclerGroupViewAdapter.Group> groupList, boolean expandable) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null == adapter) {
            if (null == mBinderFactory) {
                throw new IllegalArgumentException("You must call setBinderFactory() first.");
            }
            adapter = new DUIRecyclerGroupViewAdapter(this, groupView, itemViews, headerView, footerView, expandable);
            setAdapter(adapter);
        }
        adapter.setData(groupList);
    }

    /**
     * Same create-on-first-use pattern as setContent, but with a LoopAdapter.
     */
    public <T> void setLoopContent(List<T> itemsData) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null == adapter) {
            if (null == mBinderFactory) {
                throw new IllegalArgumentException("You must call setBinderFactory() first.");
            }
            adapter = new LoopAdapter(this, itemViews, headerView, footerView);
            setAdapter(adapter);
        }
        adapter.setData(itemsData);
    }

    /**
     * Applies only when type 3 was set before init created a PagerLayoutManager; otherwise the
     * listener is dropped.
     */
    public void setOnPagerListener(PagerLayoutManager.OnPagerListener onPagerListener) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof PagerLayoutManager) {
            ((PagerLayoutManager) layoutManager).setOnPagerListener(onPagerListener);
        }
    }

    @Override
    public void setRecycledViewPool(RecycledViewPool pool) {
        if (pool == null) return;
        DebugLogger.getInstance().log("RecyclerView", "viewPool=" + pool + " " + this);
        super.setRecycledViewPool(pool);
    }

    /**
     * The sort adapter takes no header or footer views. The long-press and auto-close flags are
     * converted from 1 / -1 and applied before setAdapter attaches the adapter.
     */
    public <T> void setSortListContent(List<T> itemsData) {
        RecyclerViewAdapter adapter = getAdapter();
        if (null == adapter) {
            if (null == mBinderFactory) {
                throw new IllegalArgumentException("You must call setBinderFactory() first.");
            }
            adapter = new DUIRecyclerSortAdapter(this, itemViews, hasDrag, dragEnabled, dragViewId, hasSwipe, swipeView, swipeEnabled);
            adapter.getSortAdapter().setLongPressDragEnabled(isLongPressDragEnabled == 1 ? true : false);
            adapter.getSortAdapter().setSwipeViewClickAutoClose(swipeViewClickAutoClose == 1 ? true : false);
            setAdapter(adapter);
        }
        adapter.setData(itemsData);
    }

    /**
     * @description 配置recyclerview 保持完整行firstItem
     */
    void setStayWholeLine() {
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (stayWholeLine) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        View currentView = recyclerView.getChildAt(0);
                        if (null == currentView)
                            return;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean setValue(String attr, Object value) {
        switch (attr) {
            case "type":
                // Values other than 1, 2 and 3 leave type unchanged.
                switch (Integer.parseInt(value.toString())) {
                    case 2:
                        type = RECYCLER_TYPE_GRID;
                        break;
                    case 3:
                        type = RECYCLER_TYPE_PAGER;
                        break;
                    case 1:
                        type = RECYCLER_TYPE_LIST;
                        break;
                }
                break;
            case "span_count": //* 占用的列数
            case "spanCount": //* 占用的列数
                // Updates an existing GridLayoutManager at once; otherwise the value is used when
                // init builds the manager.
                spanCount = Integer.parseInt(value.toString());
                LayoutManager layoutManager = getLayoutManager();
                if (null != layoutManager && layoutManager instanceof GridLayoutManager)
                    ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
                break;
            case "orientation":
                // Only 2 maps to horizontal, and any other number maps to vertical. If this
                // attribute is never set, the field keeps 0, which equals
                // LinearLayoutManager.HORIZONTAL.
                orientation = Integer.parseInt(value.toString()) == 2 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
                break;
            case "reverseLayout":
                reverseLayout = Boolean.valueOf(value.toString());
                break;
            case "interval_size": //* 条目间隔尺寸
            case "intervalSize": //* 条目间隔尺寸
                // Updates the divider only if init already created one. Setting a positive size
                // after init when no decoration exists does not add one.
                intervalSize = SizeFormula.size(getContext(), value.toString());
                if (null != itemDecoration)
                    itemDecoration.setDividerHeight(intervalSize);
                break;
            case "interval_color": //* 条目间隔颜色
            case "intervalColor": //* 条目间隔颜色
                // Resolved through the colour manager and, like the size, pushed to an existing
                // decoration.
                intervalColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                if (null != itemDecoration)
                    itemDecoration.setDividerColor(intervalColor);
                break;
            case "interval_padding_l": //* 条目左分割线
            case "intervalPaddingLeft": //* 条目左分割线
                intervalPaddingLeft = SizeFormula.size(getContext(), value.toString());
                break;
            case "interval_padding_r": //* 条目右分割线
            case "intervalPaddingRight": //* 条目右分割线
                intervalPaddingRight = SizeFormula.size(getContext(), value.toString());
                break;
            case "startOffset": //* 开始偏移
                startOffset = SizeFormula.size(getContext(), value.toString());
                break;
            case "endOffset": //* 结束偏移
                endOffset = SizeFormula.size(getContext(), value.toString());
                break;
            case "group_view": // 分组布局模板id或json
            case "groupView": // 分组布局模板id或json
                group_view = value.toString();
                setGroupView(group_view);
                break;
            case "item_view": //* 列表项布局模板id或json
            case "itemView": //* 列表项布局模板id或json
                item_view = value.toString();
                setItemView(item_view);
                break;
            case "header_view": //* 头布局模板id或json
                headerView = value.toString();
                break;
            case "footer_view": //* 尾布局模板id或json
                footerView = value.toString();
                break;
            case "has_drag": //* item能否拖动
                // Read when a sort adapter is created and in setAdapter, where true turns off
                // stable ids.
                hasDrag = Boolean.parseBoolean(value.toString());
                break;
            case "dragEnabled": //* item能否拖动
                // Any value other than "true", ignoring case, disables dragging. The change is
                // pushed into an existing sort adapter.
                dragEnabled = "true".equalsIgnoreCase(value.toString());
                RecyclerViewAdapter.ISortAdapter sortAdapter = getSortAdapter();
                if (null != sortAdapter)
                    sortAdapter.setDragEnabled(dragEnabled);
                break;
            case "dragViewId":
                dragViewId = value.toString();
                break;
            case "long_press_drag": //* 开启长按拖动
                // Stored as 1 or -1 and read only when setSortListContent builds a new sort
                // adapter.
                isLongPressDragEnabled = Boolean.parseBoolean(value.toString()) ? 1 : -1;
                break;
            case "has_swipe": //* item能否侧滑
                hasSwipe = Boolean.parseBoolean(value.toString());
                break;
            case "swipeEnabled": //* item能否侧滑
                // Stored for new sort adapters and pushed into an existing one.
                swipeEnabled = Boolean.parseBoolean(value.toString());
                sortAdapter = getSortAdapter();
                if (null != sortAdapter)
                    sortAdapter.setSwipeEnabled(swipeEnabled);
                break;
            case "swipeView":
                swipeView = value.toString();
                break;
            case "stayWholeLine": //* 保持每行完整展示
                // Read by the idle-state branch of the listener installed in setStayWholeLine.
                stayWholeLine = Boolean.parseBoolean(value.toString());
                break;
            case "swipeViewClickAutoClose":
                swipeViewClickAutoClose = Boolean.parseBoolean(value.toString()) ? 1 : -1;//滑块点击 是否自动关闭
                break;
            case "adapterHasStableIds":
                adapterHasStableIds = Boolean.parseBoolean(value.toString()) ? 1 : -1;//是否设置稳定ID
                break;
            case "nestedScrollingEnabled":
                // Applied only in init.
                nestedScrollingEnabled = Boolean.parseBoolean(value.toString());
                break;
            default:
                return BaseViewSuper.setValue(this, attr, value);
        }
        return true;
    }

    //smooth Scroll to Top

    public void smoothScrollToTop() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem > SCROLL_TO_TOP_MAX_DISTANCE) {
            linearLayoutManager.scrollToPositionWithOffset(SCROLL_TO_TOP_MAX_DISTANCE, 0);
        }

        this.smoothScrollToPosition(0);
    }

    /**
     * Passes the given callback straight to ItemTouchHelper and adds no behaviour of its own.
     */
    class MItemTOuchHelper extends ItemTouchHelper {

        public MItemTOuchHelper(Callback callback) {
            super(callback);
        }

    }

}
