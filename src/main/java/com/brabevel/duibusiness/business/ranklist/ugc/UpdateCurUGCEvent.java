/*
 * Carries a UGC list binder and a list position together as one event.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

public class UpdateCurUGCEvent {
    UGC.UGCListBinder binder;
    int position;

    public UpdateCurUGCEvent(UGC.UGCListBinder binder,int position){
        this.binder = binder;
        this.position = position;
    }
}
