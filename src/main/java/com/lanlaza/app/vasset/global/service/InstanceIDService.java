/*
 * Registers the Firebase instance ID token with the asset store whenever the token refreshes.
 * onTokenRefresh reads the current token and hands it to registerInstanceIdToServer, which skips
 * null or empty tokens and sends the rest through the shared AssetStoreSession. Success is only
 * logged; on failure the instance ID is deleted, so the token that was not stored is discarded.
 */
package com.lanlaza.app.vasset.global.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;

import java.io.IOException;

public class InstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "InstanceIDService";

    public InstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        registerInstanceIdToServer(refreshedToken);
    }

    private void registerInstanceIdToServer(final String token) {
        if (!TextUtils.isEmpty(token)) {
            AssetStoreSession.getInstance(this).registerGcmID(token)
                    .onResultAvailable((task, event, result) ->
                            Log.i(TAG, "registerGcm complete")
                    )
                    .onFailure((task, event, error) -> {
                        Log.i(TAG, "registerGcm failure");
                        // 저장에 실패했을 경우 즉시 instanceId 를 삭제한다.
                        new Thread(() -> {
                            try {
                                FirebaseInstanceId.getInstance().deleteInstanceId();
                            } catch (IOException e) {
                                Log.e(TAG, "registerInstanceIdToServer: ", e);
                            }
                        }).start();
                    });
        }
    }
}
