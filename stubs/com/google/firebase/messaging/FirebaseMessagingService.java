// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a real Service.
// A message is handed to it as the push service would: an Intent (action
// com.google.firebase.MESSAGING_EVENT) whose extras are the message ("from" and the data keys);
// it becomes a RemoteMessage for onMessageReceived, called on the thread that starts the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
