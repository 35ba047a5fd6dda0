/*
 * Read-only view of a signed-in user's profile fields, provider type and a time value;
 * CachedLoginInfo implements it.
 */
package com.lanlaza.app.account.login;

public interface NexLoginInfo {

    String getUid();

    String getClientId();

    String getEmail();

    String getNickName();

    String getGender();

    String getBirthday();

    String getLocation();

    String getImageUrl();

    Type getType();

    long getTime();

    /**
     * Pairs each provider with a fixed int code.
     */
    enum Type {
        GOOGLE(1),
        FACEBOOK(2),
        WECHAT(3),
        UNKNOWN(100);

        public final int type;

        Type(int type) {
            this.type = type;
        }

        /**
         * Reverses the code: get(2) returns FACEBOOK, while any unmatched value, such as 0 or 5,
         * falls through to UNKNOWN.
         */
        public static Type get(int type) {
            if (type == GOOGLE.type) {
                return GOOGLE;
            } else if (type == FACEBOOK.type) {
                return FACEBOOK;
            } else if (type == WECHAT.type) {
                return WECHAT;
            } else {
                return UNKNOWN;
            }
        }
    }
}
