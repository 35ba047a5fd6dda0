/*
 * Checks that an image fetched through the remote store service's getImage comes back as a content
 * URI of the app's exported provider, and that reading the URI gives the cached file's bytes. The
 * same URL is asked for twice, and both answers must carry one URI of a fixed form.
 */
package com.lanlaza.app.vasset.global.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.vasset.global.RemoteAssetStoreServiceTest;
import com.lanlaza.sdk.assetstore.IRemoteService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** C4: the image getImage cached goes out as a content URI of the app's provider and reads back. */
@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {
    @Rule
    public final StoreHost host = new StoreHost();

    @Test
    public void servesTheImageGetImageCached() throws Exception {
        IRemoteService store = RemoteAssetStoreServiceTest.bind(host);
        String url = host.server.getUrl() + "/images/201_s.png";
        // One slot per call: each collect callback fills its own slot, and idleUntil polls until
        // that slot is set.
        Bundle[] results = new Bundle[2];
        store.getImage(url, RemoteAssetStoreServiceTest.collect(results, 0));
        // Waiting here lets the first fetch finish writing its file before the same URL is asked
        // for again.
        StoreHost.idleUntil("the image", () -> results[0] != null);
        // the second time the cached file answers
        store.getImage(url, RemoteAssetStoreServiceTest.collect(results, 1));
        StoreHost.idleUntil("the cached image", () -> results[1] != null);

        Uri uri = results[0].getParcelable("file_uri");
        // the calling app opens it
        assertTrue(host.app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).exported);
        assertEquals(uri, results[1].getParcelable("file_uri"));
        assertEquals("content://com.lanlaza.app.vasset.global.provider/cache/"
                + android.util.Base64.encodeToString(url.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP), uri.toString());
        // The encoded segment doubles as the file's name directly under the cache directory.
        File cached = new File(host.app.getCacheDir(), uri.getLastPathSegment());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = host.app.getContentResolver().openInputStream(uri)) {
            // Copies one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                read.write(b);
            }
        }
        assertArrayEquals(Files.readAllBytes(cached.toPath()), read.toByteArray());
    }
}
