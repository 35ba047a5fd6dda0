/*
 * Checked exception for login failures, built from a message, a cause, or both.
 */
package com.lanlaza.app.account.exception;

public class NexLoginException extends Exception {

    public NexLoginException(String detailMessage) {
        super(detailMessage);
    }

    public NexLoginException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NexLoginException(Throwable e) {
        super(e);
    }
}
