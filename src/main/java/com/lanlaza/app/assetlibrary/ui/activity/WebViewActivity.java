/*
 * Opens either a web page or the bundled terms of service in a WebView, with a close button that
 * ends the screen with RESULT_OK. Callers start it through the static helpers, which put the URL
 * or terms flag and an optional button label in the intent. A link with a url query parameter can
 * supply the page instead, but only if it is http or https. Without the terms flag and with no
 * usable URL, the screen finishes. Opening and closing use fade animations.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lanlaza.app.assetlibrary.R;

public class WebViewActivity extends BaseActivity {

    private final static String TAG = WebViewActivity.class.getSimpleName();

    private final static String KEY_TERMS_OF_SERVICE = "terms_of_service";
    private final static String KEY_URL = "url";
    private final static String KEY_BUTTON_NAME = "button_name";
    private final static String ASSET_FILE_PREFIX = "file:///android_asset/terms/";

    private String mUrl;
    private String mButtonName;
    private boolean mTermsOfService;

    private WebView mWebView;
    private Button mClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initData();
        initView();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra(KEY_URL);
        mButtonName = getIntent().getStringExtra(KEY_BUTTON_NAME);
        mTermsOfService = getIntent().getBooleanExtra(KEY_TERMS_OF_SERVICE, false);
        if(!mTermsOfService && getIntent().getData() != null && getIntent().getData().getQueryParameterNames().size() > 0) {
            String url = getIntent().getData().getQueryParameter(KEY_URL);
            mUrl = isWebUrl(url) ? url : null;
        }
        // finish() only asks for the screen to close, and onCreate still goes on to initView.
        if(!mTermsOfService && TextUtils.isEmpty(mUrl)) finish();
    }

    private static boolean isWebUrl(String url) {
        if(TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_webview);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mClose = (Button) findViewById(R.id.btn_webview_close);
        // Without a label, the button keeps the text set in the layout.
        if(!TextUtils.isEmpty(mButtonName)) mClose.setText(mButtonName);
        if(mTermsOfService){
            mWebView.loadUrl(ASSET_FILE_PREFIX + getString(R.string.term_of_service_file));
        }else {
            mWebView.loadUrl(mUrl);
        }
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button sets RESULT_OK, so openTermsOfServiceActivityForResult can tell
                // it apart from leaving by the back key, which leaves the default cancelled
                // result.
                WebViewActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    private class CustomWebViewClient extends WebViewClient {
        private String mReloadUrl;
        private boolean mError = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The about: fallback applies only in terms mode, so a normal web page that ends on
            // about: is left alone.
            if(url != null && url.startsWith("about:") && mTermsOfService) {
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
            // The bundled terms file is always taken as the reload target. For an external URL the
            // view is hidden and nothing is reloaded, so the page stays hidden.
            mReloadUrl = ASSET_FILE_PREFIX + getString(R.string.term_of_service_file);
            view.setVisibility(View.GONE);
            if(mTermsOfService) view.loadUrl(mReloadUrl);
        }
    }

    /**
     * Nothing happens if the activity or the URL is null. The URL is checked again in initData
     * only if it is empty.
     */
    public static void startWebViewActivity(Activity activity, String url, String buttonName) {
        if(activity != null &&  url != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_BUTTON_NAME, buttonName);
            // CLEAR_TOP with SINGLE_TOP reuses an instance that is already on the back stack
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    public static void openTermsOfServiceActivity(Activity activity, String buttonName) {
        if(activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(KEY_TERMS_OF_SERVICE, true);
            intent.putExtra(KEY_BUTTON_NAME, buttonName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    /**
     * Same as openTermsOfServiceActivity, except that the caller receives RESULT_OK under
     * requestCode when the close button is used.
     */
    public static void openTermsOfServiceActivityForResult(Activity activity, String buttonName, int requestCode) {
        if(activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(KEY_TERMS_OF_SERVICE, true);
            intent.putExtra(KEY_BUTTON_NAME, buttonName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

}
