/*
 * Lets the user pick an area for the leaderboard and hands it back to the caller under the
 * "curArea" key. When shown, it reads string resources and fetches the area list from the network,
 * localizing each name before it fills the main list. Each resume re-runs location to label the
 * current-location row. Typing switches to a second list filtered from the fetched areas, and
 * clearing switches back. Tapping a row in either list, or the current-location row, returns that
 * area through backWithParams.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.moka.R;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.utils.LoadingDialog;
import com.brabevel.duibusiness.utils.Permission;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.AreaParams;

import java.util.ArrayList;
import java.util.List;

public class RankSearchArea extends PlayerIconBusinessSuper {

    private ViewSuper et_input;
    /**
     * Full area list from the last successful load. It is null until then, and it is the source
     * for both the main list and the search results.
     */
    private ArrayList<AreaModel> content;
    /**
     * Last located area with a usable id and name. It keeps its earlier value when a later
     * location attempt gives nothing usable.
     */
    private AreaModel locationArea;
    private AreaModel curArea;
    private String nationwideStr;
    private String unknowStr;

    /**
     * Both exit paths return the chosen area under this bundle key, the same key postShow reads on
     * entry.
     */
    private void backAreaInfo(AreaModel area) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("curArea", area);
        backWithParams(bundle);
    }

    private void location() {
        Permission.checkLocationPermissionAndLocation(this, true, false, new Permission.onLocation() {
            @Override
            public void onLocation(AreaModel area) {
                // Ids "0" and "1" and an empty name count as no location. In that case the row
                // shows the unknown text, but locationArea is not cleared.
                if (area != null && !"0".equals(area.getId()) && !"1".equals(area.getId()) && !TextUtils.isEmpty(area.getName())) {
                    locationArea = area;
                    setCurArea(locationArea.getName());
                } else {
                    setCurArea(unknowStr);
                }
            }
        });
    }

    /**
     * Copies the name for the app language into each model's name field in place. A language other
     * than zh, en or ja leaves names untouched, and null or empty input does nothing.
     */
    private void setAreaName(ArrayList<AreaModel> models) {
        if (models != null && !models.isEmpty()) {
            String language = Language.getLanguageExtend();
            for (AreaModel areaModel : models) {
                switch (language) {
                    case "zh":
                        areaModel.setName(areaModel.getZh());
                        break;
                    case "en":
                        areaModel.setName(areaModel.getEn());
                        break;
                    case "ja":
                        areaModel.setName(areaModel.getJa());
                        break;
                }
            }
        }
    }

    private void setCurArea(String val) {
        findView("tv_current_location").setValue("text", val);

    }

    /**
     * Gives the main list its non-search binder and shows content after localizing it. The names
     * are set on the same objects that onSearch later matches against.
     */
    private void setLocationList(List<AreaModel> list) {
        TlkgRecyclerView tlkgRecyclerView = (TlkgRecyclerView) findView("rv_select_location");
        tlkgRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<LocationListBinder>() {
            @Override
            public LocationListBinder createNewBinder() {
                return new LocationListBinder(false);
            }
        });
        setAreaName(content);
        tlkgRecyclerView.setContent(content);
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        // Area loading runs on each completeShow, after the superclass has finished.
        loadArea();
    }

    @Override
    public TlkgRecyclerView getAutoScrollId() {
        return (TlkgRecyclerView) findView("rv_select_location");
    }

    public void loadArea() {
        LoadingDialog.show();
        // Shows a loading dialog that both callbacks close. A null response leaves content unset,
        // so a search before a successful load finds no areas.
        NetFactory.getInstance().getSystemBusiness(getContext()).getAreaJP(new AreaParams(context.getString(R.string.country)), new BusinessCallBack<BaseHttpResponse<ArrayList<AreaModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ArrayList<AreaModel>> responseObject) {
                LoadingDialog.close();
                if (responseObject != null) {
                    // Stored so that onSearch can filter the same localized objects the main list
                    // shows.
                    content = responseObject.getContent();
                    setLocationList(content);
                }
            }

            @Override
            public void onFailCallBack(String failCode, String failMsg) {
                super.onFailCallBack(failCode, failMsg);
                LoadingDialog.close();
            }
        });
    }

    /**
     * Restores the main area list and hides the search layout.
     */
    public void onClear() {
        findView("area_layout_root").setValue("visibility", View.VISIBLE);
        findView("area_layout_search").setValue("visibility", View.GONE);
    }

    /**
     * Always returns an area. With no usable located area, for example when location failed and
     * locationArea is still null, a new model gets id "1" and the unknown text, matching how
     * location() labels the row.
     */
    public void onCurrentAreaClick(ViewSuper target) {
        if (locationArea == null) {
            locationArea = new AreaModel();
        }
        String id = locationArea.getId();
        if (TextUtils.isEmpty(id) || "0".equals(id) || "1".equals(id)) {
            locationArea.setId("1");
            locationArea.setName(unknowStr);
        }
        backAreaInfo(locationArea);
    }

    @Override
    public void onResume() {
        super.onResume();
        location();
    }

    /**
     * Matching is a case-sensitive substring test on the Japanese or the shown name. An empty
     * value matches every area that has either.
     */
    public void onSearch(ViewSuper target, String value) {
        // Switches to the search layout before filtering, so the panel is visible even when
        // nothing matches.
        findView("area_layout_root").setValue("visibility", View.GONE);
        findView("area_layout_search").setValue("visibility", View.VISIBLE);
        ArrayList<AreaModel> search = new ArrayList<>();
        // A null content, before a load succeeds, is treated as an empty list.
        for (AreaModel area : content == null ? new ArrayList<AreaModel>() : content) {
            String ja = area.getJa();
            if (ja != null && ja.contains(value) || area.getName() != null && area.getName().contains(value)) {
                search.add(area);
            }
        }
        if (search.size() == 0) {
            findView("tv_search_no_more").setValue("visibility", View.VISIBLE);
        } else {
            findView("tv_search_no_more").setValue("visibility", View.GONE);
            TlkgRecyclerView tlkgRecyclerView = (TlkgRecyclerView) findView("rv_search_location");
            tlkgRecyclerView.setBinderFactory(new DUIRecyclerBinder.Factory<LocationListBinder>() {
                @Override
                public LocationListBinder createNewBinder() {
                    return new LocationListBinder(true);
                }
            });
            tlkgRecyclerView.setContent(search);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // Reads the area the caller passed, under the same key that backAreaInfo uses on return.
        curArea = bundle.getParcelable("curArea");
        nationwideStr = Manager.StringManager().findAndExecute("@string/leaderboard_position_btn_overseas", this);
        unknowStr = Manager.StringManager().findAndExecute("@string/leaderboard_position_title_unknow", this);
        // Registers the clear button so its clicks reach onViewSuperClick.
        addToViewClickListener("tv_clear");
    }

    @Override
    public void onViewSuperClick(String stringId, ViewSuper v) {
        // Only tv_clear is handled here; every other id goes to the superclass.
        if ("tv_clear".equals(stringId)) {
            onClear();
        } else {
            super.onViewSuperClick(stringId, v);
        }
    }

    /**
     * One binder class serves both lists. isSearch picks which text view id in the row layout
     * shows the name and receives clicks.
     */
    private class LocationListBinder extends DUIRecyclerBinder<AreaModel> {

        ViewSuper tv_current_location;
        boolean isSearch;

        public LocationListBinder(boolean isSearch) {
            this.isSearch = isSearch;
        }

        @Override
        public void onBindView(AreaModel areaModel, int position, int type) {
            tv_current_location.setValue("text", areaModel.getName());
        }

        @Override
        public void onInitView(ViewSuper convertView, int viewType) {
            tv_current_location = convertView.findView(isSearch ? "tv_current_location2" : "tv_current_location1");
            addToViewClickListener(tv_current_location);
        }

        @Override
        public void onViewClick(ViewSuper sender, AreaModel areaModel, int position) {
            // Only clicks on the name view return the area.
            if (tv_current_location == sender) {
                backAreaInfo(areaModel);
            }
        }
    }
}
