/*
 * Loads the privacy policy HTML bundled under the assets policy folder into a WebView whose client
 * reacts to finished pages and to main-frame errors. The client keeps an error flag and a url to
 * reload. onReceivedError sets both, hides the view and loads the asset file, and onPageFinished
 * clears them and shows the view again once that url finishes. initData runs before initView but
 * has no body.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

/**
 * Shows the policy page in a WebView, falling back to the bundled privacy policy asset when the
 * first url is an about: page or a load error is reported.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    public static final String TAG = "PrivacyPolicyActivity";
    private static final String ASSET_FILE_PREFIX = "file:///android_asset/policy/";

    private WebView mWebView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.web_terms_of_service);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.loadUrl(ASSET_FILE_PREFIX + getString(R.string.private_policy_file));
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!CommonUtils.isOnline(PrivacyPolicyActivity.this)) {
                            showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
                        }
                    }
                },
                2000);
    }

    private class CustomWebViewClient extends WebViewClient {

        private boolean mError = false;
        private String mReloadUrl = null;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (url != null && url.startsWith("about:")) {
                // no data to load, fall back to the bundled file
                view.loadUrl(ASSET_FILE_PREFIX + getString(R.string.private_policy_file));
            } else {
                // Only a finish of the reload url itself brings the view back; a finish reported
                // for the failed page leaves it hidden.
                if (mError && url.equals(mReloadUrl)) {
                    mError = false;
                    mReloadUrl = null;
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed sub-resource, such as an image, leaves the loaded page as it is.
            if(!request.isForMainFrame()) return;
            mError = true;
            // The reload target is the same bundled file that initView loads.
            mReloadUrl = ASSET_FILE_PREFIX + getString(R.string.private_policy_file);

            // Hidden so the failed page is not seen while the asset file loads.
            view.setVisibility(View.GONE);
            view.loadUrl(mReloadUrl);
        }
    }
}
