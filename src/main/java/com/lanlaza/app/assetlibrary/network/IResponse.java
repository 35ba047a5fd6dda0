/*
 * Contract for responses that carry the server's current time.
 */
package com.lanlaza.app.assetlibrary.network;

public interface IResponse {
    public long getServerTime();
}
