package com.zenvovel.jhb.bean;

/**
 * The page's WeChat share request (wxShare); type picks the kind of share.
 */
public class WxShareBean {
    public int type;
    public String imgUrl;
    public String link;
    public String title;
    public String desc;
    public String base64ImgUrl;
    public String[] imageList;
}
