package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

// Stand-in for AndroidX's FileProvider, with one root-path mapping: every file is shared as
// content://<authority>/root/<absolute path>, and openFile maps that back to the file. The paths xml
// named by the provider's android.support.FILE_PROVIDER_PATHS meta-data may be declared but is not
// read. Declare it in a manifest as a <provider> with android:grantUriPermissions="true"
// (or register it with the test's content resolver) under the authority getUriForFile is given.
public class FileProvider extends ContentProvider {
    private static final String TAG = "FileProvider";
    private static final String ROOT_NAME = "root";

    /**
     * AndroidX's FileProvider throws IllegalArgumentException for a file outside its configured
     * roots, but this stub maps any file at all.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/" + ROOT_NAME + Uri.encode(path, "/")).build();
        Log.i(TAG, "getUriForFile " + file + " -> " + uri);
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileFor(uri);
        Log.i(TAG, "openFile " + uri + " " + mode + " -> " + file);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // The file's display name and size, the columns content resolvers ask a file provider for.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // A projection column other than name or size is kept here with a null value, while
        // AndroidX's FileProvider leaves such columns out of the cursor.
        String[] columns = projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = file.length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    // The MIME type from the file's extension, application/octet-stream when unknown.
    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX's FileProvider deletes the file and returns 1 or 0, but this stub throws
        // instead.
        throw new UnsupportedOperationException("No external deletes");
    }

    private static File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        String prefix = "/" + ROOT_NAME + "/";
        if (path == null || !path.startsWith(prefix)) {
            throw new FileNotFoundException("No root for " + uri);
        }
        try {
            return new File(path.substring(prefix.length() - 1)).getCanonicalFile();
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to resolve " + uri);
        }
    }
}
