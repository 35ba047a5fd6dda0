/*
 * makeLocalFileUri turns a file under the app's cache or files folder into a content URI whose
 * first path segment names that folder. openFile reverses the mapping: it takes the first segment
 * as the root, rebuilds the path under that root's canonical directory and opens it in the
 * requested mode. Both sides compare canonical paths, so links and '..' segments are resolved
 * before the containment check. saveBitmapToFile writes a PNG wherever it is told. query, insert,
 * update, delete and getType do nothing.
 */
package com.lanlaza.sdk.assetstore.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands out content URIs for files in the app's own cache and files folders, under the authority
 * "&lt;package name&gt;.provider" (content://&lt;authority&gt;/cache/... or /files/...), and serves
 * them through openFile. Anything outside those two folders is refused.
 */
public class LocalFileProvider extends ContentProvider {
    private static final String TAG = "LocalFileProvider";
    private static final String ROOT_CACHE = "cache";
    private static final String ROOT_FILES = "files";

    public static Uri makeLocalFileUri(Context context, File file) {
        String path = canonicalPath(file);
        for (String root : new String[]{ROOT_CACHE, ROOT_FILES}) {
            String rootPath = canonicalPath(rootDir(context, root));
            // Appending the separator keeps a sibling such as cache2 from matching cache, and it
            // rejects the root folder itself.
            if (path.startsWith(rootPath + File.separator)) {
                // The rest of the path is encoded with '/' allowed, then appended as already
                // encoded, so its slashes stay segment separators while spaces and other
                // characters are escaped.
                return new Uri.Builder().scheme("content")
                        .authority(context.getPackageName() + ".provider")
                        .appendPath(root)
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("not in the app's cache or files folder: " + file);
    }

    /**
     * Writes the bitmap as PNG to dir/fileName and returns the file, or null when it cannot be
     * written.
     */
    public static File saveBitmapToFile(File dir, String fileName, Bitmap bitmap) {
        File file = new File(dir, fileName);
        // try-with-resources closes the stream on both paths; an IOException from opening or
        // closing the file yields null.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToFile: " + file, e);
            return null;
        }
    }

    private static File rootDir(Context context, String root) {
        // Any name other than cache maps to the files folder, so callers check the name before
        // calling this.
        return ROOT_CACHE.equals(root) ? context.getCacheDir() : context.getFilesDir();
    }

    /**
     * Falls back to the absolute path when canonicalization fails, so the prefix checks still
     * compare paths, only without links resolved.
     */
    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up: the folders are derived from the Context on each call.
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // A URI with no path segments yields a null root, which the next check refuses.
        String root = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!ROOT_CACHE.equals(root) && !ROOT_FILES.equals(root)) {
            throw new FileNotFoundException("no such root: " + uri);
        }
        String rootPath = canonicalPath(rootDir(getContext(), root));
        // getPath is the decoded path starting with '/', so dropping root.length()+1 characters
        // strips the root segment and keeps the rest. For example, /cache/img/a.png leaves
        // /img/a.png, giving rootPath/img/a.png.
        File file = new File(rootPath, uri.getPath().substring(root.length() + 1));
        // Canonicalizing the rebuilt file resolves '..' and links, so a path such as
        // /files/../../x ends outside rootPath and is refused.
        if (!canonicalPath(file).startsWith(rootPath + File.separator)) {
            throw new FileNotFoundException("outside the app's folders: " + uri);
        }
        // parseMode throws IllegalArgumentException for a mode string it does not recognise, such
        // as anything other than r, w, wt, wa, rw or rwt.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
