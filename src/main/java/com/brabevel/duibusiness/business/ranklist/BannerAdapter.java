/*
 * Shows a list of BannerModel entries as pages of a ViewPager, with one image page for each entry,
 * and reports taps as the index of the selected page. The constructor registers the adapter as the
 * pager's page-change listener, so onPageSelected keeps currentPosition in step with the pager.
 * onClick is shared by every page's image and passes that index to the ItemClickListener set
 * through setItemClickListener.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnenix.moka.R;
import com.solbelio.dui.manager.ImageManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.net.business.rank.impls.BannerModel;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context mContext;
    private ArrayList<BannerModel> mList;
    /**
     * Index of the selected page, changed only by onPageSelected. It starts at 0 to match the
     * first page, which is shown before any selection event arrives.
     */
    private int currentPosition = 0;
    private ItemClickListener itemClickListener;

    public BannerAdapter(Context mContext, ViewPager viewPager, ArrayList<BannerModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Clearing the pager's listeners first leaves this adapter as its only page-change
        // listener, so any listener added earlier by other code is dropped.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // One page per entry. mList must not be null, and an empty list gives a pager with no
        // pages.
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing the container as root without attaching gives the item its layout params and
        // returns the item itself, so the addView below and the object handed back both refer to
        // that item.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        // Every page's image shares this adapter as its click listener, so a tap carries no page
        // index of its own and onClick reports currentPosition instead.
        imageView.setOnClickListener(this);

        BannerModel bannerModel = mList.get(position);

        ImageManager.instance().setImageViewByResourceId(imageView, bannerModel.getValue().imageResourceId, null, false, null);

        if (container != null) {
            container.addView(view);
        }
        // The returned view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Reports the selected page, which need not be the page the tapped view belongs to.
            // With no listener set, the tap is only tracked.
            itemClickListener.onItemClick(currentPosition);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface ItemClickListener {
        void onItemClick(int postion);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
