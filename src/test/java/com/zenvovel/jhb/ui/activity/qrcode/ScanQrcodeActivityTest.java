/*
 * Drives the QR scan screen under Robolectric through its album path and its no-permission path.
 * The first test grants the three permissions, clicks the album button, checks the pick intent,
 * then returns a cancel and then an image whose QR code the screen must decode before it finishes.
 * The second leaves the permissions ungranted and checks the request, the explanation popup, that
 * no pick starts, and that the close button finishes the screen. qrPng builds the PNG that the
 * first test hands back through MediaStore.
 */
package com.zenvovel.jhb.ui.activity.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvovel.jhb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.media.RecordingGallery;

@RunWith(RobolectricTestRunner.class)
public class ScanQrcodeActivityTest {
    /**
     * Order matters: the second test compares the requested array element by element with
     * assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedImageIsDecodedAndReturnedWithCodeOne() throws Exception {
        // Granted before setup, so the album click is not held back by the permission request that
        // the second test shows happens without them.
        shadowOf(app).grantPermissions(PERMISSIONS);
        RecordingGallery.install();
        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class).setup().get();
        screen.findViewById(R.id.album_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A cancelled pick must leave the screen open; only the OK result with data below is
        // expected to end it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(screen.isFinishing());

        ContentValues row = new ContentValues();
        // The row carries the PNG's path in DATA, and the content URI that the insert returns is
        // what the pick result hands back.
        row.put(MediaStore.Images.Media.DATA, qrPng("https://shop.example/q/9").getPath());
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Decoding completes later, so the loop alternates idling the main looper with 10 ms
        // sleeps for up to 500 rounds, about 5 s, until the screen finishes; a timeout shows up as
        // the assertions below failing.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Success sets result code 1, not RESULT_OK (-1), with the decoded text under SCAN_RESULT.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("https://shop.example/q/9", shadowOf(screen).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void withoutPermissionsItExplainsAndAsksInsteadOfPicking() {
        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class).setup().get();
        // Idle once so anything that setup queued on the main looper has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("相机权限使用说明：用于识别二维码\n存储权限使用说明：用于从相册获取图片",
                ((TextView) popup.getContentView()).getText().toString());

        screen.findViewById(R.id.album_button).performClick();
        ShadowActivity.IntentForResult started;
        // Drains every intent started for a result: none may be a pick, whatever else was started.
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            assertFalse(Intent.ACTION_PICK.equals(started.intent.getAction()));
        }

        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
    }

    private File qrPng(String text) throws Exception {
        // The matrix is asked for 200x200, the same size as the bitmap, so each pixel maps one to
        // one: opaque black where the bit is set, opaque white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Fixed name in the cache dir, so each call overwrites the same file.
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
