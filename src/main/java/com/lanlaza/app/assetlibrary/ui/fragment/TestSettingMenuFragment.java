/*
 * Builds a hidden testing settings screen that shows and edits the API host, four cache retention
 * times, the device UUID and the push instance id. Retention times are stored in milliseconds but
 * shown and typed in seconds, with each preference's extras holding the current millisecond value
 * for the edit dialog. A shared-preference listener is registered only between onResume and
 * onPause, and it sets a flag on any watched key change. When the fragment is destroyed with that
 * flag set, the network cache is cleared and the process is killed. The static bindGateToView
 * opens this screen after a rapid run of touches on a given view.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.StoreApplication;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.utils.UserInfo;

/**
 * Setting menu for testing
 *
 */

public class TestSettingMenuFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Default shared preferences; the edit dialog writes retention times here.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Set by onSharedPreferenceChanged and read in onDestroy to decide whether to clear the cache
	 * and end the process.
	 */
	private boolean mHasChanged = false;
	private static final String TAG = "TestSettingMenuFragment";

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.test_pref, rootKey);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Preference apiHost = findPreference(getString(R.string.api_server_host));
		// Falls back to the product_server string when no host has been saved yet.
		apiHost.setSummary(mSharedPreferences.getString(getString(R.string.api_server_host), getString(R.string.product_server)));

		// Default is 1000*60*60 = 3,600,000 ms, shown as "3600 Seconds"; the next line stores the
		// same millisecond value in extras so the dialog can prefill it.
		findPreference(getString(R.string.standard_cache_retention_time)).setSummary(mSharedPreferences.getLong(getString(R.string.standard_cache_retention_time), 1000 * 60 * 60) / 1000 + " Seconds");
		findPreference(getString(R.string.standard_cache_retention_time)).getExtras().putLong("value", mSharedPreferences.getLong(getString(R.string.standard_cache_retention_time), 1000 * 60 * 60));
		findPreference(getString(R.string.standard_cache_retention_time)).setOnPreferenceClickListener(this);

		// Default 1000*60*30 = 1,800,000 ms, shown as "1800 Seconds".
		findPreference(getString(R.string.auth_cache_retention_time)).setSummary(mSharedPreferences.getLong(getString(R.string.auth_cache_retention_time), 1000 * 60 * 30) / 1000 + " Seconds");
		findPreference(getString(R.string.auth_cache_retention_time)).getExtras().putLong("value", mSharedPreferences.getLong(getString(R.string.auth_cache_retention_time), 1000 * 60 * 30));
		findPreference(getString(R.string.auth_cache_retention_time)).setOnPreferenceClickListener(this);

		// Default 1000*60*10 = 600,000 ms, shown as "600 Seconds".
		findPreference(getString(R.string.store_cache_retention_time)).setSummary(mSharedPreferences.getLong(getString(R.string.store_cache_retention_time), 1000 * 60 * 10) / 1000 + " Seconds");
		findPreference(getString(R.string.store_cache_retention_time)).getExtras().putLong("value", mSharedPreferences.getLong(getString(R.string.store_cache_retention_time), 1000 * 60 * 10));
		findPreference(getString(R.string.store_cache_retention_time)).setOnPreferenceClickListener(this);

		// Default is only 1000 ms, shown as "1 Seconds".
		findPreference(getString(R.string.category_cache_retention_time)).setSummary(mSharedPreferences.getLong(getString(R.string.category_cache_retention_time), 1000) / 1000 + " Seconds");
		findPreference(getString(R.string.category_cache_retention_time)).getExtras().putLong("value", mSharedPreferences.getLong(getString(R.string.category_cache_retention_time), 1000));
		findPreference(getString(R.string.category_cache_retention_time)).setOnPreferenceClickListener(this);

		if (getActivity() != null) {
			findPreference(getString(R.string.device_uuid)).setSummary(UserInfo.getAppUuid(getActivity()));
			findPreference(getString(R.string.device_uuid)).setOnPreferenceClickListener(this);
			if (getActivity().getApplicationContext() instanceof StoreApplication) {
				findPreference(getString(R.string.device_gcm_id)).setSummary(((StoreApplication) getActivity().getApplicationContext()).getPushInstanceId());
				findPreference(getString(R.string.device_gcm_id)).setOnPreferenceClickListener(this);
			} else {
				// Without a StoreApplication there is no push id to show, so the row is hidden.
				findPreference(getString(R.string.device_gcm_id)).setVisible(false);
			}
		}
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {

		boolean handled = false;
		if (getActivity() != null && preference != null) {
			// Both identifier rows share their summary text through a plain-text send intent;
			// every other clicked row is a retention time.
			if (preference.getKey().equals(getString(R.string.device_uuid)) || preference.getKey().equals(getString(R.string.device_gcm_id))) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, preference.getSummary());
				startActivity(sendIntent);
			} else {

				View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_preference_edittext, null);
				final EditText editText = (EditText) view.findViewById(R.id.input);
				// Integer division drops sub-second parts, e.g. 1500 ms is prefilled as "1".
				editText.setText(preference.getExtras().getLong("value") / 1000 + "");

				new AlertDialog.Builder(getActivity())
						.setTitle(preference.getTitle())
						.setMessage("Input Cache time seconds")
						.setView(view)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String text = editText.getText().toString();
								try {
									// Seconds become milliseconds, e.g. "90" gives 90000;
									// non-numeric or empty input throws and is caught, so nothing
									// is saved and the dialog still closes.
									long time = Long.valueOf(text) * 1000;
									// While the listener is registered, this write reaches
									// onSharedPreferenceChanged and sets mHasChanged.
									mSharedPreferences.edit().putLong(preference.getKey(), time).apply();
									preference.getExtras().putLong("value", time);
									// The summary echoes the typed text as entered, not the parsed
									// number.
									preference.setSummary(String.format("%s Seconds", text));
								} catch (Exception ex) {

								}
								dialog.dismiss();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
			}


			// Any click on a non-null preference while attached counts as handled, including the
			// dialog path before the user answers.
			handled = true;
		}

		return handled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (getActivity() != null) {

			if (key.equals(getString(R.string.api_server_host))) {
				final Preference apiHost = findPreference(key);
				// Keeps the host summary in step with edits made through the preference's own
				// editor.
				apiHost.setSummary(sharedPreferences.getString(key, getString(R.string.product_server)));
				mHasChanged = true;
			} else if (key.equals(getString(R.string.enable_cache))) {
				// The cache and analytics toggles only mark the settings as changed; the value
				// read here is not used further in this method.
				boolean isChecked = sharedPreferences.getBoolean(getString(R.string.enable_cache), true);
				mHasChanged = true;
			} else if (key.equals(getString(R.string.enable_analytics))) {
				boolean isChecked = sharedPreferences.getBoolean(getString(R.string.enable_analytics), true);
				mHasChanged = true;
			} else if (key.equals(getString(R.string.standard_cache_retention_time)) ||
					key.equals(getString(R.string.auth_cache_retention_time)) ||
					key.equals(getString(R.string.category_cache_retention_time)) ||
					key.equals(getString(R.string.store_cache_retention_time))) {
				mHasChanged = true;
			}
		}
	}

	@Override
	public void onResume() {
		// Registering here and unregistering in onPause means changes are only observed while the
		// screen is in the foreground.
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stop listening for key changes while paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Static, so the count is shared by every view bound with bindGateToView.
	 */
	private static int sTouchCount = 0;
	private static Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any delayed message resets the count, so a pause of one second between touches
			// starts the run over.
			sTouchCount = 0;
		}
	};

	/**
	 * Touches are counted regardless of where on the view they land; the listener holds the
	 * activity for the life of the view.
	 */
	public static void bindGateToView(final FragmentActivity activity, View view) {
		// secret setting menu
		if (activity != null && view != null) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The count reaches 21 after 21 down events, so the 22nd quick touch
							// opens the screen and resets the count.
							if (sTouchCount > 20) {
								sTouchCount = 0;
								if (activity != null && !activity.isDestroyed()) {
									final TestSettingMenuFragment fragment = new TestSettingMenuFragment();
									FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
									// Replacing the whole content area and adding to the back
									// stack lets Back return to the previous screen.
									fragmentTransaction.replace(android.R.id.content, fragment);
									fragmentTransaction.addToBackStack(TAG);
									// Allows the commit even if the activity has already saved its
									// state.
									fragmentTransaction.commitAllowingStateLoss();
								}
							} else {
								sTouchCount++;
							}

							// Each down restarts the one-second reset timer.
							sHandler.removeMessages(0);
							sHandler.sendEmptyMessageDelayed(0, 1000);
							break;
					}
					// Returning false leaves the touch unconsumed, so the view's normal handling
					// still runs.
					return false;
				}
			});
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHasChanged && getActivity() != null) {
			// Cached responses made under the old settings are cleared before the process is
			// ended, so the next start reads fresh values.
			KMVolley.getInstance(getActivity()).getNetworkCache().clear();
			Log.i(TAG, "ALL CACHE CLEAR AND RESTART");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
