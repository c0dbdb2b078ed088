/*
 * Runs the update check against a local VendorServer and asserts what the user sees for each
 * answer. The cases are the update dialog with its download-then-install flow, a silent download,
 * a forced update that survives a failed download, the up-to-date case, the market redirect for
 * one channel, and reuse or deletion of an APK already on disk. Each test starts the server,
 * either with the default data or with a server.json and an APK written into a temp folder, and
 * tearDown stops it. waitFor polls because the results arrive after the calls return.
 */
package com.zenvovel.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenvovel.update.bean.ResponseUpgrade;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import digest.Md5Utils;
import vendorserver.VendorServer;

/** The update check against the update server and what the app does with each answer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    /**
     * The APK that the default server data offers; its MD5 is the reference a downloaded file must
     * match.
     */
    private static final File SERVED_APK = new File(VendorServer.DEFAULT_DATA, "files/jhb-1.1.0.apk");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; Robolectric gives each test new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The place the manager is expected to put the download, in private files under upgrade_dw
        // and with a different name from the served file; tests both pre-seed this file and check
        // it.
        apk = new File(app.getFilesDir(), "upgrade_dw/ak_jnb-1.1.0.apk");
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep followed by a main-looper idle, about 5 s; unlike the
        // loops in the other test classes, it fails with "timed out" if the condition never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Dialog checkUpdateAndAwaitDialog() throws InterruptedException {
        new UpgradeManager().checkUpdate(activity);
        // The dialog appears only after the server answers, so the helper waits for it instead of
        // reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void assertInstallIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The install intent points at the APK through the FileProvider authority, with upgrade_dw
        // as the path segment that matches apk's folder.
        assertEquals("content://com.zenvovel.jhb.fileprovider/upgrade_dw/ak_jnb-1.1.0.apk", intent.getData().toString());
    }

    @Test
    public void newVersion_dialogDownloadsIntoPrivateFilesAndOffersInstall() throws Exception {
        VendorServer.start();
        Dialog dialog = checkUpdateAndAwaitDialog();
        assertTrue(dialog instanceof AkUpdageDialog);
        // The title carries the served versionName, and the button says "Update now" because
        // nothing has been downloaded yet; the Install test below shows the other label.
        assertEquals("New version 1.1.0", text(dialog, R.id.tv_title));
        assertEquals("Update now", text(dialog, R.id.btn_upgrade));

        // Android 15: the legacy storage permissions are not granted, and the private apk needs none
        dialog.findViewById(R.id.btn_upgrade).performClick();
        // peek leaves the intent queued so that the next line can take it and check it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstallIntent(shadowOf(app).getNextStartedActivity());
        // Equal MD5s show that the whole file was written to the private path.
        assertEquals(Md5Utils.fileMd5(SERVED_APK), Md5Utils.fileMd5(apk));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadType0_downloadsSilently() throws Exception {
        File data = tmp.newFolder();
        new File(data, "files").mkdir();
        Files.copy(SERVED_APK.toPath(), new File(data, "files/jhb-1.1.0.apk").toPath());
        // downloadType 0 with updateStatus 1: the expected outcome is a download with no dialog
        // and no install intent.
        Files.write(new File(data, "server.json").toPath(), ("{\"users\":[],\"latest\":{\"versionCode\":2,\"versionName\":\"1.1.0\","
                + "\"updateStatus\":1,\"downloadType\":0,\"modifyContent\":\"x\",\"apk\":\"jhb-1.1.0.apk\"}}").getBytes(StandardCharsets.UTF_8));
        VendorServer.start(data);

        new UpgradeManager().checkUpdate(activity);
        String served = Md5Utils.fileMd5(SERVED_APK);
        // Waits until the local copy's MD5 equals the served one, that is, until the whole file
        // has arrived.
        waitFor(() -> served.equals(Md5Utils.fileMd5(apk)));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdate_staysAfterAFailedDownloadAndInstallsAgainAfterBackingOut() throws Exception {
        File data = tmp.newFolder();
        new File(data, "files").mkdir();
        File served = new File(data, "files/jhb-1.1.0.apk");
        Files.copy(SERVED_APK.toPath(), served.toPath());
        // updateStatus 2 is the forced case: the dialog must stay up after every click below.
        Files.write(new File(data, "server.json").toPath(), ("{\"users\":[],\"latest\":{\"versionCode\":2,\"versionName\":\"1.1.0\","
                + "\"updateStatus\":2,\"downloadType\":1,\"modifyContent\":\"x\",\"apk\":\"jhb-1.1.0.apk\"}}").getBytes(StandardCharsets.UTF_8));
        VendorServer.start(data);
        Dialog dialog = checkUpdateAndAwaitDialog();
        // Deleting the served file after the dialog shows makes the first download fail.
        served.delete();

        dialog.findViewById(R.id.btn_upgrade).performClick();
        // The failure is detected by waiting for this exact log message.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("onError: download occur error")));
        assertTrue(dialog.isShowing());

        // Putting the file back lets the second click download it and reach the install step.
        Files.copy(SERVED_APK.toPath(), served.toPath());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstallIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        // A third click, with the APK now on disk, goes to install at once with no wait, and the
        // dialog still stays.
        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertInstallIntent(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upToDateApp_hearsNothingNew() throws Exception {
        VendorServer.start();
        // With the installed versionCode raised to 2, the served version is expected not to count
        // as newer, so the listener should hear onNone.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // A one-element array lets the anonymous listener record which callback fired, and waitFor
        // polls it.
        final String[] outcome = {null};
        UpgradeCheckTask.checkUpdate(activity, new OnUpgradeListener() {
            public void onNewDownload(ResponseUpgrade info) { outcome[0] = "download"; }
            public void onNewDownloadReturn(ResponseUpgrade info) { outcome[0] = "market"; }
            public void onNewInstall(ResponseUpgrade info, File apkFile) { outcome[0] = "install"; }
            public void onError(int code) { outcome[0] = "error " + code; }
            public void onNone() { outcome[0] = "none"; }
        });
        waitFor(() -> outcome[0] != null);
        assertEquals("none", outcome[0]);
    }

    @Test
    public void huaweiChannel_sendsTheUserToTheMarket() throws Exception {
        VendorServer.start();
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "HUAWEI");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        new UpgradeManager().checkUpdate(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle once so anything the click queued on the main looper has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.vendor.jhb", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
    }

    @Test
    public void downloadedApkWithMatchingMd5_isOfferedForInstall() throws Exception {
        VendorServer.start();
        apk.getParentFile().mkdirs();
        // A copy identical to the served APK already sits where downloads go.
        Files.copy(SERVED_APK.toPath(), apk.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Dialog dialog = checkUpdateAndAwaitDialog();
        // The matching MD5 turns the button into Install, and one click goes straight to the
        // install intent without waiting for a download.
        assertEquals("Install", text(dialog, R.id.btn_upgrade));
        dialog.findViewById(R.id.btn_upgrade).performClick();
        assertInstallIntent(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadedApkWithOtherMd5_isDeletedAndDownloadedAgain() throws Exception {
        VendorServer.start();
        apk.getParentFile().mkdirs();
        // Content whose MD5 cannot match the served APK.
        Files.write(apk.toPath(), "broken".getBytes(StandardCharsets.UTF_8));

        Dialog dialog = checkUpdateAndAwaitDialog();
        // The mismatching file is deleted by the time the dialog shows, and the button offers a
        // new download.
        assertFalse(apk.exists());
        assertEquals("Update now", text(dialog, R.id.btn_upgrade));
    }
}
