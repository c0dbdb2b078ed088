package com.android.id.impl;

import android.content.Context;

/** The maker's id class as a device without an id has it: getOAID answers null. */
public class IdProviderImpl {
    public String getOAID(Context context) {
        return null;
    }
}
