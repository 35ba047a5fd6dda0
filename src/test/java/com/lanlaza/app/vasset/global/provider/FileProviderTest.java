package com.lanlaza.app.vasset.global.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanlaza.sdk.assetstore.provider.LocalFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/** C4: getImage's cached file goes out as a content URI of the app's provider and reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void servesTheAppsOwnFilesAndNothingElse() throws Exception {
        File image = LocalFileProvider.saveBitmapToFile(app.getCacheDir(), "aHR0cDovL2EvYi5wbmc=",
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        Uri uri = LocalFileProvider.makeLocalFileUri(app, image);

        assertEquals("content://com.lanlaza.app.vasset.global.provider/cache/aHR0cDovL2EvYi5wbmc%3D", uri.toString());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[(int) image.length() + 1];
            assertEquals(image.length(), in.read(read));
        }

        Files.write(new File(app.getDataDir(), "secret").toPath(), new byte[]{1});
        try {
            app.getContentResolver().openInputStream(Uri.parse("content://com.lanlaza.app.vasset.global.provider/cache/..%2Fsecret"));
            fail("a file outside the app's folders was served");
        } catch (FileNotFoundException expected) {
            // refused
        }
    }
}
