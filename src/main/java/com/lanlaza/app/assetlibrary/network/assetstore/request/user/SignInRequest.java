/*
 * Sends a sign-in to the server: the access token plus the profile read from a NexLoginInfo,
 * mapped onto the client_* fields. Unlike the other requests, these fields are not final, so they
 * can be changed after construction. Caching is off.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.user;

import android.content.Context;

import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;

public class SignInRequest extends BaseRequest {

	public String access_token;

    public int client_link;
    public String client_email;
    public String client_nickname;
    public String client_image_path;
    public String client_gender;
    public String client_birth;
    public String client_location;

    public SignInRequest( Context context, String accessToken, NexLoginInfo loginInfo ) {

		super(context, false);
		
		access_token = accessToken;
		// client_link takes the numeric type field of the login's Type; a null Type throws
		// NullPointerException.
		client_link = loginInfo.getType().type;
		client_email = loginInfo.getEmail();
		client_nickname = loginInfo.getNickName();
		client_image_path = loginInfo.getImageUrl();
		client_gender = loginInfo.getGender();
		client_birth = loginInfo.getBirthday();
		client_location = loginInfo.getLocation();
		// client_id is not declared in this class; it is an inherited field, filled here from the
		// login uid.
		client_id = loginInfo.getUid();

	}
	
	@Override
	public boolean isCached(Context context) {
		return false;
	}

	@Override
	public long getRetentionPeriodMillis(Context context) {
		return 0;
	}

	@Override
	public long getMaxCachePeriodMillis(Context context) {
		return 0;
	}

	@Override
	public String getCacheKey(String key) {
		return key;
	}

	@Override
	public String getReport() {
		return this.toString();
	}

	@Override
	public String toString() {
		// The text lists every sign-in field, including the inherited client_id, and getReport
		// returns this same text.
		return "SignInRequest{" +
				"access_token='" + access_token + '\'' +
				", client_id='" + client_id + '\'' +
				", client_link=" + client_link +
				", client_email='" + client_email + '\'' +
				", client_nickname='" + client_nickname + '\'' +
				", client_image_path='" + client_image_path + '\'' +
				", client_gender='" + client_gender + '\'' +
				", client_birth='" + client_birth + '\'' +
				", client_location='" + client_location + '\'' +
				'}';
	}
}
