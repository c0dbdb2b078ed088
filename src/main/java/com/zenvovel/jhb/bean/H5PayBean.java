package com.zenvovel.jhb.bean;

/**
 * The page's Alipay request (h5PayZFBInfo): payType 0 opens zfbLink as a plain address.
 */
public class H5PayBean {
    public int payType;
    public String zfbLink;
}
