/*
 * Callbacks for the outcome of an update check: download needed, store redirect, file ready to
 * install, error code, or nothing new.
 */
package com.zenvovel.update;

import com.zenvovel.update.bean.ResponseUpgrade;

import java.io.File;

public interface OnUpgradeListener {
    void onNewDownload(ResponseUpgrade info);

    void onNewDownloadReturn(ResponseUpgrade info);

    void onNewInstall(ResponseUpgrade info, File apkFile);

    void onError(int code);

    void onNone();
}
