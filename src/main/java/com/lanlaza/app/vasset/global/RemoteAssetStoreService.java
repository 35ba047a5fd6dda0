/*
 * Remote asset store entry point built on BaseRemoteAssetStore. It supplies the app cache
 * directory for images, the bind action string, and a session for each calling SDK client.
 * createSession turns the client's package name and parameters into an SDK protocol and sets it on
 * the session from AssetStoreSession.getInstance. prepareResult adds nothing to results.
 */
package com.lanlaza.app.vasset.global;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.sdk.assetstore.BaseRemoteAssetStore;

import java.io.File;

public class RemoteAssetStoreService extends BaseRemoteAssetStore {
	private static final String TAG = "RemoteStoreService";
	private static final String ACTION_ASSET_CLIENT_BIND = "com.lanlaza.app.assetstore.action.bind.RemoteAssetStoreService";

	@Nullable
	@Override
	protected File getImageCacheDir() {
		return getCacheDir();
	}

	@Override
	protected AssetStoreSession createSession(@NonNull String packageName, @Nullable String marketId, int sdkLevel, int assetEnv) {
		Log.d(TAG, "GET ASSET STORE SESSION FROM SDK packageName = [" + packageName + "], marketId = [" + marketId + "], sdklevel = [" + sdkLevel +"], assetEnv = [" + assetEnv + "]");
		SDKIntentProtocol sdkProtocol = new SDKIntentProtocol();
		sdkProtocol.vendorId = packageName;
		// The caller's marketId goes through getLastMarketId instead of being used directly.
		sdkProtocol.marketId = DefaultPreferenceManager.getLastMarketId(this, marketId);
		sdkProtocol.sdkLevel = sdkLevel;
		sdkProtocol.assetEnv = assetEnv;

		AssetStoreSession session = AssetStoreSession.getInstance(this);
		// The protocol is replaced on the instance from getInstance, so whenever calls share that
		// instance, the most recent client's protocol is the one in effect.
		session.setSdkIntentProtocol(sdkProtocol);
		return session;
	}

	@Override
	protected String getServiceAction() {
		return ACTION_ASSET_CLIENT_BIND;
	}

	@Override
	protected void prepareResult(Bundle results) {

	}
}
