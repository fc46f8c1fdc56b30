/*
 * Builds request parameters by putting values into the inherited params map under
 * placeholder-style keys. There is one constructor for each combination of uid, ugcid and
 * ugcowner, and every constructor with arguments also sets the startindex and length pair.
 */
package com.brabevel.net.business.user.impls.contribution;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ContributionParams extends TLBaseParamas {

    /**
     * Adds no entries, leaving params as the superclass sets it up.
     */
    public ContributionParams(){

    }


    /**
     * Integers are stored as decimal strings, so startIndex 20 and size 10 become "20" and "10"
     * under the startindex and length keys.
     */
    public ContributionParams(int startIndex, int size){
        params.put("${startindex}",String.valueOf(startIndex));
        params.put("${length}",String.valueOf(size));
    }

    public ContributionParams(String uid, int startIndex, int size){
        params.put("${uid}", uid);
        params.put("${startindex}",String.valueOf(startIndex));
        params.put("${length}",String.valueOf(size));
    }

    public ContributionParams(int startIndex, int size, String ugcid){
        params.put("${ugcid}", ugcid);
        params.put("${startindex}",String.valueOf(startIndex));
        params.put("${length}",String.valueOf(size));
    }

    public ContributionParams(String uid, String ugcid, int startIndex, int size){
        params.put("${uid}", uid);
        params.put("${ugcid}", ugcid);
        params.put("${startindex}",String.valueOf(startIndex));
        params.put("${length}",String.valueOf(size));
    }

    public ContributionParams(String ugcowner, String uid, String ugcid, int startIndex, int size){
        params.put("${ugcowner}", ugcowner);
        params.put("${uid}", uid);
        params.put("${ugcid}", ugcid);
        params.put("${startindex}",String.valueOf(startIndex));
        params.put("${length}",String.valueOf(size));
    }


}
