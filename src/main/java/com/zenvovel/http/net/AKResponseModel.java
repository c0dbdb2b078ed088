package com.zenvovel.http.net;

/**
 * The servers' answer: a code (200 for success), a message and the body.
 */
public class AKResponseModel<T> {
    public int responseCode;
    public String responseMsg;
    public T body;
}
