package com.zenvovel.jhb.bean.request;

public class RequestLoginBean {
    /** The one-click login token. */
    public String token;
}
