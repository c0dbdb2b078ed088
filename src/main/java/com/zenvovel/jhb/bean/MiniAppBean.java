package com.zenvovel.jhb.bean;

/**
 * The mini program the page asks to open (h5ClipMiniApp).
 */
public class MiniAppBean {
    public String path;
    public String userName;
}
