package com.lanlaza.app.assetlibrary.network.assetstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.model.RecommendCategory;
import com.lanlaza.app.assetlibrary.model.StoreFeaturedAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {
    private static final String ASSETS = "[{\"idx\":101,\"title\":\"Sunny Trip\",\"priceType\":1},"
            + "{\"idx\":102,\"title\":\"Road Movie\",\"priceType\":2,\"sku_id\":\"road\"}]";

    @Test
    public void assetPageFromTheServer() {
        StoreAssetListEntry entry = new StoreAssetListEntry(new Gson().fromJson(
                "{\"result\":200,\"pageid\":2,\"newpage\":false,\"objCount\":7,\"pageCount\":4,\"objList\":" + ASSETS + "}",
                CategoryAssetListResponse.class));
        assertEquals(2, entry.getPageId());
        assertFalse(entry.isNewPage());
        assertEquals(7, entry.getTotalCount());
        assertEquals(4, entry.getPageCount());
        List<StoreAssetInfo> assets = entry.getAssetList();
        assertEquals(2, assets.size());
        assertEquals(102, assets.get(1).getAssetIndex());
        assertTrue(assets.get(1).isPaid());

        // no page, or a page without a list: an empty page
        StoreAssetListEntry none = new StoreAssetListEntry(null);
        assertEquals(0, none.getPageCount());
        assertTrue(none.getAssetList().isEmpty());
        assertTrue(new StoreAssetListEntry(new Gson().fromJson("{\"result\":200,\"newpage\":true}",
                CategoryAssetListResponse.class)).getAssetList().isEmpty());
    }

    @Test
    public void featuredListReachesTheEditorAsTheServerSentIt() throws Exception {
        StoreFeaturedAssetInfo featured = new StoreFeaturedAssetInfoImp(new Gson().fromJson(
                "{\"result\":200,\"objList\":" + ASSETS + "}", FeaturedAssetInfoResponse.class));
        assertEquals(101, featured.getFeaturedAssetList().get(0).getAssetIndex());

        // what AssetManageService.saveFeaturedAssets and AssetStoreRemoteStub hand on
        JSONObject wrapped = new JSONObject(new Gson().toJson(featured)).optJSONObject("wrapped");
        assertEquals(2, wrapped.getJSONArray("objList").length());
        assertEquals("Road Movie", wrapped.getJSONArray("objList").getJSONObject(1).getString("title"));
    }

    @Test
    public void categoriesSurviveTheSavedState() {
        CategoryInfoResponse response = new Gson().fromJson("{\"result\":200,\"categoryList\":["
                + "{\"category_idx\":1,\"category_aliasName\":\"Template\",\"resource_key\":\"template\","
                + "\"categoryName\":[{\"language_code\":\"zh-CN\",\"string_title\":\"模板\"}],"
                + "\"subcategoryList\":[{\"subcategory_idx\":11,\"subcategory_aliasName\":\"travel\","
                + "\"subcategoryName\":[{\"language_code\":\"en\",\"string_title\":\"Travel\"}]}]},"
                + "{\"category_idx\":2,\"category_aliasName\":\"Audio\",\"resource_key\":\"bgm\"}]}",
                CategoryInfoResponse.class);
        // MainActivity's spinner list: the recommend entry first, then the server's categories
        ArrayList<StoreCategoryInfo> spinner = new ArrayList<>();
        spinner.add(new RecommendCategory(RuntimeEnvironment.getApplication()));
        spinner.addAll(response.categoryList);
        Bundle state = new Bundle();
        state.putParcelableArrayList("key_category_list", spinner);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        ArrayList<StoreCategoryInfo> copy = restored.getParcelableArrayList("key_category_list");

        assertEquals(0, copy.get(0).getCategoryIdx());
        StoreCategoryInfo template = copy.get(1);
        assertEquals("模板", template.getCategoryName().get("zh-cn"));
        assertEquals(11, template.getSubCategories().get(0).getSubcategoryIdx());
        assertEquals("Travel", template.getSubCategories().get(0).getSubcategoryName().get("en"));
        assertEquals("bgm", copy.get(2).getResourceKey());
        assertTrue(copy.get(2).getSubCategories().isEmpty());
    }
}
