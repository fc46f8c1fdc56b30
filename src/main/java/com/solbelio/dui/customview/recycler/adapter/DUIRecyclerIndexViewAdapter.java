/*
 * Grouped list whose groups are titled by strings, with every child on template 0. It builds its
 * groups from parallel title and child lists and finds a group's row by its title.
 */
package com.solbelio.dui.customview.recycler.adapter;

import android.text.TextUtils;

import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：分组类型索引列表适配器<br>
 */
public class DUIRecyclerIndexViewAdapter extends DUIRecyclerGroupViewAdapter {

  /**
   * @param groupView Group模版
   * @param items     child, group模版key
   */
  public DUIRecyclerIndexViewAdapter(TlkgRecyclerView dRecyclerView, String groupView, String[] items, String headerView, String footerView) {
    super(dRecyclerView, groupView, items, headerView, footerView, true);
  }

  /**
   * 根据title，获取该分组在列表中的位置
   *
   * @param title
   * @return 找不到时返回-1
   */
  public int getTitlePosition(String title) {
    // Titles are compared with equals, and the first matching group's row is returned, header
    // counted; an empty title gives -1.
    if (data != null && !TextUtils.isEmpty(title)) {
      for (int i = 0; i < data.size(); i++) {
        DUIRecyclerGroupViewAdapter.Group group = data.get(i);
        if (group.group instanceof String && title.equals(group.group)) {
          return getGroupPositionInList(i);
        }
      }
    }
    return -1;
  }

  public void setData(List<String> titles, List<List> data) {
    if (titles == null || data == null) return;
    List<Group> data_new = new ArrayList<>();
    // Titles and child lists pair by index, and each Group keeps its child list without copying
    // it.
    for (int i = 0; i < titles.size(); i++) {
      data_new.add(new Group(titles.get(i), data.get(i)));
    }
    setData(data_new);
  }
}
