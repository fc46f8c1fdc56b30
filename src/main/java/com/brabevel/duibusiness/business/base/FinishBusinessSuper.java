/*
 * Adds a finish control to the player-icon base page: postShow registers the view named finish for
 * clicks, and a click on it calls the subclass's onFinish while every other click goes to the
 * parent.
 */
package com.brabevel.duibusiness.business.base;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;

public abstract class FinishBusinessSuper extends PlayerIconBusinessSuper {

    private ViewSuper finish;

    protected abstract void onFinish();

    @Override
    public void postShow(Bundle saveInstance) {
        super.postShow(saveInstance);
        finish = findView("finish");
        addToViewClickListener(finish);
    }

    @Override
    public void onViewSuperClick(String name, ViewSuper ev) {
        if (ev == finish) {
            onFinish();
        } else {
            super.onViewSuperClick(name, ev);
        }
    }
}
