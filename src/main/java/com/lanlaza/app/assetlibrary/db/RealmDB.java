/*
 * Holds only a log tag and an init flag that is fixed to false.
 */
package com.lanlaza.app.assetlibrary.db;

public class RealmDB {
    private static final String TAG = "RealmDB";
    private static final boolean init = false;
}
