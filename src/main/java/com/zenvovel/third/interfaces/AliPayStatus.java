package com.zenvovel.third.interfaces;

/**
 * Receives the outcome of an Alipay payment on the main thread.
 */
public interface AliPayStatus {
    void zfbPayStatus(boolean status);
}
