/*
 * An update server reply: its response code, with the upgrade details in body.
 */
package com.zenvovel.update.bean;

public class UpdateBean {
    public int responseCode;
    public ResponseUpgrade body;
}
