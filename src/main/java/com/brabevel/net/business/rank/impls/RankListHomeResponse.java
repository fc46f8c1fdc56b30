/*
 * Response for a ranking home call whose content is a list of JSON objects. After the base
 * assignment, assignment walks each object and compares its "dataType" string with the three rank
 * kinds: solo, chorus and song.
 */
package com.brabevel.net.business.rank.impls;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.ArrayList;

public class RankListHomeResponse extends BaseHttpResponse<ArrayList<JsonObject>> {

    public ArrayList<RankModle> list = new ArrayList<>();

    @Override
    public void assignment() {
        super.assignment();
        // A null content skips the walk entirely.
        if(getContent() != null){
            ArrayList<JsonObject> arrayList = getContent();
            for(int i = 0 ; i < arrayList.size();i++){
                JsonObject jsonObject = arrayList.get(i);
                JsonObject jsonObject1 = jsonObject.getAsJsonObject();
                JsonElement jsonElement = jsonObject1.get("dataType");
                // TextUtils.equals tolerates null strings on either side.
                if(TextUtils.equals(jsonElement.getAsString(),"RANK_SOLO")){

                }else if(TextUtils.equals(jsonElement.getAsString(),"RANK_CHORUS")){

                }else if(TextUtils.equals(jsonElement.getAsString(),"RANK_SONG")){

                }
            }
        }
    }
}
