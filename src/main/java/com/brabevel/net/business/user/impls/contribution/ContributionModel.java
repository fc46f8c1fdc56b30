/*
 * Groups a page of contributions with lookup maps of users and gifts; form() gives each
 * contribution its user and gift objects from those maps.
 */
package com.brabevel.net.business.user.impls.contribution;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;
import java.util.List;

public class ContributionModel extends BaseModel  {



    private HashMap<String, UserModel> users;
    private HashMap<String, GiftModel> gifts;
    private List<ContributionDetailModel> contributions;

    /**
     * Finds users by the contribution's uid and gifts by its int giftid turned into a string, so
     * giftid 12 looks up key "12". With no match, the contribution keeps whatever user or gift it
     * already had, and a null list or map skips that pass.
     */
    public void form() {

        if (contributions != null && users != null) {
            for (ContributionDetailModel contributionDetailModel : contributions) {
                String uid = contributionDetailModel.getUid();
                if (users.get(uid) != null) {
                    contributionDetailModel.setUser(users.get(uid));
                }
            }
        }

        if (contributions != null && gifts != null) {
            for (ContributionDetailModel contributionDetailModel : contributions) {
                String giftid = String.valueOf(contributionDetailModel.getGiftid());
                if (gifts.get(giftid) != null) {
                    contributionDetailModel.setGift(gifts.get(giftid));
                }
            }
        }

    }

    public List<ContributionDetailModel> getContributions() {
        return contributions;
    }

    public void setContributions(List<ContributionDetailModel> contributions) {
        this.contributions = contributions;
    }

}
