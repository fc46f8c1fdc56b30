/*
 * Builds upload request parameters. The int business code maps to a lowercase name stored under
 * the "${business}" placeholder, for example 3 becomes "album". When a user model exists and its
 * uid is non-empty, that uid goes under "${userId}".
 */
package com.brabevel.net.business.upload.impls;

import android.text.TextUtils;

import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.user.impls.UserModel;

public class UploadParams extends TLBaseParamas {

    /**
     * The constructor compares against the literals 0 to 4, not these fields, so each code here
     * must keep its current value.
     */
    public static int Song = 0;
    public static int System = 1;//系统
    public static int UGC = 2;
    public static int Album = 3;
    public static int Temp = 4;
    public UploadParams(int business) {
        super();
        String strBusiness = "";
        if(business == 0) {
            strBusiness = "song";
        }else if(business == 1) {
            strBusiness = "system";
        }else if(business == 2) {
            strBusiness = "ugc";
        }else if(business == 3) {
            strBusiness = "album";
        }else if(business == 4) {
            strBusiness = "temp";
        }
        // Any code outside 0 to 4 leaves strBusiness empty, and that empty value is still put
        // under "${business}".
        params.put("${business}", strBusiness);
        if(LoginManager.getManager().getUserModel()!=null){
            UserModel userModel= LoginManager.getManager().getUserModel();
            if (!TextUtils.isEmpty(userModel.getUid())) {
                params.put("${userId}", userModel.getUid());
            }
        }
    }
}
