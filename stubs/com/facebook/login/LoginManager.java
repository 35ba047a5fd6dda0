// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Login shows no Facebook screen:
// it completes on the main looper, for the stand-in account of GraphRequest, with a fresh token
// valid for 60 days, and goes to every registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new ConcurrentHashMap<>();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    /**
     * Clears only the current profile; the SDK's logOut also clears the current access token.
     */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    /**
     * The activity and permissions are ignored, so every login succeeds whatever is asked, unlike
     * the SDK, which asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> callback : callbacks.values()) {
                    try {
                        String userId = new JSONObject(GraphRequest.STAND_IN_ACCOUNT).getString("id");
                        Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
                        callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId, expires)));
                    } catch (JSONException e) {
                        callback.onError(new FacebookException(e.toString()));
                    }
                }
            }
        });
    }
}
