/*
 * Lets the user pick a region, search the loaded regions by name, or hide their location, and
 * returns the choice to the previous page. Once location permission is granted, the area list is
 * fetched for the country resource, its names are localized, the list is shown, and the current
 * location is then looked up. Searching filters the loaded areas on the device without another
 * request. Picks and hiding both go back through backWithParams under "ChooseLocationResult", with
 * the hide action sending null. selectMode marks the row chosen earlier.
 */
package com.brabevel.duibusiness.business.sing.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.moka.R;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.duibusiness.utils.SearchBusinessSuper;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.AreaParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * Publish, choose location advanced Search location selection
 *
 *
 */
@Deprecated
public class PublishChooseLocation extends SearchBusinessSuper {

    /**
     * Localized list shown when a search is cleared; addAreaName returns content itself, so list
     * and content share the same area objects.
     */
    private ArrayList<AreaModel> list;
    private ArrayList<AreaModel> content;
    private TlkgRecyclerView publish_result_rv;
    private Map<String, Boolean> sMap;
    /**
     * Area passed in as the earlier choice; its id marks the selected row, and retryLocation
     * clears it.
     */
    private AreaModel selectMode;

    @Override
    public void onSearch(ViewSuper vs, String searchText) {
        //show loading
        findView("searching_layout").setValue("visibility", View.VISIBLE);
        findView("publish_result_rv").setValue("visibility", View.GONE);

        findView("current_location").setValue("visibility", View.GONE);
        findView("hide_location").setValue("visibility", View.GONE);
        findView("searching").setValue("text", "@string/leaderboard_position_btn_searching");
        findView("searching").setValue("drawableLeft", "@img/chat_cache.png");

        //search of local storage
        ArrayList<AreaModel> mRusult = new ArrayList<>();
        // Matching uses the displayed or the Japanese name and is a case-sensitive substring test.
        for (AreaModel model : content != null ? content : new ArrayList<AreaModel>()) {
            String value = model.getName();
            // && binds before ||, so an area matches when either its name or its Japanese name
            // contains the text; matching is case-sensitive, and "Tok" matches "Tokyo" but not
            // "tokyo".
            if (value != null && value.contains(searchText) || model.getJa() != null && model.getJa().contains(searchText)) {
                mRusult.add(model);
            }
        }
        // With no match the searching row stays visible and only its text changes to the not-found
        // message.
        if (mRusult.size() == 0) {
            findView("searching").setValue("text", "@string/release_toast_position_nofind");
        } else {
            ViewSuper mRv = findView("publish_result_rv");
            findView("searching_layout").setValue("visibility", View.GONE);
            findView("publish_result_rv").setValue("visibility", View.VISIBLE);
            ((TlkgRecyclerView) mRv).setContent(mRusult);
        }
    }

    /**
     * Restores the full localized list and the location rows hidden during search.
     */
    @Override
    public void onClear() {
        //clear search results
        findView("searching_layout").setValue("visibility", View.GONE);
        findView("publish_result_rv").setValue("visibility", View.VISIBLE);
        //display location
        findView("current_location").setValue("visibility", View.VISIBLE);
        findView("hide_location").setValue("visibility", View.VISIBLE);

        TlkgRecyclerView mRv = (TlkgRecyclerView) findView("publish_result_rv");
        mRv.setContent(list);
    }

    /**
     * Hide location
     * @param vs
     */
    public void hideMyLocation(ViewSuper vs) {
        // A null result tells the caller to hide the location.
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("from", "location");
        paramsBundle.putString("ChooseLocationResult", null);
        backWithParams(paramsBundle);
    }

    /**
     * Multi-language
     * @return
     */
    private ArrayList<AreaModel> addAreaName() {
        // Overwrites each name in place with the translation for the first language found among
        // "zh", "en" and "ja", in that order, and only when that translation is present. A null
        // language or one matching none of the three keeps the server names. content must already
        // be loaded.
        String languageExtend = Language.getLanguageExtend();
        for (AreaModel model : content) {
            if (languageExtend != null) {
                if (languageExtend.contains("zh")) {
                    if (model.getZh() != null) {
                        model.setName(model.getZh());
                    }
                } else if (languageExtend.contains("en")) {
                    if (model.getEn() != null) {
                        model.setName(model.getEn());
                    }
                } else if (languageExtend.contains("ja")) {
                    if (model.getJa() != null) {
                        model.setName(model.getJa());
                    }
                }
            }
        }
        return content;
    }

    public void itemClick(AreaModel model) {
       Bundle paramsBundle = new Bundle();
        paramsBundle.putString("from", "location");
        paramsBundle.putParcelable("ChooseLocationResult", model);
        backWithParams(paramsBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If permission is already granted, returning to the page reloads the areas; postShow
        // separately requests permission and loads when it is allowed.
        if(com.solbelio.dui.utils.Permission.check(android.Manifest.permission.ACCESS_FINE_LOCATION)){
            loadArea();
        }

    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        publish_result_rv = (TlkgRecyclerView) findView("publish_result_rv");
        publish_result_rv.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new LocationListBinder();
            }
        });
        if (params != null) {
            selectMode = params.getParcelable("ChooseLocationResult");
        }
        // If permission is denied nothing is loaded and the list stays empty.
        Permission.checkLocationPermission(this, true, new com.solbelio.dui.utils.Permission.onResult() {
            @Override
            public void allow() {
                loadArea();
            }

            @Override
            public void notAllow() {

            }
        });
    }

    private void getCurrentLocation(){
        // Looks up the current position after the areas load; a null result leaves the shown
        // location text unchanged.
        Permission.checkLocationPermissionAndLocation(this, false, false, new Permission.onLocation() {
            @Override
            public void onLocation(AreaModel model) {
                if (model != null) {
                    setLocationData(model);
                }
            }
        });


    }

    private void loadArea() {
        // Areas are requested for the country string resource; a failure is ignored and the list
        // keeps whatever it showed.
        NetFactory.getInstance().getSystemBusiness(context).getAreaJP(new AreaParams(context.getString(R.string.country)), new BusinessCallBack<BaseHttpResponse<ArrayList<AreaModel>>>() {
            @Override
            public void onFailCallBack(String errorCode, String errorMsg) {
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ArrayList<AreaModel>> response) {
                // content is set before addAreaName runs, since that method loops over it.
                if (response != null) {
                    ViewSuper mvs = findView("publish_result_rv");
                    content = response.getContent();
                    //Set city name
                    list = addAreaName();
                    ((TlkgRecyclerView) mvs).setContent(list);
                    //update location
                    getCurrentLocation();
                }
            }
        });
    }

    private void setLocationData(AreaModel model) {
        // An empty name shows the search-failed text instead.
        if (!TextUtils.isEmpty(model.getName())) {
            findView("show_location").setValue("text", model.getName());
        } else {
            findView("show_location").setValue("text", "@string/leaderboard_position_toast_search_fail");
        }
    }

    /**
     * Shows the searching text, asks for the location again, clears the earlier choice so no row
     * is marked, and reloads the areas; a null location shows the failure text.
     */
    public void retryLocation(ViewSuper vs) {
        findView("show_location").setValue("text", "@string/leaderboard_position_toast_searching");
        Permission.checkLocationPermissionAndLocation(this, true,false ,new Permission.onLocation() {
            @Override
            public void onLocation(AreaModel model) {
                if (model != null) {
                    DUI.log("publishChooseLocation onLocation date :" + model.toString());
                    setLocationData(model);
                } else {
                    findView("show_location").setValue("text", "@string/leaderboard_position_toast_search_fail");
                }
            }
        });
        selectMode = null;
        loadArea();
    }

    private class LocationListBinder extends DUIRecyclerBinder<AreaModel> {

        ViewSuper location_name;
        ViewSuper location_state;

        public LocationListBinder() {
        }

        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            location_name = itemView.findView("location_name");
            location_state = itemView.findView("location_state");
            addToItemClickListener();
        }

        @Override
        public void onBindView(AreaModel model, int dataIndex, int viewType) {
            // An empty name is not written, so the row keeps the text it already had.
            if (!TextUtils.isEmpty(model.getName())) {
                location_name.setValue("text", model.getName());
            }
            // A row is marked only when its id equals the earlier choice's id; the choice's id
            // must be non-null for this test.
            if(selectMode != null && selectMode.getId().equals(model.getId())) {
                location_state.setValue("src", "@img/publish_selected.png");
            }else {
                location_state.setValue("src", "@img/publish_default.png");
            }
        }

        @Override
        public void onItemClick(AreaModel model, int position) {
            // A tap returns that area at once as the result.
            itemClick(model);
        }
    }


}
