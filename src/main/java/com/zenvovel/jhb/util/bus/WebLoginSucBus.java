/*
 * Carries a boolean flag and an Activity reference, both set by the constructor and kept as public
 * mutable fields.
 */
package com.zenvovel.jhb.util.bus;

import android.app.Activity;

public class WebLoginSucBus {
    public boolean saveInfo;
    public Activity curWebAC;

    public WebLoginSucBus(boolean saveInfo, Activity curWebAC) {
        this.saveInfo = saveInfo;
        this.curWebAC = curWebAC;
    }
}
