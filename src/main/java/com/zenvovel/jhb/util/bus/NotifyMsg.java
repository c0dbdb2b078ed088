/*
 * Holds one public, mutable text field, msg, and has no other state or behaviour.
 */
package com.zenvovel.jhb.util.bus;

public class NotifyMsg {
    public String msg;
}
