/*
 * Contract for one sign-in option: it supplies a label, background and icon for display, starts a
 * login that emits LoginResponse values, receives activity results, and offers dispose.
 */
package com.lanlaza.app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.lanlaza.app.account.login.LoginResponse;

import io.reactivex.Observable;

public interface Account {

    String getAccountName(Context context);

    Drawable getBackgroundDrawable(Context context);

    Drawable getIcon(Context context);

    Observable<LoginResponse> login(Activity activity);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void dispose();
}
