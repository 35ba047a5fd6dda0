/*
 * Checks that SDKIntentProtocol.fromIntent takes the Intent's package as vendor id and reads the
 * version, mime type, user source count and category extras. It also checks that OR-ed UISet bit
 * values turn into a comma-separated list of resource keys, and that BeatTemplate is found by
 * value, by resource key and by name.
 */
package com.lanlaza.app.assetlibrary.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKIntentProtocolTest {

    @Test
    public void readsTheEditorsExtras() {
        // MimeTypeExtra is a JSON string; its UserSources value of 3 is what getUserSourceCount
        // must return.
        Intent intent = new Intent().setPackage("com.lanlaza.editor")
                .putExtra("AssetStore.intent.extra.ProtocolVersion", 2)
                .putExtra("AssetStore.intent.extra.MimeType", 8)
                .putExtra("AssetStore.intent.extra.MimeTypeExtra", "{\"UserSources\":3}")
                .putExtra("AssetStore.intent.extra.UiSet.Categorys", UISet.Audio.getValue());

        SDKIntentProtocol protocol = SDKIntentProtocol.fromIntent(RuntimeEnvironment.getApplication(), intent);

        assertEquals("com.lanlaza.editor", protocol.vendorId);
        assertEquals(2, protocol.protocolVersion);
        assertEquals(8, protocol.mimeType);
        assertEquals(3, protocol.getUserSourceCount());
        assertEquals(UISet.Audio.getResourceKey(), protocol.getUiSets());
    }

    @Test
    public void knowsTheBeatTemplateCategory() {
        SDKIntentProtocol protocol = new SDKIntentProtocol();
        // Two flags are OR-ed into one int, and getUiSets is expected to list both keys in this
        // order.
        protocol.uiSet = UISet.Template.getValue() | UISet.BeatTemplate.getValue();
        assertEquals("template,beat_template", protocol.getUiSets());
        assertEquals(UISet.BeatTemplate, UISet.getUiSetByValue(1024));
        assertEquals(UISet.BeatTemplate, UISet.getUiSetByResourceKey("beat_template"));
        assertEquals(UISet.BeatTemplate, UISet.getUiSet("BeatTemplate"));
    }
}
