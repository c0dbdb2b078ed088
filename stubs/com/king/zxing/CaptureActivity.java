/*
 * Stand-in for the ZXingLite scanner library's scan screen (com.king.zxing.CaptureActivity), not
 * served. The real screen drives the camera and decodes its preview; this machine has no camera,
 * so the stand-in only shows the subclass's layout and keeps its helper's switches.
 */
package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CaptureActivity extends AppCompatActivity {

    private CaptureHelper captureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        captureHelper = new CaptureHelper();
    }

    /** The screen's layout. */
    public abstract int getLayoutId();

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }
}
