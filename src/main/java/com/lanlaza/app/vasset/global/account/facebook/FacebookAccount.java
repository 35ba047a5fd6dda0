/*
 * Runs Facebook login through the SDK's app-wide LoginManager and reports outcomes as
 * LoginResponse values on one shared PublishSubject. The constructor registers facebookCallback
 * with a CallbackManager. login() clears any old session, starts the permission request and
 * returns the subject, and the host must forward activity results to onActivityResult so the SDK
 * can reach the callback. A successful login triggers an asynchronous Graph /me request, whose
 * JSON becomes both a FacebookLoginInfo and the SDK's current Profile, and dispose() detaches the
 * callback again.
 */
package com.lanlaza.app.vasset.global.account.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.lanlaza.app.account.Account;
import com.lanlaza.app.account.exception.NexLoginException;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.vasset.global.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class FacebookAccount implements Account {

    private static final String TAG = "FacebookAccount";
    private static final String KEY_FIELDS = "fields";

    /**
     * Read permissions asked for at login; they cover the profile, birthday, location and email
     * data that makeMeParameter later requests.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_birthday", "user_location", "email");

    /**
     * Shared by all login attempts and never completed; as a PublishSubject it only delivers
     * responses emitted after a subscriber attaches.
     */
    private PublishSubject<LoginResponse> subject = PublishSubject.create();
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            if (loginResult != null && loginResult.getAccessToken() != null) {
                // An expired token is only logged; no LoginResponse is emitted for this case.
                if (loginResult.getAccessToken().isExpired()) {
                    Log.i(TAG, "TOKEN EXPIRED");
                } else {
                    getUserProfile(loginResult.getAccessToken());
                }
            } else {
                // A success callback without a token is reported as ERROR, with an empty
                // FacebookLoginInfo so subscribers still receive an info object.
                subject.onNext(
                        new LoginResponse(
                                LoginResponse.Status.ERROR,
                                new FacebookLoginInfo(),
                                new NexLoginException("FACEBOOK LOGIN RESULT IS NOT EXIST!!!")
                        ));
            }
        }

        @Override
        public void onCancel() {
            subject.onNext(new LoginResponse(LoginResponse.Status.CANCEL, new FacebookLoginInfo(), new NexLoginException("USER CANCELED - FACEBOOK LOGIN")));
        }

        @Override
        public void onError(FacebookException e) {
            subject.onNext(new LoginResponse(LoginResponse.Status.ERROR, new FacebookLoginInfo(), new NexLoginException(e)));
        }
    };
    private CallbackManager callbackManager;

    public FacebookAccount () {
        callbackManager = CallbackManager.Factory.create();
        // Registration is on the app-wide LoginManager, so dispose() must be called to detach this
        // instance's callback.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    public Observable<LoginResponse> login(Activity activity) {
        // Logging out first drops any token the SDK still holds, so each call asks for permissions
        // afresh.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
        // The same subject is returned each time; subscribe right away, because results arrive
        // later through onActivityResult.
        return subject;
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Without this forwarding the SDK never calls facebookCallback and the subject emits
        // nothing.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getAccountName(Context context) {
        return context.getString(R.string.facebook);
    }

    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_facebook_button_background);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_sns_facebook);
    }

    @Override
    public void dispose() {
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }


    /**
     * Fetches the user's /me data asynchronously and publishes ERROR on a Graph error. Otherwise
     * it maps the same JSON twice with Gson: once into a Profile that becomes the SDK's current
     * profile, which FacebookLoginInfo.getImageUrl reads, and once into the FacebookLoginInfo
     * published with LOGIN.
     */
    private void getUserProfile(AccessToken accessToken) {
        Log.i(TAG, "GET FACEBOOK USER PROFILE");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if(response.getError() != null) {
                            Log.e(TAG, "ERROR FAILED FACEBOOK USER PROFILE", response.getError().getException());
                            subject.onNext(
                                    new LoginResponse(
                                            LoginResponse.Status.ERROR,
                                            new FacebookLoginInfo(),
                                            new NexLoginException(response.getError().getException())
                                    )
                            );
                        } else {
                            Log.i(TAG, "GET FACEBOOK USER PROFILE SUCCESS");
                            Profile profile = new Gson().fromJson(object.toString(), Profile.class);
                            FacebookLoginInfo info = new Gson().fromJson(object.toString(), FacebookLoginInfo.class);
                            // Set before publishing so subscribers can call getImageUrl on the
                            // info they receive.
                            Profile.setCurrentProfile(profile);

                            subject.onNext(new LoginResponse(LoginResponse.Status.LOGIN, info, null));
                        }
                    }
                });
        Bundle parameter = makeMeParameter();
        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Builds the Graph parameter, giving "fields" -> "id,name,birthday,gender,location,email".
     */
    private Bundle makeMeParameter() {
        Bundle parameter = new Bundle();
        ParameterValue fields = new ParameterValue();
        fields.add("id");
        fields.add("name");
        fields.add("birthday");
        fields.add("gender");
        fields.add("location");
        fields.add("email");

        parameter.putString(KEY_FIELDS, fields.toString());

        return parameter;
    }

    /**
     * A Vector of field names whose toString joins them with commas for the Graph fields
     * parameter.
     */
    private static class ParameterValue extends Vector<String> {

        @Override
        public String toString() {
            Iterator<String> vs = iterator();
            String value = "";
            while (vs.hasNext()) {
                String v = vs.next();
                value += v + ",";
            }

            // Drops the trailing comma: ["id","name"] builds "id,name," and returns "id,name". An
            // empty list would make substring(0, -1) throw, so at least one field is required.
            return value.substring(0, value.length() - 1);
        }
    }

}
