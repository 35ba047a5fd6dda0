/*
 * Acts as an invisible pass-through screen opened from a notification. It reads a
 * NotificationMessage parcelable from the launching intent, dispatches it by type and finishes
 * immediately with no transition animation. Version-update messages open the update URL, falling
 * back to the app store. Custom messages are routed by their URI path to home, asset, category or
 * featured launch intents, or to a plain app open. System messages go to an overridable hook that
 * does nothing by default. Every in-app launch intent comes from makeLaunchIntent, which targets
 * the subclass-supplied activity class inside the message's sdkPackage. When sdkPackage is
 * missing, nothing is launched.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.lanlaza.app.assetlibrary.StoreApplication;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

public abstract class NotificationActivity extends FragmentActivity{
    private static final String TAG = "Notification";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if(intent != null) {
            NotificationMessage message = intent.getParcelableExtra(NotificationMessage.class.getName());
            if (message != null) {
                onReceivedNotificationMessage(message);
            }
        }

        // finish runs whether or not a message was found, so this activity never stays on screen.
        finish();
    }

    private void onReceivedNotificationMessage(NotificationMessage message) {
        if(message != null) {
            // The type checks run in this order and the first match wins. A message matching none
            // of them is only logged.
            if (message.isVersionUpdateMessage()) {
                goToVersionUpdate(message);
            } else if (message.isCustomMessage()) {
                routeCustomMessage(message);
            } else if (message.isSystemMessage()) {
                onSystemMessage(message);
            } else {
                Log.e(TAG, "could not found message type : " + message);
            }
        }

    }


    protected void goToVersionUpdate(NotificationMessage message) {
        // The guard checks the uri field, but the intent is built from getUpdateVersionUrl. Any
        // exception while parsing or starting, such as no app handling the URL, falls back to the
        // app store.
        if(message != null && message.uri != null) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUpdateVersionUrl()));
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "onNewVersionUpdateNotification: " ,e );
                CommonUtils.goApplicationStore(this, null);
            }

        } else {
            Log.e(TAG, "update store uri is not exist !!!!!" );
            CommonUtils.goApplicationStore(this, null);
        }
    }

    protected void routeCustomMessage(NotificationMessage message) {

        if(message != null && message.uri != null) {

            // The route is picked by the URI's last path segment. For example, a URI ending in
            // /asset?id=7 calls goToAsset with "7". Segments not listed here, or no segment at all,
            // launch nothing.
            String path = message.getUri().getLastPathSegment();
            Log.i(TAG, "path" + path);

            // Mapping a null path to "" matters because switching on a null String throws a
            // NullPointerException. "" matches no case, so nothing is launched.
            switch (path != null ? path : "") {
                case "openapp":
                    Log.i(TAG, "promotion open app");
                    openApp(message);
                    break;
                case "asset":
                    // If reading the id throws, routing falls back to openApp instead of
                    // abandoning the notification.
                    try {
                        String assetId = message.getQueryParameter("id");
                        Log.i(TAG, "promotion go to asset : id " + assetId);
                        goToAsset(message, assetId);
                    }catch (Exception e) {
                        Log.e(TAG, "Can not found asset id " ,e );
                        openApp(message);
                    }
                    break;
                case "category":
                    try {
                        String categoryId = message.getQueryParameter("id");
                        Log.i(TAG, "promotion go to category : id " + categoryId);
                        goToCategory(message, categoryId);
                    }catch (Exception e) {
                        Log.e(TAG, "Can not found asset id " ,e );
                        openApp(message);
                    }
                    break;
                case "featured":
                    try {
                        String featuredId = message.getQueryParameter("id");
                        Log.i(TAG, "promotion go to featured : id ");
                        goToFeatured(message, featuredId);
                    } catch (Exception e) {
                        Log.e(TAG, "Can not found asset id " ,e );
                        openApp(message);
                    }
                    break;
                case "home":
                    Log.i(TAG, "promotion go to home");
                    goToHome(message);
                    break;
            }
        } else {
            // When message is null, makeLaunchIntent logs the error and returns null, so nothing
            // is started.
            openApp(message);
        }
    }

    protected void goToHome(NotificationMessage message) {
        Intent intent = makeLaunchIntent(message);
        if(intent != null) {
            intent.putExtra("AssetStore.intent.home", true);
            startActivity(intent);
        }
    }

    protected void goToAsset(NotificationMessage message, String assetId) {
        Intent intent = makeLaunchIntent(message);
        if(intent != null) {
            intent.putExtra("AssetStore.intent.extra.AssetID", assetId);
            startActivity(intent);
        }
    }

    protected void goToCategory(NotificationMessage message, String categoryId) {
        try {
            // The category id is parsed into the integer MimeType extra, so "3" becomes 3. A
            // non-numeric or null id throws NumberFormatException, which falls back to openApp.
            int mimeType = Integer.parseInt(categoryId);
            Intent intent = makeLaunchIntent(message);
            if (intent != null) {
                intent.putExtra("AssetStore.intent.extra.MimeType", mimeType);
                startActivity(intent);
            } else {
                Log.e(TAG, "goToCategory: Intent is NULL !!!" );
            }
        } catch (Exception e) {
            Log.e(TAG, "goToCategory: ", e);
            openApp(message);
        }
    }

    protected void goToFeatured(NotificationMessage message, String featuredId) {
        Intent intent = makeLaunchIntent(message);

        if (intent != null) {
            // The featured id is passed through unparsed and may be null if the query had no id.
            intent.putExtra("AssetStore.intent.featured.id", featuredId);
            startActivity(intent);
        } else {
            Log.e(TAG, "goToFeatured: Intent is NULL !!!" );
        }
    }

    protected void openApp(NotificationMessage message) {
        Intent intent = makeLaunchIntent(message);
        if(intent != null) {
            startActivity(intent);
        } else {
            Log.e(TAG, "openApp: Intent is NULL !!!" );
        }
    }

    /**
     * Returns null when message or sdkPackage is null, and every caller checks for that null
     * before starting an activity.
     */
    protected Intent makeLaunchIntent(NotificationMessage message) {
        if(message != null && message.sdkPackage != null) {
            // The component uses this context's package and the subclass's class. setPackage
            // additionally restricts resolution to the message's sdkPackage, and the from-push
            // extra marks where the launch came from.
            Intent intent = new Intent(this, getLaunchActivityClass());
            intent.putExtra("AssetStore.intent.extra.from.push", true);
            intent.setPackage(message.sdkPackage);
            return intent;
        } else {
            Log.e(TAG, "makeLaunchActivityIntent: notification's sdkPackage is NULL !!!" + message);
        }

        return null;
    }

    protected abstract Class<? extends BaseAssetActivity> getLaunchActivityClass();

    // Call this method on notification message type is system
    protected void onSystemMessage(NotificationMessage message) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, so the pass-through close is not visible to the
        // user.
        overridePendingTransition(0, 0);
    }

    /**
     * StoreApplication.getServiceClass()
     * @return Class<? extends AssetManageService> AssetManageService 를 상속한 클래스
     */
    public Class<? extends AssetManageService> getServiceClass() {
        // Both getters throw IllegalStateException unless the application object is a
        // StoreApplication. They only delegate to it.
        if(getApplicationContext() instanceof StoreApplication) {
            StoreApplication application = (StoreApplication)getApplicationContext();
            return application.getServiceClass();
        } else {
            throw new IllegalStateException("Application must be implements AssetStore Application");
        }
    }

    /**
     * StoreApplication.getTrackingEvent()
     * @return ITrackingEvent
     */
    public ITrackingEvent getTrackingEvent() {
        if(getApplicationContext() instanceof StoreApplication) {
            StoreApplication application = (StoreApplication)getApplicationContext();
            return application.getTrackingEvent();
        } else {
            throw new IllegalStateException("Application must be implements AssetStore Application");
        }
    };

}
