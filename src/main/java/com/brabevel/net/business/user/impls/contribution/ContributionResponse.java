/*
 * Parses a response whose content is a ContributionModel; once assignment runs, each contribution
 * is linked to its user and gift.
 */
package com.brabevel.net.business.user.impls.contribution;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.ArrayList;

public class ContributionResponse extends BaseHttpResponse<ContributionModel> {

    @Override
    public void assignment() {
        super.assignment();
        if(getContent()!= null){
            getContent().form();
        }
    }

    public ArrayList<ContributionDetailModel> getContributions(){
        return (ArrayList<ContributionDetailModel>) getContent().getContributions();
    }
}
