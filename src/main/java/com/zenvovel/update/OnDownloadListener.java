/*
 * Callbacks for one apk download: the finished file, whole-percent progress, or an error message.
 */
package com.zenvovel.update;

import java.io.File;

public interface OnDownloadListener {
    void onSuccess(File file);

    void onProgress(int progress);

    void onError(String msg);
}
