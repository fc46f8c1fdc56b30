/*
 * Runs one AMap location request per start call and reports the outcome to a LocationCallback.
 * start stores the callback, builds a new client with a single-fix option that asks for address
 * details, and starts it. The listener then gets the result from the client. On error code 0 it
 * copies the address fields and coordinates into a LocationInfo; on any other code it passes null.
 * In both cases it clears the stored callback and stops and destroys the client.
 */
package com.brivono;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocator implements LocationProvider {

    /**
     * Replaced on each start call, and stopped and destroyed by the listener after its first
     * non-null result.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption clientOption = null;
    /**
     * Receives results from the client. A null location is ignored, leaving the callback and the
     * client untouched.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setAddress(amapLocation.getAddress());
                    locationInfo.setAdCode(amapLocation.getAdCode());
                    locationInfo.setProvince(amapLocation.getProvince());
                    locationInfo.setLatitude(amapLocation.getLatitude());
                    locationInfo.setLongitude(amapLocation.getLongitude());
                    locationInfo.setCity(amapLocation.getCity());
                    locationInfo.setDistrict(amapLocation.getDistrict());
                    locationInfo.setCountry(amapLocation.getCountry());
                    if (callback != null) {
                        callback.completed(locationInfo);
                    }
                    // Cleared so that one start call completes its callback at most once; a later
                    // result from the same client reaches no one.
                    callback = null;
                    stopLocation();
                    destroyClient();
                    Log.e("AmapLocation", "location :" + amapLocation.getAddress() + ", City:" + amapLocation.getCity());
                } else {

                    // On failure the callback gets null, and the client is stopped and destroyed.
                    if (callback != null) {
                        callback.completed(null);
                    }
                    callback = null;
                    stopLocation();
                    destroyClient();
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Set by start and cleared after the first result. A second start call before then replaces
     * it.
     */
    private LocationCallback callback;

    private void stopLocation() {
        locationClient.stopLocation();
    }

    private void destroyClient() {
        locationClient.onDestroy();
    }

    @Override
    public void start(Context context, LocationCallback callback) {
        this.callback = callback;
        //初始化定位
        locationClient = new AMapLocationClient(context);
        //初始化定位参数
        clientOption = new AMapLocationClientOption();
        //设置定位监听
        if(null != locationClient){
            locationClient.setLocationListener(locationListener);
            //--设置定位参数
            locationClient.setLocationOption(clientOption);
            locationClient.stopLocation();


            //--设置定位模式
            //高精度
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //低功耗
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

            //--设置是否只定位一次
            clientOption.setOnceLocation(true);
            // Asks for one fix only, which matches the listener tearing the client down after its
            // first result.
            clientOption.setOnceLocationLatest(true);
            //设置是否需要显示地址信息
            clientOption.setNeedAddress(true);
            //设置定位参数
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }
}
