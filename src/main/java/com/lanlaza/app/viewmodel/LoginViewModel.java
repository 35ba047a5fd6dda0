/*
 * Runs an account login for a screen and reports the outcome to a LoginUI. login starts the
 * account's own login flow against the activity saved in onCreate and hands each response, or any
 * thrown exception wrapped as an ERROR response, to AccountManager. The subscription made in init
 * receives login responses from AccountManager, routes them to the matching LoginUI callback and
 * ends the attempt. init and onCreate must both run before login; onDestroy releases both
 * subscriptions, the account and the UI.
 */
package com.lanlaza.app.viewmodel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlaza.app.account.Account;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.exception.NexLoginException;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.account.login.LoginUI;

import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class LoginViewModel extends BaseViewModel {
    private static final String TAG = "LoginViewModel";

    LoginUI loginUI;
    Disposable accountDisposable;

    private Disposable loginDisposable;

    private Activity activity;

    /**
     * Held weakly, so the account can become unreachable once login returns; later uses check
     * get() for null.
     */
    private Reference<Account> account;

    public void init(Context context, LoginUI loginUI) {
        this.loginUI = loginUI;

        // For each response: show it, dispose the current per-login subscription, then call
        // onEndLogin, so any one response ends the attempt whatever its status.
        loginDisposable = AccountManager.getInstance().getLoginResponseObservable()
                .subscribe(loginResponse -> {
                    handleLoginResult(loginResponse);

                    if (accountDisposable != null && !accountDisposable.isDisposed()) {
                        accountDisposable.dispose();
                        accountDisposable = null;
                    }

                    this.loginUI.onEndLogin();
                });
    }

    @Override
    public void onCreate(Context context, Bundle bundle) {
        super.onCreate(context, bundle);

        // Precondition: the context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);

        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }

        if (accountDisposable != null && !accountDisposable.isDisposed()) {
            accountDisposable.dispose();
        }

        if (account != null && account.get() != null) {
            account.get().dispose();
            account.clear();
        }

        this.activity = null;
        this.loginUI = null;
    }

    public void login(Account nAccount) {
        account = new WeakReference<>(nAccount);
        // Runs before the try, so it is not undone if starting the login throws; that failure is
        // reported as an ERROR LoginResponse instead.
        loginUI.onStartLogin();

        try {
            // The parameter still holds the account strongly here, so get() cannot be null at this
            // point.
            accountDisposable = account.get().login(activity)
                    .subscribe(loginResponse -> AccountManager.getInstance().handleLoginResponse(loginResponse));
        } catch (ActivityNotFoundException e) {
            AccountManager.getInstance().handleLoginResponse(new LoginResponse(LoginResponse.Status.ERROR,
                    null, new NexLoginException("CAN NOT USE GOOGLE ACCOUNT - " + e.getLocalizedMessage())));
        } catch (Exception e) {
            AccountManager.getInstance().handleLoginResponse(new LoginResponse(LoginResponse.Status.ERROR,
                    null, new NexLoginException(e)));
        }
    }

    /**
     * Called only from the init subscription in this code. With no UI nothing happens; a null
     * response becomes a failure with a new exception, and a status other than LOGIN, CANCEL or
     * ERROR is ignored.
     */
    final void handleLoginResult(LoginResponse loginResponse) {
        if (loginUI != null) {
            if (loginResponse != null) {
                switch (loginResponse.status) {
                    case LOGIN: {
                        loginUI.onLoginCompleted(loginResponse, loginResponse.loginInfo);
                        break;
                    }
                    case CANCEL: {
                        loginUI.onLoginCanceled(loginResponse);
                        break;
                    }
                    case ERROR: {
                        loginUI.onLoginFailed(loginResponse, loginResponse.exception);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                loginUI.onLoginFailed(null, new NexLoginException("LOGIN RESULT IS NOT EXIST"));
            }
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);

        // Lets an account login flow started from the activity receive its result; skipped once
        // the account is gone.
        if(account != null && account.get() != null) {
            account.get().onActivityResult(context, requestCode, resultCode, data);
        }
    }
}
