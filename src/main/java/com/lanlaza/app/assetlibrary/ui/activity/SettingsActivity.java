/*
 * Shows the settings screen, where a switch row turns push notifications on or off and another row
 * opens the about screen. The switch starts from the stored preference, and every change to it,
 * whether made on the switch or by tapping its row, is written straight back to that preference.
 * The push row is shown only when the application object reports that it uses push.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.StoreApplication;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    SwitchCompat mSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        mSwitch = (SwitchCompat) findViewById(R.id.switch_settings_push);
        mSwitch.setChecked(DefaultPreferenceManager.isEnabledPushNotification(this));
        // Tapping anywhere on the row flips the switch, and the listener below then saves the new
        // value.
        findViewById(R.id.layout_settings_push).setOnClickListener(view -> mSwitch.setChecked(!mSwitch.isChecked()));
        // Attached after the initial setChecked call, so loading the stored value does not write
        // it back again.
        mSwitch.setOnCheckedChangeListener((compoundButton, checked) -> DefaultPreferenceManager.setEnablePushNotification(SettingsActivity.this, checked));
        findViewById(R.id.layout_settings_about).setOnClickListener(view -> startActivity(new Intent(SettingsActivity.this, AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)));

        // The instanceof check guards the cast, so any other application class hides the push row.
        if(getApplication() instanceof StoreApplication && ((StoreApplication)getApplication()).usingPush()) {
            findViewById(R.id.layout_settings_push).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_settings_push).setVisibility(View.GONE);
        }
    }

}
