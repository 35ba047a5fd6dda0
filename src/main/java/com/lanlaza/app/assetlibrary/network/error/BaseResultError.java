/*
 * Carries the parsed BaseResponse alongside the failed network response, so a handler can read the
 * server's result and message from a Volley error.
 */
package com.lanlaza.app.assetlibrary.network.error;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

/**
 * Asset Store BaseResponse 클라스에 대응하기 위한 error 클라스.
 */
public class BaseResultError extends VolleyError {

    public BaseResponse baseResponse;

    public BaseResultError(NetworkResponse response, BaseResponse baseResponse) {
        super(response);
        this.baseResponse = baseResponse;
    }

    @Override
    public String getMessage() {
        // Falls back to Volley's own message when there is no parsed body or it has no msg.
        return (baseResponse != null && baseResponse.msg != null) ? baseResponse.msg : super.getMessage();
    }
}
