/*
 * Loads the area list for the app's country, renames each area for the current language, filters
 * it by requested ids, and caches a chosen area with a permission flag in shared preferences for
 * one day. getAreaByIds runs setLanguage and then getMatchingAreaModel on the response and passes
 * the result to the callback. saveLocation stamps the time that getLocationId and
 * getLocationPermission later compare against a 24-hour window.
 */
package com.brabevel.duibusiness.utils;

import android.text.TextUtils;

import com.ralnenix.moka.R;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.ObjectUtil;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.AreaParams;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationUtil {

    private LocationUtil() {
    }

    private static LocationUtil instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * A null or empty list gives an empty list, null areaIds copies the whole list, and an empty
     * array gives an empty list. Otherwise matches keep the order of list, not of areaIds, and
     * each is added at most once: list ids 1,2,3 with areaIds {"3","1"} yield areas 1 and 3.
     */
    private ArrayList<AreaModel> getMatchingAreaModel(ArrayList<AreaModel> list, String[] areaIds) {

        ArrayList<AreaModel> tempAreaList = new ArrayList<>();

        if (list == null || list.isEmpty()) {
            return tempAreaList;
        }


        if (areaIds == null) {
            tempAreaList.addAll(list);
            return tempAreaList;
        }


        if (areaIds.length == 0) {
            return tempAreaList;
        }

        for (int i = 0; i < list.size(); ++i) {
            AreaModel areaModel = list.get(i);
            for (int j = 0; j < areaIds.length; j++) {
                if (areaIds[j] != null && areaIds[j].equals(areaModel.getId())) {
                    tempAreaList.add(areaModel);
                    break;
                }
            }
        }
        return tempAreaList;
    }

    /**
     * Renames the given models in place and returns the same list. The first of zh, en, ja found
     * anywhere in the language string wins, so "zh-TW" takes the Chinese name; any other language
     * leaves names as they were.
     */
    private ArrayList<AreaModel> setLanguage(ArrayList<AreaModel> tempList) {
        if (tempList == null || tempList.isEmpty()) {
            return tempList;
        }
        String sysLan = Language.getLanguageExtend();
        DUI.log("Permission sysLan = " + sysLan);
        if (TextUtils.isEmpty(sysLan)) {
            return tempList;
        }
        for (AreaModel areaModel : tempList) {
            String name = "";
            if (sysLan.contains("zh")) {
                name = areaModel.getZh();
            } else if (sysLan.contains("en")) {
                name = areaModel.getEn();
            } else if (sysLan.contains("ja")) {
                name = areaModel.getJa();
            } else {
                continue;
            }
            areaModel.setName(name);
        }
        return tempList;
    }

    public void getAreaByIds(BusinessSuper businessSuper, final String[] areaIds, final CallBack cb) {

        NetFactory.getInstance().getSystemBusiness(businessSuper.getContext()).getAreaJP(new AreaParams(businessSuper.getContext().getString(R.string.country)), new BusinessCallBack<BaseHttpResponse<ArrayList<AreaModel>>>() {

            @Override
            public void onFailCallBack(String code, String message) {
                super.onFailCallBack(code, message);
                // On failure the callback is called with no arguments, as it is for a null content
                // list, so callers must tell an argument-less call apart from a delivered list.
                cb.call();
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<ArrayList<AreaModel>> arrayListBaseHttpResponse) {
                if (arrayListBaseHttpResponse == null) {
                    return;
                }

                ArrayList<AreaModel> list = arrayListBaseHttpResponse.getContent();
                if (list == null) {
                    cb.call();
                    return;
                }
                ArrayList<AreaModel> temp = setLanguage(list);
                ArrayList<AreaModel> tempAreaList = getMatchingAreaModel(temp, areaIds);
                cb.call(tempAreaList);
            }
        });
    }

    /**
     * Within 24 hours (86,400,000 ms) of the last saveLocation the stored area is deserialized.
     * After that, or when nothing was saved and the stored time defaults to 0, a placeholder area
     * with id "0" and a null name is returned.
     */
    public AreaModel getLocationId() {
        AreaModel model = null;
        long aa = System.currentTimeMillis() - SharedPrefsStore.getInstance().getLong2("locationTime", 0L);
        if (aa < 24 * 60 * 60 * 1000) {
            model = (AreaModel) ObjectUtil.string2serializable(SharedPrefsStore.getInstance().getString2("locationId", null));
        } else {
            model = new AreaModel();
            model.setId("0");
            model.setName(null);
        }
        return model;
    }

    public boolean getLocationPermission() {

        boolean boo = false;
        long aa = System.currentTimeMillis() - SharedPrefsStore.getInstance().getLong2("locationTime", 0L);
        // Outside the same 24-hour window the flag reads false whatever was stored.
        if (aa < 24 * 60 * 60 * 1000) {
            boo = SharedPrefsStore.getInstance().getBoolean2("locationPermission", false);
        }
        return boo;
    }

    /**
     * Writes the time, the serialized area and a permission flag of true together, restarting the
     * 24-hour window for both getters.
     */
    public void saveLocation(AreaModel model) {
        SharedPrefsStore.getInstance().setLong("locationTime", System.currentTimeMillis());
        SharedPrefsStore.getInstance().setString("locationId", ObjectUtil.object2string((Serializable) model));
        SharedPrefsStore.getInstance().setBoolean("locationPermission", true);
    }

}
