package com.zenvovel.jhb.bean;

/**
 * One permission note of the compliance dialog: an icon resource and its text.
 */
public class JurisdictionBean {
    public int imgid;
    public String desc;

    public JurisdictionBean(int imgid, String desc) {
        this.imgid = imgid;
        this.desc = desc;
    }
}
