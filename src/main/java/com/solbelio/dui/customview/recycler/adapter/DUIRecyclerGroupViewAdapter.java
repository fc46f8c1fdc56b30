/*
 * Shows a list of Group objects flattened into rows. Each group with at least one child takes a
 * title row (view type -1, groupView template) followed by one row per child, while groups with no
 * children take no rows. Every position lookup walks the groups in order and adds each group's
 * length(). getGroupPositionInList and getGroupPosition also add one for the header row when it is
 * shown; the data-position lookups do not. One lazily created view holder of type -1 serves as the
 * sticky group title and is rebound to whichever group is asked for.
 */
package com.solbelio.dui.customview.recycler.adapter;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：多分组TiltelView + ListView 联动Title滚动adapter<br>
 */
public class DUIRecyclerGroupViewAdapter extends DUIRecyclerViewBaseAdapter<DUIRecyclerGroupViewAdapter.Group, DUIRecyclerViewBaseAdapter.DUIBaseViewHolder> implements RecyclerViewAdapter.GraoupAdapter {
  private String groupView;
  private DUIBaseViewHolder stickyViewHolder;
  //Group下所有child是否都为同一类型key模版
  boolean isChildSame = false;

  /**
   * @param groupView   group模版key
   * @param items       Group，Child所有模版key
   * @param isChildSame child是否都使用同一模版
   */
  public DUIRecyclerGroupViewAdapter(TlkgRecyclerView dRecyclerView, String groupView, String[] items, String headerView, String footerView, boolean isChildSame) {
    super(dRecyclerView, items);
    this.groupView = groupView;
    setHeaderView(headerView);
    setFooterView(footerView);
    setChildSame(isChildSame);
  }

  /**
   * 向指定Group添加子项数据
   */
  public void addChildData(int groupIndex, Object childData) {
    if (data == null || childData == null) return;
    if (groupIndex < 0 || groupIndex >= data.size()) return;
    // The child is appended whatever the group's max is, and the whole list is refreshed.
    data.get(groupIndex).child.add(childData);
    notifyDataSetChanged();
  }

  public void deleteChildItem(int groupIndex, int childIndex) {
    if (data == null) return;
    if (groupIndex < 0 || groupIndex >= data.size()) return;
    List childList = data.get(groupIndex).child;
    if (childIndex < 0 || childIndex >= childList.size()) return;
    childList.remove(childIndex);
    notifyDataSetChanged();
  }

  /**
   * Here position is a group index in data, not a list row; the group's title and all its children
   * go.
   */
  @Override
  public void deleteItem(int position) {
    if (data == null) return;
    if (position < 0 || position >= data.size()) return;
    data.remove(position);
    notifyDataSetChanged();
  }

  @Override
  protected String getDataItemView(int position) {
    // -1 为group视图类型
    if (position == -1) return groupView;
    // A view type below the group count is taken as a group index, and that group's child
    // template index is used when set; any other type indexes itemViews directly.
    Group group = position < data.size() ? data.get(position) : null;
    if (group != null && group.child_view_type_index >= 0) {
      return itemViews[group.child_view_type_index];
    }
    return itemViews[position];
  }

  @Override
  public int getDataItemAmount() {
    // Null groups add nothing, and empty ones add 0 through length().
    int amount = 0;
    for (int i = 0; i < data.size(); i++) {
      Group group = data.get(i);
      if (group != null) amount += group.length();
    }
    return amount;
  }

  @Override
  public int getDataItemViewType(int position) {
    if (data == null) return 0;
    // Example with groups of 2 and 3 children: rows 0 and 3 are titles (-1), rows 1-2 and 4-6 are
    // children. For 4, the first group gives relative 4, which is too far, so dataIndex becomes 3;
    // the second group gives relative 1, which is child 0. A position past the end returns 0.
    for (int i = 0, dataIndex = 0; i < data.size(); i++) {
      Group group = data.get(i);
      if (group == null || group.child == null || group.child.size() <= 0) continue;
      int relativePosition = position - dataIndex;
      if (relativePosition == 0) {
        return -1;
      } else if (relativePosition - 1 < group.child.size()) {
        return getChildDataItemViewType(position, i, relativePosition - 1, group);
      } else {
        dataIndex += group.length();
      }
    }

    return 0;
  }

  /**
   * 返回child所对应的view模版type
   */
  private int getChildDataItemViewType(int position, int groupIndex, int childIndex, Group group) {
    // When children are identical, every child uses template 0; otherwise the binder decides per
    // child.
    if (isChildSame) return 0;
    if (this.mBinderFactory != null) {
      // One shared binder, created on first need, has its position fields overwritten on each
      // call. position gets +1 when the header shows, and dataPosition is the flat row index,
      // title rows included.
      if (publicBinder == null) {
        publicBinder = this.mBinderFactory.create();
      }
      publicBinder.position = showHeader ? position + 1 : position;
      publicBinder.dataPosition = position < 0 ? 0 : position;
      publicBinder.groupPosition = groupIndex < 0 ? 0 : groupIndex;
      publicBinder.childPosition = childIndex < 0 ? 0 : childIndex;
      if (group.child.size() <= publicBinder.childPosition) return 0;
      return publicBinder.getItemViewArrayIndex(group.child.get(publicBinder.childPosition));
    }
    return 0;
  }

  /**
   * 根据在列表中的position, 获取相对应的item数据. 如果该位置为Group标题，则返回 Group 对象
   */
  private Object getCompoundedItemData(int position) {
    // Same walk as getDataItemViewType, but it returns the Group for a title row, the child object
    // for a child row, and null past the end.
    int dataIndex = 0;
    for (int i = 0; i < data.size(); i++) {
      Group group = data.get(i);
      if (group == null || group.child == null || group.child.size() <= 0) continue;
      int relativePosition = position - dataIndex;
      if (relativePosition == 0) {
        return group;
      } else if (relativePosition - 1 < group.child.size()) {
        return group.child.get(relativePosition - 1);
      } else {
        dataIndex += data.get(i).length();
      }
    }

    return null;
  }

  public int getGroupPositionInList(int groupPosition) {
    // Example: with the header shown and groups of length 3, 0 and 4, group 2 starts at 1 + 3 + 0
    // = 4.
    int result = showHeader ? 1 : 0;
    if (groupPosition != 0) {
      //累加之前各组的长度
      for (int i = 0; i < groupPosition; i++) {
        // Null groups take no rows and are skipped, as in the other lookups.
        if (data.get(i) != null) result += data.get(i).length();
      }
    }
    return result;
  }

  @Override
  public int getGroupEndPositionInList(int groupPosition) {
    if (groupPosition >= 0) {
      // The title position plus the child count is the row of the last child: a title at 4 with 3
      // children ends at 7.
      return getGroupPositionInList(groupPosition) + data.get(groupPosition).child.size();
    }
    return 0;
  }

  @Override
  public ViewSuper updateStickyView(int position) {
    if (stickyViewHolder == null) {
      // -1 is the group view type, so the sticky holder is built from the group template once and
      // then reused.
      stickyViewHolder = onCreateViewHolder(duiRecyclerView, -1);
    }
    // The argument is a group index; it is turned into that group's title row before binding.
    int position1 = getGroupPositionInList(position);
    // 更新数据
    onBindViewHolder(stickyViewHolder, position1);
    return stickyViewHolder.duiItemView;
  }

  @Override
  public void onGroupSticky(int position) {
    if (stickyViewHolder != null && stickyViewHolder.mBinder != null) {
      stickyViewHolder.mBinder.onGroupSticky(position);
    }
  }

  @Override
  public boolean positionIsGroup(int position) {
    return getItemViewType(position) == -1;
  }

  /**
   * 设置是否group下子项模版都相同
   *
   * @param childSame
   */
  public void setChildSame(boolean childSame) {
    isChildSame = childSame;
  }

  /**
   * 根据在列表中的position, 获取此位置数据所属Group title索引
   *
   * @param position
   */
  @Override
  public int getGroupPosition(int position) {
    // Example: with the header shown and groups of 2 and 3 children, rows 1-3 give group 0 and
    // rows 4-7 give group 1. A row before the first title, such as the header at 0, also gives the
    // first non-empty group; -1 comes only past the end.
    int currentIndex = showHeader ? 1 : 0;
    for (int i = 0; i < data.size(); i++) {
      Group group = data.get(i);
      if (group == null || group.child == null || group.child.size() <= 0) continue;
      if (position - currentIndex <= group.child.size()) return i;
      else currentIndex += group.length();
    }
    return -1;
  }

  /**
   * 根据在列表中的position, 获取此位置数据在Group下，Group相对索引
   */
  public int getItemPositionInGroup(int position) {
    // No header offset here. A title row yields its group index, a child row yields its index
    // within the group, and a position past the end yields 0.
    int currentIndex = 0;
    for (int i = 0; i < data.size(); i++) {
      Group group = data.get(i);
      if (group == null || group.child == null || group.child.size() <= 0) continue;
      int relativePosition = position - currentIndex;
      if (relativePosition == 0) {
        return i;
      } else if (relativePosition <= group.child.size()) {
        return relativePosition - 1;
      } else {
        currentIndex += group.length();
      }
    }

    return 0;
  }

  public static class Group {
    public Object group;
    public List   child;
    public int    max                   = 0; //child 显示数量
    public int    child_view_type_index = -1; //child 模版索引

    /**
     * 构造一个group元素
     *
     * @param group 用于展示group信息的数据
     * @param cloum 需要显示child数量
     */
    public Group(Object group, int cloum, List childs) {
      // Only the first cloum children are copied into a new list, and max records cloum.
      this.group = group;
      this.max = cloum;
      if (childs == null) {
        child = new ArrayList();
      } else {
        child = new ArrayList();
        child.addAll(childs.subList(0, Math.min(cloum, childs.size())));
      }
    }

    /**
     * 构造一个group元素
     *
     * @param child_view_type_index child所用模版索引
     * @param group                 用于展示group信息的数据
     * @param cloum                 需要显示child数量
     */
    public Group(Object group, int cloum, List childs, int child_view_type_index) {
      this.group = group;
      this.max = cloum;
      if (childs == null) {
        child = new ArrayList();
      } else {
        child = new ArrayList();
        child.addAll(childs.subList(0, Math.min(cloum, childs.size())));
      }
      this.child_view_type_index = child_view_type_index;
    }

    /**
     * This form keeps the given list itself rather than copying it, and leaves max at 0 and the
     * template index at -1.
     */
    public Group(Object group, List childs) {
      this.group = group;
      if (childs == null) {
        child = new ArrayList();
      } else {
        child = childs;
      }
    }

    /**
     * One title row plus the children, or 0, so an empty group takes no rows.
     */
    public int length() {
      if (child != null && child.size() > 0) {
        return child.size() + 1;
      }
      return 0;
    }
  }
}
