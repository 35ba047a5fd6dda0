/*
 * Serves Volley's ImageLoader. A lookup tries memory first, then decodes the file from disk and
 * promotes it into memory. A store writes to disk first, then to memory. The memory limit comes
 * from the screen size and is counted in bitmap bytes, so eviction follows pixel memory rather
 * than entry count.
 */
package com.lanlaza.app.assetlibrary.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Two-level image cache: an in-memory LRU sized in bytes, backed by PNG files under files/images
 * named after the MD5 of the whole cache key (URL and requested size).
 */
public class LruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private final static String TAG = LruImageCache.class.getSimpleName();
    private final static long FILE_CACHE_SOFT_TTL = (7 * 24 * 60 * 60 * 1000);
    private final static long FILE_CACHE_TTL = 60480000000L;
    private File mImageFileFolder;

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Counts entries in bytes, so the maximum from getCacheSize acts as a byte budget.
        return getBitmapSize(key, bitmap);
    }

    public LruImageCache(Context context) {
        super(getCacheSize(context));
        mImageFileFolder = new File(context.getFilesDir(), "images");
        if (!mImageFileFolder.exists()) mImageFileFolder.mkdirs();
    }

    protected int getBitmapSize(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = get(url);
        if (bitmap == null) {
            // On a memory miss, a decoded file is put back into memory so the next lookup skips
            // decoding.
            bitmap = getImageFromDisk(url);
            if (url != null && bitmap != null && !bitmap.isRecycled()) {
                put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Disk is written before memory, so each new image costs a PNG encode on the calling
        // thread.
        putImageToDisk(url, bitmap);
        put(url, bitmap);
    }

    private void putImageToDisk(String url, Bitmap bitmap) {
        if (url != null && bitmap != null && !bitmap.isRecycled()) {
            String filename = CommonUtils.md5(url);
            File file = new File(mImageFileFolder, filename);
            if (file != null) {
                // An existing file is never rewritten, so the first bitmap stored under a name
                // stays. A failed write leaves no file behind, and the memory entry is still stored.
                if (!file.exists()) {
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        if (!written) {
                            file.delete();
                        }
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                        file.delete();
                    }
                }
            }
        }
    }

    private Bitmap getImageFromDisk(String url) {
        String filename = CommonUtils.md5(url);
        File file = new File(mImageFileFolder, filename);
        if (file != null) {
            if (file.exists()) {
                // decodeFile returns null for a file it cannot decode, and getBitmap treats that
                // as a miss.
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }

        return null;
    }

    public static int getCacheSize(Context ctx) {
        final DisplayMetrics displayMetrics = ctx.getResources().
                getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        // Allows 30 bytes per screen pixel. For example, a 1080 × 1920 screen gives 62,208,000
        // bytes.
        final int screenBytes = screenWidth * screenHeight * 30;

        return screenBytes;
    }

}
