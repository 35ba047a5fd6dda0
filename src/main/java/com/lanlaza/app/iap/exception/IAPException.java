/*
 * Checked exception for in-app purchase failures; its four constructors only forward a message and
 * cause to Exception.
 */
package com.lanlaza.app.iap.exception;

public class IAPException extends Exception {
    public IAPException() {

    }

    public IAPException(String message) {
        super(message);
    }

    public IAPException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public IAPException(Throwable throwable) {
        super(throwable);
    }
}
