/*
 * Lists topics from the TopicNet hot-list request in a swipe-loaded list, reusing TopicBinder rows
 * whose number label is recoloured so the first three stand out. postShow installs the binder
 * factory and sets completeShowScheduleLoad before the base class runs. onSwipeLoad requests
 * topics by start position and count and passes the results or the failure back with a first-page
 * flag. Rows keep TopicBinder's click handling.
 */
package com.brabevel.duibusiness.business.sing.topic;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.topic.impls.TopicListModel;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.topic.impls.TopicNet;
import com.brabevel.net.business.topic.impls.TopicParams;

public class HotTopic extends RecyclerViewSwipeLoadBusiness {

    public void completeShow(Bundle data) {
        super.completeShow(data);

    }

    //初始化
    public void postShow(Bundle data) {
        // Set before super.postShow so the base class already sees the flag.
        completeShowScheduleLoad = true;
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new HotTopicListBinder();
            }
        });
        super.postShow(data);
    }

    public ViewSuper getAutoScrollId() {
        return findView("hot_topic_list");
    }

    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("topic", "hottopic");
    }

    protected void onSwipeLoad(boolean isRefresh, final int dataPosition, final int dataQuantity) {
        // Paging matches AllTopic; only the list request differs.
        TopicNet.getInstance().getTopicHotList(
                new TopicParams(dataPosition, dataQuantity),
                new BusinessCallBack<BaseHttpResponse<TopicListModel>>() {
                    @Override
                    public void onFailCallBack(String errorCode, String errorMsg) {
                        // Default failure handling runs only when setLoadFail, given the
                        // first-page flag, returns true.
                        if (setLoadFail(dataPosition == 0)) {
                            super.onFailCallBack(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<TopicListModel> response) {
                        setLoadData(response.getContent().getTopicList(), dataPosition == 0);
                    }
                });
    }

    private class HotTopicListBinder extends TopicBinder {

        @Override
        public void onBindView(final TopicModel data, int position, int viewType) {
            // The base bind sets the one-based number text; this override only adds its color.
            super.onBindView(data, position, viewType);
            //根据位置设置前三位字体颜色为特殊颜色
            if (null != index) {
                // Positions 0, 1 and 2 get the accent color and position 3 onward gets grey; both
                // branches set a value, so each bind sets the color afresh.
                if (position <= 2) {
                    index.setValue("text_color", "#ff5265");
                } else {
                    index.setValue("text_color", "#a0a0a0");
                }
            }

        }
    }
}
