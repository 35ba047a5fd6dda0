package com.lanlaza.app.assetlibrary.network.assetstore.response;

/**
 * Answer to an authorize or token refresh request: the access token the asset requests carry and
 * its lifetime in seconds.
 */
public class AuthorizeOrRefreshResponse extends BaseResponse {
    public String access_token;
    public int expires_in;
}
