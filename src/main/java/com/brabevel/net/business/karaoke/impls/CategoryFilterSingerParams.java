/*
 * Builds a singer filter request. start and length go into the inherited params map as given, and
 * Gson serializes area and sex into one JSON string under "${params}".
 */
package com.brabevel.net.business.karaoke.impls;

import com.google.gson.Gson;
import com.brabevel.net.business.base.params.TLBaseParamas;

public class CategoryFilterSingerParams extends TLBaseParamas {

    public CategoryFilterSingerParams(String area, String sex,String start,String length) {
        params.put("${start}", start);
        params.put("${length}", length);
        // Gson omits null fields by default, so area "1" with sex null gives {"area":"1"}, while
        // both set gives {"area":"1","sex":"2"}.
        params.put("${params}", new Gson().toJson(new FilterModel(area, sex)));
    }

    static class FilterModel {
        public String area = "-100";
        public String sex = "-100";

        public FilterModel(String area, String sex) {
            this.area = area;
            this.sex = sex;
        }
    }
}
