package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.vasset.global.AssetStoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
    private static final String FREE_VIDEO = "{\"idx\":101,\"asset_id\":\"template.sunny_trip\",\"title\":\"Sunny Trip\","
            + "\"description\":\"Bright opener.\",\"priceType\":1,\"purchased\":0,\"creator\":\"Studio\","
            + "\"asset_version\":3,\"asset_filesize\":2048,\"asset_ratio\":\"16:9\","
            + "\"videoclip_path\":\"http://127.0.0.1/101.mp4\",\"thumbnail_path_l\":\"http://127.0.0.1/101_l.png\"}";
    private static final String PAID = "{\"idx\":102,\"asset_id\":\"template.road_movie\",\"title\":\"Road Movie\","
            + "\"priceType\":2,\"sku_id\":\"template_road_movie\",\"price\":\"$0.99\",\"purchased\":0}";

    private static AssetDetailActivity open(String json) {
        // the store's own asset service, bound the way AssetViewModel binds it
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, AssetStoreService.class).setAction("com.lanlaza.app.assetstore.bind");
        IBinder service = Robolectric.buildService(AssetStoreService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service);
        StoreAssetInfoImp asset = new StoreAssetInfoImp(new Gson().fromJson(json, AssetInfo.class));
        return Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.makeIntent(RuntimeEnvironment.getApplication(), asset)).setup().get();
    }

    private static String text(AssetDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAssetItsPreviewAndInformation() {
        AssetDetailActivity activity = open(FREE_VIDEO);
        assertEquals("Sunny Trip", text(activity, R.id.tv_asset_detail_title));
        assertEquals("Bright opener.", text(activity, R.id.tv_asset_detail_description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_asset_detail_preview).getVisibility());
        assertEquals(activity.getString(R.string.download), text(activity, R.id.btn_asset_detail_action));
        // creator, size, version, update date
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_asset_detail_information)).getAdapter().getItemCount());
        // the large thumbnail and the footer
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_asset_detail_images)).getAdapter().getItemCount());
    }

    // U6: an unowned paid asset shows its price; buying it while signed out asks to sign in first.
    @Test
    public void buyingAPaidAssetSignsInFirst() {
        AssetDetailActivity activity = open(PAID);
        assertEquals("$0.99", text(activity, R.id.btn_asset_detail_action));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_asset_detail_preview).getVisibility());

        activity.findViewById(R.id.btn_asset_detail_action).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("FROM"));
    }
}
