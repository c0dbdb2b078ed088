/*
 * File helpers: create a folder path, turn a media content URI into a File via its data column,
 * and delete a file or folder tree.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils2 {

    /**
     * 确保文件夹存在
     */
    public static boolean ensureDirectory (String path) {
        File file = new File(path);

        // Returns true when anything exists at the path, whether a folder or a plain file.
        if (file.exists()) {
            return true;
        }

        return file.mkdirs();
    }

    public static File getFileFromUri (Context context, Uri uri) {

        if (uri == null) {
            return null;
        }

        // Asks the content resolver for the media data column, which holds the file path.
        String[] filePathColumns = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, filePathColumns, null, null, null);

        if (cursor != null) {
            try {
                // 从游标取得文件；空游标没有文件
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // getColumnIndexOrThrow throws if the column is absent; the finally block still
                // closes the cursor.
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumns[0]));

                return new File(filePath);
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 删除文件或整个文件夹
     */
    public static boolean delete (File file) {
        // listFiles gives null for a plain file or on an I/O error, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are removed first because a folder can only be deleted once it is empty; the
        // result reports only this top-level delete.
        return file.delete();
    }
}
