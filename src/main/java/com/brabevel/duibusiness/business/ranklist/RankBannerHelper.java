/*
 * Builds a BannerAdapter for the given list and sets the pager up as a card carousel. It keeps two
 * pages alive on each side, puts a 30-pixel gap between pages and leaves children unclipped so
 * neighbouring cards can draw outside the pager. It then applies a CardTransformer with reverse
 * drawing order and selects the first page.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.support.v4.view.ViewPager;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.viewpager.CardTransformer;
import com.brabevel.net.business.rank.impls.BannerModel;

import java.util.ArrayList;

public class RankBannerHelper {
    public RankBannerHelper(BusinessSuper parentBusiness, ViewPager viewPager, ArrayList<BannerModel> dataList) {
        BannerAdapter bannerAdapter = new BannerAdapter(parentBusiness.getContext(), viewPager, dataList);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(30);
        viewPager.setClipChildren(false);
        viewPager.setPageTransformer(true, new CardTransformer());
        viewPager.setAdapter(bannerAdapter);
        viewPager.setCurrentItem(0);
    }
}
