/*
 * Process-wide holder of login state, set up by init and read through getInstance, which returns
 * null until init runs. The signed-in user is kept in default SharedPreferences under the app UUID
 * as Gson JSON of CachedLoginInfo, and isLogin, getLoginInfo and getUid all read that entry. Login
 * flows end in handleLoginResponse: a LOGIN response is sent to AssetStoreSession.signIn, and only
 * that result is cached and announced. Every outcome, including logout, is pushed through one
 * PublishSubject that observers reach via getLoginResponseObservable.
 */
package com.lanlaza.app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanlaza.app.PlatformAdapter;
import com.lanlaza.app.account.exception.NexLoginException;
import com.lanlaza.app.account.login.CachedLoginInfo;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.response.SignInResponse;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.LoginActivity;
import com.lanlaza.app.assetlibrary.utils.UserInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {
    private static final String TAG = "AccountManager";

    /**
     * Each init call replaces this instance, so holders of an earlier getInstance result keep the
     * old one.
     */
    private static AccountManager sInstance;
    /**
     * A PublishSubject replays nothing, so observers receive only the events emitted after they
     * subscribe.
     */
    private PublishSubject<LoginResponse> loginInfoPublishSubject;
    Context context;
    private AccountAdapter accountAdapter;

    private AccountManager(Context context, AccountAdapter accountAdapter) {
        loginInfoPublishSubject = PublishSubject.create();
        // Keeping the application context rather than the one passed in means a caller's Activity
        // is not retained by this long-lived object.
        this.context = context.getApplicationContext();
        this.accountAdapter = accountAdapter;
    }

    public static void init(Context context, AccountAdapter accountAdapter) {
        sInstance = new AccountManager(context, accountAdapter);
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    public Observable<LoginResponse> getLoginResponseObservable() {
        return loginInfoPublishSubject;
    }

    public boolean isLogin() {
        // A missing key yields null and an empty string counts as absent, so both mean logged out.
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString(UserInfo.getAppUuid(context), null));
    }

    public NexLoginInfo getLoginInfo() {
        // Parses as CachedLoginInfo, the same class cacheLoginInfo writes, and returns null when
        // logged out.
        return isLogin() ? new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(UserInfo.getAppUuid(context), ""), CachedLoginInfo.class) : null;
    }

    public String getUid() {
        // getLoginInfo runs twice here, so the JSON is read and parsed twice.
        return getLoginInfo() != null ? getLoginInfo().getUid() : null;
    }

    public void startLogin(Activity activity, ITrackingEvent.From from) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The enum constant's name, such as a value of ITrackingEvent.From, travels as the "FROM"
        // extra.
        intent.putExtra("FROM", from.name());
        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is brought forward
        // and the activities above it are closed, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void logout() {
        // Read before removal, so the LOGOUT event carries the user who was signed out, or null if
        // nobody was.
        NexLoginInfo userInfo = getLoginInfo();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(UserInfo.getAppUuid(context)).apply();
        // LOGOUT is emitted even when no one was logged in.
        loginInfoPublishSubject.onNext(new LoginResponse(LoginResponse.Status.LOGOUT, userInfo, null));
    }

    public List<Account> createAccounts() {
        List<Account> accounts = new ArrayList<>();
        if (accountAdapter != null) {
            // Each class is built with its no-argument constructor; a class that fails is logged
            // and skipped, so the list can be shorter than the adapter's, and it is empty when
            // there is no adapter.
            for (Class<? extends Account> accountClass : accountAdapter.getAccountItems()) {
                try {
                    accounts.add(accountClass.newInstance());
                } catch (InstantiationException e) {
                    Log.e(TAG, "createAccounts: ", e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "createAccounts: ", e);
                }
            }
        }
        return accounts;
    }

    public void handleLoginResponse(LoginResponse loginResponse) {
        // LOGOUT has no case, so such a response is ignored here.
        switch (loginResponse.status) {
            case LOGIN:
                // Sign-in completes asynchronously; its result is cast to SignInResponse and
                // handed on as NexLoginInfo, so nothing is cached or emitted until the server
                // answers.
                AssetStoreSession.getInstance(context).signIn(loginResponse.loginInfo)
                        .onResultAvailable((task, event, data) -> {
                            onLoginCompleted((SignInResponse) data);
                        })
                        .onFailure((task, event, data) -> {
                            // The observer sees only a generic localized message; the underlying
                            // exception is just logged in onLoginFailed.
                            LoginResponse response = new LoginResponse(LoginResponse.Status.ERROR, null, new NexLoginException(context.getString(R.string.message_sign_in_failure)));
                            onLoginFailed(response, data.getException());
                        });
                break;
            case ERROR:
                // Same replacement as a server failure: the provider's exception is logged, not
                // forwarded, and loginInfo is null.
                LoginResponse response = new LoginResponse(LoginResponse.Status.ERROR, null, new NexLoginException(context.getString(R.string.message_sign_in_failure)));
                onLoginFailed(response, loginResponse.exception);
                break;
            case CANCEL:
                onLoginCanceled(loginResponse);
                break;
        }
    }

    private void onLoginCanceled(LoginResponse response) {
        loginInfoPublishSubject.onNext(response);
    }

    /**
     * Caching before emitting lets observers call isLogin or getLoginInfo inside onNext and
     * already see the new user, because apply updates the in-memory preferences at once.
     */
    final void onLoginCompleted(NexLoginInfo info) {
        cacheLoginInfo(info);
        LoginResponse response = new LoginResponse(LoginResponse.Status.LOGIN, info, null);
        loginInfoPublishSubject.onNext(response);
    }

    private void cacheLoginInfo(NexLoginInfo data) {
        Log.i(TAG, "TRY TO CACHE LOGIN INFO");
        // Wrapping in CachedLoginInfo makes the stored JSON match the class getLoginInfo parses,
        // whatever the concrete type of data.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(UserInfo.getAppUuid(context), new Gson().toJson(new CachedLoginInfo(data))).apply();
    }

    final void onLoginFailed(LoginResponse response, Exception exception) {
        Log.e(TAG, "onLoginFailed: ", exception);
        loginInfoPublishSubject.onNext(response);
    }

    public PlatformAdapter getPlatformAdapter() {
        return accountAdapter;
    }
}
