/*
 * Parses asset JSON with Gson into AssetInfo and wraps it in StoreAssetInfoImp, then checks the
 * rules derived from it: free, paid and owned status, asset type and sku fallback, name and
 * description by the current locale, a round trip through a Parcel, and hash-set equality. One
 * fixture is free with an ad and a localized name list. The other is paid and purchased, with no
 * name list and its own sku.
 */
package com.lanlaza.app.assetlibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.ui.Ratio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class StoreAssetInfoImpTest {
    /** Asset JSON as the store server sends it inside objList. */
    static final String FREE_WITH_AD = "{\"idx\":101,\"asset_id\":\"template.sunny_trip\",\"title\":\"Sunny Trip\","
            + "\"description\":\"Bright opener.\",\"assetName\":["
            + "{\"language_code\":\"en\",\"string_title\":\"Sunny Trip\",\"string_desc\":\"Bright opener.\"},"
            + "{\"language_code\":\"ko\",\"string_title\":\"맑은 여행\",\"string_desc\":\"밝은 오프닝.\"}],"
            + "\"priceType\":1,\"purchased\":0,\"ad_flag\":true,\"asset_ratio\":\"9:16\",\"featured_flag\":[{\"index\":2}],"
            + "\"thumbnail_path_l\":\"http://h/101_l.png\",\"thumb\":[{\"file_path\":\"http://h/101_1.png\"}]}";
    static final String PAID_OWNED = "{\"idx\":102,\"asset_id\":\"template.road_movie\",\"title\":\"Road Movie\","
            + "\"priceType\":2,\"sku_id\":\"template_road_movie\",\"price\":\"$0.99\",\"purchased\":1}";

    /**
     * Each call parses anew, so the equality test compares two distinct objects built from the
     * same JSON.
     */
    static StoreAssetInfoImp asset(String json) {
        return new StoreAssetInfoImp(new Gson().fromJson(json, AssetInfo.class));
    }

    @Test
    public void freePaidAndOwnRules() {
        StoreAssetInfoImp free = asset(FREE_WITH_AD);
        assertTrue(free.isFree());
        assertFalse(free.isPaid());
        assertFalse(free.isOwn());
        // With priceType 1 and ad_flag true the type is 3; the paid fixture, priceType 2, gives 2.
        assertEquals(3, free.getAssetType());
        // no sku: the asset id stands in for it
        assertEquals("template.sunny_trip", free.getSkuId());

        StoreAssetInfoImp paid = asset(PAID_OWNED);
        assertFalse(paid.isFree());
        assertTrue(paid.isPaid());
        assertTrue(paid.isOwn());
        assertEquals(2, paid.getAssetType());
        assertEquals("template_road_movie", paid.getSkuId());
    }

    @Test
    public void nameAndDescriptionFollowTheLanguageAndFallBack() {
        // setQualifiers changes the locale of the application context used below, and the name and
        // description are chosen by that locale.
        RuntimeEnvironment.setQualifiers("ko");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("맑은 여행", asset(FREE_WITH_AD).getAssetName(context));
        assertEquals("밝은 오프닝.", asset(FREE_WITH_AD).getDescription(context));
        // no name list at all: the plain title
        assertEquals("Road Movie", asset(PAID_OWNED).getAssetName(context));

        // The name list has no fr entry, so the plain title and description are expected.
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("Sunny Trip", asset(FREE_WITH_AD).getAssetName(context));
        assertEquals("Bright opener.", asset(FREE_WITH_AD).getDescription(context));
    }

    @Test
    public void survivesTheParcelOfAnIntent() {
        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name with the data, and readParcelable uses it with the
        // given class loader to rebuild the object, here read back as the StoreAssetInfo
        // interface.
        parcel.writeParcelable(asset(FREE_WITH_AD), 0);
        parcel.setDataPosition(0);
        StoreAssetInfo copy = parcel.readParcelable(StoreAssetInfo.class.getClassLoader());
        parcel.recycle();

        assertEquals(101, copy.getAssetIndex());
        assertEquals("맑은 여행", copy.getAssetNameMap().get("ko"));
        // The large thumbnail comes first, followed by the thumb entries in order.
        assertEquals(Arrays.asList("http://h/101_l.png", "http://h/101_1.png"), copy.getThumbnailPaths());
        // The fixture's featured_flag entry with index 2 must come back as new and not hot.
        assertTrue(copy.isNew());
        assertFalse(copy.isHot());
        assertTrue(copy.hasAd());
        assertEquals(Ratio.RATIO_9_16, copy.getAssetRatio());
    }

    @Test
    public void equalAssetsAreOneInAHashSet() {
        NexInstalledAssetItem installed = new NexInstalledAssetItem(101, "template.sunny_trip", "Sunny Trip", "Templates", null, 2, 1);
        NexInstalledAssetItem again = new NexInstalledAssetItem(101, "template.sunny_trip", "Sunny Trip", "Templates", null, 2, 1);
        // Equal assets must also hash alike; otherwise the set would keep two entries.
        assertEquals(1, new HashSet<>(Arrays.asList(installed, again)).size());
        assertEquals(1, new HashSet<>(Arrays.asList(asset(FREE_WITH_AD), asset(FREE_WITH_AD))).size());
    }
}
