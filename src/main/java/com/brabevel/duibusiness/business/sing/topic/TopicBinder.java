/*
 * Binds a TopicModel row to a one-based number and a "#"-prefixed name. On click it passes the
 * topic's id, name and url to HtmlEnterUtil.toTopicHtml. HotTopic and AllTopic subclass it to
 * change the binding and the click.
 */
package com.brabevel.duibusiness.business.sing.topic;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.utils.HtmlEnterUtil;
import com.brabevel.net.business.topic.impls.TopicModel;

public class TopicBinder extends DUIRecyclerBinder<TopicModel> {
    /**
     * Package-private, so subclasses in this package can restyle it after binding.
     */
    ViewSuper index;
    private ViewSuper content;

    public void onItemClick(TopicModel data, int position) {
        if (null != data) {
            HtmlEnterUtil.toTopicHtml(data.getTopicid(), data.getName(), data.getUrl());
        }
    }

    @Override
    public void onBindView(final TopicModel data, int position, int viewType) {

        if (null != index) {
            // Position 0 shows 1.
            index.setValue("text", position + 1);
        }
        if (null != content && null != data) {
            content.setValue("text", "#" + data.getName());
        }
    }

    @Override
    public void onInitView(ViewSuper view, int viewType) {
        index = view.findView("index");
        content = view.findView("content");
        addToItemClickListener();
    }
}
