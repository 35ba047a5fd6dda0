/*
 * Lists the accounts that AccountManager can sign in with and logs in with the one the user taps.
 * The adapter's click listener passes the account to LoginViewModel, which reports progress back
 * through the LoginUI callbacks here. Those callbacks show and hide the progress dialog, send
 * sign-in tracking tagged with mFrom, and finish on success. mInActivityProgress is the shared
 * busy flag: taps on an account or on the terms and privacy links set it, and onResume and the
 * login callbacks clear it.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlaza.app.account.Account;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.exception.NexLoginException;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.account.login.LoginUI;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.ClickSpan;
import com.lanlaza.app.assetlibrary.ui.adapter.list.AccountListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.ui.dialog.SimpleProgressDialogUtil;
import com.lanlaza.app.viewmodel.LifeCycle;
import com.lanlaza.app.viewmodel.LoginViewModel;
import com.lanlaza.app.viewmodel.ViewModel;

@ViewModel(getViewModels = LoginViewModel.class)
public class LoginActivity extends BaseActivity<LoginViewModel> implements LoginUI {

    private static final String TAG = "LoginActivity";
    /**
     * Guards against double taps; while it is true, account clicks and link clicks are ignored.
     */
    boolean mInActivityProgress;
    /**
     * Read from the FROM intent extra with From.valueOf, so the starter must pass the exact name
     * of a From constant; a missing extra or an unknown name throws.
     */
    ITrackingEvent.From mFrom;
    private RecyclerView mAccountList;
    private TextView mAgreeText;
    private SimpleProgressDialogUtil mProgressDialog;
    private AccountListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initView();
        // Passes itself as the LoginUI, so the view model reports login progress to the callbacks
        // below.
        getViewModel().init(this, this);
    }

    private void initData() {
        //Set Accounts
        mAdapter = new AccountListAdapter(AccountManager.getInstance().createAccounts());
        mAdapter.setOnItemClickListener(new BaseHeaderFooterAdapter.OnItemClickListener<Account>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemViewHolder, int position, Account item) {
                if (!mInActivityProgress) {
                    mInActivityProgress = true;
                    getViewModel().login(item);
                }
            }

            @Override
            public boolean onItemLongClick(RecyclerView.ViewHolder itemViewHolder, int position, Account item) {
                return false;
            }
        });

        //Set Tracking From
        mFrom = ITrackingEvent.From.valueOf(getIntent().getStringExtra("FROM"));

        // Finish if Can't find accounts
        if (mAdapter.getData().size() == 0) finish();
    }

    /**
     * Uses mAdapter built in initData, so onCreate must call initData first.
     */
    private void initView() {
        mProgressDialog = new SimpleProgressDialogUtil(this);
        mAgreeText = (TextView) findViewById(R.id.tv_login_agree_message);
        mAccountList = (RecyclerView) findViewById(R.id.rv_login);
        mAccountList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAccountList.setAdapter(mAdapter);

        findViewById(R.id.btn_login_close).setOnClickListener(v -> finish());

        String agree = getString(R.string.message_sign_in_agree,
                getString(R.string.term_of_service_title), getString(R.string.privacy_policy));
        mAgreeText.setText(agree);

        ClickSpan.applyClickSpan(mAgreeText, getString(R.string.term_of_service_title), () -> {
            if (!mInActivityProgress) {
                mInActivityProgress = true;
                // Opens the terms screen 300 ms after the tap; the flag stays set until onResume
                // clears it on return, so later taps are ignored until then.
                new Handler().postDelayed(() -> startActivity(new Intent(this, TermsOfServiceActivity.class)), 300);
            }
        });
        ClickSpan.applyClickSpan(mAgreeText, getString(R.string.privacy_policy), () -> {
            if (!mInActivityProgress) {
                mInActivityProgress = true;
                new Handler().postDelayed(() -> startActivity(new Intent(this, PrivacyPolicyActivity.class)), 300);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the busy flag when the user comes back from the terms or privacy screen or any
        // other activity.
        mInActivityProgress = false;
    }

    @Override
    public void onStartLogin() {
        mProgressDialog.show();
    }

    @Override
    public void onEndLogin() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onLoginFailed(LoginResponse response, NexLoginException e) {
        mInActivityProgress = false;
        // Waits 300 ms, then acts only if the view model still reports RESUME; if the screen has
        // left that state by then, the failure is neither tracked nor shown.
        new Handler().postDelayed(() -> {
            if (getViewModel().getLifeCycleStatus() == LifeCycle.Status.RESUME) {
                // A null response skips the tracking event but still shows the error dialog.
                if (response != null)
                    getTrackingEvent().sendSignIn(response.loginInfo,
                            mFrom, ITrackingEvent.Status.FAILURE
                    );

                new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                        .setTitle(R.string.error_title)
                        .setMessage(e.getMessage())
                        .setPositiveButton(android.R.string.ok, fragment -> fragment.dismiss())
                        .show();
            }
        }, 300);
    }

    @Override
    public void onLoginCanceled(LoginResponse response) {
        // A cancel only re-enables taps: nothing is tracked and the list stays open.
        mInActivityProgress = false;
    }

    @Override
    public void onLoginCompleted(LoginResponse response, NexLoginInfo loginInfo) {
        mInActivityProgress = false;

        // Success is tracked with the login info returned by the callback, then the screen closes.
        getTrackingEvent().sendSignIn(loginInfo, mFrom, ITrackingEvent.Status.SUCCESS);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Same fade-out exit as InAppActivity, with no enter animation for the screen underneath.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
