/*
 * Specializes the shared Google platform adapter for in-app billing. It hands out a new
 * GoogleIAPModule and adds a Play Store check to each availability test, so billing counts as
 * disabled when either the base check or the store check fails.
 */
package com.lanlaza.app.vasset.global.iap;

import android.content.Context;

import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.iap.IAPAdapter;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.vasset.global.GooglePlatformAdapter;

public class GoogleIAPAdapter extends GooglePlatformAdapter implements IAPAdapter {

	private static final String TAG = "GoogleIAPAdapter";

	public GoogleIAPAdapter(Context context) {
		super(context);
	}

	@Override
	public InApp.Module getIAPModule() {
		return new GoogleIAPModule();
	}

	@Override
	public boolean disableService() {
		return super.disableService() || disablePlayStore();
	}

	@Override
	public boolean hasPlatformApp() {
	    return super.hasPlatformApp() && hasPlayStore();
	}

	@Override
	public void goToPlatformAppSetting() {
		// When the Play Store is disabled, its own app settings page is opened instead of the base
		// platform's. getPlatformName below likewise reports GooglePlayStore in that case.
		if(disablePlayStore()) {
			CommonUtils.goAppPackageSettings(getContext(), GOOGLE_PLAY_STORE_PACKAGE_NAME);
            return;
        }
		super.goToPlatformAppSetting();
	}

	@Override
	public String getPlatformName() {
		return disablePlayStore() ? "GooglePlayStore" : super.getPlatformName();
	}

}
