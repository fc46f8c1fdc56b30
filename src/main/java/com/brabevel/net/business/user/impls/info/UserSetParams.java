/*
 * Builds the request parameters for a user-info update by writing string values into the inherited
 * params table under ${name} keys. One constructor sets only the id. The other sets the id and
 * nine profile fields in one step. Each setter writes a single key afterwards, so a caller can
 * start from the id alone and add only the fields it needs.
 */
package com.brabevel.net.business.user.impls.info;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UserSetParams extends TLBaseParamas {
    public UserSetParams(String tlkgId) {
        params.put("${tlkg_id}", tlkgId);
    }

    /**
     * Writes all ten keys at once; constellation is stored as decimal text, so 5 is stored as "5".
     */
    public UserSetParams(String tlkgId, String ico, String nickname, String sex, String brithday, String homeIco, String address, String sign, String other, int constellation) {
        params.put("${tlkg_id}", tlkgId);
        params.put("${ico}", ico);
        params.put("${nickname}", nickname);
        params.put("${sex}", sex);
        params.put("${brithday}", brithday);
        params.put("${homeico}", homeIco);
        params.put("${address}", address);
        params.put("${sign}", sign);
        params.put("${other}", other);
        params.put("${constellation}", String.valueOf(constellation));
    }


    public void setAddress(String address) {
        params.put("${address}", address);
    }

    public void setBrithday(String brithday) {
        params.put("${brithday}", brithday);
    }

    /**
     * The int is stored as text, as in the full constructor, so every value in the table is a
     * String.
     */
    public void setConstellation(int constellation) {
        params.put("${constellation}",  String.valueOf(constellation));
    }

    public void setHomeIco(String homeIco) {
        params.put("${homeico}", homeIco);
    }

    public void setIco(String ico) {
        params.put("${ico}", ico);
    }

    public void setNickname(String nickname) {
        params.put("${nickname}", nickname);
    }

    public void setOther(String other) {
        params.put("${other}", other);
    }

    public void setSex(String sex) {
        params.put("${sex}", sex);
    }

    public void setSign(String sign) {
        params.put("${sign}", sign);
    }
    /**
     * ${status} is the one key that neither constructor writes; only this method sets it.
     */
    public void setStatus(String status) {
        params.put("${status}", status);
    }
}
