/*
 * Non-cancelable dialog that offers a new app version and drives its download and install.
 * onBindView picks the starting state from whether an apk file was passed in. Each press of the
 * upgrade button goes through onBtnUpgradeClick, which asks for storage permission if needed,
 * installs an existing file, ignores presses while a download runs, or starts a download whose
 * listener updates the progress button and installs on success. When updateStatus is 2 the update
 * is forced: the close button is hidden, the dialog stays open after install or error, and back
 * exits the app.
 */
package com.zenvovel.update;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import permission.PermissionUtils;

import com.zenvovel.update.bean.ResponseUpgrade;
import com.hs.suite.app.HsApplication;
import com.hs.suite.ui.widget.button.HsProgressButton;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import java.io.File;

import config.PermissionConfig;

import logging.AppLog;

public class AkUpdageDialog extends HsBaseDialog {

    /**
     * Held for permission checks and requests, which need an Activity.
     */
    Activity activity;
    private static final String[] NECESSARY_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static final int REQUEST_IMAGE_CODE = 101;

    private ResponseUpgrade mResponseUpgrade;
    private HsProgressButton mBtnUpgrade;
    @Nullable
    private File mApkFile;

    /**
     * mStatus takes one of these three values; only STATUS_DOWNLOADING is ever compared against,
     * to drop repeat presses while a download runs.
     */
    private static int STATUS_WAIT_DOWNLOAD = 1, STATUS_DOWNLOADING = 2, STATUS_WAIT_INSTALL = 3;
    private int mStatus;

    public AkUpdageDialog(Activity activity, ResponseUpgrade mResponseUpgrade, @Nullable File mApkFile) {
        super(activity);
        this.activity = activity;
        this.mResponseUpgrade = mResponseUpgrade;
        this.mApkFile = mApkFile;
        // Taps outside never close the dialog; closing is left to the close button, the download
        // flow and onBackPressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private boolean isStoragePermGranted() {
        // The apk goes to the app's own files folder; from Android 11 the legacy storage
        // permissions can no longer be granted, so they are not waited for there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionUtils.hasPermissions(activity, NECESSARY_PERMISSION);
    }

    private void onBtnUpgradeClick() {
        // After a permission request this press ends, so once permission is granted the user must
        // press the button again.
        if (!isStoragePermGranted()) {
            requestStoragePerm();
        } else {
            // An existing file wins over mStatus, so a finished download is installed again on
            // each press rather than downloaded again.
            if (mApkFile != null && mApkFile.exists()) {
                UpgradeManager.installApkFile(getContext(), mApkFile);
                // Non-forced updates close after handing off to the installer; a forced one
                // (updateStatus 2) stays on screen so install can be pressed again.
                if (mResponseUpgrade.updateStatus != 2) {
                    dismiss();
                }
            } else if (mStatus == STATUS_DOWNLOADING) {
                return;
            } else {
                mStatus = STATUS_DOWNLOADING;
                // The button is reset and animated before any real progress arrives; onProgress
                // later sets the actual percentage.
                mBtnUpgrade.reset();
                mBtnUpgrade.animateProgress(55, 10000);
                UpgradeManager.startDownload(getContext(), mResponseUpgrade, new OnDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        // Keeping the file lets a later press take the install branch above
                        // instead of downloading again.
                        mApkFile = file;
                        mStatus = STATUS_WAIT_INSTALL;
                        mBtnUpgrade.setText(R.string.upgrade_dialog_btn_install);
                        UpgradeManager.installApkFile(getContext(), file);
                        if (mResponseUpgrade.updateStatus != 2) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        AppLog.d("onProgress: %d", progress);
                        mBtnUpgrade.setProgress(progress);
                    }

                    @Override
                    public void onError(String msg) {
                        AppLog.d("onError: %s", msg);
                        // Back to waiting so the next press starts a fresh download; a forced
                        // update keeps the dialog open for that retry.
                        mStatus = STATUS_WAIT_DOWNLOAD;
                        if (mResponseUpgrade.updateStatus != 2) {
                            dismiss();
                        }
                    }
                });
            }
        }
    }

    private void requestStoragePerm() {
        // Requests are skipped when PermissionConfig turns them off or every permission is already
        // held; the result goes to the activity with request code 0.
        if (!PermissionConfig.requestEnabled) {
            return;
        }
        if (PermissionUtils.hasPermissions(activity, NECESSARY_PERMISSION)) {
            return;
        }
        activity.requestPermissions(NECESSARY_PERMISSION, 0);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_app_update;
    }


    @Override
    public void onBackPressed() {
        // A forced update can't be backed out of; back instead exits the whole app through
        // HsApplication.
        if (mResponseUpgrade.updateStatus != 2) {
            super.onBackPressed();
        } else {
            HsApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onBindView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        tvTitle.setText(getContext().getString(R.string.upgrade_dialog_tilte, mResponseUpgrade.versionName));
        // modifyContent is treated as HTML, so its tags are rendered rather than shown as text.
        tvDesc.setText(Html.fromHtml(mResponseUpgrade.modifyContent));
        View btnClose = view.findViewById(R.id.btn_close);
        if (mResponseUpgrade.updateStatus == 2) {
            btnClose.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtnUpgrade = view.findViewById(R.id.btn_upgrade);
        // The starting label follows the passed-in file: an existing file shows install, anything
        // else shows download.
        if (mApkFile != null && mApkFile.exists()) {
            mStatus = STATUS_WAIT_INSTALL;
            mBtnUpgrade.setText(R.string.upgrade_dialog_btn_install);
        } else {
            mStatus = STATUS_WAIT_DOWNLOAD;
            mBtnUpgrade.setText(R.string.upgrade_dialog_btn_download);
        }

        mBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnUpgradeClick();

            }
        });

    }
}
