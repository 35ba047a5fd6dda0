/*
 * Builds the list of login account types this platform offers. Facebook is always included, and
 * Google sign-in is added after it only when the inherited hasPlatformApp() check passes.
 */
package com.lanlaza.app.vasset.global.account;

import android.content.Context;

import com.lanlaza.app.account.Account;
import com.lanlaza.app.account.AccountAdapter;
import com.lanlaza.app.account.login.google.GoogleAccount;
import com.lanlaza.app.vasset.global.GooglePlatformAdapter;
import com.lanlaza.app.vasset.global.account.facebook.FacebookAccount;

import java.util.ArrayList;
import java.util.List;

public class LGEAccountHandlingAdapter extends GooglePlatformAdapter implements AccountAdapter {

    private static final String TAG = "LGEAccountHandling";

    public LGEAccountHandlingAdapter(Context context) {
        super(context);
    }

    @Override
    public List<Class<? extends Account>> getAccountItems() {
        List<Class<? extends Account>> accounts = new ArrayList<>();
        accounts.add(FacebookAccount.class);
        // The order is fixed: Facebook at index 0, then Google at index 1 when present. A new list
        // is built on every call.
        if(hasPlatformApp()) {
            accounts.add(GoogleAccount.class);
        }
        return accounts;
    }

}
