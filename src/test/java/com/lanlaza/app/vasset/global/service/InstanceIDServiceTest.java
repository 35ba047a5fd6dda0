/*
 * Starts the token-refresh service with the instance ID event and waits on the host's local store
 * server: the current Firebase token must end up stored for this app's UUID, or, with the server
 * stopped, the token must be replaced.
 */
package com.lanlaza.app.vasset.global.service;


import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.utils.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C6: a refreshed push token is registered with the store server; one it refuses is dropped. */
@RunWith(RobolectricTestRunner.class)
public class InstanceIDServiceTest {
    @Rule
    public final StoreHost host = new StoreHost();

    private void refresh() {
        Robolectric.buildService(InstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
    }

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        // Read before the refresh so that the wait has a value to compare against.
        String token = FirebaseInstanceId.getInstance().getToken();
        refresh();
        StoreHost.idleUntil("the token at the server", () -> token.equals(host.server.getPushId(UserInfo.getAppUuid(host.app))));
    }

    @Test
    public void aTokenTheServerDidNotTakeIsDeleted() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // With the server down, registering the token cannot succeed.
        host.server.stop();
        refresh();
        // Passes once getToken returns anything but the old token, null included.
        StoreHost.idleUntil("the token to be deleted", () -> !token.equals(FirebaseInstanceId.getInstance().getToken()));
    }
}
