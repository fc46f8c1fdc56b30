/*
 * Base class for the per-row binders of the recycler adapters. Protected fields carry the row's
 * view, view type, positions and data; they are filled from outside, for example by the group
 * adapter on its shared binder, or copied with copyInfo. Subclasses override whichever init, bind,
 * click, long-click, swipe, drag and group hooks they need. Listeners the binder attaches to the
 * row or to child views all feed one dispatcher: it throttles the event, checks the swipe
 * interceptor, reports the operation and then picks the hook from itemViewType and isGroupAdapter.
 * A Factory must hand out a fresh binder on each create() call.
 */
package com.solbelio.dui.customview.recycler.adapter;

import android.view.View;

import com.solbelio.dui.Statistics.ReportOperation;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.SwipeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 功能：数据与视图交互关系内部类<br>
 */
public abstract class DUIRecyclerBinder<D>{
  protected String                    modelId;//全局模板id，DData对象对标记唯一对应的模板对id
  protected ViewSuper                 duiItemView;    //视图容器
  protected int                       itemViewType;     //配置文件中各视图类型对一一对应index,[-102,-101,-1,0,1,...,size-1]:[ headerViewType,footerViewType,groupViewType,itemType,itemType,...,itemType ]
  protected int                       itemViewArrayIndex = -1;
  protected int                       position;       //列表中的索引
  protected int                       dataPosition;     //数据中的索引
  protected int                       groupPosition;    //分组数据中的索引
  protected int                       childPosition;    //分组子项数据中的索引
  protected D                         data;         //数据
  protected DUIRecyclerGroupViewAdapter.Group groupData;      //分组Title数据,分组模式下有效
  protected boolean                   isGroupAdapter;   //是否为分组adapter
  /**
   * Consulted only for clicks, before reporting and dispatch; a true result drops the click. Long
   * clicks never consult it, and copyInfo does not copy it.
   */
  protected SwipeView.SwipeClickInterceptor mClickInterceptor;

  /**
   * 创建好对象以后的回调
   */
  public void onCreated() {

  }

  /**
   * Produces binders for the adapters. create() wraps the subclass's createNewBinder and rejects a
   * null result, or one whose hashCode equals that of the binder this factory returned just
   * before, so handing back one cached instance fails on the second call.
   */
  public abstract static class Factory<T extends DUIRecyclerBinder>{
    private int hash = -1;
    final T create() {
      T binder = createNewBinder();
      if (binder == null) throw new IllegalArgumentException("DUIRecyclerBinder.Factory.create() You must create new DUIRecyclerBinder object.");
      int _hash = binder.hashCode();
      // Only the immediately previous binder is compared, and -1 means none yet; a binder whose
      // hashCode happens to be -1 switches the check off for the next call.
      if (hash != -1 && hash == _hash) throw new IllegalArgumentException("DUIRecyclerBinder.Factory.create() You must create new DUIRecyclerBinder object every time.");
      hash = _hash;

      return binder;
    }
    public abstract T createNewBinder();
  }

  /**
   * 绑定view事件，用于初始化
   */
  public abstract void onInitView(ViewSuper itemView, int viewType);


  /**
   * 绑定数据，填充view
   */
  public abstract void onBindView(D data, int dataIndex, int viewType);

  /**
   * 初始化HeaderView
   */
  public void onInitHeaherView(ViewSuper itemView) {

  }

  /**
   * 绑定HeaderView数据，填充view
   */
  public void onBindHeaderView() {

  }

  /**
   * 初始化FooterView
   */
  public void onInitFooterView(ViewSuper itemView) {

  }

  /**
   * 绑定FooterView数据，填充view
   */
  public void onBindFooterView() {

  }

  /**
   * 初始化GroupView
   */
  public void onInitGroupView(ViewSuper itemView) {

  }

  /**
   * 绑定Group数据，填充view
   */
  public void onBindGroupView(DUIRecyclerGroupViewAdapter.Group group, int groupPosition) {

  }

  /**
   * 条目被点击回调
   */
  public void onItemClick(D data, int dataIndex) {

  }

  /**
   * 子视图被点击回调
   */
  public void onViewClick(ViewSuper view, D data, int dataIndex) {

  }

  /**
   * 条目被长按回调
   *
   * @return 是否被消费，true：不再向上传递事件；false：需要向上传递事件
   */
  public boolean onItemLongClick(D data, int dataIndex) {
    return false;
  }

  /**
   * 子视图被长按回调
   *
   * @return 是否被消费，true：不再向上传递事件；false：需要向上传递事件
   */
  public boolean onViewLongClick(ViewSuper view, D data, int dataIndex) {
    return false;
  }

  /**
   * HeaderView被点击回调
   */
  public void onHeaderViewClick(ViewSuper headerView) {

  }

  /**
   * HeaderView被长按回调
   *
   * @return 是否被消费，true：不再向上传递事件；false：需要向上传递事件
   */
  public boolean onHeaderViewLongClick(ViewSuper headerView) {
    return false;
  }

  /**
   * FooterView被点击回调
   */
  public void onFooterViewClick(ViewSuper footerView) {

  }

  /**
   * FooterView被长按回调
   *
   * @return 是否被消费，true：不再向上传递事件；false：需要向上传递事件
   */
  public boolean onFooterViewLongClick(ViewSuper footerView) {
    return false;
  }

  /**
   * GroupitemView被点击回调
   */
  public void onGroupViewClick(ViewSuper groupitemView, DUIRecyclerGroupViewAdapter.Group groupData, int groupPosition) {

  }

  /**
   * GroupitemView被长按回调
   *
   * @return 是否被消费，true：不再向上传递事件；false：需要向上传递事件
   */
  public boolean onGroupViewLongClick(ViewSuper groupitemView, DUIRecyclerGroupViewAdapter.Group group, int groupPosition) {
    return false;
  }

  /**
   * Group Item被点击回调
   */
  public void onGroupItemClick(DUIRecyclerGroupViewAdapter.Group groupData, int groupPosition) {

  }

  /**
   * Group Item被长按回调
   *
   * @return 是否被消费，true：不再向上传递事件；false：需要向上传递事件
   */
  public boolean onGroupItemLongClick(DUIRecyclerGroupViewAdapter.Group groupData, int groupPosition) {
    return false;
  }

  /**
   * 删除条目
   */
  public void onDelete(D data, float x, float y, int dataIndex) {

  }

  /**
   * 是否支持滑动删除，默认为true，可以重写此方法动态控制是否支持滑动删除
   */
  public boolean isItemSwipeEnabled(D data, int dataIndex) {
    return true;
  }

  /**
   * 开始拖动条目回调
   */
  public void onStartDrag(D data) {

  }

  /**
   * 拖动条目结束回调
   */
  public void onDragFinished(D data, int startIndex, int endIndex) {

  }

  /**
   * 当前已经在顶部
   */
  public void onGroupSticky(int position) {

  }

  /**
   * 滑动隐藏菜单关闭回调
   *
   * @param swipeView   当前的滑动菜单容器
   * @param dBean       滑动菜单所对应的数据
   * @param dataIndex   滑动菜单所对应数据的index
   * @param orientation 滑动菜单方向
   */
  public void onSwipeViewClosed(SwipeView swipeView, D dBean, int dataIndex, int orientation) {

  }

  public ViewSuper getDuiItemView() {
    return duiItemView;
  }

  /**
   * 设置点击条目事件,供外部调用
   */
  public void addToItemClickListener() {
    // Types below -1 (header and footer in the field's type list) get no row listener; group rows
    // (-1) and normal items do.
    if (itemViewType < -1) return;
    ((View) duiItemView).setOnClickListener(itemClick);
  }

  private View.OnClickListener itemClick = new View.OnClickListener() {
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
      // This listener is only registered on duiItemView, which is a ViewSuper, so the cast holds;
      // the click goes to the row-level branch of the dispatcher.
      ViewSuper view = (ViewSuper) v;
      execClickListener(view, true);
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
  };

  /**
   * 设置长按条目事件,供外部调用
   */
  public void addToItemLongClickListener() {
    if (itemViewType < -1) return;
    ((View) duiItemView).setOnLongClickListener(itemLongClick);
  }

  private View.OnLongClickListener itemLongClick = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      // Uses duiItemView rather than v; they are the same view because this listener is only set
      // on duiItemView. The returned flag tells the framework whether the long click was consumed.
      return execLongClickListener(duiItemView, true);
    }
  };

  /**
   * 设置点击视图事件,供外部调用
   *
   * @param view 要设置点击监听的视图
   */
  public void addToViewClickListener(ViewSuper view) {
    // Child views registered here dispatch to the view-level hooks (onViewClick, onGroupViewClick,
    // header or footer click), with themselves as the view argument.
    if (view == null) return;
    ((View) view).setOnClickListener(click);
  }

  /**
   * 设置点击视图事件,供外部调用
   *
   * @param views 要设置点击监听的视图
   */
  public void addToViewClickListener(ViewSuper... views) {
    // A null array is ignored, and null entries are skipped by the single-view overload.
    if (views == null) return;
    for (ViewSuper view : views) {
      addToViewClickListener(view);
    }
  }

  private View.OnClickListener click = new View.OnClickListener() {
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
      execClickListener((ViewSuper) v, false);
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
  };

  /**
   * 设置长按视图事件,供外部调用
   *
   * @param view 要设置长按监听的视图
   */
  public void addToViewLongClickListener(ViewSuper view) {
    if (view == null) return;
    ((View) view).setOnLongClickListener(longClick);
  }

  /**
   * Child-view long clicks go to the view-level long-click hooks, and the hook's return value
   * decides whether the event is consumed.
   */
  private View.OnLongClickListener longClick = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      return execLongClickListener((ViewSuper) v, false);
    }
  };

  /**
   * 拷贝信息到当前binder
   */
  public void copyInfo(DUIRecyclerBinder other) {
    // Copies the position, type, view and group fields from another binder. data is only taken
    // when the other binder has some, so a null there keeps this binder's current data;
    // mClickInterceptor is left as it is.
    if (other == null) return;
    this.modelId = other.modelId;
    this.duiItemView = other.duiItemView;
    this.itemViewType = other.itemViewType;
    this.itemViewArrayIndex = other.itemViewArrayIndex;
    this.position = other.position;
    this.dataPosition = other.dataPosition;
    this.groupPosition = other.groupPosition;
    this.childPosition = other.childPosition;
    //noinspection unchecked
    if (other.data != null) this.data = (D) other.data;
    this.groupData = other.groupData;
    this.isGroupAdapter = other.isGroupAdapter;
  }

  /**
   * 获取重复布局资源享用的列表arr索引
   *
   * @return 返回值要求间隔连续从0开始
   */
  public int getItemViewArrayIndex(D data) {
    // The default 0 makes every item share the first template. The group adapter calls this with
    // each child's data, when children do not all share one template, and uses the result as that
    // child's view type.
    return 0;
  }

  /**
   * Static, so the 300 ms debounce window is shared by every binder in the process: a tap on one
   * row blocks taps on any other row for that time.
   */
  private static long lastOperationTimeRecord = 0;

  private boolean checkOperationShake() {
    long currentMills = System.currentTimeMillis();
    long delta = currentMills - lastOperationTimeRecord;
    // Rejected events do not move the timestamp. Example: after an event is accepted at 1000 ms,
    // one at 1250 (delta 250) is dropped, and one at 1301 (delta 301) is accepted and becomes the
    // new reference.
    if (delta <= 300) return false;
    lastOperationTimeRecord = currentMills;
    return true;
  }

  private void execClickListener(ViewSuper vew, boolean isItemViewClick) {
    // The throttle runs before the interceptor, so an intercepted click still starts a new 300 ms
    // window.
    if (!checkOperationShake()) return;
    if (isClickIntercept(vew)) return;
    // The report sends the modelId, the view's stringId value as text (a null value becomes the
    // string "null" through String.valueOf) and the action name.
    ReportOperation.getInstance().submit(modelId, String.valueOf(vew.getValue("stringId")), "click");
    switch (itemViewType) {
      case DUIRecyclerViewBaseAdapter.ITEM_VIEW_TYPE_HEAHER: // header
        onHeaderViewClick(vew);
        break;
      case DUIRecyclerViewBaseAdapter.ITEM_VIEW_TYPE_FOOTER: // footer
        onFooterViewClick(vew);
        break;
      case DUIRecyclerViewBaseAdapter.ITEM_VIEW_TYPE_GROUP: // group
        if (isItemViewClick) {
          onGroupItemClick(groupData, groupPosition);
        } else {
          onGroupViewClick(vew, groupData, groupPosition);
        }
        break;
      default:
        // In a grouped adapter the index passed is the child's index within its group; otherwise
        // it is the index in the flat data.
        if (isGroupAdapter) {
          if (isItemViewClick) {
            onItemClick(data, childPosition);
          } else {
            onViewClick(vew, data, childPosition);
          }
        } else {
          if (isItemViewClick) {
            onItemClick(data, dataPosition);
          } else {
            onViewClick(vew, data, dataPosition);
          }
        }
    }
  }

  private boolean execLongClickListener(ViewSuper vew, boolean isItemViewLongClick) {
    // A throttled long click returns false, so it counts as not consumed.
    if (!checkOperationShake()) return false;
    // Same report and dispatch as for clicks, with the action longClick; each branch returns the
    // hook's consumed flag.
    ReportOperation.getInstance().submit(modelId, String.valueOf(vew.getValue("stringId")), "longClick");
    switch (itemViewType) {
      case DUIRecyclerViewBaseAdapter.ITEM_VIEW_TYPE_HEAHER: // header
        return onHeaderViewLongClick(vew);
      case DUIRecyclerViewBaseAdapter.ITEM_VIEW_TYPE_FOOTER: // footer
        return onFooterViewLongClick(vew);
      case DUIRecyclerViewBaseAdapter.ITEM_VIEW_TYPE_GROUP: // group
        if (isItemViewLongClick) {
          return onGroupItemLongClick(groupData, groupPosition);
        } else {
          return onGroupViewLongClick(vew, groupData, groupPosition);
        }
      default:
        if (isGroupAdapter) {
          if (isItemViewLongClick) {
            return onItemLongClick(data, childPosition);
          } else {
            return onViewLongClick(vew, data, childPosition);
          }
        } else {
          if (isItemViewLongClick) {
            return onItemLongClick(data, dataPosition);
          } else {
            return onViewLongClick(vew, data, dataPosition);
          }
        }
    }
  }

  /**
   * 初始化swipeView
   */
  public void onInitSwipeView(SwipeView swipeView, int viewType) {

  }

  private boolean isClickIntercept(ViewSuper vew) {
    if (mClickInterceptor == null) return false;
    return mClickInterceptor.onIntercept(vew);
  }

  @Override
  public String toString() {
    // Debug text with the class name, hex hashCode and position fields; data and view are left
    // out.
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "{" +
        "itemViewType=" + itemViewType +
        ", itemViewArrayIndex=" + itemViewArrayIndex +
        ", position=" + position +
        ", dataPosition=" + dataPosition +
        ", groupPosition=" + groupPosition +
        ", childPosition=" + childPosition +
        '}';
  }

}
