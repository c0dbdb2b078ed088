package com.zenvovel.jhb.bean;

/**
 * The signed-in user. status: 0/1/2 usable, 3 account exception.
 */
public class LoginBean {
    public String id;
    public String mobile;
    public String username;
    public int status;
    public String token;
}
