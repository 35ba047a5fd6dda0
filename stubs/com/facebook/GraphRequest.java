// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the "me" request, answered on the
// main looper with the fields (the "fields" parameter, comma separated) of the one stand-in
// account defined here, the account login/LoginManager signs in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GraphRequest {
    public static final String STAND_IN_ACCOUNT = "{\"id\":\"100000000000001\",\"name\":\"Stand-in User\","
            + "\"first_name\":\"Stand-in\",\"last_name\":\"User\",\"email\":\"stand-in.user@example.com\","
            + "\"birthday\":\"01/01/1990\",\"gender\":\"female\","
            + "\"location\":{\"id\":\"100000000000002\",\"name\":\"Stand-in Town\"}}";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns void, unlike the SDK's method, which returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || accessToken.isExpired()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                            new FacebookException("An active access token must be used to query the current user"))));
                    return;
                }
                try {
                    callback.onCompleted(me(parameters.getString("fields")), new GraphResponse(null));
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(new FacebookException(e.toString()))));
                }
            }
        });
    }

    private static JSONObject me(String fields) throws JSONException {
        JSONObject me = new JSONObject(STAND_IN_ACCOUNT);
        if (fields != null) {
            List<String> wanted = Arrays.asList(fields.split(","));
            for (Iterator<String> keys = me.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("id") && !wanted.contains(key)) {
                    keys.remove();
                }
            }
        }
        return me;
    }
}
