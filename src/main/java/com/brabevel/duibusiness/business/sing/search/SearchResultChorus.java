/*
 * Lists works that match the parent Search's current text, page by page, through the swipe-load
 * base class. postShow takes the search input from the parent, installs the row binder and then
 * runs the base postShow. Each resume reads the text again and, if it is non-empty, clears the
 * list and loads from offset 0. onSwipeLoad sends the keyword, start and limit, and start 0 marks
 * a fresh first page for both the data and the failure handling.
 */
package com.brabevel.duibusiness.business.sing.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.duibusiness.business.me.WorksBindHelper;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.ugc.impls.SearchUgcAccompanyParams;
import com.brabevel.net.business.ugc.impls.UgcGetModelNew;
import com.brabevel.net.business.ugc.impls.UgcModel;

public class SearchResultChorus extends RecyclerViewSwipeLoadBusiness {
    private ViewSuper search;
    private String keyWord;


    @Override
    public void postShow(Bundle b) {
        // parentBusiness must be a Search; the input view is kept so later resumes can read its
        // text again.
        search = ((Search) parentBusiness).getSearchInputView();
        keyWord = search.getValue("text").toString();
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory<SearchResultChorusBinder>() {
            @Override
            public SearchResultChorusBinder createNewBinder() {
                return new SearchResultChorusBinder(SearchResultChorus.this);
            }
        });

        // The binder factory is set before the base postShow runs.
        super.postShow(b);
    }


    @Override
    public void onResume() {
        // Reading the text on every resume picks up a query changed since the last load; empty
        // text leaves the current list in place.
        keyWord = search.getValue("text").toString();
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        getTlkgRecyclerView().clearData();
        onSwipeLoad(true, 0, getPageItemQuantity());
    }

    @Override
    protected void onSwipeLoad(boolean isRefresh, int start, int limit) {
        NetFactory.getInstance().getUgcNet().searchUgcAccompany(new SearchUgcAccompanyParams(keyWord, start, limit), new BusinessCallBack<BaseHttpResponse<UgcGetModelNew>>() {
            @Override
            public void onFailCallBack(String statusCode, String tipsMsg) {
                // setLoadFail is told whether this was the first page, and the base failure
                // handling runs only when it returns true.
                if (setLoadFail(start == 0)) {
                    super.onFailCallBack(statusCode, tipsMsg);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModelNew> response) {
                // start == 0 is passed to setLoadData as the first-page flag.
                setLoadData(response.getContent().getUgcs(), start == 0);

            }
        });
    }

    @Override
    public int getPageItemQuantity() {
        // The page size comes from the config under "search"/"searchChorus".
        return TVConfigResponse.getPageLength("search", "searchChorus");
    }


    @Override
    public ViewSuper getAutoScrollId() {
        return findView("rv_search_result4");
    }

    /**
     * Rows are drawn by the shared works binder with the current user's model. Tapping a row opens
     * the work, the author fields open the author's page, and join enters chorus mode.
     */
    public static class SearchResultChorusBinder extends WorksBindHelper.WorksBindHelperBinder<UgcModel> {

        private BusinessSuper business;

        public SearchResultChorusBinder(BusinessSuper business) {
            this.business = business;
        }

        @Override
        public void onBindView(UgcModel item, int position, int viewType) {
            onBindDataViewByUgcModel(item, UserInfoUtil.userModel());

        }

        @Override
        public void onInitView(ViewSuper root, int viewType) {
            super.onInitView(root, viewType);
            addToItemClickListener();
        }

        @Override
        public void onItemClick(UgcModel item, int position) {
            UGC.open(business,item);
        }

        @Override
        public void onViewClick(ViewSuper v, UgcModel item, int position) {
            if (v == works_icon || v == works_user_name ||v==works_qianming_name ) {
                SearchResultChorus.TA(v, item, position, position);
            } else if (v == works_right_photo) {
                // the photo does nothing here
            } else if (v == works_join) {
                ChorusMode.enterChorusMode(business, item);
            }
        }

        @Override
        public boolean showRight() {
            // Returns false to the base binder's showRight check.
            return false;
        }

    }

    // Opens the user page of the work's author
    public static void TA(ViewSuper v, UgcModel item, int position, int position2) {
        // Only the item's user model is used; it is passed under "userModel" to the opened DUI.
        Bundle bundle = new Bundle();
        bundle.putParcelable("userModel", item.getUserModel());
        Window.openNewDui("41001", bundle);
    }

}
