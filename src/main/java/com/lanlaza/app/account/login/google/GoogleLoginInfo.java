/*
 * Wraps a chosen Google account name as login info: the name serves as both uid and email, every
 * other profile field is null, and the time is 0.
 */
package com.lanlaza.app.account.login.google;

import com.lanlaza.app.account.login.NexLoginInfo;

public class GoogleLoginInfo implements NexLoginInfo {

    /**
     * May be null, since the cancel responses in GoogleAccount pass null.
     */
    private final String account;

    public GoogleLoginInfo(String account) {
        this.account = account;
    }

    @Override
    public String getUid() {
        return account;
    }

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public String getEmail() {
        return account;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getGender() {
        return null;
    }

    @Override
    public String getBirthday() {
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public Type getType() {
        return Type.GOOGLE;
    }

    @Override
    public long getTime() {
        return 0;
    }
}
