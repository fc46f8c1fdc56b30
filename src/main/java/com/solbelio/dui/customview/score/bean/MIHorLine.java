/*
 * Mutable holder for a single MI value, with a getter and setter.
 */
package com.solbelio.dui.customview.score.bean;

import com.tallazo.singscore.MI;

public class MIHorLine {
    private MI mi;

    public MI getMi() {
        return mi;
    }

    public void setMi(MI mi) {
        this.mi = mi;
    }
}
