/*
 * Holds a list of FeedModel; assignment() calls each item's assignment to build its content model,
 * skipping a null list, though a null item would throw.
 */
package com.brabevel.net.business.feed.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.feed.impls.model.FeedModel;

import java.util.ArrayList;

public class FeedResponse extends BaseHttpResponse<ArrayList<FeedModel>> {

    @Override
    public void assignment(){
        if(getContent()!=null){
            for (FeedModel item:getContent()
            ) {
                item.assignment();
            }
        }
    }
}
