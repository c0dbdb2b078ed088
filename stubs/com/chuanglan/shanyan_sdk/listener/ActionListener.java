/*
 * Stand-in for the ShanYan one-click login SDK's callback com.chuanglan.shanyan_sdk.listener
 * .ActionListener: clicks on the auth page (type 2 is the privacy checkbox, code 1 ticked).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionCalll(int type, int code, String message);
}
