/*
 * Feeds a ViewPager its pages from a list of PagerGroup entries. setData stores the list, sizes an
 * empty fragment cache to match and notifies the pager. getItem fills cache slots on demand,
 * building each DUIFragment from its entry's model id, params and flag. Each page handed out is
 * also linked into the DUIFragmentManager top-fragment chain by setChildFragment. Titles and
 * images are read from the list by position, while the page count comes from the cache, so both
 * must keep the same length.
 */
package com.solbelio.dui.customview.indicator;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.base.BaseFragment;

import java.util.List;

public class BasePagerAdapter extends FragmentStatePagerAdapter  {

    private boolean loadFirst ;
    public      List<PagerGroup> list = null ;
    /**
     * Cache of created page fragments, one slot per list entry; getCount reads its length, so the
     * count is 0 until setData runs.
     */
    public DUIFragment[] mFragments;
    BusinessSuper business;
    public BasePagerAdapter(FragmentManager fm , BusinessSuper business) {
        super(fm);
        this.business = business;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Exceptions from the framework's commit of pending fragment transactions are printed and
        // swallowed, so a failed update does not crash the pager.
        try{
            super.finishUpdate(container);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Model ids in list order, one per page; isDelayedInflate and setChildFragment compare against
     * these.
     */
    String[] getChildModelIds(){
         String[]ids = new String[list.size()];
        for (int i=0;i<list.size();i++){
                ids[i]=list.get(i).modelId;
        }
        return ids;
    }
    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }

    @Override
    public Fragment getItem(int i) {
        // Fragments are built lazily and cached; if creation throws, the failure is rethrown with
        // its cause and the slot stays empty.
        DUIFragment fragment = mFragments[i];
        if (fragment == null){
            try{
                // A flag is written into the entry's own Bundle when one exists, so the stored
                // params keep it afterwards; a null Bundle is replaced by a new local one that is
                // not stored back.
                Bundle param = list.get(i).param;

                if (param==null){
                    param = new Bundle();
                }
                if (!TextUtils.isEmpty(list.get(i).flag)){
                    param.putString("flag",list.get(i).flag);
                }
                fragment = DUIFragment.newChildFragment( list.get(i).modelId, param , business);
                // Decided only once, at creation; a cached fragment keeps this value.
                fragment.delayedInflate = isDelayedInflate();
                mFragments[i]=fragment;
            }catch (Exception e){
                e.printStackTrace();
                DUI.logInfo("getItem   fragment ex  "+e.getMessage());
                throw new RuntimeException("getItem fragment creation failed at position " + i, e);
            }
        }
        // Runs for cached fragments as well as newly built ones.
        setChildFragment(fragment);
        return fragment;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page, which lets
     * setData swap in a new list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).title ;
    }

    public String getPageImage(int position) {
        return list.get(position).image;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    /**
     * True when the top fragment has no child yet, or when its child's model id equals this
     * adapter's first page id.
     */
    public boolean isDelayedInflate(){
        //当前tablayout所在fragment 是最上层的fragment
        BaseFragment baseFragment = DUIFragmentManager.get().getTopFragment();
        if (baseFragment.childFragment==null||(baseFragment.childFragment.modelId!=null&&baseFragment.childFragment.modelId.equals(getChildModelIds()[0]))){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Example: top fragment A has child B with model id "x", and the page ids are {"x","y"}. The
     * first pass matches B, so A's child becomes the given fragment. With no match at any level,
     * the deepest fragment in the chain, whose child is null, receives it.
     */
    public synchronized void setChildFragment(BaseFragment fragment){
        // Walk down the child chain until the fragment hosting one of these pages is found
        BaseFragment tabLayoutFragment = DUIFragmentManager.get().getTopFragment();
        String[] childModelIds=null;
        while ( tabLayoutFragment!=null&&tabLayoutFragment.childFragment!=null){
            childModelIds =getChildModelIds();
            if (childModelIds!=null){
                for (String modelId: childModelIds){
                    if (tabLayoutFragment.childFragment.modelId!=null&&tabLayoutFragment.childFragment.modelId.equals(modelId)){
                        if (tabLayoutFragment!=fragment){
                            tabLayoutFragment.childFragment=fragment;
                        }
                        return;
                    }
                }
            }
            tabLayoutFragment = tabLayoutFragment.childFragment;
        }
        if (tabLayoutFragment!=null&&tabLayoutFragment!=fragment){
            tabLayoutFragment.childFragment = fragment;
        }
    }

    /**
     * A new, empty cache means every page fragment is rebuilt through getItem after the change.
     */
    public void setData(List<PagerGroup> list) {
        this.list = list;
        mFragments = new DUIFragment[list!=null?list.size():0];
        notifyDataSetChanged();
    }
}
