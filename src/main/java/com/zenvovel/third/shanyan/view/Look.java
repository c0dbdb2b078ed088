/*
 * Declares a single no-argument callback, goLook, for implementers to run.
 */
package com.zenvovel.third.shanyan.view;

public interface Look {
    void goLook();
}
