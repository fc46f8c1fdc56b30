/*
 * Generic response wrapper that pairs a name with a typed list; list has package access, so code
 * in other packages reads it through getList.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

public class ListModel<T> extends BaseModel {
    public String name;
    ArrayList<T> list;

    public ArrayList<T> getList(){
        return list;
    }
}
