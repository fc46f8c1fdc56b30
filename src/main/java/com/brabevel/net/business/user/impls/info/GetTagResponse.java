/*
 * Wraps a response whose content is a list of AgeTagModel and exposes that list to callers.
 */
package com.brabevel.net.business.user.impls.info;

import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.user.impls.AgeTagModel;

import java.util.ArrayList;

public class GetTagResponse extends BaseHttpResponse<ArrayList<AgeTagModel>>{

    public ArrayList<AgeTagModel> getList(){
        // Missing content yields a new empty list in place of null, so callers can iterate without
        // a null check.
        if(getContent() == null){
            return new ArrayList<>(0);
        }
        return getContent();

    }

}
