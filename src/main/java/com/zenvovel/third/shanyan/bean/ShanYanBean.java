/*
 * Holds a single public, mutable token string and declares nothing else.
 */
package com.zenvovel.third.shanyan.bean;

public class ShanYanBean {

    public String token;


}
