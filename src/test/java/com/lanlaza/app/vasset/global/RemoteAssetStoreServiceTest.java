/*
 * Tests RemoteAssetStoreService as the editor reaches it through IRemoteService. bind builds the
 * service with the editor's bind intent and wraps its binder so calls are parceled like calls from
 * another process. collect gives each callback its own slot in a shared array. The test issues a
 * featured-list request and two image requests without waiting, then checks all three answers.
 */
package com.lanlaza.app.vasset.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanlaza.app.StoreHost;
import com.lanlaza.sdk.assetstore.IRemoteService;
import com.lanlaza.sdk.assetstore.IRemoteServiceCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C3: the editor asks the store for its featured list and images through IRemoteService. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAssetStoreServiceTest {
    @Rule
    public final StoreHost host = new StoreHost();

    /** RemoteAssetStoreService bound by the editor, across a Binder as from its own process. */
    public static IRemoteService bind(StoreHost host) {
        // The action, the editor's package and a market id extra of "google" form the bind intent
        // the service receives.
        Intent bind = new Intent("com.lanlaza.app.assetstore.action.bind.RemoteAssetStoreService")
                .setClass(host.app, RemoteAssetStoreService.class).setPackage(StoreHost.EDITOR)
                .putExtra("AssetStore.intent.extra.MarketId", "google");
        // onBind is called directly on a created service instead of going through bindService.
        IBinder local = Robolectric.buildService(RemoteAssetStoreService.class, bind).create().get().onBind(bind);
        // A fresh Binder with no local interface makes asInterface return the proxy, so arguments
        // and results are parceled.
        return IRemoteService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        });
    }

    /** Calls back into results, null answers as an empty Bundle. */
    public static IRemoteServiceCallback collect(final Bundle[] results, final int slot) {
        return new IRemoteServiceCallback.Stub() {
            @Override
            public void onResult(Bundle result) {
                // A null answer is stored as Bundle.EMPTY, so the slot still becomes non-null and
                // the wait below can end.
                results[slot] = result != null ? result : Bundle.EMPTY;
            }
        };
    }

    @Test
    public void featuredListAndImagesReachTheCaller() throws Exception {
        IRemoteService store = bind(host);
        Bundle[] results = new Bundle[3];
        // All three requests go out before any answer arrives; each callback fills only its own
        // slot.
        store.getFeaturedList("en", 320, 180, 0, collect(results, 0));
        store.getImage(host.server.getUrl() + "/images/101_s.png", collect(results, 1));
        store.getImage(host.server.getUrl() + "/images/999_s.png", collect(results, 2));
        StoreHost.idleUntil("the answers", () -> results[0] != null && results[1] != null && results[2] != null);

        // The featured list arrives as a string under featured_list and must name all five assets.
        String featured = results[0].getString("featured_list");
        for (String title : new String[]{"Sunny Trip", "Road Movie", "Picnic", "Summer Pop", "Rain Piano"}) {
            assertTrue(featured, featured.contains(title));
        }
        Bitmap image = results[1].getParcelable("image_file");
        // The served image decodes to a 32-pixel-wide Bitmap, and a file URI comes with it.
        assertEquals(32, image.getWidth());
        assertTrue(results[1].getParcelable("file_uri") != null);
        // The server holds no image 999, so that answer carries no image_file.
        assertNull(results[2].getParcelable("image_file"));
    }
}
