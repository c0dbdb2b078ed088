/*
 * Asks the update server whether a newer build exists and routes the answer to an
 * OnUpgradeListener. checkUpdate stores the context and listener in static fields and posts a JSON
 * body with the user's token. On success it parses the body into UpdateBean and hands it to
 * handleResponse. handleResponse drops missing or older versions and sends one channel to a store
 * redirect. Otherwise it looks for an already downloaded apk whose MD5 matches, then chooses
 * between install and download. A second check started before the first returns replaces the
 * stored context and listener, so both responses reach the newest listener.
 */
package com.zenvovel.update;

import android.content.Context;
import android.text.TextUtils;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.http.net.AKRequestModel;
import com.zenvovel.update.bean.ResponseUpgrade;
import com.zenvovel.update.bean.UpdateBean;

import download.DownloadClient;

import callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import model.DownloadResponse;

import util.AppInfo;
import util.ArrayUtils;

import digest.Md5Utils;

import logging.AppLog;

public class UpgradeCheckTask {
    /**
     * Static so the anonymous callback can reach them after checkUpdate has returned.
     */
    private static Context mContext;
    private static OnUpgradeListener mListener;

    static void checkUpdate(Context context, OnUpgradeListener listener) {

        if (context == null && listener == null) {
            return;
        }

        AppLog.d("checkUpdate");

        mContext = context;
        mListener = listener;
        // The request body is built from an empty parameter map.
        Map<String ,String> params=new HashMap<>();

        AKRequestModel requestModel = new AKRequestModel<>(params);

        // The server base comes from the jhb.server system property, with a built-in default when
        // it is unset.
        DownloadClient.<String>post(System.getProperty("jhb.server", "https://update.vendor.example") + "/api/update/android")
                .upJson(requestModel.toJsonString())
                .headers("TOKEN", AkUserManager.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onError(DownloadResponse<String> response) {
                        super.onError(response);
                        AppLog.d("onError:" + response.message() + "  " + response.code() + "  " + response.getException());
                        // Transport failures reach the listener as code -1, while server-side
                        // failures pass their own responseCode through handleResponse.
                        mListener.onError(-1);
                    }

                    @Override
                    public void onSuccess(DownloadResponse<String> response) {
                        AppLog.d("success:" + response);

                        UpdateBean upgradeBean = ArrayUtils.fromJson(response.body(), UpdateBean.class);
                        handleResponse(mContext, upgradeBean, mListener);
                    }
                });
    }


    private static void handleResponse(Context context, UpdateBean root, OnUpgradeListener listener) {
        AppLog.d("onSuccess, %s", ArrayUtils.toJson(root));
        // A null bean, a null body or a null versionCode ends the check without calling the
        // listener.
        if (root == null) {
            return;
        }

        if (root.responseCode != 200) {
            AppLog.d("listener.onError");
            listener.onError(root.responseCode);
            return;
        }

        ResponseUpgrade remoteInfo = root.body;
        if (remoteInfo == null) {
            return;
        }
        String remoteVersionCode = remoteInfo.versionCode;
        if (remoteVersionCode == null) {
            return;
        }
        // versionCode arrives as a string; a non-numeric value throws NumberFormatException here.
        int remoteCode = Integer.parseInt(remoteVersionCode);
        // Example: a local version of 41 with remote "42" and updateStatus 1 goes on; remote "41",
        // or updateStatus 0, calls onNone.
        if (remoteInfo.updateStatus == 0 || remoteCode <= AppInfo.getVersionCode()) {
            AppLog.d("listener.onNone");
            listener.onNone();
            return;
        }

        // 渠道为 HUAWEI 时改为去应用市场下载
        if (AppInfo.getChannel().equals("HUAWEI")) {
            // For this channel the listener is sent to a store page and no local file is checked.
            listener.onNewDownloadReturn(remoteInfo);
        } else {
            File downloadDesFile = UpgradeFiles.getDownloadDesFile(context, remoteInfo);
            String apkMd5 = remoteInfo.apkMd5;
            // Without a cached file or an expected MD5 to compare against, the apk has to be
            // downloaded.
            if (downloadDesFile == null ||
                    !downloadDesFile.exists() ||
                    TextUtils.isEmpty(apkMd5)) {
                AppLog.d("listener.onNewDownload");
                listener.onNewDownload(remoteInfo);
                return;
            }
            AppLog.d("localMd5: %s", Md5Utils.fileMd5(downloadDesFile));
            // The hash comparison ignores case, so upper- and lower-case hex digests match; a
            // mismatch deletes the whole upgrade_dw folder before asking for a fresh download.
            if (apkMd5.equalsIgnoreCase(Md5Utils.fileMd5(downloadDesFile))) {
                listener.onNewInstall(remoteInfo, downloadDesFile);
            } else {
                AppLog.info("local apk file md5 is illegal");
                UpgradeFiles.clearDownloadFiles(context);
                listener.onNewDownload(remoteInfo);
            }
        }


    }

}
