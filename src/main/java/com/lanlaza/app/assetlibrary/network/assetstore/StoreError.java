/*
 * Describes a store failure built either from a VolleyError or from one of three local codes, and
 * turns it into a code, a diagnostic message or a localized text. A server result inside a
 * BaseResultError takes precedence in every getter. A plain VolleyError yields its HTTP status or
 * a generic maintenance string, and a code-built error maps 800, 801 and 803 to their own strings.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.error.BaseResultError;
import com.lanlaza.app.general.task.Task;

public class StoreError implements Task.TaskError {
    /**
     * Only the INTERNAL_ codes 800, 801 and 803 are handled inside this class, by
     * makeStoreErrorByErrorCode and getLocalizedMessage; no constant here equals 802.
     */
    public static final int ERROR_CODE_APPAUTH_FAILED = 201;
    public static final int ERROR_CODE_INVAILD_SCOPE = 203;
    public static final int ERROR_CODE_INVAILD_TOKEN = 202;
    public static final int ERROR_CODE_INVALID_APIVERSION = 205;
    public static final int ERROR_CODE_INVALID_PARAMETERS = 207;
    public static final int ERROR_CODE_INVALID_REQUEST = 206;
    public static final int ERROR_CODE_SUCCESS = 200;
    public static final int ERROR_CODE_TOKEN_EXPIRE = 204;
    public static final int INTERNAL_AUTH_BAD_SERVER_RESPONSE = 800;
    public static final int INTERNAL_EXPIRATION_TOO_SHORT = 801;
    public static final int INTERNAL_NO_TOKEN = 803;
    public static final int RESULT_ERR_NORMAL = 501;
    public static final int RESULT_MAINTENANCE_WRONG = 210;
    public static final int RESULT_NOT_FOUND_LIST = 208;
    public static final int RESULT_SERVER_BUSY = 502;
    public static final int RESULT_SERVER_DOWN = 500;
    public static final int RESULT_SOMETHING_WRONG = 209;
    public static final int RESULT_UPDATE_APK = 211;
    private VolleyError volleyError;
    /**
     * Stays -1 when built from a VolleyError, so getErrorCode returns -1 for any VolleyError that
     * is not a BaseResultError.
     */
    private int errorCode;

    /**
     * Private, so it is reached only through makeStoreErrorByErrorCode, which limits the code to
     * 800, 801 or 803.
     */
    private StoreError(int errorcode) {
        this.errorCode = -1;
        this.errorCode = errorcode;
    }

    public StoreError(VolleyError volleyError) {
        this.errorCode = -1;
        this.volleyError = volleyError;
    }

    /**
     * Any other code throws IllegalStateException; for example, 200 or 802 is rejected, while 801
     * yields an error whose getException is null.
     */
    public static StoreError makeStoreErrorByErrorCode(int errorCode) {
        switch (errorCode) {
            case INTERNAL_AUTH_BAD_SERVER_RESPONSE /*800*/:
            case INTERNAL_EXPIRATION_TOO_SHORT /*801*/:
            case INTERNAL_NO_TOKEN /*803*/:
                return new StoreError(errorCode);
            default:
                throw new IllegalStateException("erroCode " + errorCode + " is unauthorized code");
        }
    }

    /**
     * A server result carried by a BaseResultError takes precedence over the local code. The
     * instanceof test also covers a null volleyError.
     */
    public int getErrorCode() {
        if (this.volleyError == null || !(this.volleyError instanceof BaseResultError)) {
            return this.errorCode;
        }
        return ((BaseResultError) this.volleyError).baseResponse.result;
    }

    /**
     * Null for errors built by makeStoreErrorByErrorCode.
     */
    public Exception getException() {
        return this.volleyError;
    }

    /**
     * Example: a VolleyError whose network response has status 404 gives "UNKNOWN ERROR - STATUS
     * CODE : 404", while one with no response falls through to "ERROR CODE : -1".
     */
    public String getMessage() {
        if (this.volleyError != null) {
            if (this.volleyError instanceof BaseResultError) {
                return "ERROR CODE : " + ((BaseResultError) this.volleyError).baseResponse.result;
            }
            if (this.volleyError.networkResponse != null) {
                return "UNKNOWN ERROR - STATUS CODE : " + this.volleyError.networkResponse.statusCode;
            }
        }
        return "ERROR CODE : " + this.errorCode;
    }

    /**
     * Any VolleyError other than BaseResultError maps to the maintenance string whatever its
     * status. The default branch covers an error built from a null VolleyError, whose code is
     * still -1.
     */
    public String getLocalizedMessage(Context context) {
        if (this.volleyError != null) {
            if (this.volleyError instanceof BaseResultError) {
                return ((BaseResultError) this.volleyError).baseResponse.msg;
            }
            return context.getString(R.string.server_maintaince_message);
        }
        switch (this.errorCode) {
            case INTERNAL_AUTH_BAD_SERVER_RESPONSE /*800*/:
                return context.getString(R.string.ERROR_TOKEN_RESPONSE_BAD);
            case INTERNAL_EXPIRATION_TOO_SHORT /*801*/:
                return context.getString(R.string.ERROR_TOKEN_EXPIRATION_TOO_SHORT);
            case INTERNAL_NO_TOKEN /*803*/:
                return context.getString(R.string.ERROR_CLIENT_NO_TOKEN);
            default:
                return context.getString(R.string.server_maintaince_message);
        }
    }
}
