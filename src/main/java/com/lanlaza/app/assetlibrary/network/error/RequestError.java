package com.lanlaza.app.assetlibrary.network.error;

import com.android.volley.NetworkResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

/**
 * Asset API 응답을 통해서 오류가 발생하였을 경우에 대응하기 위한 error 클라스.
 */
public class RequestError extends BaseResultError {

    /**
     * Adds no behavior. Its type alone lets callers handle this error apart from the others.
     */
    public RequestError(NetworkResponse response, BaseResponse baseResponse) {
        super(response, baseResponse);
    }

}
