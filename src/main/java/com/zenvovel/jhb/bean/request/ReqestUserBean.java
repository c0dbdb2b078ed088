/*
 * Carries a user's id, mobile number and username as public fields.
 */
package com.zenvovel.jhb.bean.request;

public class ReqestUserBean {
    public String id;
    public String mobile;
    public String username;
}
