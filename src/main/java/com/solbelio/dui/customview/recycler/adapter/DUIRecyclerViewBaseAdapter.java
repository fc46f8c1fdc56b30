/*
 * Turns a list of data items, plus an optional header and footer, into RecyclerView rows whose
 * views are built from named cells. When showHeader is set the header takes adapter position 0,
 * and when showFooter is set the footer takes the last position; data positions are shifted by one
 * when a header is shown. View types below zero mark header, footer and group rows, and data types
 * are indexes into itemViews. onCreateViewHolder turns a view type into a view name, gets its Cell
 * from the cache or from the CellManager, and builds the view through ViewBuilder. It then wraps
 * the view in a holder that owns its own binder, and binding is delegated to that binder.
 */
package com.solbelio.dui.customview.recycler.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DUIRecyclerViewBaseAdapter<T, HV extends DUIRecyclerViewBaseAdapter.DUIBaseViewHolder > extends RecyclerViewAdapter<T, HV> {

    /**
     * When true, adapter position 0 is the header row and every data position is shifted down by
     * one.
     */
    public boolean showHeader;
    public boolean showFooter;
    /**
     * Grid span per data view type, indexed by that type; when it is null, every data row takes a
     * single span.
     */
    private int[] dataTypeSpanSize;
    /**
     * Cell names indexed by data view type, which is the index the binder returns from
     * getItemViewArrayIndex.
     */
    protected String[] itemViews;
    protected String footerView,headerView;
    protected BusinessSuper business;
    protected DUIRecyclerBinder publicBinder;
    protected TlkgRecyclerView duiRecyclerView;
    /**
     * Keyed by view name, so a name that has already been resolved is not looked up from the
     * CellManager again for this adapter.
     */
    protected HashMap<String, Cell> cellCache;
    protected DUIRecyclerBinder.Factory mBinderFactory;
    protected List<T> data = new ArrayList<>();

    /**
     * These values must stay negative, because DUIBaseViewHolder treats any type >= 0 as a data
     * type and an itemViews index.
     */
    public static final int ITEM_VIEW_TYPE_GROUP = -1;
    public static final int ITEM_VIEW_TYPE_DEFAULT = 0;
    public static final int ITEM_VIEW_TYPE_FOOTER = -101;
    public static final int ITEM_VIEW_TYPE_HEAHER = -102;

    /**
     * Time of the last call that checkOperationShake accepted.
     */
    private long lastOperationTimeRecord;

    public DUIRecyclerViewBaseAdapter(TlkgRecyclerView recyclerView) {
        this.duiRecyclerView = recyclerView;
        cellCache = new HashMap<>();
    }

    public DUIRecyclerViewBaseAdapter(final TlkgRecyclerView recyclerView, String[] viewNames){
        this(recyclerView);
        this.itemViews = viewNames;
    }


    @NonNull
    @Override
    public HV onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        String viewName;
        if (viewType == ITEM_VIEW_TYPE_HEAHER) {
            viewName = headerView;
        }else if (viewType == ITEM_VIEW_TYPE_FOOTER){
            viewName = footerView;
        }else {
            viewName = getDataItemView(viewType);
        }
        // Header and footer names share this cache with data item names.
        Cell cell = cellCache.get(viewName);
        if (cell == null) {
            cell = Manager.CellManager().findAndExecute(viewName, null);
            cellCache.put(viewName, cell);
        }
        return dispatchCreateViewHolder(cell, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int postion) {
                    int viewType = getItemViewType(postion);
                    if(viewType == ITEM_VIEW_TYPE_HEAHER || viewType == ITEM_VIEW_TYPE_FOOTER || viewType == ITEM_VIEW_TYPE_GROUP) {
                        return gridManager.getSpanCount();
                    }
                    if (dataTypeSpanSize == null) {
                        return  1;
                    }
                    return dataTypeSpanSize[viewType];
                }
            });
        }
    }

    /**
     * Start time of the current view build, used only for the log line.
     */
    long tempTime;
    /**
     * The shared BusinessSuper is created on the first holder creation, using the recycler's
     * context. The same instance then serves every later build and supplies each binder's modelId,
     * which createBinder reads, so it must exist before any holder is constructed.
     */
    protected HV dispatchCreateViewHolder(Cell cell, int viewType){
        tempTime = System.currentTimeMillis();
        if(business == null) {
            business = new BusinessSuper();
            business.setContext(duiRecyclerView.getContext());
        }
        DUIView duiItemView = ViewBuilder.buildView(business, cell.view);
        DebugLogger.getInstance().log("RecyclerViewAdapter","itemView create time: "+(System.currentTimeMillis()-tempTime)+"ms "+this+" "+publicBinder);
        return createViewHolder((ViewSuper) duiItemView.getView(),  viewType);
    }




    /**
     * Subclasses whose HV is a subclass of DUIBaseViewHolder override this to build their own
     * holder type.
     */
    protected HV createViewHolder(ViewSuper duiItemView, int viewType) {
        return (HV) new DUIBaseViewHolder(duiItemView,viewType);
    }

    protected String getDataItemView(int type) {
        return itemViews[type];
    }

    /**
     * Converts a view position to a data position: with a header, view 1 becomes data 0 and the
     * header row becomes -1.
     */
    protected int getDataPosition(int vPosition) {
        return showHeader ? vPosition-1 : vPosition;
    }

    /**
     * Inverse of getDataPosition: with a header, data 0 becomes view 1.
     */
    protected int getViewPosition(int dPosition){
        return (showHeader ? dPosition+1 : dPosition);
    }

    /**
     * Returns 0 when there is no data or no factory. Otherwise it lazily creates one shared
     * binder, used only to look up types, points it at the item and asks for the item's itemViews
     * index. Its positions are overwritten on every call.
     */
    protected int getDataItemViewType(int dPosition) {
        if(data == null){
            return ITEM_VIEW_TYPE_DEFAULT;
        }
        if(mBinderFactory == null) {
            return ITEM_VIEW_TYPE_DEFAULT;
        }
        if(publicBinder == null) {
            publicBinder = mBinderFactory.create();
        }
        publicBinder.position = showHeader ? dPosition+1 : dPosition;
        publicBinder.dataPosition = dPosition;
        return publicBinder.getItemViewArrayIndex(getItemData(dPosition));
    }

    /**
     * For example, with header, footer and five data items the count is 7: position 0 is the
     * header, 6 is the footer, and 1 to 5 map to data 0 to 4.
     */
    @Override
    public int getItemViewType(int position) {
        if(showHeader && position == 0) {
            return ITEM_VIEW_TYPE_HEAHER;
        }
        int size = getItemCount();
        if(showFooter && position == size -1){
            return ITEM_VIEW_TYPE_FOOTER;
        }else{
            int type = getDataItemViewType(getDataPosition(position));
            // A type past the end of itemViews is logged and falls back to type 0, the first item
            // view.
            if (type >= itemViews.length){
                DUI.logInfo("TlkgRecyclerViewBaseAdapter->getItemViewType() DataArray itemType is error! type="+type);
                return 0;
            }
            return type;
        }
    }


    /**
     * Number of data rows used by getItemCount; subclasses define it, so it can differ from
     * getDataCount, which is the list size.
     */
    @Override
    public abstract int getDataItemAmount();

    @Override
    public int getDataCount() {
        return data == null ? 0 : data.size();
    }
    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public T getItemData(int position) {
        if (data == null){
            return null;
        }
        // Out-of-range positions, including the -1 produced for a header row, yield null instead
        // of throwing.
        if (position>=0 && position<data.size()){
            return data.get(position);
        }else {
            return null;
        }
    }
    /**
     * The id is the adapter position, so an item's id changes whenever rows before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header and footer each add one row to the subclass's data amount; with null data only those
     * rows remain.
     */
    @Override
    public int getItemCount() {
        int size = showHeader ? 1 : 0;
        size += (showFooter ? 1 : 0);
        size += (data == null ? 0 : getDataItemAmount());
        return size;
    }

    @Override
    public void setDataTypeSpanSize(int[] param) {
        this.dataTypeSpanSize = param;
    }

    @Override
    public void setData(List<T> newDatas) {
        // The caller's list is kept by reference, so the add, delete and clear methods below
        // change that same list.
        data = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public void insertedData(int index,List<T> insertdatas) {
        if (insertdatas ==null){
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // An index outside 0..size throws IndexOutOfBoundsException from the List, before any
        // notification is sent.
        data.addAll(index,insertdatas);
        // Notifications use view indexes, so a shown header is accounted for.
        notifyItemRangeInserted(getViewPosition(index),insertdatas.size());
        // Rows after the insertion point have new positions, so they are marked changed and
        // rebound.
        notifyItemRangeChanged(getViewPosition(index),data.size());
    }

    @Override
    public void addItem(T adddata) {
        // Appends at the end, creating the list if it is null.
        addItem((data == null ? 0 : data.size()), adddata);
    }
    // 刷新指定刷新
    @Override
    public void addItem(int index, T adddata) {
        if (adddata ==null){
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // A null item is ignored above; only the new row is announced to the RecyclerView.
        data.add(index, adddata);
        notifyItemInserted(getViewPosition(index));
    }

    @Override
    public void deleteItem(int index) {
        if (data == null) {
            return;
        }
        // An index outside the list is ignored without any refresh.
        if (index < 0 || index >= data.size()) {
            return;
        }
        // 数据源中删除数据
        data.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<T> adddata) {
        addData(data == null ? 0 :data.size(), adddata);
    }
    @Override
    public void addData(int index, List<T> adddata) {
        if (adddata ==null){
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // Inserts at index, then refreshes every row.
        data.addAll(index,adddata);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // Clears the list in place, so a list passed to setData is emptied too; with null data
        // nothing happens and no refresh is sent.
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setBinderFactory(DUIRecyclerBinder.Factory binderFactory) {
        // Must be set before holders are created: without it holders get no binder,
        // onBindViewHolder skips them, and every data type is 0.
        mBinderFactory = binderFactory;
    }

    @Override
    public void setItemViews(String[] viewNames) {
        this.itemViews = viewNames;
    }

    @Override
    public void setHeaderView(String headerView) {
        this.headerView = headerView;
        // The header is shown as soon as a non-null name is set; no refresh is issued here.
        this.showHeader = (this.headerView == null ? false : true);
    }

    @Override
    public void setFooterView(String footerView){
        // showFooter is left unchanged, so the footer appears only after showFooter(true, ...).
        this.footerView = footerView;
    }

    @Override
    public void showFooter(boolean isShow, boolean isRfresh) {
        // The request is ignored while no footer name is set; with isRfresh false the caller must
        // notify the change itself.
        if(footerView != null) {
            showFooter = isShow;
            if (isRfresh) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showHeader(boolean isShow, boolean isRfresh) {
        // The request is ignored while no header name is set.
        if(headerView != null) {
            showHeader = isShow;
            if (isRfresh) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true and records the time when more than 300 ms have passed since the last accepted
     * call; rejected calls do not reset the window. For example, with a call accepted at 1000, a
     * call at 1200 returns false and one at 1301 returns true.
     */
    private boolean checkOperationShake() {
        long now = System.currentTimeMillis();
        if (now-lastOperationTimeRecord <= 300) {
            return false;
        }
        lastOperationTimeRecord = now;
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull HV holder, int position) {
        // A holder created without a binder factory is left unbound.
        if (holder.mBinder == null) {
            return;
        }
        holder.onBindView(position);
    }


    /**
     * Holds one item view and the binder created for it; as an inner class it reads the adapter's
     * factory, business and data.
     */
    public class DUIBaseViewHolder extends RecyclerView.ViewHolder {
        public ViewSuper duiItemView;
        public DUIRecyclerBinder mBinder;
        public int itemViewType;
        protected boolean viewTypeIsData, isGroupAdapter;

        public DUIBaseViewHolder(ViewSuper duiItemView, int itemViewType){
            super((View)duiItemView);
            this.duiItemView = duiItemView;
            this.itemViewType = itemViewType;
            viewTypeIsData = itemViewType >= 0;
            // Checked once per holder and used by onBindView to choose between the group and flat
            // binding paths.
            isGroupAdapter = DUIRecyclerViewBaseAdapter.this instanceof DUIRecyclerGroupViewAdapter;
            if (mBinderFactory != null) {
                createBinder();
            }
        }

        /**
         * Runs once per holder: it fills the binder's fields, calls onCreated, then calls the init
         * hook that matches the view type. It reads business, which dispatchCreateViewHolder sets
         * before the holder is built.
         */
        private void createBinder() {
            mBinder = mBinderFactory.create();
            mBinder.modelId = business.getModelId();
            mBinder.duiItemView = duiItemView;
            mBinder.itemViewType = itemViewType;
            mBinder.isGroupAdapter = isGroupAdapter;
            if (viewTypeIsData) {
                // For data rows the view type itself is the itemViews index later passed to
                // onBindView.
                mBinder.itemViewArrayIndex = itemViewType;
            }
            mBinder.onCreated();
            switch (itemViewType){
                case ITEM_VIEW_TYPE_GROUP:
                    mBinder.onInitGroupView(duiItemView);
                    break;
                case ITEM_VIEW_TYPE_HEAHER:
                    mBinder.onInitHeaherView(duiItemView);
                    break;
                case ITEM_VIEW_TYPE_FOOTER:
                    mBinder.onInitFooterView(duiItemView);
                    break;
                default:
                    mBinder.onInitView(duiItemView,itemViewType);
            }

        }

        void onBindView(int position) {
            // Set on every bind because a recycled holder can be shown at a different position.
            mBinder.position = position;
            switch (itemViewType){
                case ITEM_VIEW_TYPE_HEAHER:
                    mBinder.onBindHeaderView();
                    break;
                case ITEM_VIEW_TYPE_FOOTER:
                    // The footer listener runs before the binder's own footer hook.
                    if (mFooterBindListener!=null)
                        mFooterBindListener.onBindFooterView(mBinder);
                    mBinder.onBindFooterView();
                    break;
                default:
                    mBinder.dataPosition = getDataPosition(position);
                    if (isGroupAdapter) {
                        DUIRecyclerGroupViewAdapter groupAdapter = (DUIRecyclerGroupViewAdapter) DUIRecyclerViewBaseAdapter.this;
                        // The group position comes from the view position, and the group is read
                        // from the data list at that index, so a group adapter's data elements are
                        // Group objects.
                        mBinder.groupPosition = groupAdapter.getGroupPosition(position);
                        mBinder.groupData = (DUIRecyclerGroupViewAdapter.Group) getItemData(mBinder.groupPosition);
                        // Group rows bind only the group and skip the child lookup.
                        if (itemViewType == ITEM_VIEW_TYPE_GROUP) {
                            mBinder.onBindGroupView(mBinder.groupData, mBinder.groupPosition);
                            return;
                        }
                        // The child index within the group comes from the data position and
                        // selects the item from the group's child list.
                        mBinder.childPosition = groupAdapter.getItemPositionInGroup(mBinder.dataPosition);
                        mBinder.data = mBinder.groupData.child.get(mBinder.childPosition);
                        mBinder.onBindView(mBinder.data, mBinder.childPosition, mBinder.itemViewArrayIndex);
                    } else {
                        mBinder.data = getItemData(mBinder.dataPosition);
                        mBinder.onBindView(mBinder.data, mBinder.dataPosition, mBinder.itemViewArrayIndex);
                    }
            }
        }
    }

    @Override
    public String toString(){
        // Class simple name plus hash in hex; dispatchCreateViewHolder's log line uses it to tell
        // adapters apart.
        return getClass().getSimpleName()+"@"+Integer.toHexString(hashCode());
    }

}
