/*
 * Callbacks for a login screen: login start and end, plus completed, failed and canceled outcomes.
 */
package com.lanlaza.app.account.login;

import com.lanlaza.app.account.exception.NexLoginException;

public interface LoginUI {
    void onStartLogin();

    void onEndLogin();

    void onLoginCompleted(LoginResponse loginResponse, NexLoginInfo loginInfo);

    void onLoginFailed(LoginResponse loginResponse, NexLoginException exception);

    void onLoginCanceled(LoginResponse response);
}
