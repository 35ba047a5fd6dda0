/*
 * Holds one process-wide Volley queue, a disk cache of JSON responses and an optional tracking
 * hook, and defines the POST request type that uses them. A request serializes its IRequest body
 * to JSON and parses a 200 reply into the response class. Successful results are stored under the
 * request's cache key plus the UI language, and server result codes are turned into typed errors.
 * If a request fails while the device is offline, a cached copy that has not passed its hard
 * expiry is delivered instead. Request code reaches the singleton through the static field, so
 * getInstance must have run first.
 */
package com.lanlaza.app.assetlibrary.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreError;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;
import com.lanlaza.app.assetlibrary.network.error.BaseResultError;
import com.lanlaza.app.assetlibrary.network.error.RequestError;
import com.lanlaza.app.assetlibrary.network.error.ServerError;
import com.lanlaza.app.assetlibrary.network.error.TokenError;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.general.task.ResultTask;

import java.io.UnsupportedEncodingException;

public class KMVolley {
    final static private String TAG = KMVolley.class.getSimpleName();

    private static KMVolley instance;
    private Context context;
    private RequestQueue requestQueue;
    private NetworkCache mNetworkCache;
    private ITrackingEvent mTrackingEvent;

    /**
     * Stores the application context, not the caller's, so an activity passed here is not held by
     * the singleton.
     */
    public static KMVolley getInstance(Context context) {
        if (instance == null) {
            instance = new KMVolley(context.getApplicationContext());
        }
        return instance;
    }

    private KMVolley(Context context) {
        this.context = context;
        mNetworkCache = new NetworkCache(context.getCacheDir());
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.start();
    }

    /**
     * Null is allowed, because the error path checks for it before reporting.
     */
    public void setITrackingEvent(ITrackingEvent trackingEvent) {
        mTrackingEvent = trackingEvent;
    }

    public ITrackingEvent getTrackingEvent() {
        return mTrackingEvent;
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public NetworkCache getNetworkCache() {
        return mNetworkCache;
    }

    /**
     * Each attempt waits up to 120000 ms, and a failed request is retried up to 3 more times. With
     * Volley's default backoff multiplier of 1, each retry doubles the timeout: 120 s, then 240 s,
     * then 480 s.
     */
    private static class KMRetryPolicy extends DefaultRetryPolicy {
        private static final String TAG = "KMRetryPolicy";
        private static final int TIMEOUT = 120000;
        private static final int RETRY_COUNT = 3;

        private String url;

        private KMRetryPolicy(String url) {
            super(TIMEOUT, RETRY_COUNT, DEFAULT_BACKOFF_MULT);
            this.url = url;
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            super.retry(error);
        }
    }

    public static class KMVolleyRequest<REQUEST extends IRequest, RESPONSE extends BaseResponse> extends Request<RESPONSE> {
        private static final String TAG = "KMVolleyRequest";
        private static final String PROTOCOL_CHARSET = "utf-8";
        private static final String PROTOCOL_CONTENT_TYPE = "application/json";
        static Gson gson = new Gson();
        private final ResultTask<RESPONSE> resultTask;
        private final Class<RESPONSE> responseClass;
        private final REQUEST request;

        public KMVolleyRequest(final String url, final REQUEST request, final ResultTask<RESPONSE> resultTask, final Class<RESPONSE> responseClass) {
            // Always sent as POST, whatever the IRequest type.
            super(Method.POST, url, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    request.getCacheKey(url);
                    // The key must match the one codeSuccess writes: the cache key of the URL
                    // followed by the locale language. For example, key "abc" with language "ko"
                    // gives "abcko".
                    Cache.Entry entry = instance.mNetworkCache.get(request.getCacheKey(url) + instance.context.getResources().getConfiguration().locale.getLanguage());

                    // When offline, fall back to a still valid cached response
                    if (!CommonUtils.isOnline(instance.context) && (entry != null) && (!entry.isExpired())) {
                        // The cached bytes were written with the platform default charset and are
                        // read back the same way.
                        String responseStr = new String(entry.data);
                        resultTask.sendResult(gson.fromJson(responseStr, responseClass));
                    } else {
                        Log.e(TAG, "!!! NETWORK ERROR !!!");
                        if ((error != null) && (error.networkResponse != null)) {
                            Log.e(TAG, "!!! ERROR CODE = " + error.networkResponse.statusCode + " !!!");
                            Log.e(TAG, "!!! HEADER = " + error.networkResponse.headers + " !!!");
                        }
                        // Every failure that does not use the cached copy reaches the caller
                        // wrapped in StoreError. This includes failures built from HTTP status or
                        // from server result codes.
                        StoreError storeError = new StoreError(error);
                        resultTask.sendFailure(storeError);

                        if (instance.mTrackingEvent != null) {
                            instance.mTrackingEvent.reportNetworkError(url, request, storeError);
                        }
                    }
                }
            });
            this.resultTask = resultTask;
            this.responseClass = responseClass;
            this.request = request;
            // Replaces Volley's default policy with the long-timeout policy defined above.
            setRetryPolicy(new KMRetryPolicy(url));
        }

        @Override
        protected Response<RESPONSE> parseNetworkResponse(NetworkResponse response) {
            // Only 200 is parsed. Any other status becomes a plain VolleyError and so ends up in
            // the error listener.
            switch (response.statusCode) {
                case 200: {
                    return codeSuccess(response);
                }
                default: {
                    return Response.error(new VolleyError(response));
                }
            }
        }

        private Response<RESPONSE> codeSuccess(NetworkResponse response) {
            if (response != null) {
                try {
                    // Takes the charset from the Content-Type header and falls back to utf-8.
                    String charset = HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET);
                    String jsonString;
                    jsonString = (new String(response.data, charset)).trim();

                    if (jsonString.length() > 0) {
                        char startChar = jsonString.charAt(0);

                        // Cut off anything after the last closing '}' (or ']' or '"').
                        if (startChar == '[') {
                            // For '[' and '{', a missing closer makes lastIndexOf return -1. The
                            // string then becomes empty, and the parse below yields null and a
                            // ParseError.
                            jsonString = jsonString.substring(0, jsonString.lastIndexOf(']') + 1);
                        } else if (startChar == '{') {
                            jsonString = jsonString.substring(0, jsonString.lastIndexOf('}') + 1);
                        } else if (startChar == '"') {
                            jsonString = jsonString.substring(0, jsonString.lastIndexOf('"') + 1);
                        }
                    }

                    RESPONSE jsonResponse = gson.fromJson(jsonString, responseClass);
                    if (jsonResponse == null) {
                        // An empty body parses to null.
                        return Response.error(new ParseError(response));
                    }

                    // Any positive server time is saved in preferences, even when the result code
                    // below marks an error.
                    if ((jsonResponse != null) && (jsonResponse.getServerTime() > 0)) {
                        DefaultPreferenceManager.setServerTime(instance.context, jsonResponse.getServerTime());
                    }

                    // The server result code, not the HTTP status, decides success. Codes 0, 1 and
                    // ERROR_CODE_SUCCESS are cached and delivered, and the other listed codes map
                    // to typed errors that go to the error listener.
                    switch (jsonResponse.result) {
                        case 0:
                        case 1:
                        case StoreError.ERROR_CODE_SUCCESS:
                            Cache.Entry entry = new Cache.Entry();
                            // The cached bytes are the trimmed and truncated JSON, so the offline
                            // fallback parses the same text.
                            entry.data = jsonString.getBytes();
                            entry.lastModified = System.currentTimeMillis();
                            // softTtl comes from the retention period and ttl from the max period.
                            // Only ttl governs the offline fallback, because isExpired checks ttl.
                            entry.softTtl = entry.lastModified + request.getRetentionPeriodMillis(instance.context);
                            entry.ttl = entry.lastModified + request.getMaxCachePeriodMillis(instance.context);
                            // Uses getUrl(), the URL given to the constructor, so this key matches
                            // the error listener's lookup.
                            instance.mNetworkCache.put(request.getCacheKey(getUrl()) + instance.context.getResources().getConfiguration().locale.getLanguage(), entry);
                            return Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));

                        case StoreError.ERROR_CODE_APPAUTH_FAILED:
                        case StoreError.ERROR_CODE_INVAILD_SCOPE:
                        case StoreError.ERROR_CODE_INVALID_APIVERSION:
                        case StoreError.ERROR_CODE_INVALID_REQUEST:
                        case StoreError.ERROR_CODE_INVALID_PARAMETERS:
                            return Response.error(new RequestError(response, jsonResponse));

                        case StoreError.ERROR_CODE_INVAILD_TOKEN:
                        case StoreError.ERROR_CODE_TOKEN_EXPIRE:
                            return Response.error(new TokenError(response, jsonResponse));

                        case StoreError.RESULT_NOT_FOUND_LIST:
                            // An empty list counts as success but is not written to the response
                            // cache.
                            return Response.success(jsonResponse, null);

                        case StoreError.RESULT_SERVER_DOWN:
                        case StoreError.RESULT_ERR_NORMAL:
                        case StoreError.RESULT_SERVER_BUSY:
                            return Response.error(new ServerError(response, jsonResponse));

                        default:
                            // Result codes not listed above still fail, as BaseResultError.
                            return Response.error(new BaseResultError(response, jsonResponse));
                    }
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JsonSyntaxException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // Reached only when the response is null.
            return Response.error(new VolleyError(response));
        }

        @Override
        public String getBodyContentType() {
            return PROTOCOL_CONTENT_TYPE;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Serializes the whole IRequest object to JSON with Gson and encodes it with the
            // platform default charset.
            return gson.toJson(request).getBytes();
        }

        @Override
        protected void deliverResponse(RESPONSE response) {
            // Volley calls this only for successful responses; errors go to the listener passed to
            // super.
            resultTask.sendResult(response);
        }

        /**
         * 이 요청이 cache를 사용할 경우에는 true 로 리턴한다.
         *
         * @return boolean
         */
        public boolean useCache() {
            return request.isCached(instance.context);
        }
    }

}
