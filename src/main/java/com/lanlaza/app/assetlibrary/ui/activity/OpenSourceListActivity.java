/*
 * Lists the entries of the "opensource" assets folder and opens the licence screen for the entry
 * that is tapped. onCreate gives the RecyclerView a vertical layout manager before loadData runs,
 * because setData attaches the adapter to that view. A tap passes the entry name and the same root
 * folder to OpenSourceLicenceActivity.makeIntent, which joins them into the asset path.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.OpenSourceListAdapter;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class OpenSourceListActivity extends BaseActivity {

    public static final String TAG = "OpenSourceListActivity";

    /**
     * Assets folder holding the licence files; its entry names serve both as list items and as the
     * file names passed on.
     */
    private static final String ROOT = "opensource";

    private RecyclerView mRecyclerView;
    private OpenSourceListAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensource);
        initView();
        loadData();
    }

    private void loadData() {
        try {
            // Returns the names of the entries directly inside the folder; if listing throws
            // IOException, nothing is set and the list gets no adapter.
            String[] list = getAssets().list(ROOT);
            setData(Arrays.asList(list));
        } catch (IOException ignore) {
        }
    }

    private void setData(List<String> list) {
        // The first call creates the adapter, wires the click listener and attaches it; any later
        // call only replaces the adapter's data.
        if(mAdapter == null) {
            mAdapter = new OpenSourceListAdapter(list);
            mAdapter.setOnItemClickListener(new BaseHeaderFooterAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, String data) {
                    Intent intent = OpenSourceLicenceActivity.makeIntent(OpenSourceListActivity.this, ROOT, data)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, String data) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
        }
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_opensource);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!CommonUtils.isOnline(OpenSourceListActivity.this)) {
                            // Like the licence screen, this shows the message only if the device
                            // is still offline two seconds after the change.
                            showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
                        }
                    }
                },
                2000);
    }
}
