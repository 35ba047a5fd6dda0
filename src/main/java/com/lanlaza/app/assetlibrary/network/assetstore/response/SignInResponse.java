/*
 * Reply to a sign-in whose nested obj holds the user profile. Implementing NexLoginInfo lets it be
 * read wherever a NexLoginInfo is expected, such as the SignInRequest constructor. Every profile
 * getter dereferences obj, so calling one while obj is null throws NullPointerException.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.account.login.NexLoginInfo;

public class SignInResponse extends BaseResponse implements NexLoginInfo {

	private UserObject obj;
    
    private static final class UserObject {

        String client_id;
        int user_idx;
        int client_link;
        String client_email;
        String client_nickname;
        String client_image_path;
        String client_gender;
        String client_birth;
        String client_location;
        
    };

    @Override
    public String getUid() {
        // The numeric index becomes a string by concatenation; for example, 42 gives "42".
        return "" + obj.user_idx;
    }

	@Override
	public String getClientId() {
		return obj.client_id;
	}

	@Override
    public String getEmail()
    {
        return obj.client_email;
    }

    @Override
    public String getNickName() {
        return obj.client_nickname;
    }

    @Override
    public String getGender() {
        return obj.client_gender;
    }

    @Override
    public String getBirthday() {
        return obj.client_birth;
    }

    @Override
    public String getLocation() {
        return obj.client_location;
    }

    @Override
    public String getImageUrl() {
        return obj.client_image_path;
    }

    @Override
    public Type getType() {
		// The stored int is turned back into a Type by Type.get.
		return Type.get( obj.client_link );
    }

	@Override
	public long getTime() {
		// getTime returns the same log_date that getServerTime returns.
		return log_date;
	}

}
