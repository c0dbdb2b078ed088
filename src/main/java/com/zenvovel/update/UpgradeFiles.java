/*
 * Names the one folder under the app's files directory that holds downloaded upgrades and derives
 * each apk path from the version name.
 */
package com.zenvovel.update;

import android.content.Context;

import com.zenvovel.update.bean.ResponseUpgrade;

import java.io.File;

import app.util.FileUtils2;

public class UpgradeFiles {

    public static void clearDownloadFiles(Context context) {
        File dir = new File(context.getFilesDir() + "/upgrade_dw/");
        FileUtils2.delete(dir);
    }

    public static File getDownloadDesFile(Context context, ResponseUpgrade remoteInfo) {
        // Getting a path also creates the folder when it is missing.
        File dir = new File(context.getFilesDir() + "/upgrade_dw/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: a versionName of " 2.1.0 " gives ak_jnb-2.1.0.apk, so each version keeps its
        // own file.
        String upgradeApkName = String.format("%s-%s.apk", "ak_jnb", remoteInfo.versionName.trim());
        return new File(dir + "/", upgradeApkName);
    }
}
