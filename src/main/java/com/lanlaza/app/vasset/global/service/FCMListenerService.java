/*
 * Turns Firebase data messages into system notifications. onMessageReceived parses the JSON under
 * the "default" data key into a NotificationMessage and rewrites its id.
 * onReceivedNotificationMessage then drops messages for another market, messages that arrive while
 * push is disabled, and update messages whose revision is too low. For the rest it posts to the
 * main thread, where Glide fetches the optional image. onReceivedNotificationWithLargeImage builds
 * and shows the notification, whose tap opens NotificationCheckActivity, and then broadcasts the
 * same message inside the app. Parsing and revision failures are only logged.
 */
package com.lanlaza.app.vasset.global.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.vasset.global.BuildConfig;
import com.lanlaza.app.vasset.global.NotificationCheckActivity;
import com.lanlaza.app.vasset.global.R;

public class FCMListenerService extends FirebaseMessagingService {
    private static final String TAG = "FCMListenerService";
    /**
     * Base for notification ids; onMessageReceived combines it with the message's own id.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 291;

    public FCMListenerService() {
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        // Only the data payload leads to a notification; a message with no data entries produces
        // nothing here.
        if (remoteMessage.getData().size() > 0) {
            String data = remoteMessage.getData().get("default");
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    final NotificationMessage notificationMessage = gson.fromJson(data, NotificationMessage.class);
                    // A positive id is multiplied by 291, and any other id becomes 291. So id 3
                    // gives 873, while ids 0 and -5 both give 291. The result is the notify id, so
                    // messages that share it replace each other's notification.
                    notificationMessage.id = (notificationMessage.id > 0 ? notificationMessage.id * DEFAULT_NOTIFICATION_ID : DEFAULT_NOTIFICATION_ID);
                    // Any exception from Gson or from the handling below is caught and logged, so
                    // a malformed payload does not stop the service.
                    onReceivedNotificationMessage(notificationMessage);
                } catch (Exception e) {
                    Log.e(TAG, "onMessageReceived: message parsing error ", e);
                }
            } else {
                Log.e(TAG, "onMessageReceived: message data is empty");
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }
    }

    private void onReceivedNotificationMessage(final NotificationMessage notificationMessage) {
        if (notificationMessage != null) {
            // The stored last market id, read with "default" as its fallback, must equal the
            // message's market id; a null market id in the message never matches.
            if (DefaultPreferenceManager.getLastMarketId(this, "default").equals(notificationMessage.getMarketId())) {
                if (DefaultPreferenceManager.isEnabledPushNotification(this)) {
                    // check notification update version
                    if (notificationMessage.isVersionUpdateMessage()) {
                        String updateVersion = notificationMessage.getUpdateVersion();
                        if (TextUtils.isEmpty(updateVersion)) {
                            return;
                        }
                        try {
                            // Only the text after the last dot is parsed. For example, "3.1.0180"
                            // gives 180 and is shown, while "3.1.0179" gives 179 and is dropped.
                            // With no dot, the whole string is parsed. A non-numeric tail throws
                            // and the message is dropped.
                            String buildRev = updateVersion.substring(updateVersion.lastIndexOf(".") + 1);
                            int updateRev = Integer.parseInt(buildRev);

                            // 알림에 들어있는 버전 정보가 현재 사용자의 버전 정보보다 작거나 같으면 push 는 무시.
                            if (updateRev <= 179) {
                                Log.e(TAG, "update version push. version information is lower than current version. [update version] = " + updateVersion + ", [current version] = " + BuildConfig.VERSION_NAME);
                                return;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "update version push. failure", e);
                            return;
                        }
                    }

                    // Glide's into() must be called on the main thread, but onMessageReceived does
                    // not run there, so the rest of the work is posted to the main looper.
                    Handler handler = new Handler(getMainLooper());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Without an image URL, the launcher icon is used and the text style
                            // is chosen. If the Glide load fails, the launcher icon is used too.
                            if (!TextUtils.isEmpty(notificationMessage.imageUrl)) {
                                Glide.with(FCMListenerService.this).load(notificationMessage.imageUrl)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // A null or recycled bitmap cannot be shown, so the
                                                // launcher icon is used instead, and passing true
                                                // forces the text style.
                                                if (resource != null && !resource.isRecycled()) {
                                                    onReceivedNotificationWithLargeImage(notificationMessage, resource, false);
                                                } else {
                                                    onReceivedNotificationWithLargeImage(notificationMessage, BitmapFactory.decodeResource(FCMListenerService.this.getResources(),
                                                            R.mipmap.ic_launcher), true);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                onReceivedNotificationWithLargeImage(notificationMessage, BitmapFactory.decodeResource(FCMListenerService.this.getResources(),
                                                        R.mipmap.ic_launcher), true);
                                            }
                                        });
                            } else {
                                onReceivedNotificationWithLargeImage(notificationMessage, BitmapFactory.decodeResource(FCMListenerService.this.getResources(),
                                        R.mipmap.ic_launcher), true);
                            }
                        }
                    });
                } else {
                    Log.i(TAG, "NOTIFICATION IS DISABLED ");
                }
            } else {
                Log.i(TAG, "MARKET ID DOES NOT MATCH !!");
            }
        }
    }

    /**
     * Builds and posts the notification. useLargeIcon true means largeImage is the launcher
     * fallback rather than a downloaded picture, which rules out the picture style. Messages
     * without sdkPackage are logged and dropped.
     */
    private void onReceivedNotificationWithLargeImage(final NotificationMessage notificationMessage, final Bitmap largeImage, boolean useLargeIcon) {
        if (notificationMessage != null && notificationMessage.sdkPackage != null) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This channel id must match the one given to NotificationCompat.Builder below.
                // Creating a channel that already exists leaves the user's settings for it
                // unchanged.
                NotificationChannel channel = new NotificationChannel("FCMListenerService",
                        getString(R.string.push_notification),
                        NotificationManager.IMPORTANCE_DEFAULT);

                channel.enableLights(true);
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }

            // An empty title falls back to the app name; version update messages then override
            // both the title and the text.
            String title = (TextUtils.isEmpty(notificationMessage.title) ? getString(R.string.app_name) : notificationMessage.title);
            String message = notificationMessage.message;

            if (notificationMessage.isVersionUpdateMessage()) {
                title = getString(R.string.version_update_available);
                // The update version string fills the description resource's format argument.
                message = getString(R.string.version_update_description, notificationMessage.getUpdateVersion());
            } else if (notificationMessage.isCustomMessage()) {

            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "FCMListenerService");
            notificationBuilder.setContentTitle(title)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_push)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(largeImage)
                    .setAutoCancel(true);
            // The big picture style needs both the message's largeImage flag and a real downloaded
            // bitmap; otherwise the big text style shows the full message.
            if (notificationMessage.largeImage && !useLargeIcon) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigLargeIcon(largeImage)
                        .bigPicture(largeImage)
                        .setBigContentTitle(title)
                        .setSummaryText(message);
                notificationBuilder.setStyle(style);
            } else {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(title)
                        .bigText(message);
                notificationBuilder.setStyle(style);
            }

            Intent pushNotificationIntent = new Intent(this, NotificationCheckActivity.class);
            // The whole message travels as an extra keyed by its class name, and the broadcast
            // below uses the same key.
            pushNotificationIntent.putExtra(NotificationMessage.class.getName(), notificationMessage);
            pushNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification posted here share
            // one PendingIntent, and each new message replaces its extras.
            PendingIntent pending = PendingIntent.getActivity(this, 0, pushNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pending);

            // The id computed in onMessageReceived decides whether this adds a new notification or
            // replaces an existing one.
            notificationManager.notify(notificationMessage.id, notificationBuilder.build());

            // Sent after notify, so components registered for this action receive the same message
            // that was just shown.
            Intent intent = new Intent("com.lanlaza.app.push.notification");
            intent.putExtra(NotificationMessage.class.getName(), notificationMessage);
            sendBroadcast(intent);
        } else {
            Exception exception = new IllegalArgumentException("notification must has sdk package");
            Log.e(TAG, "notification must has sdk package", exception);
        }
    }
}
