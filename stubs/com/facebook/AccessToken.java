// Stand-in for the Facebook SDK's com.facebook.AccessToken.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    /**
     * Unlike the SDK's class, these have no getters.
     */
    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
