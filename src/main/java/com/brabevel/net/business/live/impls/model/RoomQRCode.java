/*
 * Carries three public string fields and declares no parceling or methods of its own.
 */
package com.brabevel.net.business.live.impls.model;

import com.brabevel.net.business.system.model.BaseModel;

public class RoomQRCode extends BaseModel {

    public String code;
    public String shorturl;
    public String endtime;

}
