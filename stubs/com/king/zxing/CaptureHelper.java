/*
 * Stand-in for the ZXingLite scanner library's CaptureHelper (com.king.zxing.CaptureHelper): the
 * switches for a beep and a vibration on each scan; with no camera nothing is scanned.
 */
package com.king.zxing;

public class CaptureHelper {
    private boolean playBeep;
    private boolean vibrate;

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }
}
