/*
 * Saves images into the device gallery, either a single bitmap or a batch of URLs that Glide
 * downloads one at a time. saveBitmap writes a JPEG into the cache directory and hands the file to
 * saveToGallery. loadNext downloads the URL at the next index, and its success callback calls
 * saveToGallery with loadNext set, which calls loadNext again, so the batch advances one image per
 * round. The index, URL array and listener are instance state shared across these calls, so two
 * batches running on one instance would share the same index.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.hs.suite.ui.widget.ToastUtils;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import app.util.FileUtils2;

public class ImageSaver {

    private Context context;

    private SaveResultListener callback;

    /**
     * Position of the last URL started in the current batch; -1 means no batch is running, so the
     * next loadNext starts at index 0.
     */
    private int index = -1;

    private static String IMAGE_CACHE_DIR = "/image_manager_disk_cache/";

    private String[] urls;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * Looks up the type from the file name's extension first. The fallback decodes only the image
     * bounds, so no pixels are loaded, and it can still give null if the file is not a decodable
     * image.
     */
    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();

        String type = fileNameMap.getContentTypeFor(file.getName());
        if (type == null) {
            // No extension (a saved bitmap or a cached download): the image itself tells its type.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            type = options.outMimeType;
        }
        return type;
    }

    /**
     * Reads the file-system path from the DATA column of the first row for the given content URI.
     */
    private String getImagePath(Uri externalContentUri, Context context) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(externalContentUri, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imgPath = cursor.getString(columnIndex);
        cursor.close();
        return imgPath;
    }

    public void saveBitmap(Context context, Bitmap bitmap, SaveResultListener callBack) {
        if (bitmap == null) {
            return;
        }
        // The file name is the current time in milliseconds and has no extension, which is why
        // getMimeType needs its decoding fallback.
        String filePath = context.getCacheDir() + IMAGE_CACHE_DIR;
        try {
            FileUtils2.ensureDirectory(filePath);
            File file = new File(filePath, "" + System.currentTimeMillis());
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG at quality 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
                // Passes false so that saving one bitmap does not advance a URL batch.
                saveToGallery(context, file, false);
                if (callBack != null) {
                    // saveToGallery catches its own copy and insert exceptions, so true here means
                    // the cache file was written, not that the gallery insert worked.
                    callBack.onResult(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onResult(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onResult(false);
            }
        }

    }

    // Downloads and saves the URLs one after another; each saved image triggers the next call.
    public void loadNext(String[] urls, SaveResultListener callback) {
        this.urls = urls;
        this.callback = callback;
        // Example with three URLs: successive calls move index from -1 to 0, 1 and 2; the fourth
        // call finds 2 equal to length minus 1, resets index and reports true for the whole batch.
        if (index == (urls.length - 1)) {
            index = -1;
            callback.onResult(true);
        } else {
            index = index + 1;
            String imgUrl = urls[index];
            Glide.with(context)
                    .downloadOnly()
                    .load(imgUrl)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            ImageSaver.this.callback.onResult(false);
                            ToastUtils.showToast(index + "");
                            // The batch ends here, so the next one starts at its first address.
                            index = -1;
                            // Returning false lets Glide also notify its target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Passing true makes saveToGallery call loadNext afterwards, which
                            // starts the next download or ends the batch.
                            ImageSaver.this.saveToGallery(context, resource, true);
                            return false;
                        }
                    })
                    .preload();
        }
    }

    public void saveToGallery(Context context, File file, boolean loadNext) {
        Log.d("filePath::", file.getAbsolutePath());
        // From Android Q on, the file is copied in through MediaStore under a relative path;
        // earlier versions use insertImage and a media-scanner broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file));
            // The image goes into the DCIM folder of shared storage under the file's own name.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // Not saved, but the rest of the batch goes on.
                if (loadNext) {
                    loadNext(urls, this.callback);
                }
                return;
            }
            try (OutputStream outputStream = resolver.openOutputStream(uri);
                 FileInputStream fis = new FileInputStream(file)) {
                // A failed copy is only logged; the row inserted above remains and the batch still
                // continues below.
                FileUtils.copy(fis, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String uriString = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        file.getAbsolutePath(),
                        file.getName(),
                        ""
                );
                // insertImage returns a content URI string, which is resolved to a real path so
                // the scanner broadcast can point at the file.
                File imageFile = new File(getImagePath(Uri.parse(uriString), context));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            } catch (FileNotFoundException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Reached after either branch, including after a logged failure, so one bad image does not
        // stop the batch.
        if (loadNext) {
            loadNext(urls, this.callback);
        }
    }
}
