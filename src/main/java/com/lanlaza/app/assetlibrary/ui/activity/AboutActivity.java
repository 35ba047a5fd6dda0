/*
 * Shows the About screen: the app version, links to the terms of service, privacy policy and
 * open-source licences, a mail link for reporting problems, and an analytics opt-in switch.
 * onCreate inflates the layout and wires all views in initData. The switch and its row both write
 * through to DefaultPreferenceManager, because tapping the row flips the switch, which fires the
 * switch's listener. When connectivity changes, the screen waits before checking and shows a
 * message if the device is still offline.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.fragment.TestSettingMenuFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

public class AboutActivity extends BaseActivity {
    public static final String TAG = "AboutActivity";

    Switch enableFirebase;

    private TextView mVersionName;
    private TextView mDescription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initData();
        initView();
    }

    private void initData() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mVersionName = (TextView) findViewById(R.id.tv_about_version);
        mDescription = (TextView) findViewById(R.id.tv_about_description);
        mVersionName.setText(CommonUtils.getVersionName(this));

        enableFirebase = (Switch) findViewById(R.id.enable_firebase);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not call setAcceptAnalytics.
        enableFirebase.setChecked(DefaultPreferenceManager.canUsingAnalytics(this));
        enableFirebase.setOnCheckedChangeListener((buttonView, isChecked) ->
                DefaultPreferenceManager.setAcceptAnalytics(AboutActivity.this, isChecked)
        );
        findViewById(R.id.layout_about_tos).setOnClickListener(v -> {
            // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target screen forward
            // instead of stacking a second copy.
            startActivity(new Intent(this, TermsOfServiceActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });

        findViewById(R.id.layout_about_privacy).setOnClickListener(v -> {
            startActivity(new Intent(this, PrivacyPolicyActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });

        findViewById(R.id.layout_about_report_problems).setOnClickListener(v -> {
            try {
                // ACTION_SENDTO with a mailto URI is offered only to apps that handle mailto; the
                // address comes from the help_mail string resource.
                Uri uri = Uri.parse("mailto:" + getString(R.string.help_mail));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
            } catch (ActivityNotFoundException ex) {
                // no app can handle the mailto intent
            }

        });

        findViewById(R.id.layout_about_opensource).setOnClickListener(v -> {
          startActivity(new Intent(this, OpenSourceListActivity.class).
                  setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });

        // The analytics row is visible only when the package name contains "global".
        findViewById(R.id.layout_about_firebase_analysis).setVisibility(getPackageName().contains("global") ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_about_firebase_analysis).setOnClickListener(v -> {
            enableFirebase.setChecked(!enableFirebase.isChecked());
        });


        TestSettingMenuFragment.bindGateToView(this, (View) mVersionName.getParent() );
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // The check runs 2000 ms after the change, so a connection that returns within that time
        // shows no message; Handler() binds to the calling thread's Looper.
        new Handler().postDelayed(() -> {
            if(!CommonUtils.isOnline(AboutActivity.this)) {
                showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
            }
        }, 2000);
    }

}
