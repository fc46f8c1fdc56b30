/*
 * Copies seventeen string arguments into the inherited params map, one entry each. Each key is
 * fixed by argument position, so callers must pass values in the declared order.
 */
package com.brabevel.net.business.ugc.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UpDeviceLogParams  extends TLBaseParamas {

    /**
     * Every value is stored as given, with nothing converted or checked here.
     */
    public UpDeviceLogParams(String uid, String softwareVersion, String lang,
                             String langId, String platform, String deviceOSVersion,
                             String deviceType,String deviceId, String brand,
                             String model, String areaCode,String channel,
                             String userId,String imei, String sdkVersion,
                             String token, String timestamp) {
        params.put(  "${uid}",uid);
        params.put(  "${softwareVersion}",softwareVersion);
        params.put(  "${language}",lang);
        params.put(  "${languageId}",langId);
        params.put(  "${deviceOSType}",platform);
        params.put(  "${deviceOSVersion}",deviceOSVersion);
        params.put(  "${deviceType}",deviceType);
        // Several keys differ from their parameter names: deviceId goes to chipType, model to
        // channel, channel to platform, userId to osSdkVersion and token to reqKey.
        params.put(  "${chipType}",deviceId);
        params.put(  "${manufacturer}",brand);
        params.put(  "${channel}",model);
        params.put(  "${areaCode}",areaCode);
        params.put(  "${platform}",channel);
        params.put(  "${osSdkVersion}",userId);
        params.put(  "${imei}",imei);
        params.put(  "${sdkVersion}",sdkVersion);
        params.put(  "${reqKey}",token);
        params.put(  "${timestamp}",timestamp);

    }
}
