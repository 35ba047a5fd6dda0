// Stand-in for the Facebook SDK's com.facebook.Profile (filled by Gson from the "me" JSON). The
// stand-in account has no picture: its picture Uri names no server, so loading it fails and the
// app shows its placeholder.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile sCurrentProfile;

    private String id;

    private Profile() {
    }

    public static synchronized Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        sCurrentProfile = profile;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("facebook-stand-in://" + id + "/picture?width=" + width + "&height=" + height);
    }
}
