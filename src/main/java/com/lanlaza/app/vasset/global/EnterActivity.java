/*
 * Entry screen that runs after the installed-asset refresh and forwards to the detail screen or
 * the main screen, then closes itself. onCreate subscribes to messaging topics and registers the
 * push token. The base class's refreshInstalledAssets callback leads to connectService, then
 * checkAnalyticsAgreement, then startApplication, which reads extras from the launching intent to
 * choose the next screen. The storage-permission callbacks also lead to checkAnalyticsAgreement
 * when access is granted, or to finish() when it is not. startApplication calls finish() at its
 * end, even while an asynchronous featured-asset lookup is still pending.
 */
package com.lanlaza.app.vasset.global;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.ui.dialog.AnalyticsAgreementDialog;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.viewmodel.LifeCycle;

import java.util.Random;

public class EnterActivity extends BaseActivity {
	private static final String TAG = "EnterActivity";
	/**
	 * Request code shared by requestPermission, onRequestPermissionsResult and onActivityResult,
	 * so all three recognise the same storage request.
	 */
	private static final int REQUEST_STORAGE_PERMISSION = 1857;
	private static final String[] REQUEST_PERMISSIONS = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// This runs on every create: the device joins the "vasset" topic and leaves the "test"
		// topic.
		FirebaseMessaging.getInstance().subscribeToTopic("vasset");
		FirebaseMessaging.getInstance().unsubscribeFromTopic("test");

		getTrackingEvent().beginLoading("MAIN");

		// Only success is logged; the empty failure handler means a registration error does not
		// affect the launch flow.
		AssetStoreSession.getInstance(this).registerGcmID(FirebaseInstanceId.getInstance().getToken())
				.onResultAvailable((task, event, result) -> Log.i(TAG, "registerGcm complete"))
				.onFailure((task, event, error) -> {
				});

	}

	/**
	 * The base class reports the refresh outcome here; only success moves on, and failure closes
	 * the screen without launching anything.
	 */
	@Override
	protected void refreshInstalledAssets(boolean success) {
		super.refreshInstalledAssets(success);
		if (success) {
			connectService();
		} else {
			finish();
		}
	}

	private void connectService() {
		SDKIntentProtocol sdkIntentProtocol = SDKIntentProtocol.fromIntent(this, getIntent());
		// With no protocol, or an empty vendorId, no sync starts and this screen closes.
		if (sdkIntentProtocol != null && !TextUtils.isEmpty(sdkIntentProtocol.vendorId)) {
			// The success and error paths both go on to checkAnalyticsAgreement, so a sync failure
			// is logged and does not stop the launch.
			getAssetViewModel().startSyncUpService(sdkIntentProtocol)
					.subscribe(b -> checkAnalyticsAgreement(), e -> {
						Log.e(TAG, "connectService: ", e);
						checkAnalyticsAgreement();
					});
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Parses the protocol from the intent again and stores it on the session before routing. It
	 * reads sdkIntentProtocol.launchMode and mimeType without a null check, so the intent must
	 * yield a protocol.
	 */
	private void startApplication() {
		SDKIntentProtocol sdkIntentProtocol = SDKIntentProtocol.fromIntent(this, getIntent());
		Log.i(TAG, "SDK Protocol information [ " + sdkIntentProtocol + "]");
		Log.i(TAG, "APPLICATION VERSION [" + CommonUtils.getVersionName(this) + "]");
		Log.i(TAG, "DEBUG MODE [ " + BuildConfig.DEBUG + "]");
		AssetStoreSession.getInstance(this).setSdkIntentProtocol(sdkIntentProtocol);

		StoreAssetInfo assetInfo = getIntent().getParcelableExtra("AssetStore.intent.extra.AssetObject");
		// Defaults to true, so an intent without this extra goes straight to MainActivity.
		boolean multiSelect = getIntent().getBooleanExtra("AssetStore.intent.extra.MultiSelect", true);
		String assetId = getIntent().getStringExtra("AssetStore.intent.extra.AssetID");
		String assetImageUrl = getIntent().getStringExtra("AssetStore.intent.extra.AssetImageUrl");

		if (DefaultPreferenceManager.checkTermsOfServices(this)) {
			// This is the activity's own intent object, not a copy (unlike the terms branch), so
			// setClass and addFlags change it in place before it is reused to start MainActivity.
			Intent launcherIntent = getIntent();
			launcherIntent.addFlags(sdkIntentProtocol.launchMode);

			if (!multiSelect) {
				if (assetId != null) {
					try {
						// An "FL" prefix carries a category number: "FL5" parses to 5, which is
						// above 2, so the detail screen opens for that category. "FL1" instead
						// fetches up to 10 featured assets of category 1. A bare "FL" parses ""
						// and falls into the NumberFormatException fallback.
						if (assetId.startsWith("FL")) {
							final int category = Integer.parseInt(assetId.substring(2));
							if (category > 2) {
								Intent detailIntent = AssetDetailActivity.makeIntent(EnterActivity.this, category, assetImageUrl);
								detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", false);
								EnterActivity.this.startActivity(detailIntent);
							} else {
								AssetStoreSession.getInstance(EnterActivity.this)
										.getFeaturedAssets(0, 10, category, 0, true)
										.onResultAvailable(new ResultTask.OnResultAvailableListener<StoreFeaturedAssetInfo>() {
											@Override
											public void onResultAvailable(ResultTask<StoreFeaturedAssetInfo> task, Task.Event event, StoreFeaturedAssetInfo result) {
												if (result != null && result.getFeaturedAssetList() != null &&
														result.getFeaturedAssetList().size() > 0
														) {
													// Picks a random list index, e.g. nextInt() = -7
													// gives abs 7, and 7 % 4 = 3 for a list of size 4.
													int position = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % result.getFeaturedAssetList().size();

													if (result.getFeaturedAssetList().size() > position) {
														StoreAssetInfo item = result.getFeaturedAssetList().get(position);
														Intent detailIntent = AssetDetailActivity.makeIntent(EnterActivity.this, item);
														detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", false);
														EnterActivity.this.startActivity(detailIntent);
													}
												}
											}
										}).onFailure(new Task.OnFailListener() {
									@Override
									public void onFail(Task task, Task.Event event, Task.TaskError error) {
										// If the featured lookup fails, the screen falls back to
										// MainActivity with the mime type; the callback may run
										// after finish() has already been called.
										Log.w(TAG, "onFail: ", error.getException());
										launcherIntent.setClass(EnterActivity.this, MainActivity.class);
										launcherIntent.putExtra("AssetStore.intent.extra.MimeType", sdkIntentProtocol.mimeType);
										EnterActivity.this.startActivity(launcherIntent);
									}
								});
							}
						} else {
							// A plain numeric id must parse even when a parceled asset is present,
							// because a parse failure takes the MainActivity fallback. A present
							// asset object is preferred over the id.
							final int id = Integer.parseInt(assetId);
							Intent detailIntent;
							if (assetInfo != null) {
								detailIntent = AssetDetailActivity.makeIntent(this, assetInfo);
							} else {
								detailIntent = AssetDetailActivity.makeIntent(this, id, assetImageUrl);
							}
							detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", multiSelect)
									.addFlags(sdkIntentProtocol.launchMode);
							startActivity(detailIntent);
						}
					} catch (NumberFormatException e) {
						Log.w(TAG, "Invalid Asset index : " + assetId, e);
						launcherIntent.setClass(EnterActivity.this, MainActivity.class);
						launcherIntent.putExtra("AssetStore.intent.extra.MimeType", sdkIntentProtocol.mimeType);
						startActivity(launcherIntent);
					}
				} else {
					launcherIntent.setClass(EnterActivity.this, MainActivity.class);
					launcherIntent.putExtra("AssetStore.intent.extra.MimeType", sdkIntentProtocol.mimeType);
					startActivity(launcherIntent);
				}
			} else {
				launcherIntent.setClass(EnterActivity.this, MainActivity.class);
				launcherIntent.putExtra("AssetStore.intent.extra.MimeType", sdkIntentProtocol.mimeType);
				startActivity(launcherIntent);
			}
		} else {
			// Without accepted terms, a copy of the launching intent goes to MainActivity
			// regardless of the asset extras.
			Intent launcherIntent = new Intent(getIntent());
			launcherIntent.setClass(EnterActivity.this, MainActivity.class).addFlags(sdkIntentProtocol.launchMode);
			EnterActivity.this.startActivity(launcherIntent);
		}
		finish();
	}

	/**
	 * With analytics allowed, launch happens at once. Otherwise both dialog buttons only dismiss,
	 * and the positive one first stores acceptance. The dismiss listener then launches only if the
	 * view model reports RESUME, so declining still proceeds while the screen is in the
	 * foreground.
	 */
	private void checkAnalyticsAgreement() {
		if (DefaultPreferenceManager.canUsingAnalytics(EnterActivity.this)) {
			startApplication();
		} else {
			AnalyticsAgreementDialog.Builder builder = new AnalyticsAgreementDialog.Builder(EnterActivity.this, getSupportFragmentManager());
			builder.setNegativeButton(R.string.next_time, dialog -> dialog.dismiss())
					.setPositiveButton(R.string.term_of_service_accpet, dialog -> {
						dialog.dismiss();
						DefaultPreferenceManager.setAcceptAnalytics(EnterActivity.this, true);
					})
					.setOnDismissListener(dialog -> {
						if (getAssetViewModel().getLifeCycleStatus() == LifeCycle.Status.RESUME) {
							startApplication();
						}
					})
					.show();
		}
	}

	/**
	 * Below API 23 this always returns true. The rationale calls' results are discarded, so only
	 * the two grant checks decide the result.
	 */
	private boolean hasPermission() {
		boolean res = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean r = (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
			boolean w = (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
			if (!r || !w) {
				res = false;
				shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE);
				shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		return res;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission() {
		requestPermissions(REQUEST_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
	}

	/**
	 * Back is swallowed, so this screen can only leave through finish() or by starting another
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		// not action back
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			boolean read_external_storage = false;
			boolean write_external_storage = false;
			// Bounded by the shorter array so mismatched lengths cannot index past either. Both
			// permissions must be seen as granted, or the screen finishes.
			for (int i = 0, s = Math.min(permissions.length, grantResults.length); i < s; i++) {
				if (permissions[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
					read_external_storage = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				} else if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					write_external_storage = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				}
			}
			if (read_external_storage && write_external_storage) {
				checkAnalyticsAgreement();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_STORAGE_PERMISSION:
				// Re-checks the live grant state through hasPermission instead of trusting
				// resultCode.
				if (hasPermission()) {
					checkAnalyticsAgreement();
				} else {
					finish();
				}
				break;
		}
	}

	/**
	 * Every start from this class, including the callbacks and branches above, goes through here,
	 * so each transition runs with no animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

}
