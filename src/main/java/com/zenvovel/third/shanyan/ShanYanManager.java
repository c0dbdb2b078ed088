package com.zenvovel.third.shanyan;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Follows the privacy checkbox of the auth page, which starts unticked each time the page opens.
 */
public class ShanYanManager {
    private static final int TYPE_CHECKBOX = 2;

    private static boolean checkboxChoose = false;

    static void listenCheckbox() {
        checkboxChoose = false;
        OneKeyLoginManager.getInstance().setActionListener((type, code, message) -> {
            if (type == TYPE_CHECKBOX) {
                checkboxChoose = code == 1;
            }
        });
    }

    public static boolean getCheckboxChoose() {
        return checkboxChoose;
    }
}
