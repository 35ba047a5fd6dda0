/*
 * Answers platform questions for Google Play services by querying GoogleApiAvailability against
 * the stored context on each call, so results reflect the current device state. The navigation
 * methods open the Play listing, the sync settings, or the package settings. Activities are
 * launched with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity
 * context. showPlatformNotInstalledDialog wraps an alert in a Completable, and
 * hasPlayStore/disablePlayStore check the Play Store package separately from Play services.
 */
package com.lanlaza.app.vasset.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanlaza.app.PlatformAdapter;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import io.reactivex.Completable;

public class GooglePlatformAdapter implements PlatformAdapter {
	private static final String TAG = "GooglePlatformAdapter";

	public static final String GOOGLE_PLAY_STORE_PACKAGE_NAME = "com.android.vending";

    private Context context;

    public GooglePlatformAdapter(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean requirePlatformSignIn() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SIGN_IN_REQUIRED;
    }

    @Override
    public boolean disableService() {
        // True when the services report SERVICE_DISABLED, or when the package itself is not
        // enabled even though another status is reported.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_DISABLED
                || !CommonUtils.isEnabledAppPackage(context, GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
    }

    @Override
    public boolean canUsingPlatform() {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // An in-progress update (SERVICE_UPDATING) still counts as usable; every other status,
        // including the one that needs an update, does not.
        boolean res = code == ConnectionResult.SUCCESS || code == ConnectionResult.SERVICE_UPDATING;
        Log.d(TAG, "CAN USING GOOGLE SERVICE : " + res);
        return res;
    }

    @Override
    public boolean needUpdatePlatform() {
        boolean res = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        Log.d(TAG, "NEED UPDATE PLATFORM : " + res);
        return res;
    }

    @Override
    public boolean hasPlatformApp() {
        return CommonUtils.hasAppPackage(context, GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
    }

    @Override
    public void goToUpdate() {
        Log.e(TAG, "GO TO UPDATE PLATFORM PAGE FOR GOOGLE IAP");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE));
        // The Play listing opens in a new task that is cleared before launch, so it does not stack
        // on an existing store task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goToSignIn() {
        Log.e(TAG, "GO TO SIGN IN PAGE FOR GOOGLE IAP");
        // Sign-in is reached through the system sync settings screen, where accounts are managed.
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goToPlatformAppSetting() {
        CommonUtils.goAppPackageSettings(context, GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
    }

    @Override
    public String getPlatformName() {
        return "Google Service";
    }

    @Override
    public Completable showPlatformNotInstalledDialog(Activity activity) {
        // Completes from a button handler or when the dialog is cancelled (back or an outside
        // tap). If the status is not SERVICE_INVALID and disableService() is false, no button is
        // added. Disposing dismisses the dialog.
        return Completable.create(e -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_title)
                    .setMessage(activity.getString(R.string.message_not_found_app, getPlatformName(), getPlatformName()));
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SERVICE_INVALID) {
                if (disableService()) {
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        e.onComplete();
                    });

                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        goToPlatformAppSetting();
                        dialog.dismiss();
                        e.onComplete();
                    });
                }
            } else {
                // For SERVICE_INVALID the only action is a plain OK that completes without opening
                // settings.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    e.onComplete();
                });
            }
            builder.setOnCancelListener(dialog -> e.onComplete());
            e.setCancellable(builder.show()::dismiss);
        });
    }

	/**
	 * These check the Play Store package, not Play services, and are not part of PlatformAdapter.
	 */
	public boolean hasPlayStore() {
		return CommonUtils.hasAppPackage(context, GOOGLE_PLAY_STORE_PACKAGE_NAME);
	}

	public boolean disablePlayStore() {
		return !CommonUtils.isEnabledAppPackage(context, GOOGLE_PLAY_STORE_PACKAGE_NAME);
	}
}
