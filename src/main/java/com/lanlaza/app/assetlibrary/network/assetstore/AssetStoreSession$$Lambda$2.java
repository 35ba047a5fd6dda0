/*
 * Supplies an RxJava SingleOnSubscribe whose subscribe step is delegated to
 * AssetStoreSession._lambda$getStoreInfo$4, with the captured session.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class AssetStoreSession$$Lambda$2 implements SingleOnSubscribe {
    private final AssetStoreSession assetStoreSession;

    private AssetStoreSession$$Lambda$2(AssetStoreSession assetStoreSession) {
        this.assetStoreSession = assetStoreSession;
    }

    public static SingleOnSubscribe lambdaFactory$(AssetStoreSession assetStoreSession) {
        return new AssetStoreSession$$Lambda$2(assetStoreSession);
    }

    @Override // io.reactivex.SingleOnSubscribe
    public void subscribe(SingleEmitter singleEmitter) throws Exception {
        // Runs once per subscription with that subscription's emitter, and RxJava passes any
        // exception thrown here to the subscriber as an error.
        AssetStoreSession._lambda$getStoreInfo$4(this.assetStoreSession, singleEmitter);
    }
}
