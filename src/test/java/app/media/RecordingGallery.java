/*
 * A ContentProvider the tests install in place of the system media store. insert keeps a copy of
 * each row and returns the given URI with the row's index as its id. openFile and query take that
 * id back out of the URI to reach the matching cache file and stored values.
 */
package app.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's media store for the tests: keeps each inserted row, answers it back, and
 * keeps the file written to it. Like the platform's, it takes names without a known extension.
 */
public class RecordingGallery extends ContentProvider {
    /**
     * uris.get(i) and rows.get(i) come from the same insert, and i is the id inside that URI.
     */
    public final List<Uri> uris = new ArrayList<>();
    public final List<ContentValues> rows = new ArrayList<>();

    public static RecordingGallery install() {
        // Registers the provider under the "media" authority used by MediaStore URIs, so the
        // content resolver sends those calls here.
        return Robolectric.buildContentProvider(RecordingGallery.class).create("media").get();
    }

    public File file(int row) {
        // The path depends only on the row index, so tests can read back what was written without
        // going through the provider.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + row);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the values so later changes by the caller cannot alter the recorded row.
        rows.add(new ContentValues(values));
        // The id is the new row's index: the first insert returns ".../0", the second ".../1".
        uris.add(ContentUris.withAppendedId(uri, rows.size() - 1));
        return uris.get(uris.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is created when absent and opened for writing.
        return ParcelFileDescriptor.open(file((int) ContentUris.parseId(uri)),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
        int id = (int) ContentUris.parseId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        // An id with no stored row gives an empty cursor that still has the requested columns; for
        // example, id 3 with no rows gives no rows.
        if (id >= rows.size()) return cursor;
        Object[] values = new Object[projection.length];
        // Each requested column is read from the row by name; a name the row lacks gives null.
        for (int i = 0; i < projection.length; i++) values[i] = rows.get(id).get(projection[i]);
        cursor.addRow(values);
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
