/*
 * Shows one open-source licence text read from the app's assets, with its file name as the toolbar
 * title. makeIntent packs the file name, and an asset path built from a root folder and that name,
 * into the intent extras. onCreate builds the views before loadData, because loadData writes into
 * the TextView found in initView.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class OpenSourceLicenceActivity extends BaseActivity {

    /**
     * Reuses the tag string of the list screen that opens this one.
     */
    public static final String TAG = OpenSourceListActivity.TAG;

    private TextView mLicence;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensource_licence);
        initView();
        loadData();
    }

    private void loadData() {
        // read the licence text from assets
        StringBuilder builder = new StringBuilder();
        try {
            // The asset path comes from the path extra that makeIntent writes.
            BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open(getIntent().getStringExtra(KEY_PATH))));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Each line gets a '\n' back, so the text keeps its line breaks and also ends with
                // one.
                builder.append(line).append('\n');
            }
            in.close();
            // On an IOException from opening or reading, the exception is dropped and setText is
            // not reached.
            mLicence.setText(builder);
        } catch (IOException ignore) {
        }
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLicence = (TextView) findViewById(R.id.tv_opensource_licence);
        getSupportActionBar().setTitle(getIntent().getStringExtra(KEY_NAME));
    }

    private static final String KEY_NAME = "name";
    private static final String KEY_PATH = "path";

    public static Intent makeIntent(Context context, String root, String fileName) {
        Intent intent = new Intent(context, OpenSourceLicenceActivity.class);
        intent.putExtra(KEY_NAME, fileName);
        // For root "opensource" and name "a.txt" the path is "opensource/a.txt", while the name
        // alone becomes the toolbar title.
        intent.putExtra(KEY_PATH, root + File.separator + fileName);
        return intent;
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The check runs two seconds after the change, so the message appears only
                        // if the device is still offline by then.
                        if (!CommonUtils.isOnline(OpenSourceLicenceActivity.this)) {
                            showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
                        }
                    }
                },
                2000);
    }
}
