/*
 * Downloads the apk named by a ResponseUpgrade to the path chosen by UpgradeFiles and relays the
 * outcome to an OnDownloadListener. A null argument makes it return without any callback, while a
 * missing network is reported through onError before any request starts. The request callback
 * turns fractional progress into whole percentages and passes the saved file on success.
 */
package com.zenvovel.update;

import network.NetworkUtils;

import android.content.Context;

import com.zenvovel.update.bean.ResponseUpgrade;
import com.lzy.okgo.request.base.Request;

import download.DownloadClient;

import callback.DownloadRequest;

import java.io.File;

import model.DownloadProgress;
import model.DownloadResponse;

import logging.AppLog;

public class UpgradeDownloadTask {


    public static void startDownload(Context context, ResponseUpgrade responseUpgrade, final OnDownloadListener listener) {

        if (context == null) {
            return;
        }
        if (responseUpgrade == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            listener.onError("network is disconnect");
            return;
        }

        String downloadUrl = responseUpgrade.downloadUrl;
        AppLog.d("download url: %s", downloadUrl);
        // The destination is split into folder and file name for DownloadRequest, so the apk lands
        // at exactly the path UpgradeCheckTask later checks.
        File dwDesFile = UpgradeFiles.getDownloadDesFile(context, responseUpgrade);
        DownloadClient.<File>get(downloadUrl)
                .execute(new DownloadRequest(dwDesFile.getParentFile().getAbsolutePath(), dwDesFile.getName()) {


                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        AppLog.d("onStart");
                    }

                    @Override
                    public void onSuccess(DownloadResponse<File> response) {
                        AppLog.d("onSuccess");
                        listener.onSuccess(response.body());
                    }

                    @Override
                    public void downloadProgress(DownloadProgress progress) {
                        AppLog.d("progress=" + (progress.fraction * 100));

                        // The fraction runs from 0 to 1 and is truncated: 0.456 becomes 45.
                        int percent = (int) (progress.fraction * 100);
                        listener.onProgress(percent);
                    }

                    @Override
                    public void onError(DownloadResponse<File> response) {
                        // The listener gets only a fixed message; the exception itself is only
                        // logged.
                        AppLog.error(response.getException());
                        listener.onError("download occur error");
                    }

                    @Override
                    public void onFinish() {
                        AppLog.d("onFinish");
                    }
                });
    }


}
