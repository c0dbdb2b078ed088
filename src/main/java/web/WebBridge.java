/*
 * Exposes native actions to the page in a CustomWebView through an anonymous object registered
 * under the JavaScript name "android": payments, WeChat sharing, saving media and files, user
 * token storage, status bar control and one-click login. Many entry points receive JSON strings
 * that ArrayUtils.fromJson turns into beans before a helper runs. The saving paths share one
 * storage gate that explains or requests the permission and then returns without acting. ShanYan
 * loading callbacks on this object set loginAuthorized for finishWebLogin and pass tokens to
 * LoginHelper. URL-image and video save results go back to the page through the WebPageCallback
 * from setCallback.
 */
package web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.http.net.AKRequestModel;
import com.zenvovel.jhb.R;
import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.bean.DownloadFileInfo;
import com.zenvovel.jhb.bean.H5PayBean;
import com.zenvovel.jhb.bean.LoginBean;
import com.zenvovel.jhb.bean.MiniAppBean;
import com.zenvovel.jhb.bean.WxShareBean;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.activity.qrcode.ScanQrcodeActivity;
import com.zenvovel.jhb.ui.dialog.LoadingDialog;
import com.zenvovel.jhb.ui.view.CustomWebView;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;
import com.zenvovel.third.shanyan.ShanYanConfig;
import com.zenvovel.third.shanyan.ShanYanLoadingStatus;
import com.zenvovel.third.shanyan.ShanYanManager;
import com.zenvovel.third.shanyan.view.LoginView;
import com.zenvovel.third.wx.WxConfig;
import com.zenvovel.third.wx.WxPayBean;
import com.zenvovel.third.wx.WxShare;
import com.zenvovel.third.zfb.AliPayUtils;
import com.zenvovel.update.OnDownloadListener;
import com.zenvovel.update.UpgradeManager;
import com.hjq.permissions.XXPermissions;
import com.hs.suite.app.HsApplication;
import com.hs.suite.ui.widget.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.login.LoginHelper;
import app.media.ImageSaver;
import app.media.MediaDownloader;
import app.media.SaveResultListener;
import util.ClipboardUtils;
import app.util.WebNavigator;
import permission.PermissionUtils;
import user.UserStore;
import dialog.PermissionDialog;
import statusbar.StatusBarUtils;
import push.PushMessageCache;
import util.ArrayUtils;
import config.PermissionConfig;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class WebBridge implements ShanYanLoadingStatus {
    private Activity activity;
    private CustomWebView webView;
    private WebPageCallback callback;
    /**
     * Kept only to register this bridge as the loading-status listener; the phone-info,
     * authorization and readiness calls elsewhere go through static ShanYanConfig members.
     */
    ShanYanConfig shanYanConfig;

    @SuppressLint("JavascriptInterface")
    public WebBridge(Activity activity, CustomWebView webView) {
        this.activity = activity;
        this.webView = webView;
        shanYanConfig = new ShanYanConfig();
        ShanYanConfig.getPhoneInfo(false, activity);
        shanYanConfig.setShanYanLoadingStatus(this);
        // Page scripts reach the methods below as window.android.methodName(...); only methods
        // marked with JavascriptInterface are callable, and the object is created once per bridge.
        this.webView.addJavascriptInterface(createJsInterface(), "android");
    }

    /**
     * Set by openLoginAuthStatus and false until then, so finishWebLogin tears down the
     * authorization page and the activity unless that callback last reported true.
     */
    private boolean loginAuthorized = false;

    @SuppressLint("JavascriptInterface")
    private Object createJsInterface() {
        // Each annotated public method is one entry point; argument strings come straight from the
        // page and are checked only where a method does so itself.
        return new Object() {

            @android.webkit.JavascriptInterface
            public void finishPage() {
                activity.finish();
            }

            @android.webkit.JavascriptInterface
            public void checkVersion() {
                UpgradeManager upgradeManager = new UpgradeManager();
                upgradeManager.checkUpdate(activity);
            }

            @android.webkit.JavascriptInterface
            public void setAppAliPay(String orderInfo) {
                // The order string goes to AliPayUtils unchanged; the outcome comes back through
                // the AliPayStatus listener that WebPageCallback registers.
                Log.d("orderInfo", orderInfo);
                AliPayUtils.aliPay(activity, orderInfo);
            }

            @android.webkit.JavascriptInterface
            public void h5PayZFBInfo(String data) {
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.showToast("支付宝支付链接错误");
                    return;
                }
                // payType 0 opens zfbLink directly as a VIEW intent; any other value takes the
                // branch below, where a missing handler or any exception ends in a toast.
                H5PayBean h5PayBean = ArrayUtils.fromJson(data, H5PayBean.class);

                Log.d("h5PayZFBInfo", data);
                if (h5PayBean.payType == 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(h5PayBean.zfbLink);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } else {
                    try {
                        // Only this log line contains the alipays address with the data appended;
                        // the intent itself is built from zfbLink alone.
                        Log.d("h5PayZFBInfo", "alipays://platformapi/startapp?appId=20000042&" +
                                "publicId=YOUR_ALIPAY_PUBLIC_ID&url=https://pay.example/aliPayResult?params=" + data);
                        Uri alipayUri = Uri.parse(h5PayBean.zfbLink);
                        Intent alipaysIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
                        // The host activity swallows a failed start, so a missing handler is found here.
                        if (alipaysIntent.resolveActivity(activity.getPackageManager()) == null) {
                            throw new ActivityNotFoundException(h5PayBean.zfbLink);
                        }
                        activity.startActivity(alipaysIntent);
                    } catch (Exception e) {
                        ToastUtils.showToast("无法打开支付宝");
                    }
                }
            }

            @android.webkit.JavascriptInterface
            public void setAppWxPay(String orderInfo) {
                // Besides empty input, the literal strings "null" and "undefined" are rejected,
                // which is what String() gives for missing JavaScript values, so no bean is parsed
                // from them.
                if (TextUtils.isEmpty(orderInfo) || orderInfo.equals("null") || orderInfo.equals("undefined")) {
                    ToastUtils.showToast("返回数据异常");
                    return;
                }
                WxPayBean payInfo = ArrayUtils.fromJson(orderInfo, WxPayBean.class);
                WxConfig.wechatPay(activity, payInfo);
            }

            @android.webkit.JavascriptInterface
            public void wxShare(String shareData) {
                WxShareBean shareObj = ArrayUtils.fromJson(shareData, WxShareBean.class);
                // type picks the share: 0 web page, 1 picture to a chat session, 2 file to a chat
                // session behind the storage gate, 3 timeline picture or opening WeChat, 4 opening
                // WeChat; any other value does nothing.
                switch (shareObj.type) {
                    case 0:
                        WxShare.shareWebPage(activity, shareObj.imgUrl, shareObj.link, shareObj.title, shareObj.desc, 0);
                        break;
                    case 1:
                        WxShare.sharePicture(activity, shareObj.imgUrl, SendMessageToWX.Req.WXSceneSession, shareObj.base64ImgUrl);
                        break;
                    case 2:
                        //条件判断
                        if (!hasStoragePermission()) {
                            if (XXPermissions.isDoNotAskAgainPermissions(activity, storagePermissions)) {
                                PermissionDialog.show(activity, webView, "存储权限使用说明：用于保存图片到相册");
                            }

                            // Returning here drops this share request, so after the user grants
                            // access the page has to call wxShare again.
                            requestPermissionsIfNeeded();
                            return;
                        }
                        WxShare.wxShareFile(activity, shareObj.title, shareObj.link, SendMessageToWX.Req.WXSceneSession);
                        break;
                    case 3:
                        // Exactly one image is shared to the timeline with a resize query appended
                        // to its URL; a null, empty or multi-image list only opens WeChat.
                        if (shareObj.imageList != null && shareObj.imageList.length == 1) {
                            String url = shareObj.imageList[0] + "?x-oss-process=image/resize,m_mfit,w_600,quality,q_510";
                            WxShare.sharePicture(activity, url, SendMessageToWX.Req.WXSceneTimeline, "");
                        } else {
                            WxShare.openWechat(activity);
                        }
                        break;
                    case 4:
                        WxShare.openWechat(activity);
                        break;
                }
            }

            @android.webkit.JavascriptInterface
            public void saveImages(String[] imageList) {
                // Permission handling, progress toasts and reporting back to the page all happen
                // in saveImagesFromUrls.
                saveImagesFromUrls(imageList);
            }

            @android.webkit.JavascriptInterface
            public void saveBase64Images(String[] imageList) {
                if (!hasStoragePermission()) {
                    if (XXPermissions.isDoNotAskAgainPermissions(activity, storagePermissions)) {
                        PermissionDialog.show(activity, webView, "存储权限使用说明：用于保存图片到相册");
                    }
                    requestPermissionsIfNeeded();
                    return;
                }
                // Each image is decoded and saved separately with its index, and saveBase64Image's
                // listener dismisses this dialog; unlike the URL path, no result goes back to the
                // page.
                LoadingDialog.showLoading(activity, "正在下载～", true);
                ImageSaver saver = new ImageSaver(activity);
                for (int i = 0; i < imageList.length; i++) {
                    saveBase64Image(saver, imageList, i);
                }
            }

            @android.webkit.JavascriptInterface
            public void requestStoragePermission() {
                // Only explains and never requests: the dialog appears when storage or camera
                // access is missing and the storage permissions are permanently denied.
                if ((!hasStoragePermission() || !PermissionUtils.isGranted(activity, android.Manifest.permission.CAMERA))
                        && XXPermissions.isDoNotAskAgainPermissions(activity, storagePermissions)) {
                    PermissionDialog.show(activity, webView, "<span>相机、存储权限使用说明：<br>用于拍照、上传图片等场景</span>");
                }
            }

            @android.webkit.JavascriptInterface
            public void setAppUserToken(String userJson) {
                Log.d("dev setAppUserToken:", "received");
                // The page signals logout by sending a JSON empty string, the two quote characters
                // alone; any other text is parsed as a LoginBean and stored.
                if (userJson.equals("\"\"")) {
                    UserStore.logout();
                } else {
                    LoginBean user = ArrayUtils.fromJson(userJson, LoginBean.class);
                    UserStore.saveUser(user);
                }
            }

            @android.webkit.JavascriptInterface
            public void setAppUserLoginOut() {
                UserStore.logout();
            }

            @android.webkit.JavascriptInterface
            public String getAppUserToken() {
                return AkUserManager.getToken();
            }

            @android.webkit.JavascriptInterface
            public String getAppUserInfo() {
                return UserStore.getUserInfo();
            }

            @android.webkit.JavascriptInterface
            public String getDeviceInfo() {
                AKRequestModel.CommonParams params = new AKRequestModel.CommonParams();
                Log.d("dev", "getDeviceInfo.." + params.toCommonParams());
                return params.toCommonParams();
            }

            @android.webkit.JavascriptInterface
            public void jumpExternalUrl(String url) {
                WebNavigator.openExternalUrl(activity, url);
            }

            @android.webkit.JavascriptInterface
            public void setAppStatusBarTextColor(boolean darkMode) {
                StatusBarUtils.setStatusBarTextDark(activity, darkMode);
            }

            @android.webkit.JavascriptInterface
            public String getAppStatusBarHeight() {
                // The height is turned into text by concatenation because the bridge method
                // returns a String.
                return StatusBarUtils.getStatusBarHeight(activity) + "";
            }

            @android.webkit.JavascriptInterface
            public String getPushMessage() {
                // Read-and-clear: the cached message is handed out once and later calls get an
                // empty string until a new one is cached; WebPageCallback.pushPendingMessage
                // clears the same field, so whichever runs first consumes it.
                String message = PushMessageCache.pendingMessage;
                PushMessageCache.pendingMessage = "";
                return message;
            }

            @android.webkit.JavascriptInterface
            public void exitApp() {
                HsApplication.getInstance().exitApp();
            }

            @android.webkit.JavascriptInterface
            public void openScanQrCode() {
                Intent intent = new Intent(activity, ScanQrcodeActivity.class);
                // Request code 1: the scan result is delivered to the host activity's
                // onActivityResult, not to this bridge.
                activity.startActivityForResult(intent, 1);
            }

            @android.webkit.JavascriptInterface
            public boolean prepareShanYan() {
                // Reads the static readiness flag, which openLoginAuthStatus(false) resets.
                return ShanYanConfig.isShanyanSuccess;
            }

            @android.webkit.JavascriptInterface
            public void openShanYan() {
                ShanYanConfig.showAuthorizationPage(true, activity);

                // The hook is installed through a static setter, so each call replaces the
                // previous one; it routes the login view's web-page requests, with their type and
                // agreement flag, to WebNavigator.openLogin.
                LoginView.setGoWebPage(new LoginView.GoWebPage() {
                    @Override
                    public void goWebPage(int type, boolean isAgreement) {
                        WebNavigator.openLogin(activity, type, isAgreement, false);
                    }
                });
            }

            @android.webkit.JavascriptInterface
            public void finishWebLogin() {
                // Both branches post the same WebLoginSucBus event; the extra teardown runs only
                // while loginAuthorized is still false.
                if (!loginAuthorized) {
                    //关闭一键登陆授权页面并且关闭此页面
                    ShanYanConfig.destoryAuthorizationPage();
                    activity.finish();
                    EventBus.getDefault().post(new WebLoginSucBus(false, activity));
                } else {
                    EventBus.getDefault().post(new WebLoginSucBus(false, activity));
                }
            }

            @android.webkit.JavascriptInterface
            public boolean getAgreementCheckStatus() {
                return ShanYanManager.getCheckboxChoose();

            }

            @android.webkit.JavascriptInterface
            public void h5PayWxInfo(String orderInfoId) {
                // Without WeChat installed the call does nothing, with no toast.
                if (WxConfig.isInstallWx()) {
                    if (TextUtils.isEmpty(orderInfoId)) {
                        ToastUtils.showToast("微信支付订单号不对");
                        return;
                    }
                    // The order id goes to a fixed mini program path as its second argument.
                    WxShare.jumpWXMiniApp("/pages/index/index", orderInfoId, "YOUR_MINI_PROGRAM_ID");
                }
            }

            @android.webkit.JavascriptInterface
            public void h5ClipMiniApp(String json) {
                if (WxConfig.isInstallWx()) {
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.showToast("参数有误");
                        return;
                    }
                    // Same install check as above; the JSON supplies the mini program path and
                    // userName.
                    MiniAppBean miniApp = ArrayUtils.fromJson(json, MiniAppBean.class);
                    WxShare.openWXMiniApp(miniApp.path, miniApp.userName);
                }
            }

            @android.webkit.JavascriptInterface
            public void copyContent(String content) {
                // Rejects empty text and the literal "null" before touching the clipboard.
                if (TextUtils.isEmpty(content) || content.equals("null")) {
                    ToastUtils.showToast("文本异常");
                    return;
                }

                ClipboardUtils.copyText(activity, content);
            }

            @android.webkit.JavascriptInterface
            public void startInitLogin() {
                // Clears the stored user before starting LoadingActivity, then finishes this
                // activity so it is removed from the back stack.
                UserStore.logout();
                Intent intent = new Intent(activity, LoadingActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }

            @android.webkit.JavascriptInterface
            public void androidCanGoback(boolean canGoBack) {
                // The page reports whether it can handle back itself, and the value is kept in the
                // static BaseApplication.canGoBack.
                BaseApplication.canGoBack = canGoBack;
            }

            @android.webkit.JavascriptInterface
            public void saveFile(String fileInfo) {
                if (!hasStoragePermission()) {
                    if (XXPermissions.isDoNotAskAgainPermissions(activity, storagePermissions)) {
                        PermissionDialog.show(activity, webView, "存储权限使用说明：用于保存图片到相册");
                    }
                    requestPermissionsIfNeeded();
                    return;
                }

                // The kind is chosen by substring search in urlPath: any ".pdf" goes to the public
                // Downloads folder, otherwise any ".mp4" is fetched with a loading dialog, and
                // other URLs do nothing. For example ".../report.pdf?v=2" takes the first branch.
                DownloadFileInfo fileObj = ArrayUtils.fromJson(fileInfo, DownloadFileInfo.class);
                if (fileObj.urlPath.indexOf(".pdf") != -1) {
                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // fileName comes from the page, so it must resolve inside the Downloads
                    // folder; "../a.pdf" resolves outside and is refused.
                    if (!isInsideFolder(file, fileObj.fileName)) {
                        ToastUtils.showToast("文件保存失败");
                        return;
                    }
                    // The boolean result of the download decides which toast is shown; the target
                    // path is built the same way as the one checked above.
                    boolean isDown = WxShare.downloadUrlFile(fileObj.urlPath, file.getPath() + "/" + fileObj.fileName);
                    if (isDown) {
                        ToastUtils.showToast("出货清单已保存到手机\n保存地址：" + file.getPath() + "/" + fileObj.fileName);
                    } else {
                        ToastUtils.showToast("文件保存失败");
                    }
                } else if (fileObj.urlPath.indexOf(".mp4") != -1) {
                    LoadingDialog.showLoading(activity, "正在下载...", true);
                    // A millisecond timestamp keeps each saved video name distinct.
                    String fileName = "video" + System.currentTimeMillis() + ".mp4";
                        MediaDownloader.downloadFile(activity, fileObj.urlPath, fileName, new OnDownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // On success the dialog closes, the page is told, then the file is
                                // passed to insertVideo; callback must already be set by then.
                                LoadingDialog.dismissCurrent();
                                //回调js
                                callback.onSaveImagesResponse(true);
                                MediaDownloader.insertVideo(activity, file);
                                ToastUtils.showToast("下载成功～");
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.showToast("下载失败～");
                                LoadingDialog.dismissCurrent();
                                //回调js
                                callback.onSaveImagesResponse(false);
                            }
                        });
                }

            }

        };
    }

    /**
     * Read and write storage permissions, checked and requested together by each gate in this
     * class.
     */
    private static final String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private boolean hasStoragePermission() {
        return PermissionUtils.hasPermissions(activity, storagePermissions);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and the target must start
     * with the base plus a separator: an empty name resolves to the base itself and fails, a
     * sibling folder such as Download2 cannot pass on a shared prefix, and a null name becomes
     * "null" through String.valueOf. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, String.valueOf(name)).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing unless PermissionConfig.autoRequest is true, or when access is already held;
     * the request uses code 0, so the answer reaches the activity's onRequestPermissionsResult.
     */
    private void requestPermissionsIfNeeded() {
        if (!PermissionConfig.autoRequest) return;
        if (!PermissionUtils.hasPermissions(activity, storagePermissions)) {
            activity.requestPermissions(storagePermissions, 0);
        }
    }

    /**
     * Called once per base64 string: the dialog closes with a success toast only when the last
     * index reports success, while any failure closes it and shows a failure toast at once.
     */
    private void saveBase64Image(ImageSaver saver, String[] list, int index) {
        Log.d("file:", list[index]);
        Bitmap bitmap = WxShare.base64ToBitmap(list[index]);
        saver.saveBitmap(activity, bitmap, new SaveResultListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    if (index == list.length - 1) {
                        LoadingDialog.dismissCurrent();
                        ToastUtils.showToast("下载成功～");
                    }
                } else {
                    LoadingDialog.dismissCurrent();
                    ToastUtils.showToast("下载失败～");
                }
            }
        });
    }

    @Override
    public void getPhoneInfoStatus(boolean flag) {
        // A failed phone-info fetch closes any loading dialog; exceptions from dismissing are
        // ignored, and success does nothing here.
        if (!flag) {
            try {
                LoadingDialog.dismissCurrent();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void openLoginAuthStatus(boolean flag) {
        // Keeps the flag for finishWebLogin; a false report also clears isShanyanSuccess, so
        // prepareShanYan answers false afterwards.
        loginAuthorized = flag;
        if (!flag) {
            ShanYanConfig.isShanyanSuccess = false;
        }
    }

    @Override
    public void getTokenStatus(boolean flag, String token, boolean end) {
        // The token is used only when flag is true; end is passed through unchanged to
        // loginByToken.
        if (flag) {
            LoginHelper loginHelper = new LoginHelper(activity);
            loginHelper.loginByToken(token, end);
        }
    }

    private void saveImagesFromUrls(String[] imageList) {
        if (!hasStoragePermission()) {
            if (XXPermissions.isDoNotAskAgainPermissions(activity, storagePermissions)) {
                PermissionDialog.show(activity, webView, "存储权限使用说明：用于保存图片到相册");
            }
            requestPermissionsIfNeeded();
            return;
        }
        // ImageSaver.loadNext works through the list, and each result it reports goes to the page
        // through callback before the toast, so callback must already be set.
        ToastUtils.showToastWithIcon("图片下载中", R.mipmap.ic_hour);
        ImageSaver saver = new ImageSaver(activity);
        saver.loadNext(imageList, new SaveResultListener() {
            @Override
            public void onResult(boolean success) {
                //回调js
                callback.onSaveImagesResponse(success);
                if (success) {
                    ToastUtils.showToastWithIcon("图片下载成功", R.mipmap.ic_hour);
                } else {
                    ToastUtils.showToast("图片下载失败");
                }
            }
        });
    }

    /**
     * 设置回调
     *
     * @param callback 网页回调接口
     */
    public void setCallback(WebPageCallback callback) {
        this.callback = callback;
    }
}
