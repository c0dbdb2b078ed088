/*
 * Downloads a URL into the public Downloads folder and passes progress, success and failure on to
 * an OnDownloadListener; separately, it registers an existing video file with MediaStore.
 * downloadFile only starts the request, and its results arrive later through the callbacks.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenvovel.update.OnDownloadListener;

import java.io.File;

import download.DownloadClient;
import callback.DownloadRequest;
import model.DownloadProgress;
import model.DownloadResponse;
import logging.AppLog;

public class MediaDownloader {

    public static void downloadFile(Context context, String url, String fileName, OnDownloadListener listener) {
        // The target is the public Downloads directory plus the given name; the request receives
        // its parent folder and the name separately.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName);
        DownloadClient.<File>get(url)
                .execute(new DownloadRequest(file.getParent(), fileName) {
                    @Override
                    public void downloadProgress(DownloadProgress progress) {
                        AppLog.info("progress=" + (progress.fraction * 100));
                        // fraction runs from 0 to 1; for example, 0.457 is logged as 45.7 and cut
                        // to 45 for the listener.
                        int progressPc = (int) (progress.fraction * 100);
                        listener.onProgress(progressPc);
                    }

                    @Override
                    public void onStart(com.lzy.okgo.request.base.Request<File, ? extends com.lzy.okgo.request.base.Request> request) {
                        AppLog.info("onStart");
                    }

                    @Override
                    public void onError(DownloadResponse<File> response) {
                        AppLog.error(response.getException());
                        // The listener gets only a fixed message; the exception itself goes to the
                        // log.
                        listener.onError("download occur error");
                    }

                    @Override
                    public void onFinish() {
                        AppLog.info("onFinish");
                    }

                    @Override
                    public void onSuccess(DownloadResponse<File> response) {
                        AppLog.info("onSuccess");
                        // The response body is the downloaded file, handed to the listener.
                        listener.onSuccess(response.body());
                    }

                });
    }

    /**
     * Adds a row with the file's absolute path, size and a fixed MP4 type. DATE_ADDED is in
     * seconds, which is why the millisecond clock is divided by 1000. The returned URI is not
     * checked.
     */
    public static void insertVideo(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
