/*
 * Sends share and launch requests to WeChat through the SDK handle that WxConfig creates. Each
 * share method fills a WXMediaMessage with one media object and wraps it in a SendMessageToWX.Req,
 * whose transaction comes from buildTransaction, before sending it. Image thumbnails go through
 * compressBitmap and, where raw bytes are needed, through bmpToByteArray. Network images are
 * loaded with Glide, so those requests are sent later from its callback, while file sharing
 * downloads synchronously first. WxConfig must be constructed before this class is first used,
 * because api is copied from it once at class initialisation.
 */
package com.zenvovel.third.wx;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.third.R;
import com.bumptech.glide.Glide;
import com.hs.suite.ui.widget.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WxShare {
    /**
     * Read once when the class initialises, so a WxConfig created later does not update this copy;
     * the two mini-program methods read WxConfig.iwxapi directly instead.
     */
    private static IWXAPI api = WxConfig.iwxapi;
    private static final int THUMB_SIZE = 150;

    /**
     * 微信分享 文字
     */
    public static void shareTxt(String content){

        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text doubles as the description, and the request always targets a chat session.
        msg.description= content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /**
     * 微信分享 视频
     */
    public static void wxShareVideo(Context context,String videoUrl){

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        // Title and description are fixed strings, and the thumbnail is always the bundled logo,
        // scaled to 100 by 100 and turned into PNG bytes. The video goes to the timeline scene.
        msg.title = "视频标题";
        msg.description = "视频描述";
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
        msg.thumbData = bmpToByteArray(compressBitmap(thumb));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 微信分享网页
     * @param webPageUrl 网页地址
     * @param title 网页标题
     * @param description 网页文字
     * @param thumbResId 缩略图资源id，为0时使用imageUrl或默认图标
     */
    public static void shareWebPage(Context context,String imageUrl,String webPageUrl , String title, String description, int thumbResId){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // thumbResId 0 selects imageUrl or, if that is empty, the bundled logo; any other value is
        // decoded as a drawable resource id.
        if (thumbResId ==0){
            if (TextUtils.isEmpty(imageUrl)){
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo);
                msg.setThumbImage(compressBitmap(thumb));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction =  buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }else {
                // Only onResourceReady sends, after Glide has loaded the image asynchronously. The
                // message built above is captured and completed at that point, so a load that
                // never succeeds sends nothing.
                Glide.with(context).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap thumb = ((BitmapDrawable) resource).getBitmap();
                        msg.setThumbImage(compressBitmap(thumb));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction =  buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);


                    }
                });
            }
        }else {
            // As in the other two branches, the thumbnail is scaled to 100 by 100 and the request
            // goes to a chat session with a webpage transaction.
            msg.setThumbImage( compressBitmap( BitmapFactory.decodeResource(context.getResources(),thumbResId)));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction =  buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 跳转小程序
     * @param path 小程序路径
     * @param params 跳转小程序内的参数
     * @param orginID 小程序原始ID
     */
    public static void jumpWXMiniApp(String path , String params,String orginID){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orginID; // 填小程序原始id
        // Params are appended as-is as one query parameter; for example, path pages/home with
        // params 42 becomes pages/home?params=42.
        req.path = path + "?params="+params;        //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        WxConfig.iwxapi.sendReq(req);
    }
    /**
     * 打开小程序
     * @param path 小程序路径
     * @param orginID 小程序原始ID
     */
    public static void openWXMiniApp(String path , String orginID){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orginID; // 填小程序原始id
        // Unlike jumpWXMiniApp, the path is passed through unchanged, so any query must already be
        // in it.
        req.path = path;        //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        WxConfig.iwxapi.sendReq(req);
    }

    /**
     * 分享图文
     * @param imageUrl  图片网络地址
     * @param scene 分享入口 SendMessageToWX.Req.WXSceneSession:会话,WXSceneTimeline:朋友圈,WXSceneFavorite:收藏
     */
    public static void sharePicture(Context context,String imageUrl,int scene,String base64Url){
        // A non-empty base64Url wins over imageUrl, and the toast shows only when both are empty.
        // A network image is shared later, from Glide's callback.
        if (TextUtils.isEmpty(base64Url)){
            if (TextUtils.isEmpty(imageUrl)){
                ToastUtils.showToast("图片链接不正确");
            }else {
                Glide.with(context).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        wxSharePic(bitmap,scene);
                    }
                });
            }
        }else {
            wxSharePic(base64ToBitmap(base64Url),scene);
        }

    }

    /**
     * base64 转换 bitmap
     */
    public static Bitmap base64ToBitmap(String Base64Url) {

        // Expects a data-URI style string and decodes only the segment after the first comma, e.g.
        // data:image/png;base64,<payload> yields the payload. A string with no comma makes the
        // index throw.
        String SplitLine=Base64Url.split(",")[1];
        byte[] bytes= Base64.decode(SplitLine,Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0,bytes.length);
    }
    /**
     * 分享图片
     */
    private static void wxSharePic(Bitmap image,int scene){
        // The full bitmap goes into the image object, while a 100 by 100 scaled copy, as PNG
        // bytes, becomes the thumbnail. The scene comes straight from the caller.
        WXImageObject imageObject = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumb = compressBitmap(image);
        msg.thumbData  = bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 分享文件
     */
    public static void wxShareFile(Context context,String title,String fileUrl,int scene){
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            String path = downloadDir.getPath()+"/"+title;
            String basePath = downloadDir.getCanonicalPath();
            // Canonicalising both paths rejects titles that resolve outside Downloads, such as
            // ../x.pdf. It also rejects an empty title, because Downloads/ resolves to the
            // directory itself, which lacks the trailing separator.
            if (!new File(path).getCanonicalPath().startsWith(basePath + File.separator)) {
                Log.d("wxShareFile", "invalid file name: " + title);
                return;
            }
            // The download runs synchronously on the calling thread before the share request is
            // built; a failed download shares nothing.
            if (!downloadUrlFile(fileUrl,path)) {
                return;
            }
            WXFileObject fileObject = new WXFileObject();
            // The message points at the local downloaded copy, not at fileUrl.
            fileObject.filePath = path;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = fileObject;
            msg.title = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("file");
            req.message = msg;
            req.scene = scene;
            // Any exception from path resolution or sending ends up in the catch, and nothing is
            // shared.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * 打开微信
     */
    public static void openWechat(Context context){
        // A not-installed result and a missing launcher activity both end in the same toast.
        if( WxConfig.getWXInstallStatus()){
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Needed because the given context may not be an Activity, and starting an
                // activity from such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
            }
        }else {
            ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
    /**
     * 生成一个用于识别分享的请求标识
     */
    private static String buildTransaction(final String type) {
        // For example, token abc and type img give uid_abc_wx_img. A null type leaves the suffix
        // empty, and a null token appears as the text null.
        return "uid_" +AkUserManager.getToken() + "_wx_" + (type == null ? "" : type);
    }
    /**
     * 下载网络文件
     */
    public static boolean downloadUrlFile(String strurl, String filePath) {
        try{
            URL url = new URL(strurl);
            File file = new File(filePath);
            try (InputStream is = url.openStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buff = new byte[2048];
                int ch = 0;
                // Copies in 2 KB chunks until read reports no more bytes; an existing file at
                // filePath is overwritten. Both streams are closed, also when a read or write fails.
                while ((ch = is.read(buff, 0, buff.length)) > 0) {
                    fos.write(buff, 0, ch);
                }
                fos.flush();
            }
            // Reached only after the whole stream is copied. Any exception, including a malformed
            // URL, returns false and may leave a partly written file behind.
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 获取bitmap的字节码
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Integer division logs whole kilobytes, e.g. 1500 bytes as 1kb. toByteArray makes a fresh
        // copy each call, once for the log and once for the result.
        Log.d("bmpToByteArray",output.toByteArray().length/1024+"kb");
        return output.toByteArray();
    }
    /**
     * 压缩bitmap
     */
    private static Bitmap compressBitmap(Bitmap bitmap){
        // Scales to exactly 100 by 100 with filtering and ignores aspect ratio, so a 400 by 200
        // image becomes a square thumbnail, shrunk four times horizontally but only twice
        // vertically.
        return Bitmap.createScaledBitmap(bitmap, 100, 100,  true);
    }
}
