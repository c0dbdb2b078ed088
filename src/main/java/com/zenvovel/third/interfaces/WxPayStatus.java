package com.zenvovel.third.interfaces;

/**
 * Receives the outcome of a WeChat payment.
 */
public interface WxPayStatus {
    void wxPayStatus(boolean status);
}
