// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult status codes.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SERVICE_INVALID = 9;
    public static final int SERVICE_UPDATING = 18;

    /**
     * Only the status codes exist here; Play services' ConnectionResult is also an object that
     * carries an error code.
     */
    private ConnectionResult() {
    }
}
