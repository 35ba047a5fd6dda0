/*
 * Describes an action on an asset. It copies the account and environment fields of an existing
 * asset request and adds an edition, an action type and up to five optional info strings, all of
 * which extend the inherited cache key.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.asset;

import android.content.Context;

public class AssetActionRequest extends BaseAssetRequest {
    public final String edition;

    public final    int    type;

    public          String info_1;
    public          String info_2;

    public          String info_3;
    public          String info_4;
    public          String info_5;

    /**
     * Info values fill info_1 to info_5 in order. Unused slots stay null and values past the fifth
     * are dropped, so ("a","b") sets only info_1 and info_2.
     */
    public AssetActionRequest(Context context, BaseAssetRequest request, String edition, int type, String... info) {
        super(context, request);
        this.edition = edition;
        this.type    = type;
        if (info != null) {
            if (info.length > 0) {
                this.info_1 = info[0];
            }
            if (info.length > 1) {
                this.info_2 = info[1];
            }
            if (info.length > 2) {
                this.info_3 = info[2];
            }
            if (info.length > 3) {
                this.info_4 = info[3];
            }
            if (info.length > 4) {
                this.info_5 = info[4];
            }
        }
    }

    /**
     * Null slots print as "null": edition "e", type 2 and info ("a") give base key +
     * ":e:2:a:null:null:null:null".
     */
    @Override
    public String getCacheKey(String service) {
        // Each action's fields are appended so different actions never share an entry.
        return super.getCacheKey(service) + ":" + edition + ":" + type + ":" + info_1 + ":" + info_2 + ":" + info_3 + ":" + info_4 + ":" + info_5;
    }
}
