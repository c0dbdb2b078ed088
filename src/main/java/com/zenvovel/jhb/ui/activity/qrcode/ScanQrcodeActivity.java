/*
 * QR code scanner built on CaptureActivity that can also decode an image picked from the gallery.
 * When permissions are held, the album button starts the image picker with request code 2.
 * onActivityResult turns the returned uri into a file and queues its decode on a single background
 * thread; the text comes back on the UI thread through returnResult. Permissions are requested
 * once after the first layout and again on an album tap without them. The executor is shut down in
 * onDestroy.
 */
package com.zenvovel.jhb.ui.activity.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import permission.PermissionUtils;

import com.zenvovel.jhb.R;
import com.hjq.permissions.XXPermissions;
import com.king.zxing.CaptureActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.qrcode.QrCodeDecoder;

import app.util.FileUtils2;

import dialog.PermissionDialog;

import statusbar.StatusBarUtils;

import config.PermissionConfig;

/**
 * 扫描二维码
 */
public class ScanQrcodeActivity extends CaptureActivity implements View.OnClickListener {

    /**
     * This one array is used for both checking and requesting permissions. Missing any of the
     * three counts as not granted; for example, camera granted but storage denied still blocks the
     * album.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * With a single thread, decodes run one at a time in the order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ImageView albumButton;
    private ImageView closeButton;
    private RelativeLayout rootLayout;


    private void runInBackground(final Runnable r) {
        executor.execute(r);
    }

    private boolean hasPermissions() {
        return PermissionUtils.hasPermissions(this, PERMISSIONS);
    }

    private void returnResult(final String qrcode) {
        Intent data = new Intent();
        data.putExtra("SCAN_RESULT", qrcode);
        // The result code is 1, not Activity.RESULT_OK (-1), so the caller must check for 1 to
        // read "SCAN_RESULT".
        setResult(1, data);
        finish();
    }

    private void decodeImageFile(final File file) {
        // Runs on the executor thread. Whatever the decoder returns is passed on unchanged.
        final String result = QrCodeDecoder.decodeWithDefaults(file.getPath());
        runOnUiThread(() -> returnResult(result));
    }

    private void handleImagePicked(final Intent data) {
        try {
            // The uri is resolved on the calling thread before the decode is queued. Any failure
            // is only logged, and the screen stays open; so does a uri with no file.
            final File file = FileUtils2.getFileFromUri(this, data.getData());
            if (file != null) {
                runInBackground(() -> decodeImageFile(file));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void requestStoragePermissions() {
        // This static flag turns off every request from this screen, including the one made after
        // layout.
        if (!PermissionConfig.requestEnabled) {
            return;
        }

        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            return;
        }

        // If the user chose not to be asked again, an explanation is shown over rootLayout. The
        // request below still goes out afterwards with request code 0.
        if (XXPermissions.isDoNotAskAgainPermissions(this, PERMISSIONS)) {
            PermissionDialog.show(this, rootLayout, "相机权限使用说明：用于识别二维码<br>存储权限使用说明：用于从相册获取图片");
        }

        requestPermissions(PERMISSIONS, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed picker result with data is handled. A cancelled pick is ignored and the
        // scanner stays open.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 2) {
            handleImagePicked(data);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            case R.id.album_button:
                // Permissions are checked again on every tap, so access granted later in system
                // settings is picked up.
                if (hasPermissions()) {
                    final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 2);
                } else {
                    requestStoragePermissions();
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        albumButton = findViewById(R.id.album_button);
        closeButton = findViewById(R.id.close_button);
        rootLayout = findViewById(R.id.root_layout);
        // Turns on beep and vibration feedback for scans.
        getCaptureHelper().playBeep(true).vibrate(true);
        albumButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);

        // Posting to rootLayout's queue delays the first request until after onCreate returns and
        // the layout is in place.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!hasPermissions()) requestStoragePermissions();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued decode finish but accepts no new tasks.
        executor.shutdown();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the album_button, close_button and root_layout views that
        // onCreate looks up.
        return R.layout.my_camera_scan;
    }
}
