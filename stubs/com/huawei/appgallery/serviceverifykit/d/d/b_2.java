// Stand-in for the logger of Huawei's serviceverifykit SDK (not served): writes to the Android log.
package com.huawei.appgallery.serviceverifykit.d.d;

import android.util.Log;

public class b_2 {
    public static final b_2 b = new b_2();

    public void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
