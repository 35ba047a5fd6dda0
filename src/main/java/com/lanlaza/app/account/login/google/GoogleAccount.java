/*
 * Offers Google as a login option: it supplies the label and icons, and login checks the platform
 * adapter before opening the system account picker for Google accounts. All results go through one
 * shared PublishSubject. login returns it at once, and an emission arrives later, either from a
 * dialog callback or from onActivityResult, which the hosting activity must forward with the same
 * request code. The subject never completes, so one subscriber can see the results of several
 * login attempts.
 */
package com.lanlaza.app.account.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.gms.common.AccountPicker;
import com.lanlaza.app.PlatformAdapter;
import com.lanlaza.app.account.Account;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.exception.NexLoginException;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.assetlibrary.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class GoogleAccount implements Account {

    private static final String TAG = "GoogleAccount";

    /**
     * Limits the account picker to accounts of the Google type.
     */
    private static final String[] ACCOUNT_TYPE_LIST = new String[] {
            "com.google",
    };

    /**
     * Request code passed to startActivityForResult; onActivityResult acts only when it gets this
     * same value back.
     */
    private static final int REQUEST_CHOOSE_ACCOUNT = 4643;

    /**
     * A PublishSubject delivers only to current subscribers, so callers must subscribe to what
     * login returns before the dialog or picker reports back.
     */
    PublishSubject<LoginResponse> subject = PublishSubject.create();

    @Override
    public String getAccountName(Context context) {
        return context.getString(R.string.google);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_sns_google);
    }

    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_google_button_background);
    }

    @Override
    public Observable<LoginResponse> login(Activity activity) {
        // With no adapter, nothing is started and this method emits nothing on the returned
        // subject.
        PlatformAdapter adapter = AccountManager.getInstance().getPlatformAdapter();
        if (adapter!=null) {
            if (!adapter.hasPlatformApp()) {
                // The CANCEL response is sent only when the dialog's stream completes, not when
                // login returns.
                adapter.showPlatformNotInstalledDialog(activity).subscribe(() -> {
                    subject.onNext(new LoginResponse(LoginResponse.Status.CANCEL, new GoogleLoginInfo(null), new NexLoginException("GOOGLE SERVICE NOT INSTALLED")));
                });
                return subject;
            }
            // On this path the method itself emits nothing; the caller keeps waiting on the
            // subject.
            if (adapter.requirePlatformSignIn()) {
                adapter.goToSignIn();
                return subject;
            } else if (adapter.disableService()) {
                adapter.showPlatformNotInstalledDialog(activity).subscribe(() -> {
                    subject.onNext(new LoginResponse(LoginResponse.Status.CANCEL, new GoogleLoginInfo(null), new NexLoginException("GOOGLE SERVICE WAS DISABLED")));
                });
                return subject;
            }

            Intent intent = AccountPicker.newChooseAccountIntent(null, null, ACCOUNT_TYPE_LIST, false, null, null, null, null);
            activity.startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
        }
        return subject;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHOOSE_ACCOUNT:
                if (resultCode == Activity.RESULT_OK) {
                    // authAccount is the extra under which the picker returns the chosen account
                    // name, which becomes both uid and email in GoogleLoginInfo.
                    String account = data.getStringExtra("authAccount");
                    subject.onNext(new LoginResponse(LoginResponse.Status.LOGIN, new GoogleLoginInfo(account), null));
                } else {
                    subject.onNext(new LoginResponse(LoginResponse.Status.CANCEL, new GoogleLoginInfo(null), new NexLoginException("USER CANCELED - GET GOOGLE ACCOUNT")));
                }
                break;
        }
    }
}
