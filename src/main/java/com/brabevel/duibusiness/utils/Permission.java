/*
 * Wraps runtime checks for camera, contacts, location, notifications, audio recording and overlay
 * drawing around the framework's permission helper. Each check ends in an allow or notAllow call
 * on the caller's callback, and some are followed by a two-button dialog that leads to system
 * settings. Location goes further: checkLocationPermissionAndLocation first confirms that a
 * location provider is on and that fine location is granted. Then getLocation asks the locator for
 * a Place, and getAreaMode fetches the server's area list and uses match to pick the area whose
 * names fit that place. The resolved area, or a fallback area marked unknown, is kept in one
 * static field shared by every caller.
 */
package com.brabevel.duibusiness.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralnenix.moka.R;
import com.geo.LocationCallback;
import com.geo.LocationClient;
import com.geo.Place;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.ActivityResult;
import com.solbelio.dui.utils.Toast;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.business.message.chat.CheckAudioPermission;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.setting.impls.ReportOperationParams;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.AreaParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Permission {

    /**
     * Last area delivered by getLocation, whether matched or a fallback; it is shared process-wide
     * and only read when a caller passes allowCache.
     */
    private static AreaModel location = null;

    /**
     * When true, diagnostic toasts are shown at each step of the permission and location flow; it
     * changes no results.
     */
    private static boolean test = false;

    /**
     * Two checks must both pass: the manifest grant and the helper's context-based camera check.
     * If either fails, the permission is requested again.
     */
    public static void checkCameraPermission(BusinessSuper local, final com.solbelio.dui.utils.Permission.onResult onResult) {
        boolean granted = com.solbelio.dui.utils.Permission.check(Manifest.permission.CAMERA);
        if (!granted || !com.solbelio.dui.utils.Permission.checkCameraPermission(local.getContext())) {
            com.solbelio.dui.utils.Permission.requestPermission(Manifest.permission.CAMERA, new com.solbelio.dui.utils.Permission.onResult() {
                @Override
                public void allow() {
                    // A system grant is not trusted on its own; the context-based check is
                    // repeated, so a grant that it still rejects reaches the caller as notAllow.
                    if (com.solbelio.dui.utils.Permission.checkCameraPermission(local.getContext())) {
                        if (onResult != null) {
                            onResult.allow();
                        }
                    } else {
                        if (onResult != null) {
                            onResult.notAllow();
                        }
                    }
                }

                @Override
                public void notAllow() {
                    // The caller learns of the denial before the settings dialog appears, so it
                    // must not wait on that dialog.
                    if (onResult != null) {
                        onResult.notAllow();
                    }
                    new TwoButtonDialog(local)
                            .setTitle("@string/common_popup_title_open_camera_setting")
                            .setOk("@string/common_popup_btn_setting", new CallBack() {
                                @Override
                                public void call(Object... params) {
                                    com.solbelio.dui.utils.Permission.openSetting();
                                }
                            })
                            .setCancel("@string/common_popup_btn_cancel", new CallBack() {
                                // Cancel only closes the dialog; the caller was already told
                                // notAllow.
                                @Override
                                public void call(Object... params) {

                                }
                            })
                            .create();
                }
            });
        } else {
            if (onResult != null) {
                onResult.allow();
            }
        }
    }

    public static void checkContactsPermission(final BusinessSuper local, final com.solbelio.dui.utils.Permission.onResult onResult) {
        boolean granted = com.solbelio.dui.utils.Permission.check(Manifest.permission.READ_CONTACTS);
        // Contacts permission is requested only when the contacts permission itself is missing.
        if (!granted) {
            com.solbelio.dui.utils.Permission.requestPermission(Manifest.permission.READ_CONTACTS, new com.solbelio.dui.utils.Permission.onResult() {
                @Override
                public void allow() {
                    if (onResult != null) {
                        onResult.allow();
                    }
                }

                @Override
                public void notAllow() {
                    if (onResult != null) {
                        onResult.notAllow();
                    }
                }
            });
        } else {
            if (onResult != null) {
                onResult.allow();
            }
        }
    }

    /**
     * A device counts as able to locate when either the GPS or the network provider is enabled, so
     * network-only positioning passes. A missing LocationManager is treated as disabled.
     */
    private static boolean checkGPSSetting(BusinessSuper local) {
        LocationManager locationManager = (LocationManager) local.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean isGPSUsable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSUsable;
    }

    /**
     * Order matters: the provider setting is checked before the grant, so with location services
     * off, notAllow is reported even if the app holds the permission. With showHint false, no
     * dialog ever appears and the result is immediate.
     */
    public static void checkLocationPermission(final BusinessSuper business, boolean showHint, final com.solbelio.dui.utils.Permission.onResult onResult) {
        //先看gps在不在
        boolean hasGPS = checkGPSSetting(business);
        if (!hasGPS) {
            if (test) {
                Toast.show(business, "GPS not open");
            }
            if (showHint) {
                new TwoButtonDialog(business)
                        .setTitle("@string/leaderboard_position_popup_title_position_close")
                        .setContent("@string/leaderboard_position_popup_title_position_how")
                        .setOk("@string/common_popup_btn_alow", new CallBack() {

                            @Override
                            public void call(Object... params) {
                                // Opens the system location-source settings; turning location on
                                // there does not call back here, so the caller must check again
                                // later.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                business.getContext().startActivity(intent);
                            }
                        })
                        .setCancel("@string/common_popup_btn_cancel")
                        .create();
            }
            // notAllow is reported once, right away, whether or not the dialog is shown; the
            // dialog's buttons report nothing, so closing it by back loses no result.
            if (onResult != null) {
                onResult.notAllow();
            }
            return;
        }
        boolean granted = com.solbelio.dui.utils.Permission.check(Manifest.permission.ACCESS_FINE_LOCATION);
        if (granted) {
            if (onResult != null) {
                onResult.allow();
            }
            return;
        }
        if (test) {
            Toast.show(business, "no location permission");
        }
        if (showHint) {
            new TwoButtonDialog(business)
                    .setTitle("@string/common_popup_title_apply_position")
                    .setOk("@string/common_popup_btn_alow", new CallBack() {
                        @Override
                        public void call(Object... params) {
                            // The caller's callback is passed straight through, so the system's
                            // answer to the request becomes the final result.
                            com.solbelio.dui.utils.Permission.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                                    onResult);
                        }
                    })
                    .setCancel("@string/common_popup_btn_notallow", new CallBack() {
                        @Override
                        public void call(Object... params) {
                            // Declining in the first dialog reports notAllow at once and then
                            // offers a second dialog that only opens app settings.
                            if (onResult != null) {
                                onResult.notAllow();
                            }
                            new TwoButtonDialog(business)
                                    .setTitle("@string/common_popup_title_position_no")
                                    .setOk("@string/common_popup_btn_setting", new CallBack() {
                                        @Override
                                        public void call(Object... params) {
                                            com.solbelio.dui.utils.Permission.openSetting();
                                        }
                                    })
                                    .setCancel("@string/common_popup_btn_cancel")
                                    .create();
                        }
                    }).create();
        } else if (onResult != null) {
            onResult.notAllow();
        }
    }

    /**
     * The onLocation callback receives null when the provider or the permission is missing. A
     * located but unmatched place instead gives an AreaModel with id "0" or "1", so callers can
     * tell the two cases apart.
     */
    public static void checkLocationPermissionAndLocation(final BusinessSuper business, boolean showHint,
                                                          final boolean allowCache, final onLocation onLocation) {
        checkLocationPermission(business, showHint, new com.solbelio.dui.utils.Permission.onResult() {
            @Override
            public void allow() {
                getLocation(business, allowCache, onLocation);
            }

            @Override
            public void notAllow() {
                onLocation.onLocation(null);
            }
        });
    }

    /**
     * Notifications cannot be requested at runtime here, so a disabled state shows a dialog whose
     * allow button opens settings. That path never calls onResult; only the decline button reports
     * notAllow.
     */
    public static void checkNotificationPermission(final BusinessSuper local, final com.solbelio.dui.utils.Permission.onResult onResult) {
        if (!com.solbelio.dui.utils.Permission.isNotificationEnabled(local.getContext())) {
            new TwoButtonDialog(local)
                    .setTitle("@string/common_popup_title_apply_notification")
                    .setOk("@string/common_popup_btn_alow", new CallBack() {
                        @Override
                        public void call(Object... params) {
                            com.solbelio.dui.utils.Permission.openSetting();
                        }
                    })
                    .setCancel("@string/common_popup_btn_notallow", new CallBack() {
                        @Override
                        public void call(Object... params) {
                            onResult.notAllow();
                        }
                    }).create();
        } else {
            onResult.allow();
        }
    }

    /**
     * Recording counts as granted only when the system grant and CheckAudioPermission both agree.
     * If either says no, the permission is requested again, even when the system already lists it
     * as granted.
     */
    public static void checkRecordPermission(final BusinessSuper local, final com.solbelio.dui.utils.Permission.onResult onResult) {
        boolean granted = com.solbelio.dui.utils.Permission.check(Manifest.permission.RECORD_AUDIO);
        if (granted) {
            DUI.log("kege 1系统返回");
            if (CheckAudioPermission.isHasPermission()) {
                DUI.log("kege 1自己检查");
                if (onResult != null) {
                    onResult.allow();
                }
                return;
            }
        }
        com.solbelio.dui.utils.Permission.requestPermission(Manifest.permission.RECORD_AUDIO, new com.solbelio.dui.utils.Permission.onResult() {
            @Override
            public void allow() {
                // After the user allows, the independent audio check runs again; if it still
                // fails, the caller gets notAllow despite the system grant.
                if (CheckAudioPermission.isHasPermission()) {
                    if (onResult != null) {
                        onResult.allow();
                    }
                } else {
                    if (onResult != null) {
                        onResult.notAllow();
                    }
                }
            }

            @Override
            public void notAllow() {
                if (onResult != null) {
                    onResult.notAllow();
                }
                new TwoButtonDialog(local)
                        .setTitle("@string/common_popup_title_open_record_setting")
                        .setOk("@string/common_popup_btn_setting", new CallBack() {
                            @Override
                            public void call(Object... params) {
                                com.solbelio.dui.utils.Permission.openSetting();
                            }
                        })
                        .setCancel("@string/common_popup_btn_cancel", new CallBack() {
                            @Override
                            public void call(Object... params) {

                            }
                        })
                        .create();
            }
        });
    }

    /**
     * 系统弹窗权限
     */
    public static void checkSystemAlertPermission(Context context, final com.solbelio.dui.utils.Permission.onResult onResult) {
        // Below Android M overlays need no runtime grant, so allow is reported immediately.
        // Cancelling the settings screen re-checks whether the user turned the overlay on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // The package URI opens the overlay screen for this app directly rather than the
            // general list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            ActivityResult.startActivityForResult(intent, new ActivityResult.onResult() {
                @Override
                public void onResultCancel(Intent data, int requestCode) {
                    if (Settings.canDrawOverlays(context)) {
                        onResult.allow();
                    } else {
                        onResult.notAllow();
                    }
                }

                @Override
                public void onResultOk(Intent data, int requestCode) {
                    // The OK result is taken as a grant without calling canDrawOverlays again,
                    // unlike the cancel path.
                    onResult.allow();
                }
            });
        } else {
            onResult.allow();
        }
    }

    /**
     * Callback for a resolved area; getLocation and getAreaMode call it exactly once per request
     * on every path shown.
     */
    public interface onLocation {
        void onLocation(AreaModel area);
    }

    /**
     * Turns a geocoded Place into one of the server's areas. A null place gives an unknown area
     * with id "0" and no network call. Otherwise the area list for the country named in the app's
     * resources is fetched and scanned in server order, and the first area whose names match wins.
     */
    private static void getAreaMode(final Context context, final Place place, final onLocation onLocation) {
        if (place == null) {
            if (test) {
                Toast.show(context, "location fail,null place");
            }
            AreaModel area = new AreaModel();
            area.setName("@string/leaderboard_position_title_unknow");
            area.setId("0");
            onLocation.onLocation(area);
            return;
        }

        // Read once before the request so that every area in the response is named in the same
        // language.
        final String sysLan = Language.getLanguageExtend();

        if (test) {
            Toast.show(context, place.getCountryCode() + "," + place.getCountryName() + "," + place.getAdminArea() + "," + place.getLocality());
        }
        NetFactory.getInstance().getSystemBusiness(context).getAreaJP(
                new AreaParams(context.getString(R.string.country))
                , new BusinessCallBack<BaseHttpResponse<ArrayList<AreaModel>>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<ArrayList<AreaModel>> content) {
                        if (test) {
                            Toast.show(context, place.getCountryCode() + "," + place.getCountryName() + "," + place.getAdminArea() + "," + place.getLocality());
                        }
                        if (content != null) {
                            ArrayList<AreaModel> data = content.getContent();
                            // Each area is tried against its Chinese, English and Japanese names
                            // and its alias; any one hit is enough. For example, with sysLan "en"
                            // and an English name matching the place's admin area, the area is
                            // renamed to its English name and delivered.
                            for (AreaModel areaModel : data) {
                                boolean find = false;
                                DebugLogger.getInstance().log("Location", "syslan=" + sysLan + ",city=" + areaModel.getName());
                                // When the language cannot be read, no area is ever matched, and
                                // the flow falls through to the unknown-area path below.
                                if (sysLan != null) {
                                    if (areaModel.getZh() != null && match(areaModel.getZh(), place)) {
                                        find = true;
                                    }
                                    if (areaModel.getEn() != null && match(areaModel.getEn(), place)) {
                                        find = true;
                                    }
                                    if (areaModel.getJa() != null && match(areaModel.getJa(), place)) {
                                        find = true;
                                    }
                                    if (areaModel.getAlias() != null && match(areaModel.getAlias(), place)) {
                                        find = true;
                                    }
                                    if (find) {
                                        // A language containing none of these codes keeps the name
                                        // the server sent.
                                        if (sysLan.contains("zh")) {
                                            areaModel.setName(areaModel.getZh());
                                        } else if (sysLan.contains("en")) {
                                            areaModel.setName(areaModel.getEn());
                                        } else if (sysLan.contains("ja")) {
                                            areaModel.setName(areaModel.getJa());
                                        }
                                        onLocation.onLocation(areaModel);

                                        // The matched area is also handed to LocationUtil for
                                        // storage, after the caller has already received it.
                                        LocationUtil.getInstance().saveLocation(areaModel);
                                        return;
                                    }
                                }
                            }
                        }
                        if (test) {
                            Toast.show(context, "matching fail");
                        }
                        // Fallback for a place that matched nothing: id "1" and the unknown name,
                        // but with the real address and coordinates, so the caller still has a
                        // position.
                        AreaModel areaModel = new AreaModel();
                        areaModel.setAddress(place.getAddress());
                        areaModel.setLatitude(place.getLatitude());
                        areaModel.setLongitude(place.getLongitude());
                        areaModel.setId("1");
                        areaModel.setName("@string/leaderboard_position_title_unknow");
                        onLocation.onLocation(areaModel);
                        // Only this no-match path reports the raw place fields to the server,
                        // keyed by the current user's uid; the request's own result is ignored.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("countryCode", place.getCountryCode());
                            object.put("countryName", place.getCountryName());
                            object.put("adminArea", place.getAdminArea());
                            object.put("locality", place.getLocality());
                            object.put("subLocality", place.getSubLocality());
                            object.put("latitude", place.getLatitude());
                            object.put("longitude", place.getLongitude());
                            NetFactory.getInstance().getSettingNet().reportLocationFailed(
                                    new ReportOperationParams(UserInfoUtil.userModel().getUid(), object.toString()),
                                    new BusinessCallBack<BaseHttpResponse>() {
                                        @Override
                                        public void onSucCallBack(BaseHttpResponse response) {

                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailCallBack(String code, String message) {
                        if (test) {
                            Toast.show(context, "fail to get area list");
                        }
                        // A failed area request also gives id "1" with the place's coordinates,
                        // but sends no failure report.
                        super.onFailCallBack(code, message);
                        AreaModel areaModel = new AreaModel();
                        areaModel.setAddress(place.getAddress());
                        areaModel.setLatitude(place.getLatitude());
                        areaModel.setLongitude(place.getLongitude());
                        areaModel.setName("@string/leaderboard_position_title_unknow");
                        areaModel.setId("1");
                        onLocation.onLocation(areaModel);
                    }
                });
    }

    /**
     * With allowCache set and an area already stored, the cached area is returned with no new
     * location request. Otherwise a fresh fix is taken, and its result, including a fallback
     * unknown area, replaces the cache.
     */
    public static void getLocation(final BusinessSuper business, boolean allowCache, onLocation onLocation) {
        if (allowCache) {
            if (location != null) {
                if (onLocation != null) {
                    onLocation.onLocation(location);
                }
                return;
            }
        }
        if (test) {
            Toast.show(business, "start location");
        }
        LocationClient.getInstance().getLocator().locate(business.getContext(), new LocationCallback() {
            @Override
            public void completed(Place place) {
                getAreaMode(business.getContext(), place, new onLocation() {
                    @Override
                    public void onLocation(AreaModel area) {
                        // Stored before the caller is notified, so a cached read made from inside
                        // the callback already sees this area.
                        Permission.location = area;
                        if (onLocation != null) {
                            onLocation.onLocation(area);
                        }
                    }
                });
            }
        });
    }

    /**
     * The id holds names separated by colons; each piece is compared case-insensitively with the
     * place's admin area and locality. Containment in either direction counts as a match. For
     * example, "Tokyo:Shibuya" against locality "Shibuya-ku" fails on "tokyo" (assuming the admin
     * area also differs), then matches on "shibuya" because "shibuya-ku" contains it.
     */
    private static boolean match(String id, Place place) {
        // An empty or null id never matches, so a blank translation cannot select an area.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        boolean find = false;
        String[] as = id.split(":");
        for (String s : as) {
            s = s.toLowerCase();
            find = s.equals(place.getAdminArea().toLowerCase()) ||
                    s.equals(place.getLocality().toLowerCase()) ||
                    s.contains(place.getAdminArea().toLowerCase()) ||
                    place.getAdminArea().toLowerCase().contains(s) ||
                    s.contains(place.getLocality().toLowerCase()) ||
                    place.getLocality().toLowerCase().contains(s);
            // Stops at the first matching piece; later pieces cannot change the result.
            if (find) {
                break;
            }
        }
        return find;
    }
}
