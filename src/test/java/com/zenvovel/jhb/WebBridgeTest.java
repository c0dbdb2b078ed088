/*
 * Calls the methods of the JavaScript interface that WebActivity registers as "android" by
 * reflection, the way page script would. It checks the side effects (stored session, clipboard,
 * started activities, permission requests, gallery rows, WeChat requests) and the script the
 * activity evaluates back into the page. Each test gets a fresh WebActivity on a portal address
 * after a recording WeChat API is installed. Static hooks set by tests are reset in tearDown.
 * Asynchronous answers are waited for by polling, with the main looper idled between tries.
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvovel.http.AkUserManager;
import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.activity.web.ExternalWebActivity;
import com.zenvovel.jhb.ui.activity.web.WebActivity;
import com.zenvovel.jhb.ui.dialog.LoadingDialog;
import com.zenvovel.jhb.ui.view.CustomWebView;
import com.zenvovel.jhb.util.bus.NotifyMsg;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;
import com.zenvovel.jhb.wxapi.WXPayEntryActivity;
import com.zenvovel.third.RecordingWxApi;
import com.zenvovel.third.shanyan.ShanYanConfig;
import com.zenvovel.third.shanyan.view.LoginView;
import com.zenvovel.update.AkUpdageDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.media.RecordingGallery;
import push.PushMessageCache;
import user.UserStore;
import vendorserver.VendorServer;

/** What a page calls on the "android" bridge of WebActivity, and what it hears back. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * The two storage permissions in the order the activity is expected to request them; they are
     * compared as arrays, so the order matters.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingWxApi wx;
    private WebActivity web;
    private ShadowWebView page;

    @Before
    public void setUp() {
        // The recorder is installed before the activity opens, and the page shadow is kept for the
        // bridge calls below.
        wx = RecordingWxApi.install();
        web = open();
        page = page(web);
    }

    @After
    public void tearDown() {
        VendorServer.stop();
        // These are static hooks that single tests set; clearing them stops a cashier, device
        // token or back flag from reaching the next test.
        PayTask.cashier = null;
        OneKeyLoginManager.deviceToken = null;
        BaseApplication.canGoBack = false;
    }

    private WebActivity open() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "https://portal.example/main/home");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The CustomWebView is expected to be the first child of the content view, and the shadow
        // is taken of the WebView it wraps.
        return shadowOf((WebView) ((CustomWebView) content.getChildAt(0)).getView());
    }

    /**
     * Invokes the first public bridge method whose name matches, whatever its parameter types, so
     * overloads are not told apart. The bridge's own exception is unwrapped so tests can assert on
     * it, and an unknown name fails with that name as the message.
     */
    private static Object call(ShadowWebView page, String name, Object... args) throws Throwable {
        Object bridge = page.getJavascriptInterface("android");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                try {
                    return method.invoke(bridge, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new AssertionError(name);
    }

    private Object call(String name, Object... args) throws Throwable {
        return call(page, name, args);
    }

    /** A page calls the bridge on the web view's own thread, not on the main thread. */
    private void callFromBridgeThread(String name, Object... args) throws Throwable {
        // A failure on the worker thread is stored and rethrown after join, so bridge exceptions
        // still fail the test. The looper is then idled to run whatever the bridge posted to the
        // main thread.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call(name, args);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        ShadowLooper.idleMainLooper();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
        // time so posted callbacks can deliver; the last check fails with "timed out".
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void awaitScript(String script) throws InterruptedException {
        // Only the latest evaluated script counts, so a later evaluation before this check would
        // hide the expected one.
        await(() -> script.equals(page.getLastEvaluatedJavascript()));
    }

    private static String toast() {
        // The text is read from the title TextView inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.hs.suite.R.id.tv_title)).getText().toString();
    }

    private String nextStarted() {
        Intent intent = shadowOf(web).getNextStartedActivity();
        // Explicit intents are identified by class name, and implicit ones such as pay links by
        // their data URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static String base64Png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 12 by 12 ARGB bitmap as a PNG data URI, giving a small valid image for
        // the base64 save and share calls.
        Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void sessionIsSavedReadAndEndedByThePage() throws Throwable {
        // The page passes the user as a JSON string; its token is then returned by getAppUserToken
        // and its username is held by UserStore.
        String user = "{\"id\":\"1001\",\"username\":\"zhang\",\"status\":0,\"token\":\"session-1001\"}";
        call("setAppUserToken", user);
        assertEquals("session-1001", call("getAppUserToken"));
        assertEquals("zhang", UserStore.getUsername());
        // A successful login event with no source makes the activity push the stored user info to
        // setWebUserInfo as a quoted JSON string argument.
        EventBus.getDefault().post(new WebLoginSucBus(true, null));
        assertEquals("javascript:setWebUserInfo(" + JSONObject.quote((String) call("getAppUserInfo")) + ")", page.getLastEvaluatedJavascript());

        // Saving an empty JSON string clears both token and user info, and setAppUserLoginOut
        // clears the user info in the same way.
        call("setAppUserToken", "\"\"");
        assertEquals("", call("getAppUserToken"));
        assertEquals("", call("getAppUserInfo"));
        call("setAppUserToken", user);
        call("setAppUserLoginOut");
        assertEquals("", call("getAppUserInfo"));

        call("setAppUserToken", user);
        // startInitLogin empties the token, starts LoadingActivity and finishes this screen.
        call("startInitLogin");
        assertEquals("", AkUserManager.getToken());
        assertEquals(LoadingActivity.class.getName(), nextStarted());
        assertTrue(web.isFinishing());
    }

    @Test
    public void deviceAndScreenCalls() throws Throwable {
        JSONObject device = new JSONObject((String) call("getDeviceInfo"));
        assertEquals("Android", device.getString("os"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, device.getString("versionName"));
        // The status bar height comes back as a decimal string.
        assertTrue(Integer.parseInt((String) call("getAppStatusBarHeight")) > 0);
        View decor = web.getWindow().getDecorView();
        // Called off the main thread like a real page; true sets the light status bar flag and
        // false clears only that flag.
        callFromBridgeThread("setAppStatusBarTextColor", true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        callFromBridgeThread("setAppStatusBarTextColor", false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        call("androidCanGoback", true);
        assertTrue(BaseApplication.canGoBack);

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        call("copyContent", "order 42");
        // An empty string and the literal "null" are both refused with the same toast, and the
        // clipboard keeps the earlier text.
        for (String refused : new String[]{"", "null"}) {
            call("copyContent", refused);
            assertEquals("文本异常", toast());
        }
        assertEquals("order 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        call("jumpExternalUrl", "https://shop.example/rules");
        Intent external = shadowOf(web).getNextStartedActivity();
        assertEquals(ExternalWebActivity.class.getName(), external.getComponent().getClassName());
        assertEquals("https://shop.example/rules", external.getStringExtra("url"));

        // A cached push message is handed out once; after that it reads as empty.
        PushMessageCache.pendingMessage = "{\"id\":7}";
        assertEquals("{\"id\":7}", call("getPushMessage"));
        assertEquals("", call("getPushMessage"));
        NotifyMsg push = new NotifyMsg();
        push.msg = "m\"2";
        // A live push message is quoted as a JSON string (its quote becomes \") before it goes to
        // handlePushMessage, and the cache is left empty.
        EventBus.getDefault().post(push);
        assertEquals("javascript:handlePushMessage(\"m\\\"2\")", page.getLastEvaluatedJavascript());
        assertEquals("", PushMessageCache.pendingMessage);

        call("finishPage");
        assertTrue(web.isFinishing());
        // A second activity shows that exitApp also finishes other open activities.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager turns the exit into a
        // SecurityException carrying the status. checkPermission allows everything, so the old
        // manager can still be put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> call("exitApp")).getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(other.isFinishing());
    }

    @Test
    public void alipayAndItsLinksAnswerThePage() throws Throwable {
        // With no cashier hook the page hears aliPayResponse('false'); with a cashier returning
        // "9000" it hears 'true'. Both answers arrive asynchronously.
        call("setAppAliPay", "app_id=2021&biz_content=order-7");
        awaitScript("javascript:aliPayResponse('false')");
        PayTask.cashier = order -> "9000";
        call("setAppAliPay", "app_id=2021&biz_content=order-8");
        awaitScript("javascript:aliPayResponse('true')");

        // An empty payload is refused with a toast. payType 0 opens the link as a view intent,
        // while payType 1 opens it only once some app resolves the intent, and shows a toast
        // otherwise.
        call("h5PayZFBInfo", "");
        assertEquals("支付宝支付链接错误", toast());
        call("h5PayZFBInfo", "{\"payType\":0,\"zfbLink\":\"https://pay.example/qr/1\"}");
        assertEquals("https://pay.example/qr/1", nextStarted());
        String alipays = "{\"payType\":1,\"zfbLink\":\"alipays://platformapi/startapp?appId=20000067\"}";
        call("h5PayZFBInfo", alipays);
        assertEquals("无法打开支付宝", toast());
        ResolveInfo wallet = new ResolveInfo();
        wallet.activityInfo = new ActivityInfo();
        wallet.activityInfo.packageName = "pay.wallet";
        wallet.activityInfo.name = "pay.wallet.Entry";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000067")), wallet);
        call("h5PayZFBInfo", alipays);
        assertEquals("alipays://platformapi/startapp?appId=20000067", nextStarted());
    }

    @Test
    public void weChatPayAndMiniProgramsAnswerThePage() throws Throwable {
        // Empty, "null" and "undefined" payloads are refused with a toast before any request is
        // sent.
        for (String refused : new String[]{"", "null", "undefined"}) {
            call("setAppWxPay", refused);
            assertEquals("返回数据异常", toast());
        }
        assertTrue(wx.sent.isEmpty());
        // A valid order JSON becomes a PayReq with its prepayId and sign copied across.
        call("setAppWxPay", "{\"appId\":\"wx1\",\"partnerId\":\"p2\",\"prepayId\":\"pre3\",\"sign\":\"s5\"}");
        PayReq pay = (PayReq) wx.sent.get(0);
        assertEquals("pre3 s5", pay.prepayId + " " + pay.sign);

        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        // The pay result reaches the page through the pay entry activity started with a PayResp
        // bundle; errCode 0 is reported as wxPayResponse('true').
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class).putExtras(reply)).setup();
        assertEquals("javascript:wxPayResponse('true')", page.getLastEvaluatedJavascript());

        call("h5PayWxInfo", "");
        assertEquals("微信支付订单号不对", toast());
        // An order number becomes the params query of the fixed index page, so "42" gives
        // /pages/index/index?params=42.
        call("h5PayWxInfo", "42");
        WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) wx.sent.get(wx.sent.size() - 1);
        assertEquals("/pages/index/index?params=42", mini.path);
        call("h5ClipMiniApp", "");
        assertEquals("参数有误", toast());
        // JSON with a path and a userName launches that mini program page exactly as given.
        call("h5ClipMiniApp", "{\"path\":\"pages/shop?id=5\",\"userName\":\"gh_9\"}");
        mini = (WXLaunchMiniProgram.Req) wx.sent.get(wx.sent.size() - 1);
        assertEquals("pages/shop?id=5 gh_9", mini.path + " " + mini.userName);

        // When WeChat is reported as not installed, neither launch call sends a request.
        wx.installed = false;
        wx.sent.clear();
        call("h5PayWxInfo", "43");
        call("h5ClipMiniApp", "{\"path\":\"pages/shop\",\"userName\":\"gh_9\"}");
        assertTrue(wx.sent.isEmpty());
    }

    @Test
    public void wxShareOfEachType() throws Throwable {
        // Share images are fetched over HTTP from the local vendor server, so image shares finish
        // asynchronously and are awaited by request count.
        String png = VendorServer.start() + "/files/sample.png";
        // Type 0 shares a web page, and a non-empty thumbnail is attached whether or not an imgUrl
        // is given.
        call("wxShare", "{\"type\":0,\"link\":\"https://shop.example/p/1\",\"title\":\"T\",\"desc\":\"D\"}");
        call("wxShare", "{\"type\":0,\"imgUrl\":\"" + png + "\",\"link\":\"https://shop.example/p/2\",\"title\":\"T\"}");
        await(() -> wx.sent.size() == 2);
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) wx.sent.get(i);
            assertEquals("https://shop.example/p/" + (i + 1), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0);
        }
        // Type 1 shares a single image from base64 or from a URL, each with scene 0. Type 3 with
        // one image sends it to the timeline scene.
        call("wxShare", "{\"type\":1,\"base64ImgUrl\":\"" + base64Png() + "\"}");
        call("wxShare", "{\"type\":1,\"imgUrl\":\"" + png + "\"}");
        await(() -> wx.sent.size() == 4);
        call("wxShare", "{\"type\":3,\"imageList\":[\"" + png + "\"]}");
        await(() -> wx.sent.size() == 5);
        int[] scenes = new int[3];
        for (int i = 0; i < 3; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) wx.sent.get(2 + i);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
            scenes[i] = req.scene;
        }
        assertArrayEquals(new int[]{0, 0, SendMessageToWX.Req.WXSceneTimeline}, scenes);

        // Type 3 with more than one image, and type 4, start WeChat's launcher activity instead of
        // sending a request.
        call("wxShare", "{\"type\":3,\"imageList\":[\"" + png + "\",\"" + png + "\"]}");
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted());
        call("wxShare", "{\"type\":4}");
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted());

        // Type 2 shares a downloaded file. Without storage permission it only requests both
        // permissions, so the count stays at 5. Once granted, the file is saved in Downloads under
        // its title and shared by path.
        String file = "{\"type\":2,\"title\":\"list.pdf\",\"link\":\"" + png.replace("sample.png", "sample.pdf") + "\"}";
        call("wxShare", file);
        assertArrayEquals(STORAGE, shadowOf(web).getLastRequestedPermission().requestedPermissions);
        assertEquals(5, wx.sent.size());
        shadowOf(app).grantPermissions(STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        call("wxShare", file);
        WXFileObject shared = (WXFileObject) ((SendMessageToWX.Req) wx.sent.get(5)).message.mediaObject;
        assertEquals(new File(downloads, "list.pdf").getPath(), shared.filePath);
    }

    /**
     * Compares the permission request and popup from before the call, so only a request or popup
     * made by this call counts.
     */
    private void assertAsksForStorage(boolean explains, String name, Object arg) throws Throwable {
        ShadowActivity.PermissionsRequest askedBefore = shadowOf(web).getLastRequestedPermission();
        PopupWindow shownBefore = shadowOf(app).getLatestPopupWindow();
        call(name, arg);
        assertNotSame(askedBefore, shadowOf(web).getLastRequestedPermission());
        assertArrayEquals(STORAGE, shadowOf(web).getLastRequestedPermission().requestedPermissions);
        assertEquals(explains, shadowOf(app).getLatestPopupWindow() != shownBefore);
    }

    @Test
    public void withoutStoragePermissionSavingAsksAndExplainsAfterNeverAskAgain() throws Throwable {
        String[] images = {"https://img.example/a.png"};
        String file = "{\"urlPath\":\"https://files.example/a.pdf\",\"fileName\":\"a.pdf\"}";
        // With the rationale flag set, each save call requests storage again without showing a
        // popup, and requestStoragePermission shows none either.
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        assertAsksForStorage(false, "saveImages", images);
        assertAsksForStorage(false, "saveBase64Images", images);
        assertAsksForStorage(false, "saveFile", file);
        call("requestStoragePermission");
        assertNull(shadowOf(app).getLatestPopupWindow());

        // With the flag cleared, each call requests again and also shows the explanation popup,
        // and requestStoragePermission shows it as well.
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        assertAsksForStorage(true, "saveImages", images);
        assertAsksForStorage(true, "saveBase64Images", images);
        assertAsksForStorage(true, "saveFile", file);
        PopupWindow shownBefore = shadowOf(app).getLatestPopupWindow();
        call("requestStoragePermission");
        PopupWindow rationale = shadowOf(app).getLatestPopupWindow();
        assertNotSame(shownBefore, rationale);
        assertEquals("相机、存储权限使用说明：\n用于拍照、上传图片等场景", ((TextView) rationale.getContentView()).getText().toString());
    }

    @Test
    public void savingImagesAndFilesAnswersThePage() throws Throwable {
        // The recording gallery collects the media rows that saves insert, so its size counts the
        // stored files.
        RecordingGallery gallery = RecordingGallery.install();
        shadowOf(app).grantPermissions(STORAGE);
        String server = VendorServer.start();
        // Two URLs for the same file are both stored, and the answer to the page is asynchronous.
        call("saveImages", (Object) new String[]{server + "/files/sample.png", server + "/files/sample.png?copy=2"});
        awaitScript("javascript:saveImagesResponse('true')");
        assertEquals(2, gallery.rows.size());
        assertEquals("图片下载成功", toast());
        // A missing file makes the page hear 'false'.
        call("saveImages", (Object) new String[]{server + "/files/missing.png"});
        awaitScript("javascript:saveImagesResponse('false')");
        assertEquals("0", toast());

        // The base64 saves have finished when the call returns, so no wait is needed, and the
        // loading dialog has already been dismissed.
        call("saveBase64Images", (Object) new String[]{base64Png(), base64Png()});
        assertEquals(4, gallery.rows.size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        assertEquals("下载成功～", toast());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Downloads into the public Downloads folder under the given name and toasts the path; the
        // saved bytes must equal the server's copy.
        call("saveFile", "{\"urlPath\":\"" + server + "/files/sample.pdf\",\"fileName\":\"list-7.pdf\"}");
        File pdf = new File(downloads, "list-7.pdf");
        assertEquals("出货清单已保存到手机\n保存地址：" + pdf.getPath(), toast());
        assertArrayEquals(Files.readAllBytes(new File(VendorServer.DEFAULT_DATA, "files/sample.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        // A name that would leave Downloads is refused with a failure toast, and nothing is
        // written in the parent folder.
        call("saveFile", "{\"urlPath\":\"" + server + "/files/sample.pdf\",\"fileName\":\"../out.pdf\"}");
        assertEquals("文件保存失败", toast());
        assertFalse(new File(downloads.getParentFile(), "out.pdf").exists());

        // Without a fileName, a video URL is saved to the gallery as video/mp4, becomes the fifth
        // row and is answered like an image save.
        call("saveFile", "{\"urlPath\":\"" + server + "/files/sample.mp4\"}");
        awaitScript("javascript:saveImagesResponse('true')");
        assertEquals("video/mp4", gallery.rows.get(4).getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
        assertEquals("下载成功～", toast());
    }

    @Test
    public void oneClickLoginFromThePage() throws Throwable {
        ShadowLooper.idleMainLooper();
        // Without a device token the page is told one-click login is not ready, even after
        // ShanYanConfig reports success and openShanYan has run.
        assertFalse((Boolean) call("prepareShanYan"));
        ShanYanConfig.isShanyanSuccess = true;
        call("openShanYan");
        ShadowLooper.idleMainLooper();
        assertFalse((Boolean) call("prepareShanYan"));
        assertFalse((Boolean) call("getAgreementCheckStatus"));
        // The account-login link opens a web login page with showLookLook=true and passes the
        // login type as an extra.
        LoginView.goWebPage.goWebPage(LoginView.accountLogin, true);
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals("https://portal.example/login?showLookLook=true", login.getStringExtra("url"));
        assertEquals(LoginView.accountLogin, login.getIntExtra("loginType", 0));

        VendorServer.start();
        // With the vendor server running and a device token set, a second WebActivity reports
        // one-click login as ready.
        OneKeyLoginManager.deviceToken = "oneclick-1001";
        WebActivity other = open();
        ShadowWebView otherPage = page(other);
        ShadowLooper.idleMainLooper();
        assertTrue((Boolean) call(otherPage, "prepareShanYan"));
        // finishWebLogin on the first page closes it and sends setWebUserInfo to the other open
        // page.
        call("finishWebLogin");
        assertTrue(web.isFinishing());
        assertTrue(otherPage.getLastEvaluatedJavascript().startsWith("javascript:setWebUserInfo("));

        // On the ready page, one-click login completes in the background. The username then
        // appears in UserStore, the agreement reads as checked, and finishWebLogin no longer
        // closes this activity.
        call(otherPage, "openShanYan");
        await(() -> "zhang".equals(UserStore.getUsername()));
        assertTrue((Boolean) call(otherPage, "getAgreementCheckStatus"));
        call(otherPage, "finishWebLogin");
        assertFalse(other.isFinishing());
    }

    @Test
    public void checkVersionFromThePageShowsTheUpdate() throws Throwable {
        VendorServer.start();
        // The version check asks the local vendor server and shows the update dialog
        // asynchronously.
        call("checkVersion");
        await(() -> ShadowDialog.getLatestDialog() instanceof AkUpdageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
