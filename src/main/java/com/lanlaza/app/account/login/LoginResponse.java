/*
 * Event value published by AccountManager: a status plus optional user info and exception.
 */
package com.lanlaza.app.account.login;

import com.lanlaza.app.account.exception.NexLoginException;

public class LoginResponse {

    public final Status status;
    public final NexLoginInfo loginInfo;
    /**
     * Unlike the other fields it is not final and can be changed after construction.
     */
    public NexLoginException exception;

    public LoginResponse(Status status, NexLoginInfo loginInfo, NexLoginException exception) {
        this.status = status;
        this.loginInfo = loginInfo;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "status=" + status +
                ", loginInfo=" + loginInfo +
                ", exception=" + exception +
                '}';
    }

    /**
     * In AccountManager, ERROR always carries a NexLoginException with null info, and LOGOUT
     * carries the prior user.
     */
    public enum Status {
        LOGIN,
        LOGOUT,
        CANCEL,
        ERROR
    }
}
