/*
 * Entry point for the update flow. checkUpdate starts UpgradeCheckTask with a listener that acts
 * on each result: it starts a silent background download, opens AkUpdageDialog for download or
 * install, or asks the user to open a store page. Errors and no-update results are ignored.
 * installApkFile hands a finished apk to the system installer. startDownload forwards the caller's
 * listener to UpgradeDownloadTask, while startDownloadSilent passes one that discards every event.
 * The dialog in turn calls back into installApkFile and startDownload.
 */
package com.zenvovel.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zenvovel.update.bean.ResponseUpgrade;
import com.hs.suite.ui.widget.ToastUtils;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import java.io.File;

import util.ArrayUtils;

import logging.AppLog;

public class UpgradeManager {


    /**
     * A null or missing file returns quietly; any exception while building or launching the
     * install intent is logged, not thrown.
     */
    public static void installApkFile(Context context, File apkFile) {
        if (apkFile == null) {
            return;
        }

        if (!apkFile.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the install screen start from a context that need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android 7 a raw file Uri can't be shared with another app, so a FileProvider
            // Uri with a read grant is used; its authority is the package name plus
            // ".fileprovider" and must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = context.getPackageName();
                String authority = packageName + ".fileprovider";
                AppLog.log("authority: %s", authority);
                uri = FileProvider.getUriForFile(context, authority, apkFile);
                if (uri == null) {
                    AppLog.log("please config fileprovider: upgrade_dw");
                    return;
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Older versions accept a plain file Uri.
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.e(e, "installApkFile error");
        }

    }

    public static void startDownload(Context context, ResponseUpgrade responseUpgrade, OnDownloadListener listener) {
        if (context == null) {
            return;
        }

        if (responseUpgrade == null) {
            return;
        }

        AppLog.d("startDownload");
        UpgradeDownloadTask.startDownload(context, responseUpgrade, listener);
    }


    /**
     * Nothing is shown or installed when this finishes; the file stays in the upgrade folder,
     * where the next check finds it, verifies its MD5 and offers the install dialog.
     */
    public static void startDownloadSilent(Context context, ResponseUpgrade responseUpgrade) {
        if (context == null) {
            return;
        }

        if (responseUpgrade == null) {
            return;
        }

        AppLog.d("startDownloadSilent");
        UpgradeDownloadTask.startDownload(context, responseUpgrade, new OnDownloadListener() {
            @Override
            public void onSuccess(File file) {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    /**
     * Needs an Activity because the dialogs it opens are shown on it.
     */
    public void checkUpdate(final Activity context) {
        if (context == null) {
            return;
        }

        AppLog.d("checkUpdate");
        UpgradeCheckTask.checkUpdate(context, new OnUpgradeListener() {
            @Override
            public void onNewDownload(ResponseUpgrade info) {
                if (info == null) {
                    return;
                }

                /**
                 * 0-后台静默下载，不显示弹窗；其他-弹窗提示，前台下载
                 */
                if (info.downloadType == 0) {
                    AppLog.d("后台静默下载");
                    startDownloadSilent(context, info);
                } else {
                    AppLog.d("前台下载");
                    showUpgradeDialog(context, info, null);
                }
            }

            @Override
            public void onNewDownloadReturn(ResponseUpgrade info) {
                // The confirm button opens the market details page for a fixed package id in one
                // specific store app; if that store isn't installed, a toast says so.
                new AlertDialog.Builder(context).setMessage("发现新版本，去应用市场下载").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // 调用华为市场
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.vendor.jhb"));
                            intent.setPackage("com.huawei.appmarket");
                            context.startActivity(intent);

                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast("未安装华为应用市场");
                        }
                    }
                }).setNegativeButton("取消", null).show();
            }

            @Override
            public void onNewInstall(ResponseUpgrade info, File file) {
                showUpgradeDialog(context, info, file);
            }

            // Errors and the no-update case produce no UI.
            @Override
            public void onError(int code) {

            }

            @Override
            public void onNone() {

            }
        });
    }


    private void showUpgradeDialog(Activity activity, ResponseUpgrade info, @Nullable File apkFile) {
        AppLog.d("showUpgradeDialog：" + ArrayUtils.toJson(info));
        if (info == null) {
            return;
        }
        HsBaseDialog upgradeDialog = new AkUpdageDialog(activity, info, apkFile);
        // The dialog is shown only on API 17 or later; below that it is built but never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppLog.d("showUpdateDialog");
            upgradeDialog.show();
        }
    }
}
