/*
 * Carries payment fields that WxConfig.wechatPay copies one-to-one into a PayReq, with packageX
 * going into packageValue.
 */
package com.zenvovel.third.wx;

public class WxPayBean {

   String appId;
   String partnerId;
   String packageX;
   String prepayId;
   String nonceStr;
   String sign;
   String timeStamp;

}
