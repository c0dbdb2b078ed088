/*
 * Checks what WxShare hands to WeChat for web pages, files, pictures, opening the app and
 * launching mini programs. Each outgoing request is read from the RecordingWxApi, which setUp
 * empties and installs before every test. Failures are checked in two ways: nothing reaches the
 * recorder, and the toast shows the expected message, read from its custom view by toastText. png
 * writes small blank images into the cache dir to use as share sources.
 */
package com.zenvovel.third;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenvovel.third.wx.WxConfig;
import com.zenvovel.third.wx.WxShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingWxApi api;

    @Before
    public void setUp() {
        api = RecordingWxApi.install();
    }

    @Test
    public void webPageAndFileGoToAChat() throws Exception {
        // Scene 0 maps to a chat (WXSceneSession), and even with an empty first argument the
        // message carries non-empty thumbnail bytes.
        WxShare.shareWebPage(app, "", "https://shop.example/p/1", "Title", "Desc", 0);
        SendMessageToWX.Req page = (SendMessageToWX.Req) api.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
        assertEquals("https://shop.example/p/1", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertTrue(page.message.thumbData.length > 0);
        // The transaction id is wrapped as uid_…_wx_webpage; only its prefix and suffix are fixed.
        assertTrue(page.transaction.startsWith("uid_") && page.transaction.endsWith("_wx_webpage"));

        // Created up front so the copy into Downloads has a folder to land in.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File source = png();
        // The source is passed as a file: URI; the share copies it byte for byte into Downloads
        // under the given name and points the WXFileObject at that copy.
        WxShare.wxShareFile(app, "list.pdf", source.toURI().toString(), 0);
        WXFileObject file = (WXFileObject) ((SendMessageToWX.Req) api.sent.get(1)).message.mediaObject;
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(downloads, "list.pdf").toPath()));
        assertEquals(new File(downloads, "list.pdf").getPath(), file.filePath);
    }

    @Test
    public void pictureFromAnAddressOrBase64GoesToTheGivenScene() throws Exception {
        // Sharing from a path completes later, so the loop idles and sleeps, up to 500 rounds of
        // 10 ms, until a request arrives.
        WxShare.sharePicture(app, png().getPath(), SendMessageToWX.Req.WXSceneTimeline, "");
        for (int i = 0; i < 500 && api.sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) api.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);

        String base64 = Base64.encodeToString(Files.readAllBytes(png().toPath()), Base64.NO_WRAP);
        // With an empty path, the base64 data: URI is used instead, and this request is sent
        // without any waiting.
        WxShare.sharePicture(app, "", SendMessageToWX.Req.WXSceneSession, "data:image/png;base64," + base64);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) api.sent.get(1)).scene);
    }

    @Test
    public void noImageOrAFileNameOutsideDownloadsSendsNothing() throws Exception {
        // With neither a path nor base64, the toast shows the invalid-image message and nothing is
        // sent.
        WxShare.sharePicture(app, "", 0, "");
        assertEquals("图片链接不正确", toastText());
        // A name with .. that would leave Downloads and a source that doesn't exist both send
        // nothing, as the single isEmpty check after all three calls shows.
        WxShare.wxShareFile(app, "../escape.pdf", png().toURI().toString(), 0);
        WxShare.wxShareFile(app, "gone.pdf", new File(app.getCacheDir(), "missing.pdf").toURI().toString(), 0);
        assertTrue(api.sent.isEmpty());
    }

    @Test
    public void openWeChatStartsItOrToastsWhenMissing() {
        WxShare.openWechat(app);
        // While the recorder reports WeChat as installed, openWechat starts WeChat's launcher
        // activity.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Flipping the flag makes isWXAppInstalled false: openWechat then starts nothing and shows
        // the not-installed toast, and WxConfig.isInstallWx agrees.
        api.installed = false;
        WxShare.openWechat(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", toastText());
        assertFalse(WxConfig.isInstallWx());
    }

    @Test
    public void miniProgramOpensTheReleaseWithItsParams() {
        WxShare.jumpWXMiniApp("/pages/index/index", "42", "gh_1");
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) api.sent.get(0);
        // The id is appended to the page path as a params query, and the request targets the
        // release build of the mini program named by userName.
        assertEquals("/pages/index/index?params=42", req.path);
        assertEquals("gh_1", req.userName);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
    }

    private static String toastText() {
        // The toast uses a custom layout from the suite library, so its text is read from the
        // tv_title view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.hs.suite.R.id.tv_title)).getText().toString();
    }

    private File png() throws Exception {
        // A new temp file on each call, a 20x20 blank PNG; only its validity matters, not its
        // pixels.
        File file = File.createTempFile("share", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
