/*
 * Pairs a name key with a code string; the accessors are spelled getNameKey and setNameKey, while
 * the field itself is namekey.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

public class PhoneNumCountryCodeModel extends BaseModel {

    String namekey;
    String code;

    public String getCode() {
        return code;
    }

    public String getNameKey() {
        return namekey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNameKey(String namekey) {
        this.namekey = namekey;
    }
}
