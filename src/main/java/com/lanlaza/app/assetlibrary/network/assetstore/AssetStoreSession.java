/*
 * Each public job method creates a ResultTask, wraps a job in an AuthorizedJob and starts it. The
 * job waits on the shared authorization from ensureAuthorized, then builds its request from
 * assetRequest or the held token, posts it, and turns the answer into a model object sent to the
 * caller's task. The token, its expiry and the current authorization and refresh tasks live in
 * fields of the one instance and are changed inside synchronized methods. authorize sends whatever
 * vendor and market setSdkIntentProtocol last set, and a server token is stored only through
 * takeToken, which sets token and expiry together.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.model.AssetListEntry;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.model.StoreFeaturedAssetInfoImp;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.IRequest;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.AssetActionRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.BaseAssetRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.CategoryAssetListRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.CategoryInfoRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.FeaturedRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.auth.AuthorizeRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.auth.RefreshOrDeleteAuthRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.store.StoreInfoRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.user.CreateOrderIDRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.user.DownloadHistoryRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.user.DownloadLinkRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.user.RegisterGCMRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.user.RegisterIAPRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.user.SignInRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.response.AssetActionResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.AuthorizeOrRefreshResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CreateOrderIDResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.DownloadLinkResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.RecommendInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.RegisterIAPResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.SignInResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.StoreInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.Product;
import com.lanlaza.app.iap.PurchasedProduct;
import com.lanlaza.app.vasset.global.ApiConfig;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one session with the asset store server. Each job posts one request of
 * network/assetstore/request through KMVolley to the server host of the api_server_host
 * preference (the test menu's server host, product_server by default) and gives its answer to the
 * returned task. Jobs on the store's assets wait for an access token: beginSession authorizes
 * once, an expired token is refreshed, and a token the server refuses is refreshed (or, when the
 * refresh is refused too, authorized anew) and the job is sent once more.
 */
public class AssetStoreSession {
    private static final String TAG = "AssetStoreSession";

    // The APIs, after the server host and the request's API version ("/v4")
    private static final String API_STORE_INFO = "/store/info";
    private static final String API_AUTHORIZE = "/auth/authorize";
    private static final String API_REFRESH = "/auth/refresh";
    private static final String API_DELETE = "/auth/delete";
    private static final String API_CATEGORY_INFO = "/asset/category/info";
    /**
     * Ends with a slash because the category index, and optionally "/" plus a subcategory index,
     * are appended.
     */
    private static final String API_CATEGORY_ASSETS = "/asset/category/list/";
    /**
     * The asset index is appended, as in "/asset/info/42".
     */
    private static final String API_ASSET_INFO = "/asset/info/";
    private static final String API_FEATURED = "/asset/featured";
    private static final String API_ALL_FEATURED = "/asset/featured/all";
    private static final String API_RECOMMEND = "/asset/recommend";
    private static final String API_ACTION_DOWNLOAD = "/asset/action/download";
    private static final String API_ACTION_REMOVE = "/asset/action/remove";
    private static final String API_SIGN_IN = "/user/signin";
    private static final String API_DOWNLOAD_LINK = "/user/downloadlink";
    private static final String API_DOWNLOAD_HISTORY = "/user/history/";
    private static final String API_PURCHASE = "/user/purchase";
    private static final String API_ORDER = "/user/order";
    private static final String API_REGISTER_GCM = "/user/gcm";

    /** History of the paid assets the user bought and downloaded. */
    private static final int HISTORY_PURCHASED = 1;
    /** A token that lives shorter than this many seconds is refused. */
    private static final int MIN_TOKEN_LIFETIME = 60;

    /**
     * Bundle keys shared by onSaveInstances and onRestoreInstances; the two must use the same
     * ones.
     */
    private static final String KEY_PROTOCOL = "AssetStoreSession.protocol";
    private static final String KEY_TOKEN = "AssetStoreSession.token";
    private static final String KEY_TOKEN_EXPIRY = "AssetStoreSession.tokenExpiry";

    /**
     * Created once by getInstance; all callers share one token and one authorization.
     */
    private static AssetStoreSession sInstance;

    private final Context context;
    /**
     * Replaced by setSdkIntentProtocol; onRestoreInstances takes the saved protocol only while
     * this one's vendorId is null.
     */
    private SDKIntentProtocol protocol = new SDKIntentProtocol();
    /**
     * Set only by the getStoreInfo answer; null until one arrives.
     */
    private StoreInfo storeInfo;
    private String accessToken;
    /**
     * Milliseconds after which accessToken is no longer used: issue time plus lifetime, or 0 when
     * no token is held or the server refused it.
     */
    private long tokenExpiry;
    /** The authorization every job waits for; a new one starts when it failed or its token ran out. */
    private Task authTask;
    /**
     * The refresh in progress or last run; the refresh answer callbacks report to this field.
     */
    private Task refreshTask;

    /**
     * Synchronized so two first calls cannot make two sessions; only the application context is
     * kept, so the long-lived instance holds on to no activity.
     */
    public static synchronized AssetStoreSession getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetStoreSession(context.getApplicationContext());
        }
        return sInstance;
    }

    private AssetStoreSession(Context context) {
        this.context = context;
    }

    /**
     * The caller's settings (vendor, market, environment, UI sets). A token is kept for one vendor
     * and market only.
     */
    public synchronized void setSdkIntentProtocol(SDKIntentProtocol protocol) {
        // TextUtils.equals treats two nulls as equal; only a change of vendor or market drops the
        // token, other settings keep it.
        if (!TextUtils.equals(protocol.vendorId, this.protocol.vendorId) || !TextUtils.equals(protocol.marketId, this.protocol.marketId)) {
            clearToken();
        }
        this.protocol = protocol;
        DefaultPreferenceManager.setLastMarketId(context, protocol.marketId);
    }

    /**
     * Saves what onRestoreInstances needs to rebuild the session in a new process: the caller's
     * settings, the token and its expiry.
     */
    public synchronized void onSaveInstances(Bundle outState) {
        outState.putParcelable(KEY_PROTOCOL, protocol);
        outState.putString(KEY_TOKEN, accessToken);
        outState.putLong(KEY_TOKEN_EXPIRY, tokenExpiry);
    }

    /**
     * Restores what a new process lost; a session that already has its caller or token keeps them.
     */
    public synchronized void onRestoreInstances(Bundle savedInstanceState) {
        SDKIntentProtocol saved = savedInstanceState.getParcelable(KEY_PROTOCOL);
        // A null vendorId is taken as the sign that no caller has set the protocol in this process
        // yet.
        if (saved != null && protocol.vendorId == null) {
            protocol = saved;
        }
        // The token is restored together with its expiry; hasValidToken then decides whether it
        // can still be used.
        if (accessToken == null && savedInstanceState.getString(KEY_TOKEN) != null) {
            accessToken = savedInstanceState.getString(KEY_TOKEN);
            tokenExpiry = savedInstanceState.getLong(KEY_TOKEN_EXPIRY);
        }
    }

    /**
     * Completes once the session holds a valid access token.
     */
    public Task beginSession() {
        // Returns the shared authorization task, so several callers may get the same one.
        return ensureAuthorized();
    }

    public StoreInfo getCachedStoreInfo() {
        return storeInfo;
    }

    /**
     * Store settings (app update, terms, page switches); also kept for getCachedStoreInfo.
     */
    public Single<StoreInfo> getStoreInfo() {
        // Nothing is sent until the Single is subscribed to, and each subscription posts anew.
        return Single.create(AssetStoreSession$$Lambda$2.lambdaFactory$(this));
    }

    /**
     * @param resultTask the task to give the list to, or null for a new one
     */
    public ResultTask<List<StoreCategoryInfo>> getCategoryList(ResultTask<List<StoreCategoryInfo>> resultTask, boolean useCache) {
        // With a caller's task the list is sent to it and the same object is returned.
        ResultTask<List<StoreCategoryInfo>> task = resultTask != null ? resultTask : new ResultTask<List<StoreCategoryInfo>>();
        // The job runs only when ensureAuthorized's task completes; a failed authorization goes
        // straight to task without the job running.
        new AuthorizedJob(AssetStoreSession$$Lambda$1.lambdaFactory$(this, useCache, task), task, false).start();
        return task;
    }

    /**
     * One page of a category (or of its subcategory when one non-null index follows): the assets
     * updated before time (0: the newest), pageCount of them. categoryInfo is the category the
     * page is for; the server is told its index.
     */
    public ResultTask<AssetListEntry> getAssetsInCategory(long time, int pageCount, boolean isRefresh, StoreCategoryInfo categoryInfo,
                                                          int categoryIdx, Integer... subcategoryIdx) {
        ResultTask<AssetListEntry> task = new ResultTask<>();
        // The arguments are captured now, but the request is built only once the authorization
        // completes, so it carries the token of that moment.
        new AuthorizedJob(AssetStoreSession$$Lambda$3.lambdaFactory$(this, isRefresh, time, pageCount, categoryIdx, subcategoryIdx, task), task, false).start();
        return task;
    }

    /**
     * Every asset of one subcategory.
     */
    public ResultTask<AssetListEntry> getAssetsInSubcategory(int categoryIdx, int subcategoryIdx, boolean useCache) {
        // Unlike the paged call, the cache choice comes straight from useCache.
        ResultTask<AssetListEntry> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$4.lambdaFactory$(this, useCache, categoryIdx, subcategoryIdx, task), task, false).start();
        return task;
    }

    public ResultTask<StoreAssetInfo> getAssetInfo(int assetIdx, boolean useCache) {
        ResultTask<StoreAssetInfo> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$5.lambdaFactory$(this, useCache, assetIdx, task), task, false).start();
        return task;
    }

    /**
     * The featured list of one type (1 and 2 are the editor's): pageCount assets updated before time.
     */
    public ResultTask<StoreFeaturedAssetInfo> getFeaturedAssets(long time, int pageCount, int type, int userSource, boolean useCache) {
        ResultTask<StoreFeaturedAssetInfo> task = new ResultTask<>();
        // type, time, pageCount and userSource go into the FeaturedRequest unchanged.
        new AuthorizedJob(AssetStoreSession$$Lambda$6.lambdaFactory$(this, useCache, type, time, pageCount, userSource, task), task, false).start();
        return task;
    }

    public ResultTask<StoreFeaturedAssetInfo> getAllFeaturedAssets(boolean useCache) {
        ResultTask<StoreFeaturedAssetInfo> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$7.lambdaFactory$(this, useCache, task), task, false).start();
        return task;
    }

    public ResultTask<StoreRecommendListEntry> getStoreRecommendList(boolean useCache) {
        ResultTask<StoreRecommendListEntry> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$8.lambdaFactory$(this, useCache, task), task, false).start();
        return task;
    }

    /**
     * Tells the server an asset was downloaded; type and info travel as the caller gives them.
     */
    public ResultTask<AssetActionResponse> sendDownloadAsset(int assetIdx, int type, String... info) {
        ResultTask<AssetActionResponse> task = new ResultTask<>();
        // info may be empty; actionInfo puts the asset index in front either way.
        new AuthorizedJob(AssetStoreSession$$Lambda$9.lambdaFactory$(this, assetIdx, info, type, task), task, false).start();
        return task;
    }

    /**
     * Tells the server an asset was removed; type and info travel as the caller gives them.
     */
    public ResultTask<AssetActionResponse> sendRemovedAsset(int assetIdx, int type, String... info) {
        ResultTask<AssetActionResponse> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$10.lambdaFactory$(this, assetIdx, info, type, task), task, false).start();
        return task;
    }

    /**
     * Signs the user of a login service in to the store, which finds or makes its user.
     */
    public ResultTask<SignInResponse> signIn(NexLoginInfo loginInfo) {
        ResultTask<SignInResponse> task = new ResultTask<>();
        // Waits for authorization like the asset jobs, since the sign-in request carries the
        // access token.
        new AuthorizedJob(AssetStoreSession$$Lambda$11.lambdaFactory$(this, loginInfo, task), task, false).start();
        return task;
    }

    public ResultTask<DownloadLinkResponse> getDownloadLink(int assetIdx) {
        ResultTask<DownloadLinkResponse> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$12.lambdaFactory$(this, assetIdx, task), task, false).start();
        return task;
    }

    /**
     * The paid assets the signed-in user bought and downloaded.
     */
    public ResultTask<AssetListEntry> getPurchasedDownloadHistory() {
        // Sends history kind 1, so the path becomes "/user/history/1".
        return getDownloadHistory(HISTORY_PURCHASED);
    }

    private ResultTask<AssetListEntry> getDownloadHistory(int kind) {
        ResultTask<AssetListEntry> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$13.lambdaFactory$(this, kind, task), task, false).start();
        return task;
    }

    /**
     * Registers a purchase the billing service reported, so the signed-in user owns the asset.
     */
    public ResultTask<RegisterIAPResponse> purchase(PurchasedProduct purchasedProduct) {
        // Needs the access token of the signed-in session, so it runs as an AuthorizedJob and a
        // refused token is retried once.
        ResultTask<RegisterIAPResponse> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$14.lambdaFactory$(this, purchasedProduct, task), task, false).start();
        return task;
    }

    public ResultTask<CreateOrderIDResponse> createOrderID(Product product, String payload) {
        ResultTask<CreateOrderIDResponse> task = new ResultTask<>();
        new AuthorizedJob(AssetStoreSession$$Lambda$15.lambdaFactory$(this, product, payload, task), task, false).start();
        return task;
    }

    /**
     * Registers this install's push id; it needs no token.
     */
    public ResultTask<BaseResponse> registerGcmID(String registrationId) {
        // Posted with no job, so any failure, a refused token included, goes to the returned task
        // and nothing is retried.
        return post(API_REGISTER_GCM, new RegisterGCMRequest(context, registrationId), BaseResponse.class, null);
    }

    /**
     * Gets a new token for the one the session holds, which the server then forgets.
     */
    public synchronized Task refresh() {
        // The answer callbacks report to refreshTask, which is set here before the request is
        // queued.
        refreshTask = new Task();
        if (accessToken == null) {
            // Fails at once, with no request, when there is nothing to refresh.
            refreshTask.sendFailure(StoreError.makeStoreErrorByErrorCode(StoreError.INTERNAL_NO_TOKEN));
        } else {
            // Posted without a job: a refused refresh is not retried but fails refreshTask.
            post(API_REFRESH, new RefreshOrDeleteAuthRequest(context, accessToken), AuthorizeOrRefreshResponse.class, null)
                    .onResultAvailable(AssetStoreSession$$Lambda$21.lambdaFactory$(this))
                    .onFailure(AssetStoreSession$$Lambda$22.lambdaFactory$(this));
        }
        return refreshTask;
    }

    /**
     * Ends the authorization: the session forgets its token and asks the server to do the same.
     */
    public synchronized Task deleteAuth() {
        Task task = new Task();
        if (accessToken == null) {
            task.sendFailure(StoreError.makeStoreErrorByErrorCode(StoreError.INTERNAL_NO_TOKEN));
        } else {
            // Built before clearToken because the request needs the old token; clearing first
            // makes jobs started from now on authorize anew while the delete is in flight.
            RefreshOrDeleteAuthRequest request = new RefreshOrDeleteAuthRequest(context, accessToken);
            clearToken();
            // The returned task follows only the server's answer; the local token is gone whatever
            // it says.
            post(API_DELETE, request, BaseResponse.class, null)
                    .onResultAvailable(AssetStoreSession$$Lambda$19.lambdaFactory$(task))
                    .onFailure(AssetStoreSession$$Lambda$20.lambdaFactory$(task));
        }
        return task;
    }

    /**
     * Synchronized so checking and replacing authTask happen as one step.
     */
    synchronized Task ensureAuthorized() {
        // A new authorization starts when there is none, when the last one failed, or when it
        // completed but its token has expired or was refused; otherwise the one in progress or
        // completed is shared, so concurrent jobs cause a single authorize or refresh.
        if (authTask == null || authTask.didSignalEvent(Task.Event.FAIL)
                || (authTask.didSignalEvent(Task.Event.COMPLETE) && !hasValidToken())) {
            authTask = new Task();
            if (hasValidToken()) {
                // A token still valid, for example one restored from a Bundle, completes the
                // authorization at once without a request.
                authTask.signalEvent(Task.Event.COMPLETE);
            } else if (accessToken != null) {
                // a token the server refuses to refresh is dropped, and the app authorizes anew
                refresh().onComplete(AssetStoreSession$$Lambda$16.lambdaFactory$(this))
                        .onFailure(new Task.OnFailListener() {
                            @Override
                            public void onFail(Task task, Task.Event event, Task.TaskError error) {
                                authorize();
                            }
                        });
            } else {
                // With no token at all, the session goes straight to a new authorization.
                authorize();
            }
        }
        return authTask;
    }

    private void authorize() {
        // The scope comes from ApiConfig, vendor and market from the current protocol.
        AuthorizeRequest request = new AuthorizeRequest(context, protocol.marketId, ApiConfig.SCOPE, protocol.vendorId);
        post(API_AUTHORIZE, request, AuthorizeOrRefreshResponse.class, null)
                .onResultAvailable(AssetStoreSession$$Lambda$17.lambdaFactory$(this, request))
                .onFailure(AssetStoreSession$$Lambda$18.lambdaFactory$(this));
    }

    /**
     * Takes the token of an answer, or tells why it cannot (StoreError's internal codes; 0 when
     * taken). Its lifetime counts from the server's time of the answer, so one kept from earlier is
     * not taken as new.
     */
    private synchronized int takeToken(AuthorizeOrRefreshResponse response) {
        // A missing answer or an empty token is refused before the lifetime is checked.
        if (response == null || TextUtils.isEmpty(response.access_token)) {
            return StoreError.INTERNAL_AUTH_BAD_SERVER_RESPONSE;
        }
        // With MIN_TOKEN_LIFETIME 60, expires_in 59 is refused and 60 is taken; on refusal the old
        // token and expiry stay as they were.
        if (response.expires_in < MIN_TOKEN_LIFETIME) {
            return StoreError.INTERNAL_EXPIRATION_TOO_SHORT;
        }
        // log_date below 10,000,000,000 is taken as seconds and scaled, larger values as
        // milliseconds, and 0 or less falls back to the device clock; log_date 5,000,000 with
        // expires_in 3600 gives issued 5,000,000,000 and tokenExpiry 5,003,600,000.
        long issued = response.log_date <= 0 ? System.currentTimeMillis()
                : response.log_date < 10000000000L ? response.log_date * 1000L : response.log_date;
        accessToken = response.access_token;
        tokenExpiry = issued + response.expires_in * 1000L;
        return 0;
    }

    private synchronized boolean hasValidToken() {
        // Valid only while a token is held and its expiry lies after
        // DefaultPreferenceManager.getServerTime; a zeroed expiry is never valid while that time
        // is positive.
        return accessToken != null && tokenExpiry > DefaultPreferenceManager.getServerTime(context);
    }

    /**
     * Forgets the token; the next job authorizes anew (one waiting for authorization keeps waiting).
     */
    private synchronized void clearToken() {
        accessToken = null;
        tokenExpiry = 0;
    }

    /**
     * The server refused token: the next job refreshes it, unless a newer one came meanwhile.
     */
    private synchronized void tokenRefused(String token) {
        if (accessToken != null && accessToken.equals(token)) {
            // Only the expiry is zeroed: the token stays, so ensureAuthorized refreshes it instead
            // of authorizing from scratch.
            tokenExpiry = 0;
        }
    }

    private BaseAssetRequest assetRequest(boolean useCache) {
        // Reads accessToken when called, so a job gets the token current at the moment it runs; it
        // also carries the account's uid from AccountManager.
        return new BaseAssetRequest(context, useCache, accessToken, protocol.assetEnv, protocol.vendorId, protocol.getUiSets(),
                AccountManager.getInstance().getUid());
    }

    private String url(IRequest request, String api) {
        // Read on every request, so a host changed in the preferences applies from the next
        // request on.
        String host = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.api_server_host), context.getString(R.string.product_server));
        // For example, API version 4 and API_FEATURED give the host followed by
        // "/v4/asset/featured".
        return host + "/v" + request.getApiVersion() + api;
    }

    /**
     * Posts request to api. The answer goes to the returned task; so does a failure, except in a
     * job (an AuthorizedJob given as job), which handles it.
     */
    private <R extends BaseResponse> ResultTask<R> post(String api, IRequest request, Class<R> responseClass, Task job) {
        ResultTask<R> task = new ResultTask<>();
        // Only an AuthorizedJob takes the failure; a plain Task or null leaves failures to whoever
        // listens on the returned task.
        if (job instanceof AuthorizedJob) {
            task.onFailure((AuthorizedJob) job);
        }
        KMVolley.getInstance(context).add(new KMVolley.KMVolleyRequest<>(url(request, api), request, task, responseClass));
        return task;
    }

    /**
     * One run of a job that needs the token: the job runs once the session is authorized and is
     * given this as its task. When the server refuses the token, the authorization is refreshed and
     * the job runs once more; other failures go to target.
     */
    private class AuthorizedJob extends Task implements Task.OnTaskEventListener, Task.OnFailListener {
        private final Task.OnTaskEventListener job;
        private final Task target;
        /**
         * True on the second run; a second refusal then goes to target, so a job is sent at most
         * twice.
         */
        private final boolean retried;
        /**
         * The authorization this run waits on, kept so onFail can tell its failure from the
         * request's.
         */
        private Task authorization;
        /**
         * The token in force when the job ran; only that token is marked refused.
         */
        private String token;

        AuthorizedJob(Task.OnTaskEventListener job, Task target, boolean retried) {
            this.job = job;
            this.target = target;
            this.retried = retried;
        }

        void start() {
            // Both the completion and the failure of the authorization come back to this object.
            authorization = ensureAuthorized();
            authorization.onComplete(this).onFailure(this);
        }

        @Override
        public void onTaskEvent(Task task, Task.Event event) {
            // Taken just before the job builds its request, which reads accessToken too, so this
            // is the token the server will judge.
            token = accessToken;
            // The job gets this object as its task, so passing it on to post routes the request's
            // failures to onFail.
            job.onTaskEvent(this, event);
        }

        @Override
        public void onFail(Task task, Task.Event event, Task.TaskError error) {
            int code = error instanceof StoreError ? ((StoreError) error).getErrorCode() : -1;
            // Only a request failure on the first run with the invalid or expired token code is
            // retried; a failed authorization or any other code goes to target.
            if (task != authorization && !retried
                    && (code == StoreError.ERROR_CODE_INVAILD_TOKEN || code == StoreError.ERROR_CODE_TOKEN_EXPIRE)) {
                Log.i(TAG, "TOKEN REFUSED (" + code + "), AUTHORIZE AGAIN AND RETRY");
                tokenRefused(token);
                // The new run calls ensureAuthorized again; with the expiry now 0 that starts a
                // refresh, or joins one another job has already started.
                new AuthorizedJob(job, target, true).start();
            } else {
                target.sendFailure(error);
            }
        }
    }

    static void _lambda$null$0(ResultTask resultTask, ResultTask task, Task.Event event, CategoryInfoResponse response) {
        // A missing list becomes an empty one, so the caller never gets null; the list is copied
        // into a new ArrayList.
        resultTask.sendResult(response.categoryList != null ? new ArrayList<StoreCategoryInfo>(response.categoryList) : new ArrayList<StoreCategoryInfo>());
    }

    static void _lambda$getCategoryList$1(AssetStoreSession session, boolean useCache, ResultTask resultTask, Task task, Task.Event event) {
        // When task is the running AuthorizedJob, post hands failures to it; resultTask only
        // receives the list.
        CategoryInfoRequest request = new CategoryInfoRequest(session.context, session.assetRequest(useCache));
        session.post(API_CATEGORY_INFO, request, CategoryInfoResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$39.lambdaFactory$(resultTask));
    }

    static void _lambda$null$2(AssetStoreSession session, SingleEmitter emitter, ResultTask task, Task.Event event, StoreInfoResponse response) {
        // Kept for getCachedStoreInfo before the Single is told, so a subscriber reading the cache
        // on success finds it.
        session.storeInfo = new StoreInfo(response);
        emitter.onSuccess(session.storeInfo);
    }

    static void _lambda$null$3(SingleEmitter emitter, Task task, Task.Event event, Task.TaskError error) {
        // The Single gets the error's exception; the rest of the TaskError is not passed on.
        emitter.onError(error.getException());
    }

    static void _lambda$getStoreInfo$4(AssetStoreSession session, SingleEmitter emitter) throws Exception {
        // Sent with the market id alone and no token.
        StoreInfoRequest request = new StoreInfoRequest(session.context, session.protocol.marketId);
        session.post(API_STORE_INFO, request, StoreInfoResponse.class, null)
                .onResultAvailable(AssetStoreSession$$Lambda$37.lambdaFactory$(session, emitter))
                .onFailure(AssetStoreSession$$Lambda$38.lambdaFactory$(emitter));
    }

    static void _lambda$null$5(ResultTask resultTask, ResultTask task, Task.Event event, CategoryAssetListResponse response) {
        resultTask.sendResult(new StoreAssetListEntry(response));
    }

    static void _lambda$getAssetsInCategory$6(AssetStoreSession session, boolean isRefresh, long time, int pageCount, int categoryIdx,
                                              Integer[] subcategoryIdx, ResultTask resultTask, Task task, Task.Event event) {
        // categoryIdx 3 with subcategory 7 gives "/asset/category/list/3/7"; with no subcategory,
        // or a null first one, "/asset/category/list/3"; further subcategory values are ignored.
        String api = API_CATEGORY_ASSETS + categoryIdx;
        if (subcategoryIdx != null && subcategoryIdx.length > 0 && subcategoryIdx[0] != null) {
            api += "/" + subcategoryIdx[0];
        }
        // A refresh asks for no cached answer: assetRequest gets !isRefresh.
        CategoryAssetListRequest request = new CategoryAssetListRequest(session.context, session.assetRequest(!isRefresh), time, pageCount,
                session.protocol.getUserSourceCount());
        session.post(api, request, CategoryAssetListResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$36.lambdaFactory$(resultTask));
    }

    static void _lambda$null$7(ResultTask resultTask, ResultTask task, Task.Event event, CategoryAssetListResponse response) {
        resultTask.sendResult(new StoreAssetListEntry(response));
    }

    static void _lambda$getAssetsInSubcategory$8(AssetStoreSession session, boolean useCache, int categoryIdx, int subcategoryIdx,
                                                 ResultTask resultTask, Task task, Task.Event event) {
        // page count 0: the whole list
        CategoryAssetListRequest request = new CategoryAssetListRequest(session.context, session.assetRequest(useCache), 0L, 0,
                session.protocol.getUserSourceCount());
        // The subcategory is always in the path here, unlike the paged call, which may leave it
        // out.
        session.post(API_CATEGORY_ASSETS + categoryIdx + "/" + subcategoryIdx, request, CategoryAssetListResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$35.lambdaFactory$(resultTask));
    }

    static void _lambda$null$9(ResultTask resultTask, ResultTask task, Task.Event event, AssetInfo assetInfo) {
        resultTask.sendResult(new StoreAssetInfoImp(assetInfo));
    }

    static void _lambda$getAssetInfo$10(AssetStoreSession session, boolean useCache, int assetIdx, ResultTask resultTask, Task task, Task.Event event) {
        // The answer is parsed as a bare AssetInfo, not a wrapper response, and wrapped in
        // StoreAssetInfoImp.
        session.post(API_ASSET_INFO + assetIdx, session.assetRequest(useCache), AssetInfo.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$34.lambdaFactory$(resultTask));
    }

    static void _lambda$null$11(int type, ResultTask resultTask, ResultTask task, Task.Event event, FeaturedAssetInfoResponse response) {
        // Logs the list size, 0 for a missing list; the response is passed on even then.
        Log.i(TAG, "FEATURED LIST " + type + ": " + (response.objList != null ? response.objList.size() : 0) + " ASSETS");
        resultTask.sendResult(new StoreFeaturedAssetInfoImp(response));
    }

    static void _lambda$getFeaturedAssets$12(AssetStoreSession session, boolean useCache, int type, long time, int pageCount, int userSource,
                                             ResultTask resultTask, Task task, Task.Event event) {
        FeaturedRequest request = new FeaturedRequest(session.context, session.assetRequest(useCache), time, pageCount, userSource, type);
        session.post(API_FEATURED, request, FeaturedAssetInfoResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$33.lambdaFactory$(type, resultTask));
    }

    static void _lambda$null$13(ResultTask resultTask, ResultTask task, Task.Event event, FeaturedAssetInfoResponse response) {
        resultTask.sendResult(new StoreFeaturedAssetInfoImp(response));
    }

    static void _lambda$getAllFeaturedAssets$14(AssetStoreSession session, boolean useCache, ResultTask resultTask, Task task, Task.Event event) {
        // Posts the bare asset request; the answer has the same shape as one featured list.
        session.post(API_ALL_FEATURED, session.assetRequest(useCache), FeaturedAssetInfoResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$32.lambdaFactory$(resultTask));
    }

    static void _lambda$null$15(ResultTask resultTask, ResultTask task, Task.Event event, RecommendInfoResponse response) {
        resultTask.sendResult(new StoreRecommendListEntry(response));
    }

    static void _lambda$getStoreRecommendList$16(AssetStoreSession session, boolean useCache, ResultTask resultTask, Task task, Task.Event event) {
        // The recommend answer becomes a StoreRecommendListEntry for the caller.
        session.post(API_RECOMMEND, session.assetRequest(useCache), RecommendInfoResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$31.lambdaFactory$(resultTask));
    }

    static void _lambda$null$17(ResultTask resultTask, ResultTask task, Task.Event event, AssetActionResponse response) {
        resultTask.sendResult(response);
    }

    static void _lambda$sendDownloadAsset$18(AssetStoreSession session, int assetIdx, String[] info, int type, ResultTask resultTask,
                                             Task task, Task.Event event) {
        // assetRequest(false): action reports are never answered from the cache.
        AssetActionRequest request = new AssetActionRequest(session.context, session.assetRequest(false), null, type, actionInfo(assetIdx, info));
        session.post(API_ACTION_DOWNLOAD, request, AssetActionResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$30.lambdaFactory$(resultTask));
    }

    static void _lambda$null$19(ResultTask resultTask, ResultTask task, Task.Event event, AssetActionResponse response) {
        resultTask.sendResult(response);
    }

    static void _lambda$sendRemovedAsset$20(AssetStoreSession session, int assetIdx, String[] info, int type, ResultTask resultTask,
                                            Task task, Task.Event event) {
        // The same request as a download report, sent to the remove API.
        AssetActionRequest request = new AssetActionRequest(session.context, session.assetRequest(false), null, type, actionInfo(assetIdx, info));
        session.post(API_ACTION_REMOVE, request, AssetActionResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$29.lambdaFactory$(resultTask));
    }

    /**
     * The info of an asset action: the asset index first, then the caller's.
     */
    private static String[] actionInfo(int assetIdx, String[] info) {
        // assetIdx 12 with {"a", "b"} gives {"12", "a", "b"}; a null or empty info gives {"12"}.
        String[] all = new String[1 + (info != null ? info.length : 0)];
        all[0] = String.valueOf(assetIdx);
        if (info != null) {
            System.arraycopy(info, 0, all, 1, info.length);
        }
        return all;
    }

    static void _lambda$null$21(ResultTask resultTask, ResultTask task, Task.Event event, SignInResponse response) {
        resultTask.sendResult(response);
    }

    static void _lambda$signIn$22(AssetStoreSession session, NexLoginInfo loginInfo, ResultTask resultTask, Task task, Task.Event event) {
        // Uses the held token directly rather than assetRequest; the login info travels with it.
        session.post(API_SIGN_IN, new SignInRequest(session.context, session.accessToken, loginInfo), SignInResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$28.lambdaFactory$(resultTask));
    }

    static void _lambda$null$23(ResultTask resultTask, ResultTask task, Task.Event event, DownloadLinkResponse response) {
        resultTask.sendResult(response);
    }

    static void _lambda$getDownloadLink$24(AssetStoreSession session, int assetIdx, ResultTask resultTask, Task task, Task.Event event) {
        // The asset index goes in the request body, not the path as in getAssetInfo.
        DownloadLinkRequest request = new DownloadLinkRequest(session.context, session.assetRequest(false), assetIdx);
        session.post(API_DOWNLOAD_LINK, request, DownloadLinkResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$27.lambdaFactory$(resultTask));
    }

    static void _lambda$null$25(ResultTask resultTask, ResultTask task, Task.Event event, CategoryAssetListResponse response) {
        resultTask.sendResult(new StoreAssetListEntry(response));
    }

    static void _lambda$getDownloadHistory$26(AssetStoreSession session, int kind, ResultTask resultTask, Task task, Task.Event event) {
        // kind is appended to the path; the answer has the category list shape and becomes a
        // StoreAssetListEntry.
        session.post(API_DOWNLOAD_HISTORY + kind, new DownloadHistoryRequest(session.context, session.accessToken), CategoryAssetListResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$26.lambdaFactory$(resultTask));
    }

    static void _lambda$null$27(AssetStoreSession session, ResultTask resultTask, ResultTask task, Task.Event event, RegisterIAPResponse response) {
        // the kept answers still show the asset as not bought
        KMVolley.getInstance(session.context).getNetworkCache().clear();
        resultTask.sendResult(response);
    }

    static void _lambda$purchase$28(AssetStoreSession session, PurchasedProduct purchasedProduct, ResultTask resultTask, Task task, Task.Event event) {
        session.post(API_PURCHASE, new RegisterIAPRequest(session.context, session.accessToken, purchasedProduct), RegisterIAPResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$25.lambdaFactory$(session, resultTask));
    }

    static void _lambda$null$29(ResultTask resultTask, ResultTask task, Task.Event event, CreateOrderIDResponse response) {
        resultTask.sendResult(response);
    }

    static void _lambda$createOrderID$30(AssetStoreSession session, Product product, String payload, ResultTask resultTask, Task task, Task.Event event) {
        // Like sign-in and purchase, it carries the held token directly instead of assetRequest's
        // fields.
        session.post(API_ORDER, new CreateOrderIDRequest(session.context, session.accessToken, product, payload), CreateOrderIDResponse.class, task)
                .onResultAvailable(AssetStoreSession$$Lambda$24.lambdaFactory$(resultTask));
    }

    static void _lambda$ensureAuthorized$31(AssetStoreSession session, Task task, Task.Event event) {
        // A refresh that succeeded completes the authorization the session holds.
        session.authTask.signalEvent(Task.Event.COMPLETE);
    }

    static void _lambda$null$32(AssetStoreSession session, Task task, Task.Event event) {
        // Completes the session's current authorization once the refresh it waited on succeeded.
        session.authTask.signalEvent(Task.Event.COMPLETE);
    }

    static void _lambda$ensureAuthorized$33(AssetStoreSession session, AuthorizeRequest request, ResultTask task, Task.Event event,
                                            AuthorizeOrRefreshResponse response) {
        int error = session.takeToken(response);
        // A nonzero code from takeToken means no token was taken; the cache entry removed is keyed
        // by the request's cache key for the authorize URL followed by the device locale's
        // language.
        if (error != 0) {
            // a bad answer must not be served again from the cache
            KMVolley.getInstance(session.context).getNetworkCache().remove(request.getCacheKey(session.url(request, API_AUTHORIZE))
                    + session.context.getResources().getConfiguration().locale.getLanguage());
            // Jobs waiting on this authorization fail with the StoreError for that code.
            session.authTask.sendFailure(StoreError.makeStoreErrorByErrorCode(error));
        } else if (session.hasValidToken()) {
            session.authTask.signalEvent(Task.Event.COMPLETE);
        } else {
            // an answer kept from earlier whose token has run out
            final Task authorization = session.authTask;
            // Refreshes the old token; on success the authorization completes, on failure the
            // authorization captured above fails with the refresh's error.
            session.refresh().onComplete(AssetStoreSession$$Lambda$23.lambdaFactory$(session))
                    .onFailure(new Task.OnFailListener() {
                        @Override
                        public void onFail(Task task, Task.Event event, Task.TaskError error) {
                            authorization.sendFailure(error);
                        }
                    });
        }
    }

    static void _lambda$ensureAuthorized$34(AssetStoreSession session, Task task, Task.Event event, Task.TaskError error) {
        // A failed authorize request fails the authorization, so ensureAuthorized starts a new one
        // for the next job.
        session.authTask.sendFailure(error);
    }

    static void _lambda$deleteAuth$35(Task parentTask, ResultTask task, Task.Event event, BaseResponse response) {
        // The delete task completes on any answer the server accepts; the response content is not
        // read.
        parentTask.signalEvent(Task.Event.COMPLETE);
    }

    static void _lambda$deleteAuth$36(Task parentTask, Task task, Task.Event event, Task.TaskError error) {
        parentTask.sendFailure(error);
    }

    static void _lambda$refresh$37(AssetStoreSession session, ResultTask task, Task.Event event, AuthorizeOrRefreshResponse response) {
        // A refresh answer passes the same checks as an authorize answer; a bad one fails
        // refreshTask but leaves the old token in place.
        int error = session.takeToken(response);
        if (error == 0) {
            session.refreshTask.signalEvent(Task.Event.COMPLETE);
        } else {
            session.refreshTask.sendFailure(StoreError.makeStoreErrorByErrorCode(error));
        }
    }

    static void _lambda$refresh$38(AssetStoreSession session, Task task, Task.Event event, Task.TaskError error) {
        // A refresh request the server refused drops the token, so the next authorization starts
        // from scratch instead of refreshing again.
        session.clearToken();
        session.refreshTask.sendFailure(error);
    }
}
