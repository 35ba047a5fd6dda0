/*
 * Robolectric tests for the purchased-assets screen, which groups a signed-in user's purchases
 * into one ViewPager tab per category or shows an empty state. Each test enters the store and
 * signs in first. bought records a purchase through the app's own InApp registration, then fetches
 * the asset's download link, and each step waits on an AtomicBoolean set by its callback. The
 * screen is built or refreshed after those purchases, and the tests wait for a pager adapter or
 * the error layout before asserting.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.vasset.global.iap.GooglePurchased;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** U9: the purchased assets (DownloadHistoryRequest), one tab per category. */
@RunWith(RobolectricTestRunner.class)
public class PurchasedAssetActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    @Before
    public void setUp() throws Exception {
        host.enterStore();
        StoreHost.signIn("kim@example.com");
    }

    /**
     * Test-only: a paid purchase as the billing service would report it (the stand-in never does),
     * registered with the server as the app registers one, then downloaded.
     */
    private void bought(int assetIndex, String sku) throws Exception {
        // Product id, order id and token come from the arguments, so asset 102 gets order id
        // GPA.102 and token token-102 and each purchase stays distinct.
        GooglePurchased purchased = new GooglePurchased(assetIndex, new Purchase("{\"productId\":\"" + sku
                + "\",\"orderId\":\"GPA." + assetIndex + "\",\"purchaseToken\":\"token-" + assetIndex + "\",\"purchaseTime\":1}", ""));
        AtomicBoolean done = new AtomicBoolean();
        InApp.getInstance().registerPurchasedProduct(purchased).subscribe(response -> done.set(true));
        StoreHost.idleUntil("the purchase registered", done::get);
        // Resetting the flag makes the next wait depend on the link callback, not on the
        // registration that already set it.
        done.set(false);
        // Fetching the link is the download step, and its order decides the tab order checked
        // below.
        AssetStoreSession.getInstance(host.app).getDownloadLink(assetIndex).onResultAvailable((task, event, link) -> done.set(true));
        StoreHost.idleUntil("the download link", done::get);
    }

    @Test
    public void oneTabPerCategoryOfThePurchasedAssets() throws Exception {
        // Templates are downloaded first and music second, which is why music leads the tabs.
        bought(102, "template_road_movie");
        bought(202, "bgm_rain_piano");
        PurchasedAssetActivity purchased = Robolectric.buildActivity(PurchasedAssetActivity.class).setup().get();
        ViewPager pager = purchased.findViewById(R.id.viewpager);
        // The adapter is set only once the purchase history has loaded, so a null adapter means
        // still loading.
        StoreHost.idleUntil("the purchased assets", () -> pager.getAdapter() != null);

        View strip = purchased.findViewById(R.id.pager_strip);
        assertEquals(View.VISIBLE, strip.getVisibility());
        List<String> tabs = new ArrayList<>();
        // The tab labels are read as TextViews from the strip's first child, one per tab.
        ViewGroup container = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            tabs.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        // latest download first
        assertEquals("[Music, Templates]", tabs.toString());
    }

    @Test
    public void nothingBoughtShowsTheEmptyState() throws Exception {
        PurchasedAssetActivity purchased = Robolectric.buildActivity(PurchasedAssetActivity.class).setup().get();
        View error = purchased.findViewById(R.id.layout_manage_error);
        StoreHost.idleUntil("the empty state", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(purchased.getString(R.string.no_available),
                ((TextView) purchased.findViewById(R.id.tv_network_error_message)).getText().toString());
        // With no purchases the tab strip stays hidden as well.
        assertEquals(View.GONE, purchased.findViewById(R.id.pager_strip).getVisibility());

        // a purchase loaded by a later refresh replaces the empty state
        bought(102, "template_road_movie");
        // The screen is refreshed directly after the purchase, and the wait below ends once a
        // pager adapter is set.
        purchased.refreshInstalledAssets(true);
        ViewPager pager = purchased.findViewById(R.id.viewpager);
        StoreHost.idleUntil("the purchased assets", () -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The error layout is hidden again once tabs exist.
        assertEquals(View.GONE, error.getVisibility());
    }
}
