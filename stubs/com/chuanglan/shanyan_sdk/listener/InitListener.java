/* Stand-in for the ShanYan one-click login SDK's callback com.chuanglan.shanyan_sdk.listener.InitListener. */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
