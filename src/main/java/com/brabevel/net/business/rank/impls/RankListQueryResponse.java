/*
 * Response for a single ranking query whose content is one JSON object. After the base assignment,
 * assignment reads its "dataType" string and compares it with the solo, chorus and song rank
 * kinds.
 */
package com.brabevel.net.business.rank.impls;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brabevel.net.business.base.response.BaseHttpResponse;

public class RankListQueryResponse extends BaseHttpResponse<JsonObject> {

    public RankModle rankModle;

    @Override
    public void assignment() {
        super.assignment();
        // A null content skips the comparison.
        if(getContent() != null){
            JsonObject jsonObject = getContent();
            JsonElement jsonElement = jsonObject.get("dataType");
            if(TextUtils.equals(jsonElement.getAsString(),"RANK_SOLO")){

            }else if(TextUtils.equals(jsonElement.getAsString(),"RANK_CHORUS")){

            }else if(TextUtils.equals(jsonElement.getAsString(),"RANK_SONG")){

            }
        }
    }
}
