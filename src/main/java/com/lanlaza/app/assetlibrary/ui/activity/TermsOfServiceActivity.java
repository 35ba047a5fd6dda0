/*
 * Shows the terms of service in a WebView, with an up button in the toolbar. The page URL comes
 * from a preference, with the bundled terms file as the fallback argument. A custom client
 * switches to that bundled file when the page ends on an about: URL or when the main frame fails
 * to load, hiding the view until the bundled page finishes. When the network changes, the screen
 * waits two seconds and warns if the device is still offline.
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
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

public class TermsOfServiceActivity extends BaseActivity {

    public static final String TAG = TermsOfServiceActivity.class.getSimpleName();

    private final static String ASSET_FILE_PREFIX = "file:///android_asset/terms/";

    private WebView mWebView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.web_terms_of_service);
        mWebView.setWebViewClient(new CustomWebViewClient());
        // The URL is built as the asset prefix plus the file name from the term_of_service_file
        // string resource.
        mWebView.loadUrl(DefaultPreferenceManager.getTermsOfServicePath(this, ASSET_FILE_PREFIX + getString(R.string.term_of_service_file)));
    }

    /**
     * The error flag and reload URL tie a failed main-frame load to the next finish of the bundled
     * page, so that the view is shown again only then.
     */
    private class CustomWebViewClient extends WebViewClient {
        private String mReloadUrl;
        private boolean mError = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page that ends on an about: URL, such as a blank page, is replaced by the bundled
            // terms file.
            if(url != null && url.startsWith("about:")) {
                view.loadUrl(ASSET_FILE_PREFIX + getString(R.string.term_of_service_file));
            } else if (mError && url.equals(mReloadUrl)) {
                mError = false;
                mReloadUrl = null;
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed sub-resource, such as an image, leaves the loaded page as it is.
            if(!request.isForMainFrame()) return;
            mError = true;
            mReloadUrl = ASSET_FILE_PREFIX + getString(R.string.term_of_service_file);
            // The view is hidden so that the error page is not seen while the bundled file loads.
            view.setVisibility(View.GONE);
            view.loadUrl(mReloadUrl);
        }
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // Check connectivity after a short delay and warn if still offline
        new Handler().postDelayed(() -> {
            if(!CommonUtils.isOnline(this)) {
                showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
            }
        }, 2000);
    }
}
