/*
 * A NotificationActivity whose only change is naming EnterActivity as the activity to launch, so
 * notification taps enter through the full startup flow. onCreate only delegates to the parent.
 */
package com.lanlaza.app.vasset.global;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.assetlibrary.ui.activity.NotificationActivity;

public class NotificationCheckActivity extends NotificationActivity {
	private static final String TAG = "NCheckActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected Class<? extends BaseAssetActivity> getLaunchActivityClass() {
		return EnterActivity.class;
	}
}
