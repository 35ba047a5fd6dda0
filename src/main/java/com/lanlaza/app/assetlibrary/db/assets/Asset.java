package com.lanlaza.app.assetlibrary.db.assets;

/**
 * An entry of the asset lists AssetDB publishes. The asset database is not kept (RealmDB holds
 * nothing), so nothing reads an entry's content yet.
 */
public class Asset {
}
