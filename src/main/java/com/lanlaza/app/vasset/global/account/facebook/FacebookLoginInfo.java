/*
 * Holds the Facebook /me fields that Gson fills by matching JSON keys to these field names, which
 * is why some use snake_case, and exposes them through the NexLoginInfo getters. Instances made
 * with the no-arg constructor, as on the error paths, keep every field null, zero or false.
 */
package com.lanlaza.app.vasset.global.account.facebook;

import com.facebook.Profile;
import com.google.gson.annotations.SerializedName;
import com.lanlaza.app.account.login.NexLoginInfo;

public class FacebookLoginInfo implements NexLoginInfo {
    private String id;
    private String birthday;
    private String first_name;

    public String getUid() {
        return id;
    }

    @Override
    public String getClientId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getLocation() {
        // location arrives as a nested object; only its name is returned, or null when the
        // response had no location.
        return location != null ? location.locationName : null;
    }

    private String last_name;
    private String gender;
    private String link;
    private String email;
    private Location location;
    private String locale;
    private String name;
    private int timezone;
    private String updated_time;
    private boolean verified;

    /**
     * Reads the SDK's current Profile rather than this object, so it depends on FacebookAccount
     * having set that profile after a successful /me request. The picture URI is requested at
     * 200x200.
     */
    public String getImageUrl() {
        return Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString();
    }

    @Override
    public Type getType() {
        return Type.FACEBOOK;
    }

    @Override
    public long getTime() {
        // No time value is tracked for this login type, so this is always 0.
        return 0;
    }

    @Override
    public String toString() {
        return "FacebookLoginInfo{" +
                "id='" + id + '\'' +
                ", birthday='" + birthday + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", gender='" + gender + '\'' +
                ", link='" + link + '\'' +
                ", location=" + location +
                ", locale='" + locale + '\'' +
                ", name='" + name + '\'' +
                ", timezone=" + timezone +
                ", updated_time='" + updated_time + '\'' +
                ", verified=" + verified +
                '}';
    }

    private static class Location {
        @SerializedName("id") String locationId;
        @SerializedName("name") String locationName;

        @Override
        public String toString() {
            return "Location{" +
                    "id='" + locationId + '\'' +
                    ", name='" + locationName + '\'' +
                    '}';
        }
    }

}
